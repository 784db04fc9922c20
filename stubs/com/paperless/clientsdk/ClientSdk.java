// Stands in for the maker's meeting-server client SDK (com.paperless.clientsdk.ClientSdk): Packet frames over TCP.
package com.paperless.clientsdk;

import com.dalralia.itc.paperless.callback.EventCallback;
import com.google.gson.JsonObject;
import com.paperless.clientsdk.bean.Packet;
import com.paperless.clientsdk.manager.ClientStore;
import com.paperless.clientsdk.manager.ConnectionManager;
import com.paperless.clientsdk.net.ClientChannel;
import com.paperless.clientsdk.store.FileStore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Meeting-server client. Sends run on one worker thread; server frames reach {@link #callback}
 * (onEvent / onBinary for cmds 34, 39, 94) on the reader thread, cmds 1000 and up reach
 * {@link #eventListener}. A failed connect gives onEvent(5), a lost link onEvent(3).
 */
public class ClientSdk {
    public interface EventListener {
        void onError(int code);
    }

    // client-to-server cmds; the others (40 whiteboard, 39 style, 94 screen, ...) are relayed as is
    public static final int CMD_UPLOAD = 28, CMD_SCREEN_SHARE = 45, CMD_SPEAK_STATUS = 51,
            CMD_SPEAK_REPLY = 52, CMD_SPEAK_REQUEST = 55, CMD_LOGIN = 100, CMD_SESSION = 101,
            CMD_HEARTBEAT = 102, CMD_VOTE_LIST = 103, CMD_LOAD_VOTE = 104, CMD_CAST_VOTE = 105,
            CMD_SLOGAN_LIST = 106, CMD_SLOGAN = 107, CMD_COMMAND = 108;

    public static EventCallback callback;
    public static EventListener eventListener;

    private static final ClientSdk instance = new ClientSdk();
    private static ExecutorService worker;
    private static ScheduledExecutorService heartbeat;
    private static boolean transferring = true;
    private static final List<Packet> pendingUploads = new ArrayList<>();

    public static ClientSdk getInstance() {
        return instance;
    }

    /** Starts the worker thread that does all socket writes. */
    public static synchronized void start() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(daemon("meeting-writer"));
        }
    }

    /** Makes sure the SDK is started before a call. */
    public static void init() {
        start();
    }

    public static synchronized void stop() {
        release();
        shutdown();
    }

    /** Ends what init() started: the worker thread (the next send starts another); the meeting link stays. */
    public static synchronized void shutdown() {
        if (worker != null) {
            worker.shutdown();
            worker = null;
        }
    }

    /** Logs in to the meeting server at ip:port as this user (the server answers 8, 7, 9, 10, 11, 12). */
    public static void login(final int userId, byte[] ip, final int port) {
        final String host = new String(ip, StandardCharsets.UTF_8);
        ClientStore store = ClientStore.getInstance();
        synchronized (store) {
            store.userId = userId;
            store.ip = host;
            store.port = port;
        }
        post(new Runnable() {
            @Override
            public void run() {
                ConnectionManager connection = ConnectionManager.getInstance();
                if (!connection.connect(host, port)) {
                    ClientChannel.getInstance().channel = null;
                    deliver(5, "");
                    return;
                }
                ClientChannel.getInstance().channel = connection;
                write(CMD_LOGIN, json("iUserID", userId));
            }
        });
    }

    public static void disconnect() {
        ClientChannel.getInstance().channel = null;
        ConnectionManager.getInstance().close();
    }

    /** Leaves the meeting: no heartbeat, no pending uploads, link closed. */
    public static synchronized void release() {
        if (heartbeat != null) {
            heartbeat.shutdownNow();
            heartbeat = null;
        }
        synchronized (pendingUploads) {
            pendingUploads.clear();
        }
        disconnect();
    }

    public static synchronized void startHeartbeat() {
        if (heartbeat == null) {
            heartbeat = Executors.newSingleThreadScheduledExecutor(daemon("meeting-heartbeat"));
            heartbeat.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    send(CMD_HEARTBEAT, json());
                }
            }, 5, 5, TimeUnit.SECONDS);
        }
    }

    /** Holds file uploads back until startTransfer. */
    public static void stopTransfer() {
        synchronized (pendingUploads) {
            transferring = false;
        }
    }

    public static void startTransfer() {
        List<Packet> held;
        synchronized (pendingUploads) {
            transferring = true;
            held = new ArrayList<>(pendingUploads);
            pendingUploads.clear();
        }
        for (Packet p : held) {
            post(p);
        }
    }

    /** Forgets the last meeting's files: pending uploads and the file store. */
    public static void resetState() {
        synchronized (pendingUploads) {
            pendingUploads.clear();
        }
        FileStore.getInstance().clear();
    }

    /** Asks the server again for this user's session data (8, 9, 10, 11, 12). */
    public static void restartSession() {
        send(CMD_SESSION, json("iUserID", ClientStore.getInstance().userId));
    }

    /** A whiteboard / document command: relayed to the meeting's others as message 40. */
    public static void sendJson(byte[] json) {
        send(40, json);
    }

    /** A command JSON carrying iCmdEnum (e.g. 235 vote submit). */
    public static void sendCommand(byte[] json) {
        send(CMD_COMMAND, json);
    }

    /** Uploads the file at this local path; the server answers 31 with the path, a missing file gives 28. */
    public static void sendCommand(byte[] path, int type) {
        upload(new String(path, StandardCharsets.UTF_8), type);
    }

    /** One encoded annotation object, relayed as binary 39. */
    public static void sendStyle(byte[] data) {
        send(39, data);
    }

    /** One encoded stroke, relayed as binary 34. */
    public static void sendStroke(byte[] data) {
        send(34, data);
    }

    /** One screen frame, relayed as binary 94. */
    public static void sendScreen(byte[] frame) {
        send(94, frame);
    }

    public static void requestVoteList() {
        send(CMD_VOTE_LIST, json());
    }

    /** Asks for the vote list and the counts of this vote (48). */
    public static void loadVote(int voteId) {
        send(CMD_LOAD_VOTE, json("iVoteID", voteId));
    }

    /** Shows the vote's result on the other terminals (message 13). */
    public static void castToScreen(int voteId) {
        send(CMD_CAST_VOTE, json("iVoteID", voteId));
    }

    public static void requestSloganList() {
        send(CMD_SLOGAN_LIST, json());
    }

    /** Switches the meeting's slogan; show 1 puts it on the terminals, 0 takes it off. */
    public static void sendSloganCommand(int sloganId, int show) {
        send(CMD_SLOGAN, json("iSloganID", sloganId, "iTerminalStatus", show));
    }

    /** Photo sign-in: uploads the picture (type 2); the server records the sign-in (message 15). */
    public static void sendFaceSign(byte[] path) {
        upload(new String(path, StandardCharsets.UTF_8), 2);
    }

    /** Handwritten sign-in: uploads the signature (type 1). */
    public static void uploadFile(byte[] path) {
        upload(new String(path, StandardCharsets.UTF_8), 1);
    }

    // Upload body: int type, int path length, path (UTF-8), file bytes.
    private static void upload(String path, int type) {
        byte[] file;
        try {
            file = Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            deliver(28, path);
            return;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            byte[] name = path.getBytes(StandardCharsets.UTF_8);
            out.writeInt(type);
            out.writeInt(name.length);
            out.write(name);
            out.write(file);
        } catch (IOException ignored) {
        }
        Packet p = packet(CMD_UPLOAD, bytes.toByteArray());
        synchronized (pendingUploads) {
            if (!transferring) {
                pendingUploads.add(p);
                return;
            }
        }
        post(p);
    }

    public static void send(int cmd, byte[] body) {
        post(packet(cmd, body));
    }

    private static Packet packet(int cmd, byte[] body) {
        return new Packet((short) cmd, ClientChannel.getInstance().sessionId, body.length + 24, body);
    }

    private static void post(final Packet p) {
        post(new Runnable() {
            @Override
            public void run() {
                ConnectionManager.getInstance().writeAndFlush(p);
            }
        });
    }

    private static synchronized void post(Runnable task) {
        init();
        worker.execute(task);
    }

    private static void write(int cmd, byte[] body) {
        ConnectionManager.getInstance().writeAndFlush(packet(cmd, body));
    }

    /** Makes the SDK's threads daemons, so they never keep a run alive. */
    public static ThreadFactory daemon(final String name) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name);
                t.setDaemon(true);
                return t;
            }
        };
    }

    /** A JSON object of key/value pairs, UTF-8. */
    public static byte[] json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof Number) {
                o.addProperty((String) pairs[i], (Number) v);
            } else {
                o.addProperty((String) pairs[i], (String) v);
            }
        }
        return o.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Called by the reader thread for each frame from the server. */
    public static void onPacket(Packet p) {
        ClientChannel.getInstance().sessionId = p.sessionId;
        if (p.cmd >= 1000) {
            if (eventListener != null) {
                eventListener.onError(p.cmd);
            }
        } else if (p.cmd == 34 || p.cmd == 39 || p.cmd == 94) {
            if (callback != null) {
                callback.onBinary(p.cmd, p.body);
            }
        } else {
            deliver(p.cmd, new String(p.body, StandardCharsets.UTF_8));
        }
    }

    /** Called when the server closes the link. */
    public static void onLost() {
        ClientChannel.getInstance().channel = null;
        deliver(3, "");
    }

    private static void deliver(int msgId, String json) {
        EventCallback c = callback;
        if (c != null) {
            c.onEvent(msgId, json);
        }
    }
}
