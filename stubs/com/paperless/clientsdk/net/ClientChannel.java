// Stands in for the maker's client SDK channel (com.paperless.clientsdk.net.ClientChannel): speak and screen-share requests.
package com.paperless.clientsdk.net;

import com.paperless.clientsdk.ClientSdk;
import com.paperless.clientsdk.manager.ClientStore;
import com.paperless.clientsdk.manager.ConnectionManager;

public class ClientChannel {
    private static final ClientChannel instance = new ClientChannel();
    /** Session id from the meeting server's last frame; sent back in every frame. */
    public int sessionId;
    /** The open meeting link, null while offline. */
    public ConnectionManager channel;

    public static ClientChannel getInstance() {
        return instance;
    }

    /** Asks the chairman for the floor (the server answers with message 52). */
    public void sendSpeakRequest() {
        ClientSdk.send(ClientSdk.CMD_SPEAK_REQUEST, ClientSdk.json("iUserID", ClientStore.getInstance().userId));
    }

    public void cancelSpeak(int userId) {
        ClientSdk.send(ClientSdk.CMD_SPEAK_STATUS, ClientSdk.json("iUserID", userId, "iStatus", 0));
    }

    /** The chairman's answer to a speak request: 1 agree, 2 refuse. */
    public void replySpeakRequest(int userId, int result) {
        ClientSdk.send(ClientSdk.CMD_SPEAK_REPLY, ClientSdk.json("iUserID", userId, "iResult", result));
    }

    /** Announces that this user starts sharing the screen (everyone gets message 45). */
    public void join(int userId) {
        ClientSdk.send(ClientSdk.CMD_SCREEN_SHARE, ClientSdk.json("iUserID", userId));
    }
}
