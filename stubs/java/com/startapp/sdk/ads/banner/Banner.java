// Stand-in for com.startapp.sdk.ads.banner.Banner (StartApp SDK, not served here): a real view
// showing a small "Ad" label; loadAd fills at once and reports onReceiveAd (with this view), then
// onImpression (with a detached impression marker the caller may add), on the main thread. Nothing
// leaves the machine.
package com.startapp.sdk.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Banner extends FrameLayout {
    private BannerListener listener;

    public Banner(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("Ad");
        addView(label, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReceiveAd(Banner.this);
                    listener.onImpression(new View(getContext()));
                }
            }
        });
    }
}
