package com.fenlavia.safefolder.vault.intruder;

import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.data.DatabaseHelper;
import com.fenlavia.safefolder.vault.intruderAdapter.IntruderPagerAdapter;
import com.fenlavia.safefolder.vault.model.Intruder;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Pages through the intruder captures in the order of the list (newest first), starting at the
 * one that was tapped.
 */
public class IntruderDetailActivity extends BaseActivity {

    private DatabaseHelper dbHelper = null;
    private ViewPager intruderPager;
    private ArrayList<Intruder> intruders = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_detail);
        getSupportActionBar().setElevation(0f);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }
        getSupportActionBar().setTitle(R.string.title_intruder);

        intruderPager = (ViewPager) findViewById(R.id.intruder_view_pager);
        try {
            intruders = (ArrayList<Intruder>) getHelper().getIntruderDao().queryBuilder().orderBy("time", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        intruderPager.setAdapter(new IntruderPagerAdapter(this, intruders));
        int position = getIntent().getIntExtra(Utility.POSITION, 0);
        if (position < intruders.size()) {
            intruderPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onDestroy() {
        if (dbHelper != null) {
            OpenHelperManager.releaseHelper();
            dbHelper = null;
        }
        super.onDestroy();
    }

    private DatabaseHelper getHelper() {
        if (dbHelper == null) {
            dbHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
        }
        return dbHelper;
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(IntruderDetailActivity.this)) {
            finishAffinity();
        }
        super.onPause();
    }
}
