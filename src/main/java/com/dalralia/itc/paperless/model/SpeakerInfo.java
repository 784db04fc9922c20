/*
 * Gson fills the presenter's follow message: iCmdType plus a list of StrContentBean. Each entry
 * carries one user's document (name, path and downloaded name), its current page, flags kept as
 * ints, and zoom and position values. Because Gson matches field names, renaming a field breaks
 * the keys the sending side writes, while getters can be renamed freely.
 */
package com.dalralia.itc.paperless.model;

import java.util.List;

/**
 * 主讲人白板/文档跟随消息 (Gson: field names are the JSON keys BaiBanCheckImageActivity sends).
 */
public class SpeakerInfo extends BaseModel {
    private int iCmdType;
    private List<StrContentBean> strContent;

    public int getICmdType() {
        return iCmdType;
    }

    public List<StrContentBean> getStrContent() {
        return strContent;
    }

    /**
     * Every numeric field reads 0 and every string null when its key is absent, so a receiver
     * cannot tell an absent flag from a flag sent as 0.
     */
    public static class StrContentBean extends BaseModel {
        private int iUserID;
        private String strFileName;
        private String strFilePath;
        private String strDownFileName;
        private int iCurrentPage;
        private int iIsSpeak;
        private int isAllSend;
        private int isClickPizhu;
        private int scaleMode;
        /**
         * scaleSize is the only float field. A fractional number sent for any of the int fields
         * makes Gson throw instead of rounding.
         */
        private float scaleSize;
        private int centerX;
        private int centerY;
        private int system;
        private int screenWidth;
        private int screenHeight;
        private int pointCustomX;
        private int pointCustomY;

        public int getIUserID() {
            return iUserID;
        }

        public String getStrFileName() {
            return strFileName;
        }

        public String getStrFilePath() {
            return strFilePath;
        }

        public String getStrDownFileName() {
            return strDownFileName;
        }

        public int getICurrentPage() {
            return iCurrentPage;
        }

        // key iIsSpeak
        public int getIlsSpeak() {
            return iIsSpeak;
        }

        public int getIsAllSend() {
            return isAllSend;
        }

        public int getIsClickPizhu() {
            return isClickPizhu;
        }

        public int getScaleMode() {
            return scaleMode;
        }

        public float getScaleSize() {
            return scaleSize;
        }

        public int getCenterX() {
            return centerX;
        }

        public int getCenterY() {
            return centerY;
        }

        public int getSystem() {
            return system;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public int getPointCustomX() {
            return pointCustomX;
        }

        public int getPointCustomY() {
            return pointCustomY;
        }
    }
}
