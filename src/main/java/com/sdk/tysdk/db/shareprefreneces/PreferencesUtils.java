package com.sdk.tysdk.db.shareprefreneces;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences：初始化状态，快速（自动）登录开关
 */
public final class PreferencesUtils {
    private static final String PREFS_NAME = "tysdk_preferences";
    private static final String KEY_INITED = "inited_status";
    private static final String KEY_QUICK_LOGIN = "show_quick_login";

    private PreferencesUtils() {
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveInitedStatus(boolean inited, Context context) {
        if (context == null) {
            return;
        }
        sp(context).edit().putBoolean(KEY_INITED, inited).apply();
    }

    public static boolean getInitStatus(Context context) {
        return context != null && sp(context).getBoolean(KEY_INITED, false);
    }

    public static void saveisShowQuikLogin(boolean show, Context context) {
        if (context == null) {
            return;
        }
        sp(context).edit().putBoolean(KEY_QUICK_LOGIN, show).apply();
    }

    public static boolean getisShowQuikLogin(Context context) {
        return context != null && sp(context).getBoolean(KEY_QUICK_LOGIN, false);
    }
}
