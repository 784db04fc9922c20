/*
 * Each parse method hands the text to one shared Gson with the target class, so the model's field
 * names must equal the JSON keys. Unknown keys are ignored, and absent ones leave Java defaults.
 * Gson returns null for null or empty input and throws JsonSyntaxException for malformed JSON,
 * which passes on to the caller. toJson goes the other way through org.json.
 */
package com.dalralia.itc.paperless.util;

import com.dalralia.itc.paperless.model.CMSLoginInfo;
import com.dalralia.itc.paperless.model.CommentUploadListInfo;
import com.dalralia.itc.paperless.model.FingerprintListInfo;
import com.dalralia.itc.paperless.model.JiaoLiuUserInfo;
import com.dalralia.itc.paperless.model.MeetingSloganInfo;
import com.dalralia.itc.paperless.model.PresideSignInfo;
import com.dalralia.itc.paperless.model.RealNumberInfo;
import com.dalralia.itc.paperless.model.ServiceSendMeetingInfo;
import com.dalralia.itc.paperless.model.SpeakerInfo;
import com.dalralia.itc.paperless.model.TouPiaoListInfo;
import com.dalralia.itc.paperless.model.UserStatusInfo;
import com.dalralia.itc.paperless.model.YitiInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

/** Turns the servers' JSON messages into the models (Gson, by field name) and back. */
public class ApiClient {
    private static final ApiClient instance = new ApiClient();
    /**
     * Gson keeps no per-call state, so this one instance serves every thread.
     */
    private static final Gson gson = new Gson();

    public static ApiClient getInstance() {
        return instance;
    }

    public static CMSLoginInfo parseLoginInfo(String json) {
        return gson.fromJson(json, CMSLoginInfo.class);
    }

    public static FingerprintListInfo parseFingerprintList(String json) {
        return gson.fromJson(json, FingerprintListInfo.class);
    }

    public static SpeakerInfo parseSpeakerInfo(String json) {
        return gson.fromJson(json, SpeakerInfo.class);
    }

    public static UserStatusInfo parseUserStatus(String json) {
        return gson.fromJson(json, UserStatusInfo.class);
    }

    public static MeetingSloganInfo parseSloganInfo(String json) {
        return gson.fromJson(json, MeetingSloganInfo.class);
    }

    public static RealNumberInfo parseRealNumber(String json) {
        return gson.fromJson(json, RealNumberInfo.class);
    }

    /**
     * Reads a single vote object rather than the whole list, for messages that carry one vote,
     * such as the detail with its voter's iUserID.
     */
    public static TouPiaoListInfo.LstVoteBean parseVote(String json) {
        return gson.fromJson(json, TouPiaoListInfo.LstVoteBean.class);
    }

    public static TouPiaoListInfo parseVoteList(String json) {
        return gson.fromJson(json, TouPiaoListInfo.class);
    }

    public static ServiceSendMeetingInfo parseMeetingInfo(String json) {
        return gson.fromJson(json, ServiceSendMeetingInfo.class);
    }

    public static CommentUploadListInfo parseFileList(String json) {
        return gson.fromJson(json, CommentUploadListInfo.class);
    }

    /**
     * Likewise reads one file entry on its own.
     */
    public static CommentUploadListInfo.LstFileBean parseFileBean(String json) {
        return gson.fromJson(json, CommentUploadListInfo.LstFileBean.class);
    }

    public static YitiInfo parseIssueList(String json) {
        return gson.fromJson(json, YitiInfo.class);
    }

    public static JiaoLiuUserInfo parseUserList(String json) {
        return gson.fromJson(json, JiaoLiuUserInfo.class);
    }

    public static PresideSignInfo parsePresideSignInfo(String json) {
        return gson.fromJson(json, PresideSignInfo.class);
    }

    /** A Map becomes a JSONObject, a List inside it a JSONArray. */
    public static Object toJson(Object value) {
        // Strings, numbers and existing org.json values come back unchanged, null becomes
        // JSONObject.NULL, and arrays and collections become a JSONArray.
        return JSONObject.wrap(value);
    }
}
