/*
 * Gates logging behind two static flags, both false by default: isdebug enables d and pugLog
 * enables e; a null message is printed as "null".
 */
package com.sdk.tysdk.utils;

import android.util.Log;

/**
 * SDK日志, 只有打开时才输出
 */
public final class LG {
    /** 打开 d 日志 */
    public static boolean isdebug;
    /** 打开 e 日志 */
    public static boolean pugLog;

    private LG() {
    }

    public static void d(String tag, String msg) {
        if (isdebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (pugLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
