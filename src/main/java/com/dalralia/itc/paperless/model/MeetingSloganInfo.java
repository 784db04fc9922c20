/*
 * Gson fills the current slogan id and the slogan list from the reply; a missing key leaves 0 or
 * null.
 */
package com.dalralia.itc.paperless.model;

import java.util.List;

/**
 * 标语列表 (Gson model of the slogan list reply, msgId 43).
 */
public class MeetingSloganInfo extends BaseModel {
    private int iCurSloganID;
    private List<LstSloganBean> lstSlogan;

    public int getICurSloganID() {
        return iCurSloganID;
    }

    public List<LstSloganBean> getLstSlogan() {
        return lstSlogan;
    }

    /**
     * Serializable, so entries can be passed on with Java serialization together with their local
     * selectItem flag, which the setter changes after parsing.
     */
    public static class LstSloganBean implements java.io.Serializable {
        private int iSloganID;
        private String strUrl;
        /** 列表选中标记 (local only) */
        private boolean selectItem;

        public int getISloganID() {
            return iSloganID;
        }

        public String getStrUrl() {
            return strUrl;
        }

        public boolean isSelectItem() {
            return selectItem;
        }

        public void setSelectItem(boolean selectItem) {
            this.selectItem = selectItem;
        }
    }
}
