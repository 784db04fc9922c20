/*
 * Every call opens a fresh AppPrefs view of the same file, so values written here also read back
 * through AppPrefs. get returns "" and getInt 0 for a missing key, and get also reads an int as
 * text.
 */
package com.dalralia.itc.paperless.store;

import com.dalralia.itc.paperless.prefs.AppPrefs;

/**
 * Vote counts and the shown vote. Kept in AppPrefs, so counts that MainNewActivity and
 * StartVoteNewActivity write there are the ones VoteResultActivity reads here.
 */
public class DataStore {
    private static final DataStore instance = new DataStore();

    public static DataStore getInstance() {
        return instance;
    }

    public void put(String key, String value) {
        AppPrefs.getInstance().put(key, value);
    }

    public String get(String key) {
        return AppPrefs.getInstance().getString(key);
    }

    public void putInt(String key, int value) {
        AppPrefs.getInstance().put(key, value);
    }

    public int getInt(String key) {
        return AppPrefs.getInstance().getInt(key);
    }
}
