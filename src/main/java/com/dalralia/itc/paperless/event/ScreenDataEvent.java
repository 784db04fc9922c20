/*
 * Wraps the bytes of binary message 94, one screen broadcast frame.
 */
package com.dalralia.itc.paperless.event;

// 二进制消息 94 (屏幕广播帧)
public class ScreenDataEvent {
    public final byte[] data;

    public ScreenDataEvent(byte[] data) {
        this.data = data;
    }
}
