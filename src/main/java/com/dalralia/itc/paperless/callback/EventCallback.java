/*
 * Meeting server callback: JSON text by code through onEvent, raw bytes by type through onBinary.
 */
package com.dalralia.itc.paperless.callback;

// 会议服务器消息回调: 文本消息 (JSON) 与二进制消息
public interface EventCallback {
    void onEvent(int what, String content);

    void onBinary(int type, byte[] data);
}
