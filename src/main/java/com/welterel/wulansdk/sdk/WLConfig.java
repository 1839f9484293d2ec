/*
 * Holds SDK settings built through the nested Builder. The caller creates a Builder with the
 * Application, optionally sets an app id, and calls build(), which copies the builder's fields
 * into a WLConfig that exposes them only through getters. Construction also writes the global
 * AppId.appId: it takes the builder's id if that is non-empty, and otherwise the manifest
 * meta-data entry wl_appid. Building a second config therefore overwrites the id set by the first.
 */
package com.welterel.wulansdk.sdk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class WLConfig {

    public static String[] keys = new String[] { "KEY_PLACEHOLDER_1","KEY_PLACEHOLDER_2","KEY_PLACEHOLDER_3"};
    /**
     * 数据发送模式。
     */
    public enum  SendMode {
        SEND_MODE_TIME
    }
    /**
     * 用于制造WLConfig 对象的建造类。
     */
    public static class Builder{
        /**
         * 模式，默认为{@link SendMode#SEND_MODE_TIME}
         */
        private SendMode sendMode =  SendMode.SEND_MODE_TIME ;
        /**
         * 发送间隔，在模式为{@link SendMode#SEND_MODE_TIME}时有效，默认5分钟。
         */
        private long sendTime = 5*60*1000;
        /**
         * 是否显示日志，默认不显示。
         */
        private boolean showLog = false;

        /**
         * 是否写入本地文件
         */
        private boolean writeLogToLocal = false;
        /**
         * SDK的密钥。 请将此Id写入AndroidMainifest.xml,如果没写入没关系，之后请改这个字段。
         */
        private String appId = "";
        private boolean run=true;
        /**
         * 最重要的参数 {@code Application}。
         */
        private Application app;

        public Builder(Application app) {
            this.app = app;
        }

        public boolean isWriteLogToLocal() {
            return writeLogToLocal;
        }

        private Builder setSendMode(SendMode sendMode) {
            this.sendMode = sendMode;
            return this;
        }
        private Builder setSendTime(long sendTime) {
            this.sendTime = sendTime;
            return this;
        }
        /**
         * A null or empty id here makes build() fall back to the manifest value.
         */
        public Builder setAppId(String appId){
            this.appId = appId;
            return this;
        }
        private Builder setRun(boolean run){
            this.run=run;
            return this;
        }
        /**
         * Each call creates a new WLConfig and rewrites AppId.appId, as the constructor does.
         */
        public WLConfig build() {

            return new WLConfig(this);
        }

    }
    /**
     * 模式目前选择时间
     */
    private SendMode sendMode;
    /**
     * 发送间隔，在模式为时有效
     */
    private long sendTime;
    /**
     * 是否显示日志
     */
    private boolean showLog;

    /**
     * 是否写入本地文件
     */
    private boolean writeLogToLocal;
    /**
     * 最重要的参数 {@code Application}。
     */
    private Application app;

    private WLConfig(Builder builder) {
        this.app = builder.app;
        this.sendMode = builder.sendMode;
        this.sendTime = builder.sendTime;
        this.showLog = builder.showLog;
        this.writeLogToLocal = builder.writeLogToLocal;

        // TextUtils.isEmpty treats null and empty alike, so both lead to the manifest lookup. That
        // lookup needs a non-null app, because getAppId dereferences it.
        if(TextUtils.isEmpty(builder.appId)) {
            AppId.appId = getAppId();
        }else {
            AppId.appId = builder.appId;
        }
    }

    /**
     * Reads the wl_appid string from the application's manifest meta-data. It returns empty when
     * the package lookup fails or there is no meta-data bundle. Bundle.getString yields null when
     * the key is absent, so callers can receive null as well.
     */
    private String getAppId() {
        String appId = "";
        try {
            PackageManager packageManager = app.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                appId = applicationInfo.metaData.getString("wl_appid");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appId;
    }

    public Application getApp() {
        return app;
    }

    public SendMode getSendMode() {
        return sendMode;
    }

    public long getSendTime() {
        return sendTime;
    }
    public boolean getshowLog() {
        return showLog;
    }
    public boolean isWriteLogToLocal() {
        return writeLogToLocal;
    }

}
