/*
 * Backs a ViewPager with a fixed list of fragments, one per page, and gives each page the title at
 * the same index in titles.
 */
package com.dornevan.cctv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment 页面适配器: one fragment per page, titled from titles (TabLayout reads them).
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;
    private final String[] titles;

    public FragmentViewPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles must hold at least as many entries as fragments, since the page count comes from
        // fragments alone; with three fragments, positions 0 to 2 are read here.
        return titles[position];
    }
}
