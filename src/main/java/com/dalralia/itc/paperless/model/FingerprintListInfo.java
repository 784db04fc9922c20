/*
 * Gson fills this reply by field name, so each field must keep its JSON key spelling; a key absent
 * from the reply leaves iResult at 0 and sPass or lstPass at null.
 */
package com.dalralia.itc.paperless.model;

import java.util.List;

/**
 * Reply to a fingerprint-list request (command 609, or the user's own template): iResult 400 or an
 * empty sPass means no fingerprint is stored.
 */
public class FingerprintListInfo {
    private int iResult;
    private String sPass;
    private List<lstPass> lstPass;

    public int getiResult() {
        return iResult;
    }

    public String getsPass() {
        return sPass;
    }

    public List<lstPass> getLstPass() {
        return lstPass;
    }

    public static class lstPass {
        private int iUserID;
        private String sPass;

        public int getiUserID() {
            return iUserID;
        }

        public String getsPass() {
            return sPass;
        }
    }
}
