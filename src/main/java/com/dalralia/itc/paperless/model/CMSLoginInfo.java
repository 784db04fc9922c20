/*
 * Plain holder for a server reply: command number, meeting and user IDs, a result code and an
 * error message.
 */
package com.dalralia.itc.paperless.model;

public class CMSLoginInfo {

    private int iCmdEnum;
    private int iMeetingID;
    /**
     * The fingerprint enrolment screen treats 200 here as success and any other value as failure.
     */
    private int iResult;
    private int iUserID;
    private String strErrorMsg;

    public String getStrErrorMsg() {
        return strErrorMsg;
    }

    public int getiCmdEnum() {
        return iCmdEnum;
    }

    public int getiMeetingID() {
        return iMeetingID;
    }

    public int getiResult() {
        return iResult;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setStrErrorMsg(String strErrorMsg) {
        this.strErrorMsg = strErrorMsg;
    }

    public void setiCmdEnum(int iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setiMeetingID(int iMeetingID) {
        this.iMeetingID = iMeetingID;
    }

    public void setiResult(int iResult) {
        this.iResult = iResult;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }
}
