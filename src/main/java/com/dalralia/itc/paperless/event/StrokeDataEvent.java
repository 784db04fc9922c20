/*
 * Wraps the bytes of binary message 34, whiteboard strokes.
 */
package com.dalralia.itc.paperless.event;

// 二进制消息 34 (白板笔迹)
public class StrokeDataEvent {
    public final byte[] data;

    public StrokeDataEvent(byte[] data) {
        this.data = data;
    }
}
