/*
 * Ends the local session: in-memory service data is always cleared, and with a non-null activity
 * the cached "token" and "tyuserinfo" entries and the floating view are removed as well.
 */
package com.sdk.tysdk.utils;

import android.app.Activity;

import com.sdk.tysdk.db.ACache;
import com.sdk.tysdk.ui.TYAppService;
import com.sdk.tysdk.ui.buoy.FloatViewImpl;

/**
 * 用户状态：结束本地会话
 */
public final class UserStatasUtils {

    private UserStatasUtils() {
    }

    /**
     * 清除服务数据、缓存的 token 和用户信息，移除悬浮窗
     */
    public static void logout(Activity activity) {
        // Runs before the null check, so a null activity still clears the in-memory state.
        TYAppService.clearServiceData();
        if (activity == null) {
            return;
        }
        ACache aCache = ACache.get(activity);
        aCache.remove("token");
        aCache.remove("tyuserinfo");
        FloatViewImpl.getInstance(activity).removeFloat();
    }
}
