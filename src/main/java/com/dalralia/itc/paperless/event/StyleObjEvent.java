/*
 * Wraps the bytes of binary message 39, annotation shapes.
 */
package com.dalralia.itc.paperless.event;

// 二进制消息 39 (批注图元)
public class StyleObjEvent {
    public final byte[] data;

    public StyleObjEvent(byte[] data) {
        this.data = data;
    }
}
