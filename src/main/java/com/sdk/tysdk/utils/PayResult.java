/*
 * Parses a raw payment result string into status, memo and result. It splits the string only
 * before each known key, then takes the text between "key={" and the last '}' of each piece; an
 * empty input leaves all three fields null.
 */
package com.sdk.tysdk.utils;

import android.text.TextUtils;

/**
 * 支付宝同步返回结果："resultStatus={9000};memo={...};result={...}"
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        // 只在下一个已知字段前分割，result 中可能含有 ';'
        String[] parts = rawResult.split(";(?=(resultStatus|memo|result)=\\{)");
        // Example: "resultStatus={9000};memo={ok};result={a;b}" splits into three parts, and
        // result becomes "a;b" because the inner ';' is not followed by a known key.
        for (String part : parts) {
            if (part.startsWith("resultStatus=")) {
                resultStatus = getValue(part, "resultStatus");
            } else if (part.startsWith("memo=")) {
                memo = getValue(part, "memo");
            } else if (part.startsWith("result=")) {
                result = getValue(part, "result");
            }
        }
    }

    private static String getValue(String content, String key) {
        String prefix = key + "={";
        int start = content.indexOf(prefix);
        if (start < 0) {
            return "";
        }
        start += prefix.length();
        int end = content.lastIndexOf("}");
        // When no closing brace follows the prefix, the rest of the piece is returned.
        if (end < start) {
            return content.substring(start);
        }
        return content.substring(start, end);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
