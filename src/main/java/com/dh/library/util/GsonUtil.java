package com.dh.library.util;

import com.google.gson.Gson;

/**
 * JSON conversion with one shared Gson. toObject gives null for null or empty text and throws
 * JsonSyntaxException for text that is not valid JSON for the class.
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * 对象转 JSON 字符串
     */
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * JSON 字符串转对象（也可为数组类型，如 ShopTime[].class）
     */
    public static <T> T toObject(String json, Class<T> clazz) {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        return gson.fromJson(json, clazz);
    }
}
