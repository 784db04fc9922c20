/*
 * Gson fills the vote list. Each LstVoteBean carries a vote's titles, its choice and named flags,
 * its status, update type and voter ids, and its options. Each option holds a name, a count and
 * the ids of the users who chose it. The setters for lstOption and iNum let options and counts be
 * changed locally after parsing, without a new reply.
 */
package com.dalralia.itc.paperless.model;

import java.io.Serializable;
import java.util.List;

/**
 * 投票列表 (Gson model of the vote list, msgId 12); also passed between screens as Serializable.
 */
public class TouPiaoListInfo extends BaseModel {
    private List<LstVoteBean> lstVote;

    public List<LstVoteBean> getLstVote() {
        return lstVote;
    }

    /**
     * Java serialization walks the whole object, so LstOptionBean must stay Serializable too, or
     * writing a vote throws NotSerializableException; the lists Gson builds are ArrayLists, which
     * serialize.
     */
    public static class LstVoteBean implements Serializable {
        private int iVoteID;
        private String strVoteTitle;
        private String strVoteName;
        /** 0 单选, 1 多选 */
        private int iCheckbox;
        /** 1 记名投票 */
        private int iRealName;
        private int iIsVote;
        private int iStatus;
        /** 1 新增, 2 变更, 3 删除 */
        private int iUpdateType;
        /** 投票人 (vote detail message) */
        private int iUserID;
        /**
         * When absent from a reply, aiAllUserID and lstOption stay null rather than empty.
         */
        private List<Integer> aiAllUserID;
        private List<LstOptionBean> lstOption;

        public int getIVoteID() {
            return iVoteID;
        }

        public String getStrVoteTitle() {
            return strVoteTitle;
        }

        public String getStrVoteName() {
            return strVoteName;
        }

        public int getICheckbox() {
            return iCheckbox;
        }

        public int getIRealName() {
            return iRealName;
        }

        public int getiIsVote() {
            return iIsVote;
        }

        public int getIStatus() {
            return iStatus;
        }

        public int getiUpdateType() {
            return iUpdateType;
        }

        public int getiUserID() {
            return iUserID;
        }

        public List<Integer> getAiAllUserID() {
            return aiAllUserID;
        }

        public List<LstOptionBean> getLstOption() {
            return lstOption;
        }

        public void setLstOption(List<LstOptionBean> lstOption) {
            this.lstOption = lstOption;
        }

        public static class LstOptionBean implements Serializable {
            private int iOptionID;
            private String strOptionName;
            /** 票数 */
            private int iNum;
            /**
             * The ids of the users who picked this option; setiNum changes only the count, not
             * this list.
             */
            private List<Integer> aVotedUserID;

            public int getIOptionID() {
                return iOptionID;
            }

            public String getStrOptionName() {
                return strOptionName;
            }

            public int getiNum() {
                return iNum;
            }

            public void setiNum(int iNum) {
                this.iNum = iNum;
            }

            public List<Integer> getaVotedUserID() {
                return aVotedUserID;
            }
        }
    }
}
