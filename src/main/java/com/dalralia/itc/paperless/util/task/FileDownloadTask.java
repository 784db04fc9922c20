/*
 * Downloads each listed meeting file and its page images, one after another, on the thread that
 * runs the task. For each file where ExistingFileChecker.exists(downPath) is false, it lists the
 * img/ folder beside the source path, fetches every image, and fetches the file itself last.
 * setIsDown(1) and the FileDao record follow whether the file was fetched now or was already
 * there. A failure stops only that one file: it is logged and gets no record.
 */
package com.dalralia.itc.paperless.util.task;

import com.dalralia.itc.paperless.application.PaperlessApplication;
import com.dalralia.itc.paperless.check.ExistingFileChecker;
import com.dalralia.itc.paperless.model.CommentUploadListInfo;
import com.dalralia.itc.paperless.model.FileDao;
import com.dalralia.itc.paperless.util.StyleConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拉取会议文件: 从会议信息中的文件服务器 (StyleConfig.fileServerIp/Port) 取 strFilePath 的文件和其
 * img/ 下的页面图片, 存到 /sdcard/aaa/<strFilePathEx>/ (图片在 img/ 下), 并在 FileDao 中记录.
 */
public class FileDownloadTask implements Runnable {
    private final List<CommentUploadListInfo.LstFileBean> files;

    public FileDownloadTask(List<CommentUploadListInfo.LstFileBean> files) {
        // The list is copied, so changes the caller makes to its own list after construction do
        // not reach run.
        this.files = new ArrayList<>(files);
    }

    public static String downPath(CommentUploadListInfo.LstFileBean file) {
        // Example: cacheDir "/sdcard/aaa/", path "m1" and name "a.pdf" give
        // "/sdcard/aaa/m1/a.pdf".
        return StyleConfig.cacheDir + file.getStrFilePath() + "/" + file.getStrFileName();
    }

    @Override
    public void run() {
        OkHttpClient http = new OkHttpClient();
        String base = "http://" + StyleConfig.fileServerIp + ":" + StyleConfig.fileServerPort + "/";
        for (CommentUploadListInfo.LstFileBean file : files) {
            String down = downPath(file);
            try {
                if (!ExistingFileChecker.exists(down)) {
                    String source = file.getStrSourceFilePath();
                    String img = StyleConfig.cacheDir + file.getStrFilePath() + "/img/";
                    new File(img).mkdirs();
                    // The server's reply for the img/ folder is read as UTF-8 names, one per line,
                    // and blank lines are skipped. For source "docs/a.pdf" the listing is fetched
                    // from base + "docs/img/"; a source with no '/' gives base + "img/".
                    for (String name : new String(get(http, base + source.substring(0, source.lastIndexOf('/') + 1) + "img/"), "UTF-8").split("\n")) {
                        if (!name.isEmpty()) {
                            save(get(http, base + source.substring(0, source.lastIndexOf('/') + 1) + "img/" + name), img + name);
                        }
                    }
                    // 文件本身最后写入: 它在本机即表示下载完成
                    save(get(http, base + source), down);
                }
                file.setIsDown(1);
                PaperlessApplication.getDaoSession().getFileDaoDao().insertOrReplace(new FileDao((long) file.getIFileID(), down));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static byte[] get(OkHttpClient http, String url) throws IOException {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                // Any reply that is not 2xx becomes an IOException, so the file is skipped just as
                // on a network failure. try-with-resources closes the response either way.
                throw new IOException(url + ": " + response.code());
            }
            return response.body().bytes();
        }
    }

    private static void save(byte[] data, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(data);
        }
    }
}
