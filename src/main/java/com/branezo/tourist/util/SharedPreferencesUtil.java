/*
 * Reads and writes key-value settings in the private preferences file tourist, opened through
 * Constant.context, which must be set before any call.
 */
package com.branezo.tourist.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.branezo.tourist.constant.Constant;

/**
 * SharedPreferences存取（Context取自Constant.context）
 */
public class SharedPreferencesUtil {
    private static final String NAME = "tourist";

    private static SharedPreferences getSp() {
        return Constant.context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * Boolean and Integer values keep their type; any other value is stored as text, so a Long 5
     * becomes "5" and null becomes "null".
     */
    public static void setParameter(String key, Object value) {
        SharedPreferences.Editor editor = getSp().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        // apply updates the in-memory values at once and writes them to disk in the background.
        editor.apply();
    }

    public static String getStringData(String key) {
        return getSp().getString(key, "");
    }

    /**
     * Returns 0 for a missing key; a key stored as text makes getInt throw ClassCastException.
     */
    public static int getIntData(String key) {
        return getSp().getInt(key, 0);
    }
}
