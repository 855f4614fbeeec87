package com.fenlavia.safefolder.vault;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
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
                R.id.home_todo, R.id.home_wifi_transfer, R.id.home_rewards, R.id.home_screen_lock, R.id.home_settings};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }

        // The intruder picture on a wrong entry needs the camera and storage.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_photos:
                open(com.fenlavia.safefolder.vault.photoMovieVault.PhotoVideoTabbedActivity.class);
                break;
            case R.id.home_music:
                open(com.fenlavia.safefolder.vault.music.MusicActivity.class);
                break;
            case R.id.home_files:
                open(com.fenlavia.safefolder.vault.otherVault.OtherActivity.class);
                break;
            case R.id.home_app_lock:
                if (new com.fenlavia.safefolder.vault.util.PrefUtils(this).isCurrentPasswordEmpty()) {
                    startActivity(new Intent(this, com.fenlavia.safefolder.vault.appLock.ApplicationLockActivity.class).putExtra("ACTION", "ACTION_CREATE"));
                } else {
                    open(com.fenlavia.safefolder.vault.appLock.ApplicationListActivity.class);
                }
                break;
            case R.id.home_intruder:
                open(com.fenlavia.safefolder.vault.intruder.IntruderActivity.class);
                break;
            case R.id.home_wallet:
                open(com.fenlavia.safefolder.vault.wallet.WalletCategoryActivity.class);
                break;
            case R.id.home_notes:
                open(com.fenlavia.safefolder.vault.secureNotes.SecureNotesActivity.class);
                break;
            case R.id.home_contacts:
                open(com.fenlavia.safefolder.vault.contact.ContactListActivity.class);
                break;
            case R.id.home_todo:
                open(com.fenlavia.safefolder.vault.toDoList.ToDoListActivity.class);
                break;
            case R.id.home_wifi_transfer:
                open(com.fenlavia.safefolder.wifitransfer.WifiTransferActivity.class);
                break;
            case R.id.home_rewards:
                open(com.fenlavia.safefolder.vault.reward.EarnTaskActivity.class);
                break;
            case R.id.home_screen_lock:
                open(com.fenlavia.safefolder.vault.settings.ScreenLockActivity.class);
                break;
            case R.id.home_settings:
                open(com.fenlavia.safefolder.vault.settings.SettingActivity.class);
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
