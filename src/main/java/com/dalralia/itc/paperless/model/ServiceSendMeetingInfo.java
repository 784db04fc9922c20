/*
 * Gson fills the meeting the server sends: its id, name, room and description, and the start and
 * end times kept as the raw strings received. The file server's address is split into
 * strFileServerIP and iFileServerPort. A missing key leaves null for strings and 0 for numbers, so
 * an absent port reads as 0.
 */
package com.dalralia.itc.paperless.model;

/**
 * 会议服务器下发的会议信息 (Gson: field names are the JSON keys).
 */
public class ServiceSendMeetingInfo extends BaseModel {
    private int iMeetingID;
    private String strName;
    private String strFileServerIP;
    private int iFileServerPort;
    private String strStartTime;
    private String strEndTime;
    private int iMeetingRoomID;
    private String strMeetingDiscribe;

    public int getIMeetingID() {
        return iMeetingID;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrFileServerIP() {
        return strFileServerIP;
    }

    public int getIFileServerPort() {
        return iFileServerPort;
    }

    public String getStrStartTime() {
        return strStartTime;
    }

    public String getStrEndTime() {
        return strEndTime;
    }

    public int getiMeetingRoomID() {
        return iMeetingRoomID;
    }

    public String getStrMeetingDiscribe() {
        return strMeetingDiscribe;
    }
}
