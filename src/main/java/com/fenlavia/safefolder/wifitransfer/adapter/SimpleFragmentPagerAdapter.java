/*
 * Supplies a tab pager with five fixed pages: getItem hands each position to FragmentFactory,
 * getPageTitle reads the tab title at that position, and getCount reports PAGE_COUNT. PAGE_COUNT
 * must stay equal to the length of tabTitles, or title lookups go out of range.
 */
package com.fenlavia.safefolder.wifitransfer.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.fenlavia.safefolder.wifitransfer.fragment.FragmentFactory;
import com.fenlavia.safefolder.wifitransfer.utils.LogUtils;

public class SimpleFragmentPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 5;

    private String[] tabTitles = new String[]{"Applications", "Gallery", "Music", "Video","Receive"};

    public SimpleFragmentPagerAdapter(FragmentManager fragmentManager) {

        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int postion) {
        LogUtils.s("Current position------："+ postion);
        return FragmentFactory.getFragment(postion);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }


    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
