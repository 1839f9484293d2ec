/*
 * LiteOrm entity for table upload_info: each field becomes a column, and id is an auto-increment
 * primary key assigned by the database. The fields carry device, account, event and location
 * details plus two millisecond timestamps. Setters store values without checks, so strings may be
 * null and the longs start at 0. No field has @Expose, so an expose-only Gson writes nothing from
 * this class, while a default Gson writes every field, id included.
 */
package com.welterel.wulansdk.sdk.entity;

import com.welterel.orm.db.annotation.PrimaryKey;
import com.welterel.orm.db.annotation.Table;
import com.welterel.orm.db.enums.AssignType;

/**
 * 待上报的一条事件记录。WLData.onBase 写入本地数据库, UploadService 每次取出若干条上报,
 * 上报成功后按主键删除。
 */
@Table("upload_info")
public class UploadInfo {
    /**
     * 数据库自增主键, 只在本地使用, 不上报。
     */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private long id;
    /** 日志类型，固定为Android */
    private String logType;
    /** SDK的AppId */
    private String appKey;
    /** 设备标识 */
    private String deviceId;
    /** 当前账号（身份证号） */
    private String accountKey;
    /** 应用版本 */
    private String appVersion;
    /** IP地址 */
    private String ip;
    /** 平台 */
    private String platform;
    /** 手机型号 */
    private String vendor;
    /** 系统版本 */
    private String os;
    /** 运营商 */
    private String carrier;
    /** 网络类型 */
    private String network;
    /** 事件id */
    private String event;
    /** 事件描述 */
    private String eventDesc;
    /** IMEI */
    private String imei;
    /** 机构编码 */
    private String orgID;
    /** serviceKey */
    private String serviceKey;
    /** 事件维度 */
    private String mapping;
    /** 事件维度描述 */
    private String mappingDesc;
    /** 经度 */
    private String longitude;
    /** 纬度 */
    private String latitude;
    /** 海拔 */
    private String altitude;
    /** 城市 */
    private String city;
    /** 省份 */
    private String province;
    /** 国家 */
    private String country;
    /** 事件记录时间(毫秒) */
    private long recordTime;
    /** 发送时间(毫秒) */
    private long sendTime;

    public long getId() {
        return id;
    }

    /**
     * A record loaded from the database carries its row id here; changing it makes operations by
     * primary key act on another row.
     */
    public void setId(long id) {
        this.id = id;
    }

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

    public String getAccountKey() {
        return accountKey;
    }

    /**
     * Holds the account identifier as plain text in the local database.
     */
    public void setAccountKey(String accountKey) {
        this.accountKey = accountKey;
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

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getEvent() {
        return event;
    }

    /**
     * event and eventDesc, like mapping and mappingDesc, are separate columns; nothing links or
     * checks the pairs, so one can be set without the other.
     */
    public void setEvent(String event) {
        this.event = event;
    }

    public String getEventDesc() {
        return eventDesc;
    }

    public void setEventDesc(String eventDesc) {
        this.eventDesc = eventDesc;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getOrgID() {
        return orgID;
    }

    public void setOrgID(String orgID) {
        this.orgID = orgID;
    }

    public String getServiceKey() {
        return serviceKey;
    }

    public void setServiceKey(String serviceKey) {
        this.serviceKey = serviceKey;
    }

    public String getMapping() {
        return mapping;
    }

    public void setMapping(String mapping) {
        this.mapping = mapping;
    }

    public String getMappingDesc() {
        return mappingDesc;
    }

    public void setMappingDesc(String mappingDesc) {
        this.mappingDesc = mappingDesc;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Location values are text columns, stored as the caller formatted them, with no range check.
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

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public long getRecordTime() {
        return recordTime;
    }

    /**
     * recordTime and sendTime are both milliseconds, so the wait before sending is sendTime -
     * recordTime, e.g. 1 500 000 - 1 200 000 = 300 000 ms, five minutes. Either value reads 0 when
     * unset.
     */
    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }
}
