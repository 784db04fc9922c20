/*
 * Gson maps the participant-list reply onto lstUser, with one LstUserBean per attendee holding id,
 * name, company and post. lstUser is null, not empty, when the reply lacks that key.
 */
package com.dalralia.itc.paperless.model;

import java.util.List;

/**
 * 参会人员列表 (Gson: field names are the JSON keys).
 */
public class JiaoLiuUserInfo extends BaseModel {
    private List<LstUserBean> lstUser;

    public List<LstUserBean> getLstUser() {
        return lstUser;
    }

    public static class LstUserBean extends BaseModel {
        private int iUserID;
        private String strUserName;
        private String strCompany;
        private String strPost;

        public int getIUserID() {
            return iUserID;
        }

        public String getStrUserName() {
            return strUserName;
        }

        public String getStrCompany() {
            return strCompany;
        }

        public String getStrPost() {
            return strPost;
        }
    }
}
