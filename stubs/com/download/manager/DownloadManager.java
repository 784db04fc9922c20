// Stands in for the download manager library (com.download.manager.DownloadManager); downloads through OkHttp.
package com.download.manager;

import com.download.manager.task.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {
    public static class Holder {
        private static final DownloadManager instance = new DownloadManager();

        public static DownloadManager getInstance() {
            return instance;
        }
    }

    /** Tasks by tag. */
    public final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();

    /** Starts downloading url into file, kept under tag. */
    public DownloadTask download(String tag, String url, File file) {
        DownloadTask task = new DownloadTask(url, file);
        taskMap.put(tag, task);
        task.start();
        return task;
    }
}
