/*
 * Carries the address of the meeting welcome page.
 */
package com.dalralia.itc.paperless.event;

// 会议欢迎页地址
public class UrlEvent {
    public final String url;

    public UrlEvent(String url) {
        this.url = url;
    }
}
