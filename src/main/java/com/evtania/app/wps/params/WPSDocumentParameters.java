/*
 * Base for per-document settings: subclasses supply the username, the hidden, disabled and
 * disallowed lists and the mode flags through abstract getters, while this class keeps shared
 * fields behind plain getters and setters. readParcel and writeParcel move only these concrete
 * fields, in one fixed order, so they must change together; the abstract values are not written
 * here. Unset fields keep their defaults: data type FILE, license version AFTER_2019_MID, and
 * false for the boolean flags.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.support.annotation.Keep;

import com.evtania.app.support.Params;

@Keep
public abstract class WPSDocumentParameters {

    @Keep
    public abstract String getUsername();

    @Keep
    public abstract WPSMenuBarViewHiddenList getMenuBarViewHiddenList();

    @Keep
    public abstract WPSMenuBarViewDisabledList getMenuBarViewDisabledList();

    @Keep
    public abstract WPSDisallowedActionList getDisallowedActionList();

    @Keep
    public abstract boolean isRevisionMode();

    @Keep
    public abstract boolean isShowReviewPanel();

    /**
     * 如果是true指手写打开doc，如果false指普通打开
     */
    @Keep
    public abstract boolean isUsePenMode();

    @Keep
    private Params.DataType dataType = Params.DataType.FILE;
    /**
     * 当前文档的唯一标识符。
     */
    @Keep
    private String uniqueIdentifier;

    /**
     * 预置的金山WPS移动版apk下载地址。
     */
    @Keep
    private String wpsAppDownloadURL = "https://mo.wps.cn/pc-app/Android/moffice_9.2.11_1033_ProCn00110_multidex_245481.apk";
    /**
     * 保持原来的名字。
     */
    @Keep
    private boolean keepOriginalName;
    /**
     * 是否为离线授权版本。
     */
    @Keep
    private boolean offlineLicensed;
    /**
     * 当无法同步到文档服务器的时候，是否弹窗提示异常。
     */
    @Keep
    private boolean alertOnUploadFailed;

    /**
     * 指定使用的wps版本
     */
    @Keep
    private WPSAppLicenseVersion mWPSAppLicenseVersion = WPSAppLicenseVersion.AFTER_2019_MID;

    @Keep
    public Params.DataType getDataType() {
        return dataType;
    }

    @Keep
    public void setDataType(Params.DataType dataType) {
        this.dataType = dataType;
    }

    /**
     * 当前文档的唯一标识符。
     */
    @Keep
    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    /**
     * 标记当前文档的唯一标识符。
     */
    @Keep
    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    @Keep
    public String getWpsAppDownloadURL() {
        return wpsAppDownloadURL;
    }

    @Keep
    public void setWpsAppDownloadURL(String wpsAppDownloadURL) {
        this.wpsAppDownloadURL = wpsAppDownloadURL;
    }

    @Keep
    public boolean isKeepOriginalName() {
        return keepOriginalName;
    }

    @Keep
    public void setKeepOriginalName(boolean keepOriginalName) {
        this.keepOriginalName = keepOriginalName;
    }

    @Keep
    public boolean isOfflineLicensed() {
        return offlineLicensed;
    }

    @Keep
    public void setOfflineLicensed(boolean offlineLicensed) {
        this.offlineLicensed = offlineLicensed;
    }

    @Keep
    public void setAlertOnUploadFailed(boolean alertOnUploadFailed) {
        this.alertOnUploadFailed = alertOnUploadFailed;
    }

    /**
     * Returns the value given to setAlertOnUploadFailed, false if it was never called.
     */
    @Keep
    public boolean shouldAlertOnUploadFailed() {
        return alertOnUploadFailed;
    }

    @Keep
    public WPSAppLicenseVersion getWPSAppLicenseVersion() {
        return mWPSAppLicenseVersion;
    }

    @Keep
    public void setWPSAppLicenseVersion(WPSAppLicenseVersion mWPSAppLicenseVersion) {
        this.mWPSAppLicenseVersion = mWPSAppLicenseVersion;
    }

    @Keep
    public static final String EDIT_MODE = "EditMode";
    /**
     * 普通模式打开
     */
    @Keep
    public static final String OPEN_IN_NORMAL = "Normal";
    /**
     * 只读模式打开
     */
    @Keep
    public static final String OPEN_IN_READONLY = "ReadOnly";
    /**
     * 阅读模式
     */
    @Keep
    public static final String OPEN_IN_READ = "ReadMode";
    /**
     * 手写模式
     */
    @Keep
    public static final String OPEN_IN_HAND_SIGNATURE = "EditMode2";

    /**
     * Reads in the order writeParcel writes: two strings, three bytes, a name string, an int.
     * valueOf throws IllegalArgumentException if the name is not a Params.DataType constant, and
     * the license version is rebuilt by ordinal, so reordering WPSAppLicenseVersion constants
     * changes what an earlier parcel maps to, e.g. ordinal 0 becomes whichever constant is
     * declared first.
     */
    void readParcel(Parcel in) {
        wpsAppDownloadURL = in.readString();
        uniqueIdentifier = in.readString();
        alertOnUploadFailed = in.readByte() != 0;
        keepOriginalName = in.readByte() != 0;
        offlineLicensed = in.readByte() != 0;
        dataType = Params.DataType.valueOf(in.readString());
        mWPSAppLicenseVersion = WPSAppLicenseVersion.values()[in.readInt()];
    }

    /**
     * dataType and mWPSAppLicenseVersion must be non-null because name() and ordinal() are called
     * on them; the two strings may be null, since Parcel.writeString accepts null and readString
     * returns it.
     */
    void writeParcel(Parcel dest, int flags) {
        dest.writeString(wpsAppDownloadURL);
        dest.writeString(uniqueIdentifier);
        dest.writeByte((byte) (alertOnUploadFailed ? 1 : 0));
        dest.writeByte((byte) (keepOriginalName ? 1 : 0));
        dest.writeByte((byte) (offlineLicensed ? 1 : 0));
        dest.writeString(dataType.name());
        dest.writeInt(mWPSAppLicenseVersion.ordinal());
    }
}
