/*
 * Decodes standard Base64 through android.util.Base64 with DEFAULT flags.
 */
package com.sdk.tysdk.utils.des;

/**
 * 标准 Base64 解码（支付参数等）
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * 解码；null 或不是合法 Base64 时返回空数组
     */
    public static byte[] decode(String data) {
        // Never returns null: null or malformed input gives an empty array, the same result as
        // empty input.
        if (data == null) {
            return new byte[0];
        }
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
