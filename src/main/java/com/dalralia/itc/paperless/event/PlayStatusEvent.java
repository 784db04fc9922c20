/*
 * Wraps server message 42, the live status with strUrl and iStatus.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 42 (直播状态: strUrl, iStatus)
public class PlayStatusEvent {
    public final String message;

    public PlayStatusEvent(String message) {
        this.message = message;
    }
}
