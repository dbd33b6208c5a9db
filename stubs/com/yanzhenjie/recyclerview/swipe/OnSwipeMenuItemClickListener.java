// Stand-in for SwipeRecyclerView (com.yanzhenjie.recyclerview.swipe): click on a swipe menu button,
// with the row's adapter position, the button's index in its menu and the menu's side
// (SwipeMenuRecyclerView.LEFT_DIRECTION / RIGHT_DIRECTION).
package com.yanzhenjie.recyclerview.swipe;

public interface OnSwipeMenuItemClickListener {
    void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction);
}
