// Stands in for the maker's client SDK connection (com.paperless.clientsdk.manager.ConnectionManager).
package com.paperless.clientsdk.manager;

import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.bean.Packet;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/** The TCP link to the meeting server; a reader thread hands each Packet to ClientSdk. */
public class ConnectionManager {
    private static final ConnectionManager instance = new ConnectionManager();
    private Socket socket;
    private DataOutputStream out;

    public static ConnectionManager getInstance() {
        return instance;
    }

    /** Blocking; false when the server cannot be reached. */
    public boolean connect(String host, int port) {
        close();
        final Socket s = new Socket();
        final DataInputStream in;
        try {
            s.connect(new InetSocketAddress(host, port), 5000);
            in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            synchronized (this) {
                socket = s;
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
            }
        } catch (IOException | IllegalArgumentException e) {
            return false;
        }
        ClientSdk.daemon("meeting-reader").newThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Packet p;
                    while ((p = Packet.read(in)) != null) {
                        ClientSdk.onPacket(p);
                    }
                } catch (IOException ignored) {
                }
                lost(s);
            }
        }).start();
        return true;
    }

    public void writeAndFlush(Object packet) {
        Socket s;
        synchronized (this) {
            s = socket;
            if (s == null) {
                return;
            }
            try {
                ((Packet) packet).write(out);
                return;
            } catch (IOException e) {
                // falls through to report the lost link
            }
        }
        lost(s);
    }

    public synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
            out = null;
        }
    }

    // Reports the link as lost unless close() ended it on purpose.
    private void lost(Socket s) {
        synchronized (this) {
            if (socket != s) {
                return;
            }
            close();
        }
        ClientSdk.onLost();
    }
}
