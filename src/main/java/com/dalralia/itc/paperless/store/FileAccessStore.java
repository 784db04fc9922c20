/*
 * The map lives only in memory, so every path is unrestricted again after the process restarts.
 * setState replaces any earlier state for that path, and the lock lets any thread set or query it.
 */
package com.dalralia.itc.paperless.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-file viewing restriction for VideoPlayActivity: state true means restricted. Paths never
 * set are not restricted.
 */
public class FileAccessStore {
    private static final FileAccessStore instance = new FileAccessStore();
    private final Map<String, Boolean> states = new HashMap<>();

    public static FileAccessStore getInstance() {
        return instance;
    }

    public synchronized void setState(String path, boolean restricted) {
        states.put(path, restricted);
    }

    public synchronized boolean isRestricted(String path) {
        Boolean state = states.get(path);
        return state != null && state;
    }
}
