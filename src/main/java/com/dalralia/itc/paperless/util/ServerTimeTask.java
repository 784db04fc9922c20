/*
 * Each run makes one blocking request, so it belongs on a background thread. Only the time of day
 * is kept, formatted in the device's own time zone.
 */
package com.dalralia.itc.paperless.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Reads the time from the Date header of the server's HTTP reply into TimeUtils.serverTime. */
public class ServerTimeTask implements Runnable {
    private final String url;

    public ServerTimeTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Connect and read each get three seconds, so a server that does not answer ends the
            // run instead of holding the thread.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.connect();
            long date = conn.getDate();
            // getDate gives 0 when the reply has no Date header, and serverTime is then left as it
            // was.
            if (date > 0) {
                TimeUtils.serverTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date(date));
            }
        } catch (IOException e) {
            // No reply: the clock keeps its last time.
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
