/*
 * Wraps the JSON of server message 10 for the note screen.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 10 (文件列表, 记录界面)
public class NoteListEvent {
    public final String json;

    public NoteListEvent(String json) {
        this.json = json;
    }
}
