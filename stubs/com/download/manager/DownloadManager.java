// Stands in for the download manager library (com.download.manager.DownloadManager): its task table; the app itself starts no task.
package com.download.manager;

import com.download.manager.task.DownloadTask;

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
}
