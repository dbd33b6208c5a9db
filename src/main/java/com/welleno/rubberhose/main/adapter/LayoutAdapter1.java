/*
 * Passes the fragments to PagerAdapter and returns the title for each page by its index in the
 * title list.
 */
package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welleno.rubberhose.adapter.PagerAdapter;

import java.util.List;

/**
 * Fragment pages titled from a list; titles.get(i) belongs to fragments.get(i).
 */
public class LayoutAdapter1 extends PagerAdapter {
    private List<String> titles;

    public LayoutAdapter1(FragmentManager fm, Context context, List<Fragment> fragments, List<String> titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title list must be at least as long as the page list, or this index is out of range.
        return titles.get(position);
    }
}
