/*
 * Carries a newly added document as an untyped object the receiver must cast.
 */
package com.dalralia.itc.paperless.event;

// 新增的文档 (ItemModel)
public class ItemAddEvent {
    public Object item;
}
