package com.welleno.rubberhose.main.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Report tabs: the same titled fragment pages as the shared LayoutAdapter.
 */
public class LayoutAdapter extends com.welleno.rubberhose.adapter.LayoutAdapter {

    public LayoutAdapter(FragmentManager fm, Context context, List<Fragment> fragments, String[] titles) {
        super(fm, context, fragments, titles);
    }
}
