/*
 * Carries the path of a deleted file, filled in by the sender.
 */
package com.dalralia.itc.paperless.event;

// 删除的文件路径
public class FileRemovedEvent {
    public String filePath;
}
