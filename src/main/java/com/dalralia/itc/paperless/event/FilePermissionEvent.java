/*
 * Carries a file permission change as JSON with iType and strFilePath.
 */
package com.dalralia.itc.paperless.event;

// 文件权限变更 (JSON: iType, strFilePath)
public class FilePermissionEvent {
    public String data;
}
