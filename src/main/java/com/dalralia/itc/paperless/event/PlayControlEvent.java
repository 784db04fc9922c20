/*
 * Wraps the JSON of server message 43, playback control.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 43 (播放控制)
public class PlayControlEvent {
    public final String json;

    public PlayControlEvent(String json) {
        this.json = json;
    }
}
