/*
 * Tracks the device position in static fields shared by every caller. init stores the context,
 * checks location permissions, gets the LocationManager and registers listeners. GPS updates are
 * requested only after the GPS status listener sees the engine start, while network updates are
 * requested at once. Each fix updates the coordinates and starts a reverse-geocode call through
 * WLHttpUtil; on success the province (after changeProvince) and city are kept in memory and saved
 * to preferences. The province and city getters fall back to those saved values while the
 * in-memory ones are still empty.
 */
package com.welterel.wulansdk.sdk.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.welterel.wulansdk.sdk.entity.LocationInfo;
import com.welterel.wulansdk.sdk.interfaces.HttpListener;
import com.welterel.wulansdk.sdk.interfaces.WLHttpUtil;

import java.util.Iterator;

public class MyLocation {
    private static MyLocation instance;
    private static Context context;
    private static LocationManager lm;
    private static String provider;
    private static MyLocationListener listener;
    private static GpsStatus.Listener gpsListener;

    /**
     * Boxed values stay null until the first fix, so the matching getters return the text "null"
     * before then.
     */
    private static Double longitude;
    private static Double latitude;
    private static Double altitude;
    private static String country;

    /**
     * An empty string means "not resolved in this process". A failed province conversion stores
     * null here instead, and then getProvince returns null rather than the saved value.
     */
    private static String province = "";
    private static String city = "";
    private static Gson gson;

    /**
     * Keys in the shared preference file; they differ from PreferenceUtil.CITY ("city"), so the
     * two do not overwrite each other.
     */
    private static final String PROVINCE = "wl_province";
    private static final String CITY = "wl_city";

    /**
     * Minimum time between updates passed to requestLocationUpdates: 1000 × 60 × 30 = 1,800,000
     * ms, which is 30 minutes.
     */
    private static final long LOCATION_TIME = 1000 * 60 * 30;
    /**
     * Minimum distance in metres passed to requestLocationUpdates, so a fix is reported only after
     * moving about 1 km.
     */
    private static final long LOCATION_DISTANCE = 1000;

    /**
     * 初始化 获取当前应用程序ApplicationContext
     */
    public static void init(Context ct) {
        // Stored before the permission check because CheckPermission calls checkSelfPermission on
        // this context.
        context = ct;
        // Without both permissions lm is never obtained and stays null, so the register method
        // must only run after init has passed this check; unregistering then does nothing.
        if (!CheckPermission())
            return;
        lm = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        registenerLocationChangeListener();
    }

    /**
     * 此版本权限处理逻辑
     */

