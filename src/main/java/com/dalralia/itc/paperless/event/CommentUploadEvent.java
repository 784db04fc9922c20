/*
 * Wraps the JSON of server message 35, an annotation upload that finished.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 35 (批注上传完成)
public class CommentUploadEvent {
    public final String json;

    public CommentUploadEvent(String json) {
        this.json = json;
    }
}
