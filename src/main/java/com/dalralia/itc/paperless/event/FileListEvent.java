/*
 * Annotation file list, built either from the JSON of message 10 or from chosen file ids. The
 * field the constructor does not set stays null.
 */
package com.dalralia.itc.paperless.event;

// 批注文件列表: 服务器消息 10 的 JSON, 或选中的文件 id
public class FileListEvent {
    public String json;
    public String[] fileIds;

    public FileListEvent(String json) {
        this.json = json;
    }

    public FileListEvent(String[] fileIds) {
        this.fileIds = fileIds;
    }
}
