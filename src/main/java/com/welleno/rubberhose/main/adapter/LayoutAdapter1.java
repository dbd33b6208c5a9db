package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Fragment pages titled from a list; titles.get(i) belongs to fragments.get(i).
 */
public class LayoutAdapter1 extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private List<String> titles;

    public LayoutAdapter1(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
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
        return titles.get(position);
    }
}
