/*
 * Holds a command type and a list of entries. Each entry carries a file name, a user ID and an
 * isAllSend flag, and toString prints every entry.
 */
package com.dalralia.itc.paperless.model;

import java.util.List;

public class BaibanShowInfo {

    private int iCmdType;
    /**
     * Must be set before toString is called, because toString dereferences it without a null
     * check.
     */
    private List<StrContentBean> strContent;

    public int getICmdType() {
        return iCmdType;
    }

    public List<StrContentBean> getStrContent() {
        return strContent;
    }

    public void setICmdType(int iCmdType) {
        this.iCmdType = iCmdType;
    }

    public void setStrContent(List<StrContentBean> strContent) {
        this.strContent = strContent;
    }

    @Override
    public String toString() {
        return "BaibanShowInfo{" +
                "iCmdType=" + iCmdType +
                ", strContent=" + strContent.toString() +
                '}';
    }

    /**
     * One list entry; its fields stay 0 or null until set. Its toString quotes the file name, so
     * an empty name prints as '' and a null one as 'null'.
     */
    public static class StrContentBean {

        private int isAllSend;
        private int iUserID;
        private String strFileName;

        public int getIUserID() {
            return iUserID;
        }

        public int getIsAllSend() {
            return isAllSend;
        }

        public String getStrFileName() {
            return strFileName;
        }

        public void setIUserID(int iUserID) {
            this.iUserID = iUserID;
        }

        public void setIsAllSend(int isAllSend) {
            this.isAllSend = isAllSend;
        }

        public void setStrFileName(String strFileName) {
            this.strFileName = strFileName;
        }

        @Override
        public String toString() {
            return "StrContentBean{" +
                    "isAllSend=" + isAllSend +
                    ", iUserID=" + iUserID +
                    ", strFileName='" + strFileName + '\'' +
                    '}';
        }
    }
}
