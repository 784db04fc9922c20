/*
 * Uses its own file, so clear empties only these settings and leaves AppPrefs values such as the
 * stored message untouched; getFloat reads 0 for a missing key.
 */
package com.dalralia.itc.paperless.prefs;

/** Meeting-scoped values (board zoom, public board, play states), cleared when the meeting data is cleared. */
public class SettingsStore extends AppPrefs {
    private SettingsStore() {
        super("paperless_settings");
    }

    public static SettingsStore getInstance() {
        return new SettingsStore();
    }

    public float getFloat(String key) {
        return sp.getFloat(key, 0f);
    }

    public java.util.Map<String, ?> getAll() {
        return sp.getAll();
    }

    public void clear() {
        sp.edit().clear().apply();
    }
}
