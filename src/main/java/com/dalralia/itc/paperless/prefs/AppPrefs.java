/*
 * Wraps one SharedPreferences file. put picks the editor method from the value's runtime type and
 * writes with apply, and the typed getters read back with fixed defaults. Every getInstance call
 * builds a new wrapper over the same file, and SettingsStore reuses this code over its own file. A
 * value must be read with the getter that matches how put stored it; only getString reads any
 * type.
 */
package com.dalralia.itc.paperless.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalralia.itc.paperless.application.PaperlessApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide values kept in SharedPreferences. put stores each value under its own type; a list of
 * strings is kept as a JSON array string.
 */
public class AppPrefs {
    protected final SharedPreferences sp;

    protected AppPrefs(String name) {
        sp = PaperlessApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A view on the current application's file; the framework keeps one SharedPreferences per file. */
    public static AppPrefs getInstance() {
        return new AppPrefs("paperless");
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor e = sp.edit();
        if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof List) {
            // A list is stored as text, for example ["a","b"] for a two-string list, which getList
            // parses back element by element.
            e.putString(key, new JSONArray((List<?>) value).toString());
        } else {
            // Any other type, such as a Double or String, is stored as its toString text. A null
            // value removes the key, because the editor treats putString with null as a removal.
            e.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background, so a
        // following get in this process already sees the value.
        e.apply();
    }

    public void putValue(String key, Object value) {
        put(key, value);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    /** Any stored value as text ("" when missing), so an int id can be read as a string. */
    public String getString(String key) {
        Object v = sp.getAll().get(key);
        return v == null ? "" : v.toString();
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray a = new JSONArray(sp.getString(key, "[]"));
            for (int i = 0; i < a.length(); i++) {
                list.add(a.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /** Keeps the last real-number message of a vote. */
    public void saveMessage(String message) {
        put("message", message);
    }
}
