// Stands in for the download manager library's task state (com.download.manager.DownloadInfo).
package com.download.manager;

import java.io.File;

public class DownloadInfo {
    public static final int WAITING = 1, LOADING = 2, STOPPED = 3, FINISHED = 4, ERROR = 5;
    public String url;
    public File file;
    public int status;
    public long currentSize;
    public long totalSize;
}
