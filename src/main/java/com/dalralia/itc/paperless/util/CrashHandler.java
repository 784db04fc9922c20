/*
 * Logs crashes to a file before the normal crash handling runs.
 */
package com.dalralia.itc.paperless.util;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** Writes an uncaught exception to crash.log in the app's files, then lets the default handler end the process. */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler instance = new CrashHandler();
    /**
     * Captured when the class loads, before this handler can be installed, so it holds the earlier
     * default and calling it does not loop back here.
     */
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    public Context context;

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Without a context nothing is logged, but the default handler still runs.
        if (context != null) {
            try {
                // Appending keeps earlier crashes; each entry is the time and thread name followed
                // by the stack trace.
                PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true));
                out.println(TimeUtils.getCurrentTime() + " " + thread.getName());
                ex.printStackTrace(out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
