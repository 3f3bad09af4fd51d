/*
 * Item-click callback that passes the clicked item's data and its position.
 */
package com.elriza.showchat.Listener;

public interface OnItemClickListener<T> {
    void onItemClick(T data, int position);
}
