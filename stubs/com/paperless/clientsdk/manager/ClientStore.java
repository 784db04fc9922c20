// Stands in for the maker's client SDK session store (com.paperless.clientsdk.manager.ClientStore).
package com.paperless.clientsdk.manager;

/** The meeting login the SDK holds: user (terminal) id, server address and port. */
public class ClientStore {
    private static final ClientStore instance = new ClientStore();
    public int userId;
    public String ip;
    public int port;

    public static ClientStore getInstance() {
        return instance;
    }

    public synchronized void clear() {
        userId = 0;
        ip = null;
        port = 0;
    }
}
