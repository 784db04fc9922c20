/*
 * Carries a newly added file as an untyped object the receiver must cast.
 */
package com.dalralia.itc.paperless.event;

// 新增的文件 (ItemModel)
public class FileAddedEvent {
    public Object data;
}
