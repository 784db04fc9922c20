/*
 * Callback for a list selection, carrying the row position and the item's ID.
 */
package com.dalralia.itc.paperless.listener;

// 列表项选中
public interface ItemSelectListener {
    void onItemClick(int position, int itemId);
}
