/*
 * Reads and writes values in one private SharedPreferences file named "wl_preference_name".
 * Strings are stored as they are, and maps are stored as JSON text made by Gson. Writes use
 * commit, which saves to disk before returning. The public key constants name the entries other
 * SDK code stores here.
 */
package com.welterel.wulansdk.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class PreferenceUtil {
    private SharedPreferences sp;
    //SharedPreferences name
    private static final String PREFERENCE_NAME = "wl_preference_name";

    //存储imei
    public static final String PREFS_IMEI = "prefs_imei";

    //--wulan 服务器端返回值存储--//
    //安全认证用户属性的存储key
    public static final String CURRENT_USER = "pre_current_user";
    //城市的存储key
    public static final String CITY = "city";
    //安全验证返回的json串 或者安全验证的对象
    public static final String SECURITY_VERIFICATION = "securityVerification";
    //设备信息的json存储key
    public static final String DEVICE_INFO = "device_info";
    //插入采集接口的serviceKey
    public static final String SERVICE_KEY = "service_key";

    private static SharedPreferences getSP(Context context) {

        // Looked up again on every call, so no context is held between calls.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getSP(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static String getString(Context context, String key) {
        // Returns "" when the key is absent, and MyLocation treats that as "no saved value".
        return getSP(context).getString(key, "");
    }

    public static void putMap(Context context, String key, Map<String, String> maps) {
        SharedPreferences.Editor editor = getSP(context).edit();
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .create();
        // The whole map is replaced by one JSON string under the key; there is no merge with
        // earlier contents.
        editor.putString(key, gson.toJson(maps));
        editor.commit();
    }

    public static Map<String, String> getMap(Context context, String key) {
        SharedPreferences prefs = getSP(context);
        String local_value = prefs
                .getString(key, "");
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
                .create();
        // An absent key gives the empty string, which Gson parses to null, so callers must check
        // for null. Values come back through a raw Map type.
        return gson.fromJson(local_value, Map.class);
    }
}
