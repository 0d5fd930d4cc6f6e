/*
 * Reads the boolean switch_tyy setting through the CCCH cache, defaulting to false when the file
 * or the key is absent.
 */
package com.fentato.sdk.switc;

import android.content.Context;

import com.fentato.sdk.net.CCCH;

public class SwitchChannelHandler {

    private static final String KEY_SWITCH_TYY = "switch_tyy";

    /**
     * 闪屏是否使用内置的 tyr_splash_land / tyr_splash_port 图片
     */
    public static boolean get_switch_tyy(Context context) {
        return CCCH.getCCCH().getBoolean(context, KEY_SWITCH_TYY, false);
    }
}
