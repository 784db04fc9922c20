/*
 * Carries server message 31, the chairman control, with its whiteboard snapshot file name.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 31 (主席控制): 白板快照文件名
public class ChairmanEvent {
    public final String fileName;

    public ChairmanEvent(String fileName) {
        this.fileName = fileName;
    }
}
