package com.welterel.wulansdk.sdk.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析。与 JSONHelper 不同, 这里不吞异常: JSON 格式错误时抛出 JsonSyntaxException,
 * 由调用方处理。
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    public static <T> T unSafeParseInfoFromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
