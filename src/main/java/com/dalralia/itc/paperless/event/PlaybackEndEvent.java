/*
 * Carries the address of a live stream that ended.
 */
package com.dalralia.itc.paperless.event;

// 直播结束的地址
public class PlaybackEndEvent {
    public String url;
}
