/*
 * Holds a command string, an issue number string and a list of nested LstIssue records, each of
 * which carries its own list of LstFile entries. LstFile entries combine fixed file metadata with
 * download progress fields (totelprogress, currentprogress, isDown) that callers update through
 * setters as a transfer advances. LstFile is Comparable on iOrderID, so a file list can be put in
 * order with Collections.sort. Both lists start as empty ArrayLists, and their getters return the
 * live lists.
 */
package com.dalralia.itc.paperless.model;

import java.util.ArrayList;
import java.util.List;

public class YitiInfo {

    private String iCmdEnum;
    private String iIssueNum;
    /**
     * Starts as an empty list, so getLstIssue returns a non-null list unless setLstIssue has been
     * given null.
     */
    private List<LstIssue> lstIssue = new ArrayList<>();

    public List<LstIssue> getLstIssue() {
        // Returns the held list itself, not a copy, so anything the caller adds or removes changes
        // this object.
        return lstIssue;
    }

    public String getiCmdEnum() {
        return iCmdEnum;
    }

    public String getiIssueNum() {
        return iIssueNum;
    }

    public void setLstIssue(List<LstIssue> lstIssue) {
        this.lstIssue = lstIssue;
    }

    public void setiCmdEnum(String iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setiIssueNum(String iIssueNum) {
        this.iIssueNum = iIssueNum;
    }

    public static class LstIssue {

        private String strName;
        private String iOderNo;
        private String iStatus;
        private int iUpdataType;
        private int iIssueId;
        /**
         * Starts empty, and getLstFile hands out this same list, so files are added by changing
         * the list it returns.
         */
        private List<LstFile> lstFile = new ArrayList<>();

        public int getIssueId() {
            return iIssueId;
        }

        public List<LstFile> getLstFile() {
            return lstFile;
        }

        public String getStrName() {
            return strName;
        }

        public String getiOderNo() {
            return iOderNo;
        }

        public String getiStatus() {
            return iStatus;
        }

        public int getiUpdataType() {
            return iUpdataType;
        }

        public void setIssueId(int iIssueId) {
            this.iIssueId = iIssueId;
        }

        public void setLstFile(List<LstFile> lstFile) {
        }

        public void setStrName(String strName) {
            this.strName = strName;
        }

        public void setiOderNo(String iOderNo) {
            this.iOderNo = iOderNo;
        }

        public void setiStatus(String iStatus) {
            this.iStatus = iStatus;
        }

        public void setiUpdataType(int iUpdataType) {
            this.iUpdataType = iUpdataType;
        }

        public static class LstFile implements Comparable<LstFile> {

            private int iOrderID;     //文件序号
            private String strFileName;     //文件名
            /**
             * Kept as a String, separate from the long totelprogress, so the two size values are
             * not kept in sync by this class.
             */
            private String iFileSize;
            private int iFileID;
            private String strFilePathEx;
            private int iFileType;
            private long totelprogress; //文件大小
            private long currentprogress;  //当前下载进度
            /**
             * An int flag rather than a boolean, and the class places no limit on the values it
             * may hold.
             */
            private int isDown;//是否已下载完成
            private String strFileTime;

            /**
             * Each argument is stored as given, with no checks; iFileID comes first and iOrderID
             * fifth, which differs from the order of the field declarations.
             */
            public LstFile(int iFileID, String strFileName, String strFilePathEx, String iFileSize, int iOrderID, int isDown, int iFileType, long totelprogress, long currentprogress, String strFileTime) {
                this.iFileID = iFileID;
                this.strFileName = strFileName;
                this.strFilePathEx = strFilePathEx;
                this.iFileSize = iFileSize;
                this.iOrderID = iOrderID;
                this.isDown = isDown;
                this.iFileType = iFileType;
                this.totelprogress = totelprogress;
                this.currentprogress = currentprogress;
                this.strFileTime = strFileTime;
            }


            @Override
            public int compareTo(LstFile o) {
                // Sorts ascending by iOrderID: comparing order 3 with order 1 returns 1, so order
                // 1 sorts first. Plain comparisons are used instead of subtraction, so extreme int
                // values cannot overflow the result.
                return this.iOrderID < o.iOrderID ? -1 : (this.iOrderID == o.iOrderID ? 0 : 1);
            }

            public long getCurrentprogress() {
                return currentprogress;
            }

            public int getIsDown() {
                return isDown;
            }

            public String getStrFileName() {
                return strFileName;
            }

            public String getStrFilePath() {
                // Turns null into "", so callers can use the path without a null check;
                // getStrFilePathEx returns the raw value, which may be null.
                return strFilePathEx == null ? "" : strFilePathEx;
            }

            public String getStrFilePathEx() {
                return strFilePathEx;
            }

            public String getStrFileTime() {
                return strFileTime;
            }

            public long getTotelprogress() {
                return totelprogress;
            }

            public int getiFileID() {
                return iFileID;
            }

            public String getiFileSize() {
                return iFileSize;
            }

            public int getiFileType() {
                return iFileType;
            }

            public int getiOrderID() {
                return iOrderID;
            }

            public void setCurrentprogress(long currentprogress) {
                this.currentprogress = currentprogress;
            }

            public void setIsDown(int isDown) {
                this.isDown = isDown;
            }

            public void setStrFileName(String strFileName) {
                this.strFileName = strFileName;
            }

            /**
             * Writes the same field as setStrFilePathEx, so the two setters can be used in place
             * of each other.
             */
            public void setStrFilePath(String strFilePathEx) {
                this.strFilePathEx = strFilePathEx;
            }

            public void setStrFilePathEx(String strFilePathEx) {
                this.strFilePathEx = strFilePathEx;
            }

            public void setStrFileTime(String strFileTime) {
                this.strFileTime = strFileTime;
            }

            public void setTotelprogress(long totelprogress) {
                this.totelprogress = totelprogress;
            }

            public void setiFileID(int iFileID) {
                this.iFileID = iFileID;
            }

            public void setiFileSize(String iFileSize) {
                this.iFileSize = iFileSize;
            }

            public void setiFileType(int iFileType) {
                this.iFileType = iFileType;
            }

            public void setiOrderID(int iOrderID) {
                this.iOrderID = iOrderID;
            }
        }
    }
}
