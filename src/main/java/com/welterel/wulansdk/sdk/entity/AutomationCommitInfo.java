/*
 * Data holder for device details. Every field is @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation writes all of them, keyed by field name. Setters store
 * values unchecked. An unset field stays null, and Gson by default leaves null fields out of the
 * JSON.
 */
package com.welterel.wulansdk.sdk.entity;

import com.google.gson.annotations.Expose;

/**
 * 灵动事件提交时附带的设备信息。
 */
public class AutomationCommitInfo {
    /** 日志类型 */
    @Expose
    private String logType;
    /** SDK的AppId */
    @Expose
    private String appKey;
    /** 设备标识 */
    @Expose
    private String deviceId;
    /** MAC地址 */
    @Expose
    private String mac;
    /** 应用版本 */
    @Expose
    private String appVersion;
    /** IP地址 */
    @Expose
    private String ip;
    /** 平台 */
    @Expose
    private String platform;
    /** 手机型号 */
    @Expose
    private String vendor;
    /** 系统版本 */
    @Expose
    private String os;
    /** 运营商 */
    @Expose
    private String carrier;

    public String getLogType() {
        return logType;
    }

    public void setLogType(String logType) {
        this.logType = logType;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /**
     * Prints every field, including deviceId, mac and ip, and writes unset ones as the text null.
     */
    @Override
    public String toString() {
        return "AutomationCommitInfo{" +
                "logType=" + logType + ", " +
                "appKey=" + appKey + ", " +
                "deviceId=" + deviceId + ", " +
                "mac=" + mac + ", " +
                "appVersion=" + appVersion + ", " +
                "ip=" + ip + ", " +
                "platform=" + platform + ", " +
                "vendor=" + vendor + ", " +
                "os=" + os + ", " +
                "carrier=" + carrier + "}";
    }
}
