/*
 * Callback that receives the adapter position of a clicked list item.
 */
package com.welleno.rubberhose.listener;

public interface OnItemClickListener {
    void onItemClick(int adapterPosition);
}
