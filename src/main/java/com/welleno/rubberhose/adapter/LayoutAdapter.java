/*
 * Adapts a title array to LayoutAdapter1, which takes a List. Arrays.asList wraps the array
 * without copying, so the list has a fixed size.
 */
package com.welleno.rubberhose.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welleno.rubberhose.main.adapter.LayoutAdapter1;

import java.util.Arrays;
import java.util.List;

/**
 * Fragment pages with a title each; titles[i] belongs to fragments.get(i).
 */
public class LayoutAdapter extends LayoutAdapter1 {

    public LayoutAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
        super(fm, context, fragments, Arrays.asList(titles));
    }
}
