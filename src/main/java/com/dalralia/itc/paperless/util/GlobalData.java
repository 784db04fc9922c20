package com.dalralia.itc.paperless.util;

import java.util.List;

/** Values shared between screens for the running meeting. */
public class GlobalData {
    /** The ids of the attendees who have not voted yet in the vote shown last. */
    public static List<Integer> notVotedUserIds;
}
