/*
 * Gson target for a reverse-geocoding reply. It nests LocationInfo, Result and AddressComponent to
 * follow the JSON path result.addressComponent, and only province and city are read.
 */
package com.welterel.wulansdk.sdk.entity;

import com.google.gson.annotations.Expose;

/**
 * 逆地址解析结果, 形如
 * {"status":"OK","result":{"addressComponent":{"province":"广西壮族自治区","city":"南宁市"}}}。
 * 只有 status 为 "OK" 时 result 才有效。
 */
public class LocationInfo {
    @Expose
    private String status;
    @Expose
    private Result result;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Any level can be null when the reply lacks that key, so callers have to check status, result
     * and addressComponent in turn.
     */
    public static class Result {
        @Expose
        private AddressComponent addressComponent;

        public AddressComponent getAddressComponent() {
            return addressComponent;
        }

        public void setAddressComponent(AddressComponent addressComponent) {
            this.addressComponent = addressComponent;
        }
    }

    /**
     * Other keys in addressComponent have no matching field, and Gson skips them.
     */
    public static class AddressComponent {
        /** 省份 */
        @Expose
        private String province;
        /** 城市 */
        @Expose
        private String city;

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }
    }
}
