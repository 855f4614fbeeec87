/*
 * Shows the available lock themes in a three-column grid and rebuilds the list on every resume.
 * updateThemes reads the theme list as JSON from preferences; on first use it parses the raw JSON
 * file instead and caches the result there. The theme stored as current is marked selected before
 * a new ThemeAdapter is bound. Leaving the screen, or a pause while Utility.screenOnOff returns
 * true, closes this activity and those below it in the task.
 */
package com.fenlavia.safefolder.vault.appLock;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenlavia.safefolder.vault.R;
import com.fenlavia.safefolder.vault.adapter.ThemeAdapter;
import com.fenlavia.safefolder.vault.model.Theme;
import com.fenlavia.safefolder.vault.model.TrackerModel;
import com.fenlavia.safefolder.vault.settings.BaseActivity;
import com.fenlavia.safefolder.vault.util.AnalyticsTrackerManager;
import com.fenlavia.safefolder.vault.util.PrefUtils;
import com.fenlavia.safefolder.vault.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangeThemeActivity extends BaseActivity {

    RecyclerView installedTheme;
    GridLayoutManager gridLayoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_theme);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(ContextCompat.getDrawable(ChangeThemeActivity.this, R.drawable.toolbar_gradient1));
        // setStatusBarColor exists only from API 21, so older devices keep the default status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ResourcesCompat.getColor(getResources(), R.color.canva_colorprimaryDark, null));
        }


        installedTheme = findViewById(R.id.theme_recycler_view);
        installedTheme.setHasFixedSize(true);

        // Three columns per row.
        gridLayoutManager = new GridLayoutManager(this, 3);
        installedTheme.setLayoutManager(gridLayoutManager);
        installedTheme.setVisibility(View.VISIBLE);
        createAnalyticsEvent();
    }

    public void updateThemes() {

        PrefUtils prefUtils=new PrefUtils(this);
        ArrayList<Theme> searchResultList;

        Gson gson = new Gson();

        // A cached list is preferred; the fallback writes its parsed list back to preferences so
        // later calls skip the raw file.
        if (prefUtils.getString(R.string.pref_themes) != null) {
            searchResultList = gson.fromJson(prefUtils.getString(R.string.pref_themes),
                    new TypeToken<ArrayList<Theme>>(){}.getType());

        } else {
            String jsonFileString = Utility.getJsonRawFile(ChangeThemeActivity.this);

            searchResultList = gson.fromJson(jsonFileString, new TypeToken<ArrayList<Theme>>() {}.getType());

            prefUtils.put(R.string.pref_themes, gson.toJson(searchResultList));
            prefUtils.apply();
        }


        // When no current theme is stored, tm is null and each theme keeps the selected flag
        // parsed from the JSON.
        Theme tm = new Gson().fromJson(prefUtils.getString(R.string.pref_theme), Theme.class);

        for (Theme theme : searchResultList) {

            // Selection relies on Theme.equals, so only themes equal to the stored one are marked.
            if (tm != null && tm.equals(theme)) {
                theme.setSelected(true);
            } else if (tm != null) {
                theme.setSelected(false);
            }

       }

        // A new adapter is created on each call, replacing any earlier one.
        ThemeAdapter adapter = new ThemeAdapter(this, searchResultList);
        installedTheme.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }




    @Override
    public void onResume() {
        // Refreshing before super.onResume makes a theme chosen elsewhere show as selected
        // whenever the screen returns.
        updateThemes();
        super.onResume();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        finishAffinity();
    }

    @Override
    protected void onPause() {

        if (Utility.screenOnOff(ChangeThemeActivity.this))
            finishAffinity();

        super.onPause();

    }

    public void createAnalyticsEvent(){
        TrackerModel trackerModel = new TrackerModel();
        trackerModel.setEvent_category("Screen");
        trackerModel.setEvent_names("ChangeThemeActivity");
        HashMap<String, String> properties = new HashMap<>();
        properties.put("view", "true");
        trackerModel.setEvent_properties(properties);
        AnalyticsTrackerManager analyticsTrackerManager = new AnalyticsTrackerManager(ChangeThemeActivity.this, trackerModel);
    }
}
