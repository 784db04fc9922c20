/*
 * Base class for tests against StandInServer. Subclasses call startServer before the app connects,
 * drive the app and use waitFor to pump the main looper until a condition holds. Member plays a
 * second terminal over its own socket. tearDown releases the client links, the static EventBus,
 * the server, the fetched files and the database, so that each test starts fresh.
 */
package com.dalralia.itc.paperless;

import com.dalralia.itc.paperless.application.PaperlessApplication;
import com.dalralia.itc.paperless.prefs.AppPrefs;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.manager.CmsLoginManager;
import com.paperless.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.robolectric.shadows.ShadowLooper;

import com.paperless.clientsdk.bean.Packet;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Base of the tests that talk to the stand-in server: starts it on loopback, points the CMS address at it. */
public abstract class StandIn {
    protected StandInServer server;

    protected StandInServer startServer() throws Exception {
        server = new StandInServer(new File("stubs/standin-data.json"));
        server.start();
        // The address is written into AppPrefs before the app logs in, so the login connects to
        // the server started here.
        AppPrefs.getInstance().putValue("CMSIP", "127.0.0.1");
        AppPrefs.getInstance().putValue("CMSPort", "18088");
        return server;
    }

    /**
     * Runs the main looper until the condition holds (replies arrive on the SDK's reader threads); its clock moves on
     * with the time waited, so delayed messages run when they are due.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // 250 rounds of 20 ms give about 5 seconds before the timeout.
        for (int i = 0; i < 250; i++) {
            // Idling before the first check lets a condition that is already met return without
            // any sleep.
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
            // The looper clock advances by the same 20 ms just slept, so delayed messages run as
            // they fall due.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        throw new AssertionError("timed out; last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @After
    public void tearDown() throws Exception {
        // The client lets go first, so that no "link lost" of this test reaches the next test's screen.
        CmsLoginManager.getInstance().resultCallback = null;
        CmsLoginManager.getInstance().disconnect();
        // The meeting link too, and the screens still registered on EventBus (its default instance is static).
        ClientSdk.callback = null;
        ClientSdk.eventListener = null;
        ClientSdk.release();
        // Setting the static default instance to null through reflection makes the next
        // EventBus.getDefault() build a new bus with no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Thread.sleep(50);
        if (server != null) {
            server.stop();
        }
        // the meeting's files the app fetched (/sdcard/aaa/ on the test machine)
        com.dalralia.itc.paperless.util.FileUtils.delete(new File(com.dalralia.itc.paperless.util.StyleConfig.cacheDir));
        new File("/sdcard").delete(); // only when empty
        // Closing the database ends the session's connection before the next test's application is
        // built.
        PaperlessApplication.getDaoSession().getDatabase().close();
    }

    /** Another member's terminal in meeting 1, played by the test over the meeting server's Packet frames. */
    public static class Member implements Closeable {
        /**
         * The socket connects as the Member is constructed, so a refused connection surfaces as an
         * IOException from the constructor.
         */
        private final Socket socket = new Socket("127.0.0.1", 18089);
        private final DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        /**
         * A copy-on-write list lets the reader thread append while await iterates it.
         */
        public final List<Packet> received = new CopyOnWriteArrayList<>();

        public Member(int userId) throws IOException {
            final DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread reader = new Thread(() -> {
                try {
                    Packet p;
                    // Reads until Packet.read returns null or the stream fails; close makes the
                    // read fail, which ends the thread.
                    while ((p = Packet.read(in)) != null) {
                        received.add(p);
                    }
                } catch (IOException ignored) {
                }
            });
            // As a daemon thread, the reader does not keep the JVM alive after the tests.
            reader.setDaemon(true);
            reader.start();
            // The login is sent only after the reader thread has started, so the replies to it are
            // not missed.
            send(ClientSdk.CMD_LOGIN, "{\"iUserID\":" + userId + "}");
            try {
                // A timeout in await is an AssertionError, which the catch below does not catch,
                // so it propagates as is; only other exceptions are wrapped.
                await(12); // the session data ends with the vote list: the server now counts this member as online
            } catch (Exception e) {
                throw new IOException(e);
            }
        }

        public synchronized void send(int cmd, byte[] body) throws IOException {
            // synchronized keeps frames sent from different threads from interleaving on the
            // stream; the length field is the body length plus 24.
            new Packet((short) cmd, 0, body.length + 24, body).write(out);
        }

        public void send(int cmd, String json) throws IOException {
            send(cmd, json.getBytes(StandardCharsets.UTF_8));
        }

        /** The first frame of this cmd that reached this member (waits up to 5 s). */
        public Packet await(int cmd) throws Exception {
            // Frames are not consumed: frames that arrived before the call count, and a second
            // call for the same cmd returns the same frame.
            for (int i = 0; i < 250; i++) {
                for (Packet p : received) {
                    if (p.cmd == cmd) {
                        return p;
                    }
                }
                Thread.sleep(20);
            }
            throw new AssertionError("no frame " + cmd);
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }
    }
}
