/*
 * Gson fills the current user's id, name, company, post and picture url. iChairman, iSecretary and
 * iScreenCast are kept as the ints received, not as booleans. A key missing from the message reads
 * as 0 or null.
 */
package com.dalralia.itc.paperless.model;

/**
 * 会议服务器下发的当前用户信息 (Gson: field names are the JSON keys).
 */
public class UserInfo extends BaseModel {
    private String strUrl;
    private int iUserID;
    private int iChairman;
    private int iSecretary;
    private int iScreenCast;
    private String strCompany;
    private String strUserName;
    private String strPost;

    public String getStrUrl() {
        return strUrl;
    }

    public int getIUserID() {
        return iUserID;
    }

    public int getIChairman() {
        return iChairman;
    }

    public int getISecretary() {
        return iSecretary;
    }

    public int getIScreenCast() {
        return iScreenCast;
    }

    public String getStrCompany() {
        return strCompany;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public String getStrPost() {
        return strPost;
    }
}
