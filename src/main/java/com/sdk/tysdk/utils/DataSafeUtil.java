/*
 * Builds request signatures: getApiToken stores the millisecond timestamp in the shared static
 * code and returns the lowercase hex MD5 of action + code + clientKey, with a null action or key
 * treated as empty.
 */
package com.sdk.tysdk.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 请求签名：api_token = md5(action + code + clientKey)，code 为本次请求的时间戳（毫秒），
 * 随请求一起以 "code" 字段发送，服务端可用同样方式校验。
 */
public final class DataSafeUtil {

    /**
     * 最近一次 getApiToken 使用的 code（请求时间戳）
     */
    public static String code;

    private DataSafeUtil() {
    }

    /**
     * Example: action "login", time 123 and clientKey "k" sign "login123k"; synchronized so the
     * stored code matches the token from the same call.
     */
    public static synchronized String getApiToken(String action, long time, String clientKey) {
        code = String.valueOf(time);
        String src = (action == null ? "" : action) + code + (clientKey == null ? "" : clientKey);
        return md5(src);
    }

    public static String md5(String src) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(src.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            // Each byte gives two hex digits, and masking with 0xF keeps negative bytes in range
            // (-1 gives "ff"), so a 16-byte digest always yields 32 characters.
            for (byte b : bytes) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 not available", e);
        }
    }
}
