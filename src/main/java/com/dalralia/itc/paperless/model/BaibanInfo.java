/*
 * Message holder whose fields are tagged with LoganSquare's @JsonField: a command number, the
 * string user IDs iUserID and iSendUserID, nterinalId, and a nested StyleObjAttr content object.
 */
package com.dalralia.itc.paperless.model;

import com.bluelinelabs.logansquare.annotation.JsonField;

public class BaibanInfo{
    @JsonField
    private int iCmdEnum;

    @JsonField
    private String nterinalId;

    @JsonField
    private String iUserID;

    @JsonField
    private String iSendUserID;

    @JsonField
    private StyleObjAttr strContent;

    public int getICmdEnum() {
        return iCmdEnum;
    }

    public String getISendUserID() {
        return iSendUserID;
    }

    public String getIUserID() {
        return iUserID;
    }

    public String getNterinalId() {
        return nterinalId;
    }

    public StyleObjAttr getStrContent() {
        return strContent;
    }

    public void setICmdEnum(int iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setISendUserID(String iSendUserID) {
        this.iSendUserID = iSendUserID;
    }

    public void setIUserID(String iUserID) {
        this.iUserID = iUserID;
    }

    public void setNterinalId(String nterinalId) {
        this.nterinalId = nterinalId;
    }

    public void setStrContent(StyleObjAttr strContent) {
        this.strContent = strContent;
    }
}
