/*
 * Shows the three fake cover choices, "Force Close", "Finger Print" and "None", in a ViewPager
 * with a row of dots marking the current page. The starting page comes from
 * pref_is_fake_cover_selected minus one, where 1 and 2 are written by FakeLockCoverActivity and a
 * missing value defaults to 3, the "None" page. The page-change listener redraws the dots on every
 * selection, and the adapter is refreshed whenever a launched activity returns. As in the cover
 * preview, Home or a pause while Utility.screenOnOff returns true closes the whole task.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.ViewPagerAdapter;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.Utility;

public class FakeLockCoverPagerActivity extends BaseActivity {

    ViewPager viewPager;
    PagerAdapter pagerAdapter;
    String[] rank, fakeCoverName;
    int[] fakeCoverPhoto;
    private TextView[] dots;
    private LinearLayout dotsLayout;

    /**
     * Only onPageSelected does anything here. It rebuilds the dots for the newly shown page.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake_cover_pager);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.toolbar_gradient1));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSupportActionBar().setElevation(0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));

        }
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);

        // The three arrays are parallel: index i holds the rank label, name and image of page i,
        // and addBottomDots sizes the dot row from fakeCoverName.
        rank = new String[]{"1", "2", "3"};
        fakeCoverName = new String[]{"Force Close", "Finger Print", "None"};
        fakeCoverPhoto = new int[]{R.mipmap.dialog, R.mipmap.ic_fp, R.mipmap.image_none};

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        pagerAdapter = new ViewPagerAdapter(FakeLockCoverPagerActivity.this, rank, fakeCoverName, fakeCoverPhoto);
        viewPager.setAdapter(pagerAdapter);
        // The dots are drawn directly because setCurrentItem does not report a selection when the
        // target is already page 0. For example, a stored 1 gives page 0.
        addBottomDots(prefUtils.getInteger(R.string.pref_is_fake_cover_selected, 3) - 1);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);

        // A stored 3, or no value, gives page 2, "None". The value must stay within 1 to 3, or the
        // page index falls outside the three pages and the color arrays.
        viewPager.setCurrentItem(prefUtils.getInteger(R.string.pref_is_fake_cover_selected, 3) - 1);
    }

    /**
     * Rebuilds the dots from scratch each call, one bullet per cover. Every dot takes the inactive
     * color at currentPage's index, and the dot at currentPage then takes the active color at that
     * index. For example, page 1 gives three dots with the middle one set to colorsActive[1]. Both
     * color arrays need an entry for every page index.
     */
    private void addBottomDots(int currentPage) {
        dots = new TextView[fakeCoverName.length];

        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pagerAdapter != null) {
            // Any returning activity refreshes the pages, whatever its request code.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Like the cover preview, leaving through Home finishes this activity and the rest of its
        // task.
        finishAffinity();
    }

    @Override
    protected void onPause() {
        if (Utility.screenOnOff(this)) {
            finishAffinity();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
