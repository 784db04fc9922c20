/*
 * Holds one exchanged message: a command code, the sender's user id, a message type, the text
 * content, the send time as a string and a content type, on top of BaseModel. The two constructors
 * differ in that the shorter one sets neither the sender id nor the content type. Values are
 * stored as passed, with no checks, and each field has a plain getter and setter.
 */
package com.dalralia.itc.paperless.model;

public class JiaoliuMsgInfo extends  BaseModel{
    private int iCmdEnum;
    private int iSendUserID;
    private int iMsgType;
    private String strContent;
    private String strSendTime;
    private int iContentType;

    public JiaoliuMsgInfo(int iCmdEnum, int iSendUserID, int iMsgType, String strContent, String strSendTime, int iContentType) {
        this.iCmdEnum = iCmdEnum;
        this.iSendUserID = iSendUserID;
        this.iMsgType = iMsgType;
        this.strContent = strContent;
        this.strSendTime = strSendTime;
        this.iContentType = iContentType;
    }

    /**
     * Sender id and content type are not assigned here, so they keep the int default 0 until
     * setiSendUserID or setiContentType is called.
     */
    public JiaoliuMsgInfo(int iCmdEnum, int iMsgType, String strContent, String strSendTime) {
        this.iCmdEnum = iCmdEnum;
        this.iMsgType = iMsgType;
        this.strContent = strContent;
        this.strSendTime = strSendTime;
    }

    public String getStrContent() {
        return strContent;
    }

    public String getStrSendTime() {
        return strSendTime;
    }

    public int getiCmdEnum() {
        return iCmdEnum;
    }

    public int getiContentType() {
        return iContentType;
    }

    public int getiMsgType() {
        return iMsgType;
    }

    public int getiSendUserID() {
        return iSendUserID;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public void setStrSendTime(String strSendTime) {
        this.strSendTime = strSendTime;
    }

    public void setiCmdEnum(int iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setiContentType(int iContentType) {
        this.iContentType = iContentType;
    }

    public void setiMsgType(int iMsgType) {
        this.iMsgType = iMsgType;
    }

    public void setiSendUserID(int iSendUserID) {
        this.iSendUserID = iSendUserID;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as 'null', so an unset
        // content and an empty content look different in the output.
        return "JiaoliuMsgInfo{" +
            "iCmdEnum=" + iCmdEnum +
            ", iSendUserID=" + iSendUserID +
            ", iMsgType=" + iMsgType +
            ", strContent='" + strContent + '\'' +
            ", strSendTime='" + strSendTime + '\'' +
            ", iContentType=" + iContentType +
            '}';
    }
}
