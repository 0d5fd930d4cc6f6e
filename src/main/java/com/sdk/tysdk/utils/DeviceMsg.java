/*
 * Collects a device identifier, a pipe-separated model and OS string, and a user agent into public
 * fields once, at construction. The identifier is the ANDROID_ID when usable; otherwise it is a
 * random UUID kept in private SharedPreferences, so it stays the same across launches of this app.
 */
package com.sdk.tysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.UUID;

/**
 * 设备信息（不需要电话权限）：
 * imeil 设备标识（ANDROID_ID，取不到时用本应用生成并保存的 UUID），deviceinfo 机型与系统，userua 系统 UA
 */
public class DeviceMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String PREFS = "tysdk_device";
    private static final String KEY_UUID = "device_uuid";

    public String imeil;
    public String deviceinfo;
    public String userua;

    public DeviceMsg(Context context) {
        imeil = deviceId(context);
        // Example: "MANUFACTURER|MODEL|Android 13|33".
        deviceinfo = Build.MANUFACTURER + "|" + Build.MODEL + "|Android " + Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
        userua = userAgent();
    }

    private static String deviceId(Context context) {
        // A null context yields an empty identifier.
        if (context == null) {
            return "";
        }
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (RuntimeException e) {
            LG.e("DeviceMsg", "ANDROID_ID: " + e);
        }
        // An empty ANDROID_ID, or one equal to this fixed literal, falls through to the stored
        // UUID.
        if (!TextUtils.isEmpty(id) && !"9774d56d682e549c".equals(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, null);
        if (TextUtils.isEmpty(uuid)) {
            // 32 hex characters once the hyphens are removed; apply() writes asynchronously, and
            // later calls read the saved value back.
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    private static String userAgent() {
        // Uses the VM's http.agent property and builds a similar Dalvik-style string only when
        // that property is empty.
        String ua = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(ua)) {
            return ua;
        }
        return "Dalvik/2.1.0 (Linux; U; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + " Build/" + Build.ID + ")";
    }

    @Override
    public String toString() {
        return "DeviceMsg{imeil='" + imeil + "', deviceinfo='" + deviceinfo + "', userua='" + userua + "'}";
    }
}
