// Stands in for the download manager library's task (com.download.manager.task.DownloadTask): its state and stop.
package com.download.manager.task;

import com.download.manager.DownloadInfo;

public class DownloadTask {
    public final DownloadInfo info = new DownloadInfo();

    public synchronized void stop() {
        info.status = DownloadInfo.STOPPED;
    }
}