    @TargetApi(Build.VERSION_CODES.M)
    private static boolean CheckPermission() {
        final String permissios[] = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        boolean isPermission = true;
        // Below Android M there are no runtime permissions, so the method returns true without
        // checking. From M on, both permissions are required, and the loop stops at the first one
        // that is missing.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            for (String p : permissios) {
                int ck = context.checkSelfPermission(p);
                if (ck != PackageManager.PERMISSION_GRANTED) {
                    MyLogcat.log("获取地理位置权限失败: " + p);
                    isPermission = false;
                    break;
                }
            }
        }
        return isPermission;
    }

    /**
     * 注册位置监听
     */
    public static void registenerLocationChangeListener() {

        // 获取全部的位置提供器
        lm.getProviders(true);
        // Drops any earlier GPS status listener so that calling this method again does not stack
        // listeners.
        if (gpsListener != null) {
            lm.removeGpsStatusListener(gpsListener);
            gpsListener = null;
        }
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            /*----------gps watch----------------*/
            lm.addGpsStatusListener(gpsListener = new GpsStatus.Listener() {
                @Override
                public void onGpsStatusChanged(int event) {
                    switch (event) {
                        case GpsStatus.GPS_EVENT_FIRST_FIX://第一次定位
                            break;
                        case GpsStatus.GPS_EVENT_SATELLITE_STATUS://卫星状态改变
                            // 获取当前状态
                            GpsStatus gpsStatus = lm.getGpsStatus(null);
                            // 获取卫星颗数的默认最大值
                            int maxSatellites = gpsStatus.getMaxSatellites();
                            // 创建一个迭代器保存所有卫星
                            Iterator<GpsSatellite> iters = gpsStatus
                                    .getSatellites().iterator();
                            int count = 0;
                            // The satellite count is only printed; no position state is changed
                            // here.
                            while (iters.hasNext() && count <= maxSatellites) {
                                count++;
                                GpsSatellite s = iters.next();
                            }
                            System.out.println("搜索到：" + count + "颗卫星");
                            break;
                        case GpsStatus.GPS_EVENT_STARTED://定位启动
                            // GPS updates start only on this event, so with GPS alone enabled no
                            // fix arrives until the engine reports it has started.
                            provider = LocationManager.GPS_PROVIDER;
                            requestLocation(provider);
                            break;
                        case GpsStatus.GPS_EVENT_STOPPED://定位结束
                            break;
                    }
                }
            });
        }
        // The network path requests updates and applies the last known fix straight away, so
        // coordinates can be set before any callback. A null last fix is ignored by
        // updateWithLocation.
        if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
            requestLocation(provider);
            // 重置一次
            Location location = lm
                    .getLastKnownLocation(provider);
            updateWithLocation(location);
        }
    }


    /**
     * 获取经度
     */
    public static String getLongitude() {
        return String.valueOf(longitude);
    }

    /**
     * 获取纬线
     */
    public static String getLatitude() {
        return String.valueOf(latitude);
    }

    /**
     * 获取海拔
     */
    public static String getAltitude() {
        return String.valueOf(altitude);
    }

    /**
     * 获取省份
     */
    public static String getProvince() {
        // PreferenceUtil returns "" when nothing was ever saved, so before the first successful
        // lookup this also yields "".
        if ("".equals(province)) {
            return PreferenceUtil.getString(context, PROVINCE);
        } else {
            return province;
        }
    }

    /**
     * 获取城市
     */
    public static String getCity() {
        if ("".equals(city)) {
            return PreferenceUtil.getString(context, CITY);
        } else {
            return city;
        }
    }

    /**
     * Asks for the best enabled provider that reports altitude and has no cost. getBestProvider is
     * called twice, once for the log and once for the result.
     */
    private String getProvider() {
        String provider = "";
        Criteria criteria = new Criteria();
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        MyLogcat.log("Current LocationManager:" + lm
                .getBestProvider(criteria, true));
        provider = lm.getBestProvider(criteria, true);
        return provider;
    }

    /**
     * The lazily created listener is shared by every provider request, and removeUpdates must
     * receive the same instance to cancel them.
     */
    protected static LocationListener getListener() {
        if (listener == null)
            listener = new MyLocationListener();
        return listener;
    }

    /**
     * A null location leaves the previous values in place. Each non-null fix triggers one
     * reverse-geocode request.
     */
    private static void updateWithLocation(Location location) {
        if (location == null) {
            return;
        } else {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
            altitude = location.getAltitude();
            MyLogcat.log("*********************" + longitude + "," + latitude
                    + "," + altitude + "**************" + province + "," + city + "**********");
            //异步获取地址信息
            getLocationInfo(location.getLatitude(), location.getLongitude());
        }
    }

    private static void requestLocation(String provider) {
        lm.requestLocationUpdates(provider, LOCATION_TIME,
                LOCATION_DISTANCE, getListener());
    }

    public static void unRegisterLocationChangeListener() {
        // lm is null when init was never called or failed its permission check.
        if (lm == null)
            return;
        lm.removeUpdates(getListener());
        if (gpsListener != null) {
            lm.removeGpsStatusListener(gpsListener);
            gpsListener = null;
        }
    }

    static class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            Log.i("location", "onLocationChanged");
            updateWithLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
            Log.i("location", "onStatusChanged");
        }

        @Override
        public void onProviderEnabled(String provider) {
            Log.i("location", "onProviderEnabled");
        }

        @Override
        public void onProviderDisabled(String provider) {
            Log.i("location", "onProviderDisabled");
            // When one provider is turned off, updates are requested from the other: GPS off
            // switches to network, network off switches to GPS.
            switch (provider) {
                case LocationManager.GPS_PROVIDER:
                    requestLocation(LocationManager.NETWORK_PROVIDER);
                    break;
                case LocationManager.NETWORK_PROVIDER:
                    requestLocation(LocationManager.GPS_PROVIDER);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 根据经纬度获取逆地址
     */
    private static void getLocationInfo(double mLatitude, double mLongitude) {
        // The result arrives in a callback, so province and city may still be empty or stale right
        // after a fix.
        WLHttpUtil.getLocationInfo(mLatitude, mLongitude, new HttpListener() {
            @Override
            public void onSuccess(String data) {
                if (gson == null)
                    gson = new GsonBuilder().create();
                LocationInfo info = gson.fromJson(data, new TypeToken<LocationInfo>() {
                }.getType());
                // Fields change only for a parsed reply whose status is "OK"; any other reply
                // leaves the previous province and city as they were.
                if (info != null && "OK".equals(info.getStatus())) {
                    province = changeProvince(info.getResult().getAddressComponent().getProvince());
                    city = info.getResult().getAddressComponent().getCity();
                    MyLogcat.log(province + ", " + city);
                    // Saved so that getProvince and getCity can answer after a restart, before any
                    // new lookup succeeds.
                    PreferenceUtil.putString(context, PROVINCE, province);
                    PreferenceUtil.putString(context, CITY, city);
                }
            }

            @Override
            public void onFail(Exception e) {
                MyLogcat.e(e.getMessage());
            }
        });
    }

    /**
     * 省份转化
     */
    private static String changeProvince(String province) {
        MyLogcat.log("省份转化之前数据为：" + province);
        // Strips suffixes in order. "广东省" becomes "广东", "北京市" becomes "北京", "内蒙古自治区" becomes "内蒙古"
        // and "广西壮族自治区" becomes "广西". Null or empty input returns null.
        if (!TextUtils.isEmpty(province)) {
            if (province.indexOf("市") != -1)
                province = province.replace("市", "");
            if (province.indexOf("省") != -1)
                province = province.replace("省", "");
            if (province.indexOf("内蒙古自治区") != -1)
                province = province.replace("自治区", "");
            if (province.indexOf("广西壮族自治区") != -1)
                province = province.replace("壮族自治区", "");
            if (province.indexOf("宁夏回族自治区") != -1)
                province = province.replace("回族自治区", "");
            if (province.indexOf("新疆维吾尔自治区") != -1)
                province = province.replace("维吾尔自治区", "");
            MyLogcat.log("省份转化之后数据为：" + province);
            return province;
        } else {
            MyLogcat.log("省份转化返回为空");
            return null;
        }
    }
}
