// Stand-in for the com.cosage.zzh.kotlin helper library: a scroll listener that calls
// onLoadMore(page) once when the list is scrolled down to its last item, and again only after the
// list has grown; clear() starts over from page 1.
package com.cosage.zzh.kotlin;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {
    private final LinearLayoutManager layoutManager;
    private int currentPage = 1;
    private int loadedAtCount = -1;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int count = layoutManager.getItemCount();
        if (count > loadedAtCount && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            loadedAtCount = count;
            currentPage++;
            onLoadMore(currentPage);
        }
    }

    public void clear() {
        currentPage = 1;
        loadedAtCount = -1;
    }

    public abstract void onLoadMore(int currentPage);
}
