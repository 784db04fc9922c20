// Stands in for the maker's client SDK frame class (com.paperless.clientsdk.bean.Packet).
package com.paperless.clientsdk.bean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * One frame on both links (CMS and meeting server), big-endian 24-byte header then the body:
 * short cmd, short 0, int sessionId, int totalLength (= 24 + body length), 12 bytes 0.
 * Bodies are JSON (GBK on the CMS link, UTF-8 on the meeting link); meeting cmds 34, 39, 94 carry
 * binary and cmd 28 (client to server) a file upload. Cmds 1000 and up from the meeting server are
 * error codes for ClientSdk.eventListener.
 */
public class Packet {
    public short cmd;
    public int sessionId;
    public int totalLength;
    public byte[] body;

    public Packet(short cmd, int sessionId, int totalLength, byte[] body) {
        this.cmd = cmd;
        this.sessionId = sessionId;
        this.totalLength = totalLength;
        this.body = body;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeShort(cmd);
        out.writeShort(0);
        out.writeInt(sessionId);
        out.writeInt(totalLength);
        out.write(new byte[12]);
        out.write(body);
        out.flush();
    }

    /** Reads one frame; null at the end of the stream. */
    public static Packet read(DataInputStream in) throws IOException {
        short cmd;
        try {
            cmd = in.readShort();
        } catch (EOFException e) {
            return null;
        }
        in.readShort();
        int session = in.readInt();
        int length = in.readInt();
        in.readFully(new byte[12]);
        byte[] body = new byte[length - 24];
        in.readFully(body);
        return new Packet(cmd, session, length, body);
    }
}
