/*
 * Plain data holder for a notice: a command string, a notice type string and an int issue ID, each
 * read and written through a getter and setter with no checks.
 */
package com.dalralia.itc.paperless.model;

public class YitichangeInfo {

    private String iCmdEnum;
    private String iNoticeType;
    /**
     * Stays 0 until setiIssueID is called.
     */
    private int iIssueID;

    public String getiCmdEnum() {
        return iCmdEnum;
    }

    public int getiIssueID() {
        return iIssueID;
    }

    public String getiNoticeType() {
        return iNoticeType;
    }

    public void setiCmdEnum(String iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setiIssueID(int iIssueID) {
        this.iIssueID = iIssueID;
    }

    public void setiNoticeType(String iNoticeType) {
        this.iNoticeType = iNoticeType;
    }
}
