package com.welleno.rubberhose.chat.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.welleno.rubberhose.main.adapter.LayoutAdapter1;

import java.util.List;

/**
 * Tab pages titled from a list, as LayoutAdapter1 shows them.
 */
public class NewsTabAdapter extends LayoutAdapter1 {

    public NewsTabAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm, null, fragments, titles);
    }
}
