/*
 * Holds a meeting list together with an error message, a command code, a result code and a user
 * id. Each list element is an instance of the nested lstMeeting class. That class carries one
 * meeting's ids, status, server IP and port, start and end times as text, a description, a name
 * and a selection flag. Neither class validates anything, so every value comes back exactly as it
 * was set.
 */
package com.dalralia.itc.paperless.model;

import java.util.List;

public class MeetingListInfo {
    /**
     * The field has the same name as the nested class, but in the type argument the name resolves
     * to the class, so this is a list of lstMeeting items; the getter and setter spell the same
     * type as MeetingListInfo.lstMeeting.
     */
    private List<lstMeeting> lstMeeting;
    private String strErrorMsg;
    private int iCmdEnum;
    private int iResult;
    private int iUserID;

    /**
     * Returns the stored list itself, not a copy, and it is null until setLstMeeting is called.
     */
    public List<MeetingListInfo.lstMeeting> getLstMeeting() {
        return lstMeeting;
    }

    public String getStrErrorMsg() {
        return strErrorMsg;
    }

    public int getiCmdEnum() {
        return iCmdEnum;
    }

    public int getiResult() {
        return iResult;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setLstMeeting(List<MeetingListInfo.lstMeeting> lstMeeting) {
        this.lstMeeting = lstMeeting;
    }

    public void setStrErrorMsg(String strErrorMsg) {
        this.strErrorMsg = strErrorMsg;
    }

    public void setiCmdEnum(int iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setiResult(int iResult) {
        this.iResult = iResult;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    /**
     * This is a non-static inner class, so creating one with new needs an enclosing
     * MeetingListInfo (outer.new lstMeeting()).
     */
    public class lstMeeting {
        /**
         * Starts as false; its accessors follow the boolean style (isSelectCurItem /
         * setSelectCurItem) rather than the getX style the other fields use.
         */
        private boolean isSelectCurItem;
        private int iMeetingID;
        private int iMeetingRoomID;
        /**
         * Kept as a plain int with no range check, so any value set here is returned unchanged.
         */
        private int iServerPort;
        private int iStatus;
        private int iTerminalID;
        /**
         * Start and end times are kept as text, and nothing in this class parses or compares them.
         */
        private String strEndTime;
        private String strMeetingDiscribe;
        private String strMeetingName;
        private String strServerIP;
        private String strStartTime;

        public boolean isSelectCurItem() {
            return isSelectCurItem;
        }

        public int getiMeetingID() {
            return iMeetingID;
        }

        public int getiMeetingRoomID() {
            return iMeetingRoomID;
        }

        public int getiServerPort() {
            return iServerPort;
        }

        public int getiStatus() {
            return iStatus;
        }

        public int getiTerminalID() {
            return iTerminalID;
        }

        public String getStrEndTime() {
            return strEndTime;
        }

        public String getStrMeetingDiscribe() {
            return strMeetingDiscribe;
        }

        public String getStrMeetingName() {
            return strMeetingName;
        }

        public String getStrServerIP() {
            return strServerIP;
        }

        public String getStrStartTime() {
            return strStartTime;
        }

        public void setSelectCurItem(boolean selectCurItem) {
            isSelectCurItem = selectCurItem;
        }

        public void setStrEndTime(String strEndTime) {
            this.strEndTime = strEndTime;
        }

        public void setStrMeetingDiscribe(String strMeetingDiscribe) {
            this.strMeetingDiscribe = strMeetingDiscribe;
        }

        public void setStrMeetingName(String strMeetingName) {
            this.strMeetingName = strMeetingName;
        }

        public void setStrServerIP(String strServerIP) {
            this.strServerIP = strServerIP;
        }

        public void setStrStartTime(String strStartTime) {
            this.strStartTime = strStartTime;
        }

        public void setiMeetingID(int iMeetingID) {
            this.iMeetingID = iMeetingID;
        }

        public void setiMeetingRoomID(int iMeetingRoomID) {
            this.iMeetingRoomID = iMeetingRoomID;
        }

        public void setiServerPort(int iServerPort) {
            this.iServerPort = iServerPort;
        }

        public void setiStatus(int iStatus) {
            this.iStatus = iStatus;
        }

        public void setiTerminalID(int iTerminalID) {
            this.iTerminalID = iTerminalID;
        }
    }
}
