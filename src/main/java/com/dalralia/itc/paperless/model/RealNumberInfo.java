/*
 * Holds the running tally for one vote: its id and name, how many users have finished voting, how
 * many have not voted, the total user count, and a command code. The counts are stored exactly as
 * set, and nothing here derives one count from the others or checks that they add up. Its
 * accessors use a capital I (getIFinishVoteNum) rather than the getiX form used by sibling models.
 */
package com.dalralia.itc.paperless.model;

public class RealNumberInfo  extends BaseModel{
    private int iCmdEnum;
    private int iFinishVoteNum;
    private int iNotVoteNum;
    private int iTotalUserNum;
    private int iVoteID;
    private String strVoteName;

    public int getICmdEnum() {
        return iCmdEnum;
    }

    public int getIFinishVoteNum() {
        return iFinishVoteNum;
    }

    public int getINotVoteNum() {
        return iNotVoteNum;
    }

    public int getITotalUserNum() {
        return iTotalUserNum;
    }

    public int getIVoteID() {
        return iVoteID;
    }

    public String getStrVoteName() {
        return strVoteName;
    }

    public void setICmdEnum(int iCmdEnum) {
        this.iCmdEnum = iCmdEnum;
    }

    public void setIFinishVoteNum(int iFinishVoteNum) {
        this.iFinishVoteNum = iFinishVoteNum;
    }

    public void setINotVoteNum(int iNotVoteNum) {
        this.iNotVoteNum = iNotVoteNum;
    }

    public void setITotalUserNum(int iTotalUserNum) {
        this.iTotalUserNum = iTotalUserNum;
    }

    public void setIVoteID(int iVoteID) {
        this.iVoteID = iVoteID;
    }

    public void setStrVoteName(String strVoteName) {
        this.strVoteName = strVoteName;
    }

    /**
     * Only the vote name is printed, so logged instances show no counts, ids or command code.
     */
    @Override
    public String toString() {
        return "RealNumberInfo{" +
            "strVoteName='" + strVoteName + '\'' +
            '}';
    }
}
