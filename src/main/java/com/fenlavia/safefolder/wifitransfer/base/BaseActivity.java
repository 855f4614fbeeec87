/*
 * Template for activities: onCreate calls the setup hooks in a fixed order, initView,
 * initActionBar, initData, initListener, then initFragment. Only initView must be implemented; the
 * others do nothing by default.
 */
package com.fenlavia.safefolder.wifitransfer.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initActionBar();
        initData();
        initListener();
        initFragment();
    }

    protected abstract void initView();

    protected void initActionBar() {
    }

    protected void initFragment() {
    }

    protected void initData() {
    }

    protected void initListener() {
    }


}
