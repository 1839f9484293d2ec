/*
 * Data holder for one connect snapshot: device and network details, the current page, screen and
 * screenshot sizes, and a list of ViewLocation entries with each view's path and pixel bounds.
 * Every field in both classes is @Expose, so an expose-only Gson serialises all of them by field
 * name, with ViewLocation objects nested in the viewInfos array. Nothing is computed or checked
 * here; setters store what they get and toString only formats.
 */
package com.welterel.wulansdk.sdk.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 灵动事件(摇一摇连接)时采集的设备与当前页面布局信息。
 */
public class AutomationConnectInfo {
    /** SDK的AppId */
    @Expose
    private String appKey;
    /** 当前账号 */
    @Expose
    private String accountKey;
    /** 设备标识 */
    @Expose
    private String deviceId;
    /** MAC地址 */
    @Expose
    private String mac;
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
    /** 网络类型 */
    @Expose
    private String netWork;
    /** 应用版本 */
    @Expose
    private String appVersion;
    /** 当前页面 */
    @Expose
    private String pageName;
    /** 屏幕宽(像素) */
    @Expose
    private int screenWidth;
    /** 屏幕高(像素) */
    @Expose
    private int screenHeight;
    /** 截图宽(像素) */
    @Expose
    private int imageWidth;
    /** 截图高(像素) */
    @Expose
    private int imageHeight;
    /** 页面中各控件的位置 */
    @Expose
    private List<ViewLocation> viewInfos;
    /** 采集时间(毫秒) */
    @Expose
    private long recordTime;
    /** 经度 */
    @Expose
    private String longitude;
    /** 纬度 */
    @Expose
    private String latitude;
    /** 海拔 */
    @Expose
    private String altitude;
    /** 城市 */
    @Expose
    private String city;
    /** 省份 */
    @Expose
    private String province;

    public String getAppKey() {
        return appKey;
    }

    /**
     * Unset strings stay null and, under Gson's default, are left out of the JSON.
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAccountKey() {
        return accountKey;
    }

    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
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

    public String getNetWork() {
        return netWork;
    }

    public void setNetWork(String netWork) {
        this.netWork = netWork;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * The int sizes default to 0, which Gson does write, so an unset size is sent as 0 rather than
     * omitted.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Image size is stored apart from the screen size; no scaling between the two is done here,
     * and ViewLocation values are not adjusted to it.
     */
    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this object and in its
     * JSON.
     */
    public List<ViewLocation> getViewInfos() {
        return viewInfos;
    }

    /**
     * Keeps the caller's list by reference; a null list is left out of the JSON, while an empty
     * one is written as [].
     */
    public void setViewInfos(List<ViewLocation> viewInfos) {
        this.viewInfos = viewInfos;
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * Milliseconds as a long; reads 0 when never set.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Coordinates are kept as text, so they are serialised exactly as the caller formatted them,
     * with no range check.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getAltitude() {
        return altitude;
    }

    public void setAltitude(String altitude) {
        this.altitude = altitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * viewInfos is printed through List.toString, which calls ViewLocation.toString for each
     * entry, so the text grows with the number of views.
     */
    @Override
    public String toString() {
        return "AutomationConnectInfo{" +
                "appKey=" + appKey + ", " +
                "accountKey=" + accountKey + ", " +
                "deviceId=" + deviceId + ", " +
                "mac=" + mac + ", " +
                "ip=" + ip + ", " +
                "platform=" + platform + ", " +
                "vendor=" + vendor + ", " +
                "os=" + os + ", " +
                "netWork=" + netWork + ", " +
                "appVersion=" + appVersion + ", " +
                "pageName=" + pageName + ", " +
                "screenWidth=" + screenWidth + ", " +
                "screenHeight=" + screenHeight + ", " +
                "imageWidth=" + imageWidth + ", " +
                "imageHeight=" + imageHeight + ", " +
                "viewInfos=" + viewInfos + ", " +
                "recordTime=" + recordTime + ", " +
                "longitude=" + longitude + ", " +
                "latitude=" + latitude + ", " +
                "altitude=" + altitude + ", " +
                "city=" + city + ", " +
                "province=" + province + "}";
    }

    /**
     * 页面中一个控件(ImageView/TextView)的路径、位置和大小。
     */
    public static class ViewLocation {
        /** 控件路径 */
        @Expose
        private String viewName;
        /** 距屏幕左边(像素) */
        @Expose
        private int toScreenLeft;
        /** 距屏幕上边(像素) */
        @Expose
        private int toScreenTop;
        /** 控件宽 */
        @Expose
        private int viewWidth;
        /** 控件高 */
        @Expose
        private int viewHeight;

        public String getViewName() {
            return viewName;
        }

        /**
         * The path string is stored as given; nothing here builds or checks it.
         */
        public void setViewName(String viewName) {
            this.viewName = viewName;
        }

        public int getToScreenLeft() {
            return toScreenLeft;
        }

        /**
         * Position and size are separate ints, so the right edge is toScreenLeft + viewWidth, e.g.
         * 200 + 300 = 500.
         */
        public void setToScreenLeft(int toScreenLeft) {
            this.toScreenLeft = toScreenLeft;
        }

        public int getToScreenTop() {
            return toScreenTop;
        }

        /**
         * Likewise the bottom edge is toScreenTop + viewHeight, e.g. 400 + 120 = 520.
         */
        public void setToScreenTop(int toScreenTop) {
            this.toScreenTop = toScreenTop;
        }

        public int getViewWidth() {
            return viewWidth;
        }

        public void setViewWidth(int viewWidth) {
            this.viewWidth = viewWidth;
        }

        public int getViewHeight() {
            return viewHeight;
        }

        public void setViewHeight(int viewHeight) {
            this.viewHeight = viewHeight;
        }

        /**
         * Called for each entry when AutomationConnectInfo.toString prints its list.
         */
        @Override
        public String toString() {
            return "ViewLocation{" +
                    "viewName=" + viewName + ", " +
                    "toScreenLeft=" + toScreenLeft + ", " +
                    "toScreenTop=" + toScreenTop + ", " +
                    "viewWidth=" + viewWidth + ", " +
                    "viewHeight=" + viewHeight + "}";
        }
    }
}
