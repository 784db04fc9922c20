/*
 * Wraps the JSON of server message 10, the document file list.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 10 (文件列表)
public class DocumentListEvent {
    public final String json;

    public DocumentListEvent(String json) {
        this.json = json;
    }
}
