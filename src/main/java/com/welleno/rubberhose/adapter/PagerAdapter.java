/*
 * FragmentPagerAdapter that serves the fragment at each position from the given list. The list is
 * kept by reference, and the page count is its size.
 */
package com.welleno.rubberhose.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of the main screen, one fragment each, without titles.
 */
public class PagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the FragmentManager holds no fragment for the
        // position yet; after that it reuses the fragment it has.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
