/*
 * Supplies a ViewPager with pages from a fragment list the caller builds: the page at each
 * position is the fragment at that index.
 */
package com.branezo.tourist.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的 Fragment 页面适配器
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Held by reference, not copied; positions must stay below its size.
     */
    private ArrayList<Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
