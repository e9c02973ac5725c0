/*
 * Sets the unread-count badge on the launcher icon by broadcasting a badge update intent that
 * names this package and the given launcher activity class.
 */
package com.branezo.tourist.util;

import android.content.Context;
import android.content.Intent;

/**
 * 桌面图标未读数角标
 */
public class AppShortCutUtil {

    /**
     * 通过启动器的角标广播显示未读数
     */
    public static void addNumShortCut(Context context, Class<?> launcher, boolean isShowNum, String num, boolean isStroke) {
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // When isShowNum is false the count sent is 0. Otherwise num must be a decimal integer, or
        // parseInt throws NumberFormatException.
        intent.putExtra("badge_count", isShowNum ? Integer.parseInt(num) : 0);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getName());
        context.sendBroadcast(intent);
    }
}
