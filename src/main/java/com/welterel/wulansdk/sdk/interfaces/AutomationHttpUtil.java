/*
 * Builds one JSON request from Constant.automationConnectInfo and Constant.viewBitmap and posts it
 * with WLHttpUtil.doPostJson. The reply sets Constant.automation_Connect_Status. The method blocks
 * through both the image encoding and the network call.
 */
package com.welterel.wulansdk.sdk.interfaces;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.welterel.wulansdk.sdk.constant.Constant;
import com.welterel.wulansdk.sdk.utils.MyLogcat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 灵动事件(摇一摇)连接: 把采集到的页面布局和截图发给服务器, 按回复设置连接状态。
 */
public class AutomationHttpUtil {
    private static final int IMAGE_QUALITY = 80;

    private AutomationHttpUtil() {
    }

    /**
     * 发送 Constant.automationConnectInfo(加上截图 "image", Base64 的 JPEG)。
     * 服务器回复 "connect" 时状态置为已连接, 之后每个页面启动都会重新采集;
     * 回复 "disconnect" 或请求失败时置为断开。在后台线程调用。
     */
    public static void startAumationEvent() {
        if (Constant.automationConnectInfo == null) {
            MyLogcat.e("automation: no connect info");
            return;
        }
        // Expose-only Gson, so fields without @Expose are not sent.
        Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        JsonObject body = gson.toJsonTree(Constant.automationConnectInfo).getAsJsonObject();
        Bitmap bitmap = Constant.viewBitmap;
        if (bitmap != null) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, bos);
            // NO_WRAP keeps the Base64 text on one line, with no line breaks inside the JSON
            // string.
            body.addProperty("image", Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP));
        }
        try {
            String result = WLHttpUtil.doPostJson(DataURL.automation(), body.toString());
            // Surrounding whitespace is trimmed before comparing. A null reply becomes empty and,
            // like any other unexpected text, leaves the status as it was.
            result = result == null ? "" : result.trim();
            if (Constant.HASCONNECTED.equals(result)) {
                Constant.automation_Connect_Status = Constant.AUTOMATION_HASCONNECTED;
            } else if (Constant.DISCONNECTED.equals(result)) {
                Constant.automation_Connect_Status = Constant.AUTOMATION_DISCONNECTED;
            } else {
                MyLogcat.e("automation: unexpected reply " + result);
            }
        } catch (IOException e) {
            MyLogcat.e("automation: connect failed " + e.getMessage());
            Constant.automation_Connect_Status = Constant.AUTOMATION_DISCONNECTED;
        }
    }
}
