/*
 * Carries the uploaded file's name from server message 28, the upload acknowledgement.
 */
package com.dalralia.itc.paperless.event;

// 服务器消息 28 (文件上传应答): 上传的文件名
public class FileTransferAckEvent {
    public final String fileName;

    public FileTransferAckEvent(String fileName) {
        this.fileName = fileName;
    }
}
