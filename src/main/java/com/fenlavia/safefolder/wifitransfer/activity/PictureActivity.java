/*
 * Loads one image file with Glide into a full-screen view and closes when it is tapped.
 */
package com.fenlavia.safefolder.wifitransfer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlavia.safefolder.wifitransfer.R;

import java.io.File;

/**
 * Shows one picture full screen; the extra "PicturePath" names its file. A tap closes it.
 */
public class PictureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        ImageView imageView = (ImageView) findViewById(R.id.img_picture_full);
        String path = getIntent().getStringExtra("PicturePath");
        // Without the extra, the view stays empty, but a tap still closes the screen.
        if (path != null) {
            Glide.with(this).load(new File(path)).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
