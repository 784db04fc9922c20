/*
 * Static helpers that work straight on the file system or on the list they are given, keeping no
 * state of their own.
 */
package com.dalralia.itc.paperless.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

public class FileUtils {
    /** The file names in dir, page order ("2.png" before "10.png"); empty when dir is missing. */
    public static String[] listFiles(String dir) {
        String[] names = new File(dir).list();
        if (names == null) {
            return new String[0];
        }
        Arrays.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Shorter names come first, then plain string order. "2.png" (5 characters) sorts
                // before "10.png" (6), and "10.png" before "11.png" by comparison. This gives page
                // order only for numbers with no leading zeros and the same suffix.
                return a.length() != b.length() ? a.length() - b.length() : a.compareTo(b);
            }
        });
        return names;
    }

    /** The name shown for a file: the part after the last '/'. */
    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1, so the whole path comes back; a path that ends in '/'
        // gives "".
        return path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The app's storage folder plus sub, created if missing. */
    public static String getStoragePath(Context context, String sub) {
        // getExternalFilesDir is null when shared storage is unavailable, and the app's internal
        // files folder is used instead.
        File base = context.getExternalFilesDir(null);
        File dir = new File(base != null ? base : context.getFilesDir(), sub);
        dir.mkdirs();
        // File.getPath drops a trailing '/', so it is added back when sub had one: "sign/" gives
        // ".../sign/".
        return dir.getPath() + (sub.endsWith("/") ? "/" : "");
    }

    public static String getCacheDir(Context context, String sub) {
        return new File(context.getCacheDir(), sub).getPath();
    }

    /** Drops repeated entries in place, keeping the first of each. */
    public static void removeDuplicate(List<String> list) {
        // A LinkedHashSet keeps the order in which entries were first seen, so ["a", "b", "a"]
        // becomes ["a", "b"].
        LinkedHashSet<String> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void delete(File file) {
        // listFiles is null for a plain file, which ends the recursion. Children are deleted first
        // because a folder that is not empty cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void saveBitmap(Bitmap bitmap, String dir, String fileName) throws IOException {
        new File(dir).mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
