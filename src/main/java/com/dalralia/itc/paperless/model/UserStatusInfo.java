/*
 * Gson fills whichever of the four ints a message carries and leaves the rest at 0, so state
 * messages and replies share this one class.
 */
package com.dalralia.itc.paperless.model;

/**
 * A member's speak state or a speak-request reply (messages 51-55): field names are the JSON keys.
 */
public class UserStatusInfo {
    private int iUserID;
    private int iStatus;
    private int iResult;
    private int iTerminalID;

    public int getiUserID() {
        return iUserID;
    }

    public int getiStatus() {
        return iStatus;
    }

    public int getiResult() {
        return iResult;
    }

    public int getiTerminalID() {
        return iTerminalID;
    }
}
