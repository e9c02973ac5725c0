/*
 * Static helpers for reading JSON fields, checking warning states, formatting numbers and the
 * current time, stripping HTML tags, and converting between two map coordinate systems.
 */
package com.branezo.tourist.util;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与坐标工具
 */
public class StringUtils {
    /**
     * π scaled by 3000/180, used as the frequency of the small sine and cosine corrections in both
     * coordinate conversions.
     */
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /** 取JSON字段，没有或为null时返回"" */
    public static String getString(JSONObject object, String key) {
        if (object == null || object.isNull(key)) {
            return "";
        }
        return object.optString(key, "");
    }

    /** 状态不为"0"时预警 */
    public static boolean isWarn(String stateType, String type) {
        // type is not consulted; null, "", "null" and "0" give false, and any other state gives
        // true.
        return Utils.isnotNull(stateType) && !"0".equals(stateType);
    }

    /** 保留6位小数 */
    public static String doubleFormat(double d) {
        // Locale.US keeps a dot as the decimal separator, so 1.5 becomes 1.500000.
        return String.format(Locale.US, "%.6f", d);
    }

    /** 百度坐标(BD-09)转高德坐标(GCJ-02)，返回{lat, lon} */
    public static double[] transLatLngToGD(double lat, double lon) {
        double x = lon - 0.0065;
        double y = lat - 0.006;
        // Worked example: lat 0.006 and lon 0.0065 give x = y = 0, so z = 0 and the result is {0,
        // 0}.
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return new double[]{z * Math.sin(theta), z * Math.cos(theta)};
    }

    /** 高德坐标(GCJ-02)转百度坐标(BD-09)，返回{lat, lon} */
    public static double[] transLatLng(double lat, double lon) {
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * X_PI);
        // Worked example: lat 0 and lon 0 give z = 0 and theta 0.000003, so the result is {0.006,
        // 0.0065}, which is the input of the example in transLatLngToGD.
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }

    /** 当前时间 yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** 去掉HTML标签和首尾空白，null返回"" */
    public static String getBasicString(String str) {
        if (str == null) {
            return "";
        }
        // Removes every <...> run and then trims, so <b>Hi</b> with a trailing space becomes Hi.
        return str.replaceAll("<[^>]*>", "").trim();
    }
}
