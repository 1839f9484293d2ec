/*
 * Supplies device and phone identifiers, screen metrics and build properties, caching most values
 * in preferences so the system is queried only when the stored value is missing or unusable. A
 * single instance is created by getInstance, which stores the application context and default
 * SharedPreferences in static fields. The no-argument getters rely on those fields, so getInstance
 * must run before them. Methods that take a Context use PreferenceUtil with that context instead.
 * The TelephonyManager is fetched on first need and kept in an instance field shared by every
 * telephony getter.
 */
package com.welterel.wulansdk.sdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/** 
 * @brief 设备相关信息工厂类。
 */
@SuppressLint("NewApi")
public class DeviceFactory {
	/**
	 * Double-checked singleton; volatile so a thread that sees a non-null reference also sees a
	 * fully built instance.
	 */
	private static volatile DeviceFactory factory;
	/**
	 * Single-digit prefix that getDeviceUUID puts in front of the UUID to record which source
	 * produced it.
	 */
	private static final int UID_FROM_SN=1;
	private static final int UID_FROM_DEVICE_ID=2;
	private static final int UID_FROM_UID=3;
	
	private static final int NONE=0;
	private static final int GSM=1;
	private static final int CDMA=2;
	private static final int SIP=3;
	
	/**
	 * Keys under which the getters cache values in the default SharedPreferences held in prefs.
	 */
	protected static final String PREFS_DEVICE_ID = "prefs_device_id";
	protected static final String PREFS_IMEI = "prefs_imei";
    protected static final String PREFS_MEID = "prefs_meid";
    protected static final String PREFS_RESOLUTION_DENSITY = "prefs_resolution_density";
    protected static final String PREFS_RESOLUTION_HEIGHT = "prefs_resolution_height";
    protected static final String PREFS_RESOLUTION_WIDTH = "prefs_resolution_width";
    protected static final String PREFS_RESOLUTION_DPI = "prefs_resolution_dpi";
    protected static final String PREFS_PHONE_TYPE = "prefs_phone_type";
	protected static final String PREFS_DEVICE_UUID = "prefs_device_uuid";
	protected static final String PREFS_ANDROID_ID = "prefs_android_id";    
	protected static final String PREFS_MAC_ADDRESS = "prefs_mac_address";
	protected static final String PREFS_IMSI_CODE = "prefs_imsi_code";

	/**
	 * Holds the application context of the first caller, not the Activity or other context that
	 * was passed in.
	 */
	private static Context context;
	/**
	 * UUID last computed by getDeviceUUID; static, so it is shared by every caller.
	 */
	protected static UUID uuid;
	private static SharedPreferences prefs;
	
	private TelephonyManager mTelephonyMgr;
	
