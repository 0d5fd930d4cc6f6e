/*
 * Wraps one shared Gson instance for two lookups: mapping JSON text onto a class, and reading one
 * top-level field as a string. Both catch parse errors, log them through LG.e, and return null or
 * "" instead of throwing.
 */
package com.sdk.tysdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON 工具 (Gson)
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    /**
     * JSON 转对象, 解析不了时返回 null
     */
    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        if (json == null || json.isEmpty() || clazz == null) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            LG.e("JsonUtil", "parseJsonToBean " + clazz.getSimpleName() + " : " + e);
            return null;
        }
    }

    /**
     * 取JSON对象中的一个字段: 基本类型返回其字符串, 对象或数组返回JSON文本, 没有该字段返回 ""
     */
    public static String getFieldValue(String json, String field) {
        if (json == null || json.isEmpty() || field == null || field.isEmpty()) {
            return "";
        }
        try {
            JsonElement root = JsonParser.parseString(json);
            // An array or a primitive at the root has no fields, so it gives "".
            if (!root.isJsonObject()) {
                return "";
            }
            JsonObject object = root.getAsJsonObject();
            JsonElement value = object.get(field);
            if (value == null || value.isJsonNull()) {
                return "";
            }
            // Primitives come back unquoted, e.g. {"n":1} gives "1" and {"s":"a"} gives "a";
            // objects and arrays come back as JSON text, e.g. {"o":{"b":2}} gives {"b":2}.
            if (value.isJsonPrimitive()) {
                return value.getAsString();
            }
            return value.toString();
        } catch (RuntimeException e) {
            LG.e("JsonUtil", "getFieldValue " + field + " : " + e);
            return "";
        }
    }
}
