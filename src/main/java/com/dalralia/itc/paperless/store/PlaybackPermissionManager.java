/*
 * Kept in memory under one lock. A path never set, or set to false, reads as watchable, and reset
 * drops every entry so that all streams become watchable again.
 */
package com.dalralia.itc.paperless.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-stream viewing permission for LivePlayActivity. Same meaning as FileAccessStore: the flag
 * given to setPermission is "no permission", so setPermission(path, false) leaves it watchable.
 */
public class PlaybackPermissionManager {
    private static final PlaybackPermissionManager instance = new PlaybackPermissionManager();
    private final Map<String, Boolean> noPermission = new HashMap<>();

    public static PlaybackPermissionManager getInstance() {
        return instance;
    }

    public synchronized void setPermission(String path, boolean denied) {
        noPermission.put(path, denied);
    }

    public synchronized boolean hasNoPermission(String path) {
        // A missing entry gives null, and the null check turns it into false instead of failing on
        // unboxing.
        Boolean denied = noPermission.get(path);
        return denied != null && denied;
    }

    public synchronized void reset() {
        noPermission.clear();
    }
}
