// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): something whose swipe menu
// can be closed.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {
    void smoothCloseMenu();
}
