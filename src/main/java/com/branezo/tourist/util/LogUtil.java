/*
 * Logs under the fixed tag tourist, but only while the public flag isDebug is true. The flag
 * starts false, so both methods do nothing until a caller sets it.
 */
package com.branezo.tourist.util;

import android.util.Log;

/**
 * 日志工具（isDebug为true时输出）
 */
public class LogUtil {
    private static final String TAG = "tourist";
    public static boolean isDebug = false;

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, msg);
        }
    }
}
