package com.fentato.sdk.net;

/**
 * 游戏页面地址所带的 k 值 (壳工程从 config_p.json 的 sdk_p.a 读入)
 */
public class TYR_KA {
    public static String K;
}
