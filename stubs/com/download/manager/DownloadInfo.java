// Stands in for the download manager library's task state (com.download.manager.DownloadInfo).
package com.download.manager;

public class DownloadInfo {
    public static final int STOPPED = 3;
    public int status;
}
