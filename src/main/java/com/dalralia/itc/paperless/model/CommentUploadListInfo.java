/*
 * Describes a list of uploaded files and gives each file a sort order. The outer object carries a
 * command number, a file count and the list. Each LstFileBean holds the file's identity, two
 * paths, a time string and download progress, and orders itself by iOrderID with a time tiebreak.
 * Both levels extend BaseModel, so the whole structure is Serializable.
 */
package com.dalralia.itc.paperless.model;

import com.dalralia.itc.paperless.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentUploadListInfo extends BaseModel {

    private int iCmdEnum;

    /**
     * Stored apart from lstFile; nothing here keeps it equal to the list's size.
     */
    private int iFileNum;

    /**
     * Starts as an empty list, so getLstFile returns a non-null list unless setLstFile is given
     * null.
     */
    private List<LstFileBean> lstFile = new ArrayList<>();

    public int getICmdEnum() {
        return iCmdEnum;
    }

    public int getIFileNum() {
        return iFileNum;
    }

    public List<LstFileBean> getLstFile() {
        return lstFile;
    }

    public void setICmdEnum(int iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setIFileNum(int iFileNum) {
        this.iFileNum = iFileNum;
    }

    public void setLstFile(List<LstFileBean> lstFile) {
        this.lstFile = lstFile;
    }

    public static class LstFileBean extends BaseModel implements Comparable<LstFileBean> {

        private int iType;
        private int iFileID;
        private int iFileOwn;
        private int iFileSize;
        private int iFileType;
        private int iOrderID;
        private String strFileName;
        private String strFileTime;
        private String strFilePath;
        private String strFilePathEx;
        private int isDown;
        /**
         * Both progress values are plain longs; nothing here checks that the current value stays
         * within the total.
         */
        private long totelprogress;
        private long currentprogress;

        public LstFileBean(int iType, int iFileID, int iOrderID, String strFileName, int iFileSize,
                           String strFilePath, String strFilePathEx, String strFileTime,
                           int iFileOwn, int iFileType, int isDown, long totelprogress, long currentprogress) {
            this.iType = iType;
            this.iFileID = iFileID;
            this.iOrderID = iOrderID;
            this.strFileName = strFileName;
            this.iFileSize = iFileSize;
            this.strFilePath = strFilePath;
            this.strFilePathEx = strFilePathEx;
            this.strFileTime = strFileTime;
            this.iFileOwn = iFileOwn;
            this.iFileType = iFileType;
            this.isDown = isDown;
            this.totelprogress = totelprogress;
            this.currentprogress = currentprogress;
        }


        /**
         * Orders by iOrderID first, and breaks ties by time only when both files are type 4,
         * parsing the times with TimeUtils.toMillis. Two type 4 files with order 2 and times
         * parsing to 1000 and 2000 compare as -1. A type 4 and a type 1 file with the same order
         * compare as 0, so a stable sort keeps their input order.
         */
        @Override
        public int compareTo(LstFileBean o) {
            if (this.iOrderID < o.iOrderID) {
                return -1;
            } else if (this.iOrderID == o.iOrderID) {
                if (this.iFileType == 4 && o.iFileType == 4) {
                    long time = TimeUtils.toMillis(this.strFileTime);
                    long otherTime = TimeUtils.toMillis(o.strFileTime);
                    // Comparing with < and == avoids subtracting two longs and narrowing the
                    // difference to int, which could flip the sign for far-apart times.
                    return time < otherTime ? -1 : (time == otherTime ? 0 : 1);
                } else {
                    return 0;
                }
            } else {
                return 1;
            }
        }

        public long getCurrentprogress() {
            return currentprogress;
        }

        public int getIFileID() {
            return iFileID;
        }

        public int getIFileOwn() {
            return iFileOwn;
        }

        public int getIFileSize() {
            return iFileSize;
        }

        public int getIFileType() {
            return iFileType;
        }

        public int getIOrderID() {
            return iOrderID;
        }

        public int getIsDown() {
            return isDown;
        }

        public String getStrFileName() {
            return strFileName;
        }

        /**
         * Returns strFilePathEx, not strFilePath, with null turned into an empty string.
         * setStrFilePath writes the same field, so this getter and that setter form a pair.
         */
        public String getStrFilePath() {
            if (strFilePathEx != null) {
                return strFilePathEx;
            } else {
                return "";
            }
        }

        public String getStrFileTime() {
            return strFileTime;
        }

        /**
         * The only reader of strFilePath, which only the constructor sets; null becomes an empty
         * string.
         */
        public String getStrSourceFilePath() {
            if (strFilePath != null) {
                return strFilePath;
            } else {
                return "";
            }
        }

        public long getTotelprogress() {
            return totelprogress;
        }

        public int getiType() {
            return iType;
        }

        public void setCurrentprogress(long currentprogress) {
            this.currentprogress = currentprogress;
        }

        public void setIFileID(int iFileID) {
            this.iFileID = iFileID;
        }

        public void setIFileOwn(int iFileOwn) {
            this.iFileOwn = iFileOwn;
        }

        public void setIFileSize(int iFileSize) {
            this.iFileSize = iFileSize;
        }

        public void setIFileType(int iFileType) {
            this.iFileType = iFileType;
        }

        public void setIOrderID(int iOrderID) {
            this.iOrderID = iOrderID;
        }

        public void setIsDown(int isDown) {
            this.isDown = isDown;
        }

        public void setStrFileName(String strFileName) {
            this.strFileName = strFileName;
        }

        public void setStrFilePath(String strFilePath) {
            this.strFilePathEx = strFilePath;
        }

        public void setStrFileTime(String strFileTime) {
            this.strFileTime = strFileTime;
        }

        public void setTotelprogress(long totelprogress) {
            this.totelprogress = totelprogress;
        }

        public void setiType(int iType) {
            this.iType = iType;
        }


    }
}
