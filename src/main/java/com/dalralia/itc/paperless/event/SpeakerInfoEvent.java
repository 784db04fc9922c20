/*
 * Wraps the JSON of server message 40, the speaker information.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 40 (主讲人信息)
public class SpeakerInfoEvent {
    public final String json;

    public SpeakerInfoEvent(String json) {
        this.json = json;
    }
}
