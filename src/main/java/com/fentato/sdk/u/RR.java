/*
 * Looks up resource ids by name in the host package; invalid input returns 0, the same value
 * getIdentifier gives for an unknown name.
 */
package com.fentato.sdk.u;

import android.content.Context;
import android.text.TextUtils;

/**
 * 按名字取资源 id (在任何宿主应用中都可用)
 */
public class RR {

    public static int getId(String name, String type, Context context) {
        if (context == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(type)) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
