/*
 * Holds one mutable static field, shared by all code in the process.
 */
package com.fentato.sdk.core;

public class TRCore {
    /**
     * 游戏是否横屏 (闪屏启动时设置)
     */
    public static boolean isLand;
}
