// Stands in for the maker's client SDK file store (com.paperless.clientsdk.store.FileStore).
package com.paperless.clientsdk.store;

import com.dalralia.itc.paperless.model.CommentUploadListInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The meeting's file ids and their relative paths (strFilePathEx), as the file list gave them. */
public class FileStore {
    private static final FileStore instance = new FileStore();
    private final Map<Integer, String> paths = new HashMap<>();

    public static FileStore getInstance() {
        return instance;
    }

    public synchronized void add(List<CommentUploadListInfo.LstFileBean> files) {
        for (CommentUploadListInfo.LstFileBean file : files) {
            paths.put(file.getIFileID(), file.getStrFilePath());
        }
    }

    public synchronized void clear() {
        paths.clear();
    }
}
