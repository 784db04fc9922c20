/*
 * Each call goes through the application's shared DAO session. saveSignInfo replaces any stored
 * record with the same key, and clearCache empties the whole table.
 */
package com.dalralia.itc.paperless.util;

import com.dalralia.itc.paperless.application.PaperlessApplication;
import com.dalralia.itc.paperless.model.SignInfoDao;

import java.util.List;

/** The meeting's sign-in records, kept in the database. */
public class MeetingDataStore {
    public static List<SignInfoDao> getSignInfoList() {
        return PaperlessApplication.getDaoSession().getSignInfoDaoDao().loadAll();
    }

    public static void saveSignInfo(SignInfoDao info) {
        PaperlessApplication.getDaoSession().getSignInfoDaoDao().insertOrReplace(info);
    }

    public static void clearCache() {
        PaperlessApplication.getDaoSession().getSignInfoDaoDao().deleteAll();
    }
}
