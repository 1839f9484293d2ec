/*
 * Builds the SDK's request URLs from one configurable server root. getServer reads the root on
 * each call, first from the SDK preference key and then from the host app's manifest meta-data,
 * then trims it and strips trailing slashes. of appends a fixed path, and each public accessor
 * goes through it. A missing root gives "", which WLHttpUtil.open rejects with a
 * MalformedURLException, so an unconfigured SDK fails its requests instead of calling some other
 * host.
 */
package com.welterel.wulansdk.sdk.interfaces;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.welterel.wulansdk.sdk.WLData;
import com.welterel.wulansdk.sdk.utils.PreferenceUtil;

import java.util.Locale;

/**
 * 炜烂服务器的接口地址。服务器根地址(如 http://host:port/wulan)是一项设置, 不写死在代码里:
 * 先取 SDK 偏好文件(wl_preference_name)中的 "wl_server_url", 没有时取应用清单的
 * meta-data "wl_server_url"(与 "wl_appid" 同一处)。都没有时各地址为空串, 请求会以 URL 错误失败。
 */
public class DataURL {
    /** 服务器根地址的设置键(偏好文件和清单 meta-data 同名) */
    public static final String SERVER_URL_KEY = "wl_server_url";

    /** 安全验证: POST JSON {appId, pkg, appKey, sha1Code}, 返回 JsonResult */
    private static final String PATH_SERIFY = "/security/verify";
    /** 事件上报: POST JSON 数组(每条一个事件), 2xx 即成功 */
    private static final String PATH_UPLOAD = "/log/upload";
    /** 逆地址解析: GET ?location=纬度,经度&output=json, 返回 LocationInfo */
    private static final String PATH_GEOCODER = "/geocoder";
    /** 本机公网IP: GET, 返回纯文本IP */
    private static final String PATH_NET_IP = "/ip";
    /** 灵动事件连接: POST JSON(AutomationConnectInfo + 截图), 返回 "connect" 或 "disconnect" */
    private static final String PATH_AUTOMATION = "/automation/connect";

    private DataURL() {
    }

    /**
     * 服务器根地址, 去掉末尾的 "/"; 未设置时为 ""。
     */
    public static String getServer() {
        // Until WLData has a config with an app Context nothing can be read, so the root counts as
        // unset.
        if (WLData.getConfig() == null || WLData.getConfig().getApp() == null) {
            return "";
        }
        Context context = WLData.getConfig().getApp();
        String url = PreferenceUtil.getString(context, SERVER_URL_KEY);
        // An empty or missing preference value falls through to the manifest, so a value saved at
        // runtime takes precedence over the manifest one.
        if (TextUtils.isEmpty(url)) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    url = info.metaData.getString(SERVER_URL_KEY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        url = url.trim();
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Keeps "" when the root is unset, so callers never get a bare path such as "/ip".
     */
    private static String of(String path) {
        String server = getServer();
        return TextUtils.isEmpty(server) ? "" : server + path;
    }

    /** 安全验证地址 */
    public static String serify() {
        return of(PATH_SERIFY);
    }

    /** 事件上报地址 */
    public static String upload() {
        return of(PATH_UPLOAD);
    }

    /** 逆地址解析地址 */
    public static String geocoder(double latitude, double longitude) {
        String base = of(PATH_GEOCODER);
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        // Locale.US keeps the decimal point a dot, and %f prints six decimals, so 31.2, 121.5
        // gives "?location=31.200000,121.500000&output=json".
        return base + String.format(Locale.US, "?location=%f,%f&output=json", latitude, longitude);
    }

    /** 公网IP查询地址 */
    public static String netIp() {
        return of(PATH_NET_IP);
    }

    /** 灵动事件连接地址 */
    public static String automation() {
        return of(PATH_AUTOMATION);
    }
}
