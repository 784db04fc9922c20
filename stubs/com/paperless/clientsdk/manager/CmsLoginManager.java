// Stands in for the maker's CMS (account server) client (com.paperless.clientsdk.manager.CmsLoginManager): Packet frames over TCP.
package com.paperless.clientsdk.manager;

import com.dalralia.itc.paperless.callback.ResultCallback;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.bean.Packet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * CMS link. Results reach resultCallback.onResult(code, json) on the reader thread: 2 connect
 * failed or link lost, 3 connected, 11 bad port; the server's replies carry their code as cmd
 * (4 login, 5 meeting list, 7 all fingerprints, 8 fingerprint saved, 10 own fingerprint, 13 list changed).
 * Requests (cmd = iCmdEnum, GBK JSON): 601 login, 602 logout, 603 meeting list, 609 all fingerprints,
 * 610 own fingerprint, 611 save fingerprint.
 */
public class CmsLoginManager {
    public interface OnLoginCallback {
        void onLoginInfo(String json);
    }

    private static final Charset GBK = Charset.forName("GBK");
    private static final CmsLoginManager instance = new CmsLoginManager();
    public ResultCallback resultCallback;
    public OnLoginCallback callback;
    public int sessionId;
    private int userId;
    private Socket socket;
    private DataOutputStream out;
    private final ExecutorService worker = Executors.newSingleThreadExecutor(ClientSdk.daemon("cms-writer"));

    public static CmsLoginManager getInstance() {
        return instance;
    }

    public void connect(final String ip, final int port) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
                final Socket s = new Socket();
                final DataInputStream in;
                try {
                    s.connect(new InetSocketAddress(ip, port), 5000);
                    in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                    synchronized (CmsLoginManager.this) {
                        socket = s;
                        out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                    }
                } catch (IllegalArgumentException e) {
                    result(11, null);
                    return;
                } catch (IOException e) {
                    result(2, null);
                    return;
                }
                ClientSdk.daemon("cms-reader").newThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Packet p;
                            while ((p = Packet.read(in)) != null) {
                                sessionId = p.sessionId;
                                String json = new String(p.body, GBK);
                                if (p.cmd == 4) {
                                    JsonObject reply = JsonParser.parseString(json).getAsJsonObject();
                                    if (reply.get("iResult").getAsInt() == 200) {
                                        userId = reply.get("iUserID").getAsInt();
                                    }
                                }
                                result(p.cmd, json);
                            }
                        } catch (IOException ignored) {
                        }
                        synchronized (CmsLoginManager.this) {
                            if (socket != s) {
                                return;
                            }
                            close();
                        }
                        result(2, null);
                    }
                }).start();
                result(3, null);
            }
        });
    }

    public void disconnect() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
    }

    public void login(String account, String password) {
        JsonObject o = request(601);
        o.addProperty("strAccount", account);
        o.addProperty("strPassword", password);
        send(o);
    }

    /** Ends the login of the user logged in on this link (or set by init). */
    public void logout() {
        logout(userId);
    }

    public void logout(int userId) {
        JsonObject o = request(602);
        o.addProperty("iUserID", userId);
        send(o);
    }

    public void requestMeetingList(int userId) {
        JsonObject o = request(603);
        o.addProperty("iUserID", userId);
        send(o);
    }

    public void requestFingerprintList(int userId) {
        JsonObject o = request(610);
        o.addProperty("iUserID", userId);
        send(o);
    }

    /** Sets the user the next calls act for. */
    public void init(String userId) {
        this.userId = Integer.parseInt(userId);
    }

    public void saveFingerprint(String userId, String fingerprint) {
        JsonObject o = request(611);
        o.addProperty("iUserID", Integer.parseInt(userId));
        o.addProperty("sPass", fingerprint);
        send(o);
    }

    public void sendPacket(final Packet packet) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (CmsLoginManager.this) {
                    if (out == null) {
                        return;
                    }
                    try {
                        packet.write(out);
                    } catch (IOException e) {
                        close();
                        result(2, null);
                    }
                }
            }
        });
    }

    private JsonObject request(int cmd) {
        JsonObject o = new JsonObject();
        o.addProperty("iCmdEnum", cmd);
        return o;
    }

    private void send(JsonObject o) {
        byte[] body = o.toString().getBytes(GBK);
        sendPacket(new Packet(o.get("iCmdEnum").getAsShort(), sessionId, body.length + 24, body));
    }

    private synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }

    private void result(int code, String json) {
        ResultCallback c = resultCallback;
        if (c != null) {
            c.onResult(code, json);
        }
    }
}
