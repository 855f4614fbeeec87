package com.fenlavia.safefolder.vault;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenlavia.adsload.MaxUtil;
import com.fenlavia.safefolder.vault.adapter.DrawerAdapter;
import com.fenlavia.safefolder.vault.home_slider.ImageSliderAdapter;
import com.fenlavia.safefolder.vault.model.NavDrawerItem;
import com.fenlavia.safefolder.vault.settings.BaseActivity;

import java.util.ArrayList;

/**
 * Home screen: one entry per part of the app, the drawer and the slider page.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (App.getInstance().adsUtil == null) {
            App.getInstance().adsUtil = new MaxUtil(this);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerToggle.syncState();

        ArrayList<NavDrawerItem> navItems = new ArrayList<>();
        navItems.add(new NavDrawerItem(getString(R.string.rate_us), R.drawable.ic_rate_us));
        navItems.add(new NavDrawerItem(getString(R.string.share_app), R.drawable.ic_share_app));
        navItems.add(new NavDrawerItem(getString(R.string.feedback), R.drawable.ic_feedback));
        navItems.add(new NavDrawerItem("Version Info", R.drawable.ic_version_info));
        RecyclerView drawerList = findViewById(R.id.drawer_list);
        drawerList.setLayoutManager(new LinearLayoutManager(this));
        drawerList.setAdapter(new DrawerAdapter(navItems, this));

        ViewPager slider = findViewById(R.id.home_slider);
        slider.setAdapter(new ImageSliderAdapter(this, App.getInstance().adsUtil));

        int[] entries = {R.id.home_photos, R.id.home_music, R.id.home_files, R.id.home_app_lock,
                R.id.home_intruder, R.id.home_wallet, R.id.home_notes, R.id.home_contacts,
                R.id.home_todo, R.id.home_wifi_transfer, R.id.home_rewards, R.id.home_settings};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_photos:
                open(com.fenlavia.safefolder.vault.photoMovieVault.PhotoVideoTabbedActivity.class);
                break;
            case R.id.home_music:
                // music vault
                break;
            case R.id.home_files:
                // other-files vault
                break;
            case R.id.home_app_lock:
                // app lock
                break;
            case R.id.home_intruder:
                // intruder selfies
                break;
            case R.id.home_wallet:
                // wallet
                break;
            case R.id.home_notes:
                // secure notes
                break;
            case R.id.home_contacts:
                // contacts vault
                break;
            case R.id.home_todo:
                // to-do list
                break;
            case R.id.home_wifi_transfer:
                // wi-fi transfer
                break;
            case R.id.home_rewards:
                // rewards
                break;
            case R.id.home_settings:
                // settings
                break;
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
