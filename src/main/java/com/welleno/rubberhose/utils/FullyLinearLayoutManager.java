package com.welleno.rubberhose.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * @description 嵌在 ScrollView 里的 RecyclerView 用：自动测量，高度为 wrap_content 时按全部条目测量，
 * 列表整体随外层滚动
 */

public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
        setAutoMeasureEnabled(true);
    }
}
