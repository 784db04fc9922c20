/*
 * The result of doInBackground is handed to onPostExecute: true calls the listener and false shows
 * a toast. The listener must not be null, and it is told only of success.
 */
package com.dalralia.itc.paperless.util.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a snapshot bitmap as a PNG file off the UI thread, then reports success on the UI thread.
 */
public class ImageSaveTask extends AsyncTask<Void, Void, Boolean> {

    public interface OnSaveListener {
        void onSaveSuccess();
    }

    private final Context context;
    private final Bitmap bitmap;
    private final String path;
    private final OnSaveListener listener;

    public ImageSaveTask(Context context, Bitmap bitmap, String path, OnSaveListener listener) {
        this.context = context;
        this.bitmap = bitmap;
        this.path = path;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        File file = new File(path);
        // Missing parent folders are created so a path under a new folder can be written.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // compress gives false when the bitmap cannot be written. An IOException, including
            // one thrown while closing the stream, also gives false. Any file already at path is
            // overwritten.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        if (saved) {
            listener.onSaveSuccess();
        } else {
            Toast.makeText(context, "图片本地保存失败.", Toast.LENGTH_SHORT).show();
        }
    }
}
