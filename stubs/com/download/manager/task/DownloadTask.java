// Stands in for the download manager library's task (com.download.manager.task.DownloadTask); one OkHttp GET into a file.
package com.download.manager.task;

import com.download.manager.DownloadInfo;
import com.network.http.HttpConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    public final DownloadInfo info = new DownloadInfo();
    private Call call;

    public DownloadTask(String url, java.io.File file) {
        info.url = url;
        info.file = file;
    }

    public synchronized void start() {
        OkHttpClient client = HttpConfig.getInstance().httpClient;
        call = (client != null ? client : new OkHttpClient()).newCall(new Request.Builder().url(info.url).build());
        info.status = DownloadInfo.WAITING;
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                if (info.status != DownloadInfo.STOPPED) {
                    info.status = DownloadInfo.ERROR;
                }
            }

            @Override
            public void onResponse(Call c, Response response) {
                info.status = DownloadInfo.LOADING;
                info.totalSize = response.body().contentLength();
                byte[] buffer = new byte[8192];
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(info.file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        info.currentSize += n;
                    }
                    info.status = response.isSuccessful() ? DownloadInfo.FINISHED : DownloadInfo.ERROR;
                } catch (IOException e) {
                    onFailure(c, e);
                }
            }
        });
    }

    public synchronized void stop() {
        info.status = DownloadInfo.STOPPED;
        if (call != null) {
            call.cancel();
        }
    }
}
