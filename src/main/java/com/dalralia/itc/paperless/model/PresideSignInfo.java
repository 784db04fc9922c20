/*
 * Holds one sign entry, with the user name, the sign time as text, the user id and a command code,
 * on top of BaseModel; it has plain getters and setters, so unset ints read 0 and unset strings
 * read null.
 */
package com.dalralia.itc.paperless.model;

public class PresideSignInfo extends BaseModel {

    private String strSignTime;
    private String strUserName;
    private int iCmdEnum;
    private int iUserID;

    public String getStrSignTime() {
        return strSignTime;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public int getiCmdEnum() {
        return iCmdEnum;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setStrSignTime(String strSignTime) {
        this.strSignTime = strSignTime;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public void setiCmdEnum(int iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }
}