	/**
	 * Fills the static context and prefs only while they are still null, so they are never
	 * replaced once set.
	 */
	private DeviceFactory(Context context){
        if (DeviceFactory.context == null) {
        	DeviceFactory.context = context.getApplicationContext();
        }
        if (prefs == null) {
        	prefs = PreferenceManager.getDefaultSharedPreferences(DeviceFactory.context);
        }
	}
	/**
	 * The context argument matters only on the first call; after that the existing instance is
	 * returned and the argument is ignored.
	 */
	public static DeviceFactory getInstance(Context context){
		if(null==factory){
			synchronized(DeviceFactory.class){
				if(null == factory){
					factory =new DeviceFactory(context);
				}
			}
		}
		return factory;
	}
	/** 
	 * 功能：deviceUuid 设备uuid。
	 * @retrun String 设备uuid。
	 */
    public String getDeviceUUID(Context context) {
    	// A stored value skips every lookup, so the identifier stays the same after it is first
    	// computed.
    	String deviceInfo = PreferenceUtil.getString(context, "device_info");
    	if(!TextUtils.isEmpty(deviceInfo)){
    		return deviceInfo;
    	}
    	String androidId=Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    	int type=UID_FROM_UID;
        try {            
            // Preferred source is ANDROID_ID, unless it is null or equals the excluded value. Its
            // UTF-8 bytes give a name-based UUID, so the same ID always yields the same UUID.
            if (androidId != null && !"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                type=UID_FROM_SN;
            } else {
                if (mTelephonyMgr == null)
                    mTelephonyMgr = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = mTelephonyMgr.getDeviceId();

                // Falls back to the telephony device ID if it is non-empty and does not start with
                // six zeros. Otherwise a random UUID is used, which stays stable only through the
                // stored preference.
                if (!(TextUtils.isEmpty(deviceId)||deviceId.startsWith("000000"))) {
                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                    type=UID_FROM_DEVICE_ID;
                } else {

                    uuid = UUID.randomUUID();
                    type=UID_FROM_UID;
                }

            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            uuid = UUID.randomUUID();          
        }
        // Result is the type digit followed by the 32 hex digits of the UUID without dashes. For
        // example, type 1 and UUID 123e4567-e89b-12d3-a456-426614174000 give
        // "1123e4567e89b12d3a456426614174000".
        deviceInfo=type+uuid.toString().replace("-", "");
        PreferenceUtil.putString(context, "device_info", deviceInfo);
        return deviceInfo;
    }
	/** 
	 * 功能：deviceId 获取设备的标识。
	 * @param Context context 跟随应用程序的上下文。
	 * @retrun String 设备标识。
	 */
    public String getDeviceID(Context context) {
		// Reads the same "device_info" preference that getDeviceUUID writes, so once either has
		// stored a value the other returns it. Only an empty value, or one starting with six
		// zeros, triggers a new telephony lookup, and the result is stored back.
		String deviceID = PreferenceUtil.getString(context, "device_info");
		if (TextUtils.isEmpty(deviceID) || deviceID.startsWith("000000")) {
			if (mTelephonyMgr == null)
			mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
				deviceID = mTelephonyMgr.getDeviceId();
			PreferenceUtil.putString(context, "device_info", deviceID);
		}
		return deviceID;
	}
	/** 
	 * 功能：imei 国际移动设备标识码
	 * @param Context context 跟随应用程序的上下文。
	 * @retrun String 国际移动设备标识码号。
	 */
    public String getIMEI(Context context) {
		// A blank cached value, or one starting with six zeros, is read again from the device ID
		// of slot 0 and overwrites the cache.
		String imei = PreferenceUtil.getString(context, "prefs_imei");
		if (TextUtils.isEmpty(imei) || imei.startsWith("000000")) {
			if (mTelephonyMgr == null){
				mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			imei = mTelephonyMgr.getDeviceId(0);
			PreferenceUtil.putString(context, "prefs_imei", imei);
		}
		return imei;
	}
	/** 
	 * 功能：meid 获取移动设备识别码。
	 * @retrun String 移动设备识别码。
	 */
    public String getMEID() {
		// Same scheme as getIMEI but through the static prefs, so getInstance must have run. It
		// reads the same slot-0 device ID under a different key.
		String meID = prefs.getString(PREFS_MEID, null);
		if (TextUtils.isEmpty(meID) || meID.startsWith("000000")) {
			if (mTelephonyMgr == null){
				mTelephonyMgr =(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			}
			meID = mTelephonyMgr.getDeviceId(0);
			// commit writes synchronously on the calling thread before the value is returned.
			prefs.edit().putString(PREFS_MEID, meID).commit();
			}
		return meID;
	}
    /** 
	 * 功能：imsi 获取IMSI码
	 * @retrun String 唯一的用户ID。
	 */
    public String getIMSI() {
		// Only an empty cache triggers a lookup. A null subscriber ID is stored as null, so the
		// lookup repeats on the next call.
		String imsi = prefs.getString(PREFS_IMSI_CODE, null);
		if(!TextUtils.isEmpty(imsi)){
			return imsi;
		}
		if (mTelephonyMgr == null){
			mTelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		imsi = mTelephonyMgr.getSubscriberId();
		prefs.edit().putString(PREFS_IMSI_CODE, imsi).commit();
		return imsi;
	}
    /** 
	 * 功能：getProviderName 服务商名称。
	 * @retrun ProiderName 服务商名称。
	 */
    public ProiderName getProviderName(){
    	if(null==mTelephonyMgr){
    		mTelephonyMgr=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
    	}
    	// Not cached: the SIM operator code is read on each call and matched by exact string.
    	// Three codes map to MOBILE, one each to UNICOM and TELECOM, and any other code or null
    	// gives NONE.
    	String simOperator = mTelephonyMgr.getSimOperator();  
	    if(simOperator!=null){  
	        if(simOperator.equals("46000")||simOperator.equals("46002")||simOperator.equals("46007")){  
	        	return ProiderName.MOBILE;  
	        }else if(simOperator.equals("46001")){  
	        	return ProiderName.UNICOM;  
	        }else if(simOperator.equals("46003")){  
	        	return ProiderName.TELECOM;  
	        }  
	    }  
		return ProiderName.NONE;  	
    }
    /**
     * Each constant pairs a numeric key with a display name that callers can read through the
     * public fields or the getters.
     */
    public enum ProiderName {
    	NONE(0,"未知"),MOBILE(1,"中国移动"),UNICOM(2,"中国联通"),TELECOM(3,"中国电信");
    	public String value;
    	public int key;
    	private ProiderName(int key,String value){
    		this.key=key;
    		this.value=value;
    	}
    	/** 
    	 * 功能:getProiderName 服务商名称。
    	 * @param int key 服务商使用number对应的key值。
    	 * @retrun String 服务商名称。    	
    	 */
    	public static String getProiderName(int key){
    		// Linear search over all constants; for example, key 2 returns UNICOM's name and key 7
    		// returns null.
    		for(ProiderName proiderName :ProiderName.values()){
    			if(proiderName.key==key){
    				return proiderName.value;
    			}
    		}
    		return null;  		
    	}
    	public String getProiderName(){
    		return value;
    	}
    	public int getProiderNameKey(){
    		return key;
    	}
    }
    /** 
	 * 功能:手机型号
	 * @retrun String 手机型号。
	 */
	public String getPhoneModel(){
		return Build.MODEL;
	}
	/** 
	 * 功能：手机型号
	 * @retrun String 手机型号。
	 */
	public String getPhoneProduct(){
		return Build.PRODUCT;
	}
	/** 
	 * 功能：品牌名称
	 * @retrun String 品牌名称。
	 */
	public String getPhoneBrand(){
		return Build.BRAND;
	}
	/** 
	 * 功能：生产厂商名称。
	 * @retrun String 生产厂商名称。
	 */
	public String getPhoneManufacturer(){
		return Build.MANUFACTURER;
	}
    /** 
	 * 功能：系统版本号
	 * @retrun String 系统版本号。
	 */
	public String getPhoneDisplay(){
		return Build.DISPLAY;
	}
    /** 
	 * 功能：CPU指令集名称
	 * @retrun String CPU指令集名称 。
	 */
    public String getCpuAbi(){
    	return Build.CPU_ABI;
    }
    /** 
	 * 功能：CPU指令集名称N
	 * @retrun String CPU指令集名称N 。
	 */
    public String getCpuAbi2(){
    	return Build.CPU_ABI2;
    } 
    /**
     * 功能：屏幕像素密度
     * @return float 。
     */
    public float getPhoneDensity(){
    	// Zero marks a missing value, because getFloat defaults to 0 here. A real density is read
    	// from the display metrics and stored, so later calls skip the resources lookup.
    	float density = prefs.getFloat(PREFS_RESOLUTION_DENSITY, 0);
    	if(0f != density){
    		return density;
    	}else{
    		density = context.getResources().getDisplayMetrics().density;
    		prefs.edit().putFloat(PREFS_RESOLUTION_DENSITY, density).commit();
    		return density;
    	}
    }
    /**
     * 功能：设备屏幕长度(像素单位)
     * @return int 。
     */
    public int getPhoneHeight(){
    	// Same zero-as-missing cache; the pixel height is captured once, so a value cached in one
    	// orientation is also returned in the other.
    	int height = prefs.getInt(PREFS_RESOLUTION_HEIGHT, 0);
    	if(0 != height){
    		return height;
    	}else{
    		height = context.getResources().getDisplayMetrics().heightPixels;
    		prefs.edit().putInt(PREFS_RESOLUTION_HEIGHT, height).commit();
    		return height;
    	}
    }
    /**
     * 功能：设备屏幕宽度(像素单位)
     * @return int 。
     */
    public int getPhoneWidth(){
    	// Width uses the same once-only cache, so it reflects the display metrics at the first
    	// call.
    	int width = prefs.getInt(PREFS_RESOLUTION_WIDTH, 0);
    	if(0 != width){
    		return width;
    	}else{
    		width = context.getResources().getDisplayMetrics().widthPixels;
    		prefs.edit().putInt(PREFS_RESOLUTION_WIDTH, width).commit();
    		return width;
    	}
    }
    
    /**
     * 功能：设备屏幕逻辑密度
     * @return int 。
     */
    public int getPhoneDpi(){
    	// Density dpi is cached in the same way, with zero meaning not yet read.
    	int dpi = prefs.getInt(PREFS_RESOLUTION_DPI, 0);
    	if(0 != dpi){
    		return dpi;
    	}else{
    		dpi = context.getResources().getDisplayMetrics().densityDpi;
    		prefs.edit().putInt(PREFS_RESOLUTION_DPI, dpi).commit();
    		return dpi;
    	}
    }
    /**
     * 功能：当前手机类型
     * @return int 。
     */
    public int getPhoneType(){
    	// Uses -1 as the missing marker instead of 0, because 0 is itself a phone type the
    	// telephony manager can return and has to be cacheable.
    	int phoneType = prefs.getInt(PREFS_PHONE_TYPE, -1);
    	if(-1 != phoneType){
    		return phoneType;
    	}else{
    		if (mTelephonyMgr == null)
    			mTelephonyMgr = (TelephonyManager) context
                    	.getSystemService(Context.TELEPHONY_SERVICE);
    		phoneType = mTelephonyMgr.getPhoneType();
    		prefs.edit().putInt(PREFS_PHONE_TYPE, phoneType).commit();
    		return phoneType;
    	}
    }
    /**
     * 功能：mac物理地址
     * @return String mac物理地址。
     */
    public String getMacAddress() {
    	// An empty cache triggers a read from the current Wi-Fi connection info. The result is
    	// stored even when null, and then the next call reads it again.
    	String macAddress = prefs.getString(PREFS_MAC_ADDRESS, null);
    	if (!TextUtils.isEmpty(macAddress)) {
    		return macAddress;
    	} else {
    		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);  
    	    WifiInfo info = wifi.getConnectionInfo(); 
    	    macAddress = info.getMacAddress();
    	    prefs.edit().putString(PREFS_MAC_ADDRESS, macAddress).commit();
    	    return macAddress;
    	}

	}
    /**
     * 功能： 设备SN号，取自Settings.Secure.ANDROID_ID。
	 * @retrun String 设备本身号。
	 */
	public String getDeviceSN() {
		// ANDROID_ID is cached under its own key, apart from the "device_info" value that
		// getDeviceUUID derives from the same setting.
		String androidID = prefs.getString(PREFS_ANDROID_ID, null);
		if (TextUtils.isEmpty(androidID)) {
			androidID = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			prefs.edit().putString(PREFS_ANDROID_ID, androidID).commit();
		}

		return androidID;
	}
	/**
	 * 功能：Android SDK INT版本号
	 * @return int 。
	 */
	public int getAndroidSdkInt(){
		return Build.VERSION.SDK_INT;
	}
	/**
	 * 功能：Android SDK Release版本号
	 * @return String 。
	 */
	public String getAndroidSdkRelease(){
		return Build.VERSION.RELEASE;
	}
}
