/*
 * Collects device, app and network facts and runs SDK background tasks. init keeps the application
 * Context, restores the saved public IP when ip_address is empty, and creates the single worker
 * thread. post queues work on that thread in submission order. Most readers catch failures and
 * return "", except getCertificateSHA1Fingerprint, which returns null, and getOperators, which
 * returns the NONE name. getNetIp blocks on WLHttpUtil.doGet, so it must run off the main thread,
 * for example through post.
 */
package com.welterel.wulansdk.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welterel.wulansdk.sdk.interfaces.DataURL;
import com.welterel.wulansdk.sdk.interfaces.WLHttpUtil;

import java.io.ByteArrayInputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 设备、应用和网络信息, 以及 SDK 的后台任务线程。
 * 读取设备信息失败(缺少权限等)时返回空串, 不抛异常, 以免丢失事件。
 */
public class Utils {
    /**
     * 公网IP, 由 ConnectivityReceiver 在网络连接后查询并保存(同时存入偏好 "IP_ADDRESS")。
     */
    public static String ip_address = "";

    /**
     * Preference key under which the public IP is persisted; init reads it back.
     */
    private static final String PREF_IP_ADDRESS = "IP_ADDRESS";

    /**
     * The application context taken by init, so an Activity passed in is not retained.
     */
    private static Context context;
    /** 后台任务(上报等)在同一条线程上依次执行 */
    private static ExecutorService worker;

    private Utils() {
    }

    /**
     * A non-empty ip_address already in memory is kept over the stored value. post works even
     * without init, because getWorker creates the executor lazily.
     */
    public static void init(Context ct) {
        context = ct.getApplicationContext();
        if (TextUtils.isEmpty(ip_address)) {
            ip_address = PreferenceUtil.getString(context, PREF_IP_ADDRESS);
        }
        getWorker();
    }

    /**
     * synchronized so that init and post racing on first use share one executor. A single daemon
     * thread runs tasks strictly one at a time in submission order.
     */
    private static synchronized ExecutorService getWorker() {
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "wulan-worker");
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return worker;
    }

    /**
     * 在 SDK 的后台线程上执行任务。
     */
    public static void post(Runnable runnable) {
        getWorker().execute(runnable);
    }

    /**
     * 本应用中名为 serviceName(完整类名)的服务是否正在运行。
     */
    public static boolean isServiceWork(Context mContext, String serviceName) {
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE asks for every running service, so the search is not cut short by a
        // limit.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Both class and package must match, so a same-named service class in another app does
            // not count.
            if (info.service != null && serviceName.equals(info.service.getClassName())
                    && mContext.getPackageName().equals(info.service.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 设备唯一标识(见 DeviceFactory.getDeviceUUID)。
     */
    public static String getDeviceUUID(Context context) {
        // Any RuntimeException from DeviceFactory yields "", so an event is still recorded without
        // the id.
        try {
            return DeviceFactory.getInstance(context).getDeviceUUID(context);
        } catch (RuntimeException e) {
            MyLogcat.e("getDeviceUUID: " + e);
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A manifest without versionName gives null, which becomes "".
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 已查询到的公网IP; 没有时取本机网卡的 IPv4 地址(非回环)。
     */
    public static String getIP(Context context) {
        // A public IP found earlier wins; the local scan runs only while ip_address is empty.
        if (!TextUtils.isEmpty(ip_address)) {
            return ip_address;
        }
        try {
            // Interfaces that are down or loopback are skipped, and the first IPv4 address found
            // is returned. With several active interfaces, the result follows the system's
            // enumeration order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null interface enumeration, ends the scan with "".
            MyLogcat.e("getIP: " + e);
        }
        return "";
    }

    /** 手机型号 */
    public static String getModel() {
        return Build.MODEL;
    }

    /** 系统版本, 如 "14" */
    public static String getOS() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 运营商名称(中国移动/中国联通/中国电信/未知)。
     */
    public static String getOperators(Context context) {
        try {
            return DeviceFactory.getInstance(context).getProviderName().getProiderName();
        } catch (RuntimeException e) {
            MyLogcat.e("getOperators: " + e);
            // On failure the NONE provider's name is returned rather than "".
            return DeviceFactory.ProiderName.NONE.getProiderName();
        }
    }

    /**
     * 当前网络类型: WIFI、2G、3G、4G、5G、MOBILE(无法细分的移动网络)、OTHER, 无网络时为 NONE。
     */
    public static String getNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one still connecting, reports "NONE"; "" is kept for failures
            // below.
            if (info == null || !info.isConnected()) {
                return "NONE";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            }
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return "OTHER";
            }
            // The mobile subtype picks the generation: NETWORK_TYPE_HSPAP gives "3G" and
            // NETWORK_TYPE_LTE gives "4G". Subtypes not listed, including unknown ones, give
            // "MOBILE".
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                default:
                    return "MOBILE";
            }
        } catch (RuntimeException e) {
            MyLogcat.e("getNetwork: " + e);
            return "";
        }
    }

    /**
     * IMEI(见 DeviceFactory.getIMEI); 无权限读取时为空串。
     */
    public static String getIMEI(Context context) {
        try {
            String imei = DeviceFactory.getInstance(context).getIMEI(context);
            // A null IMEI becomes "", so callers never receive null.
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            MyLogcat.e("getIMEI: " + e);
            return "";
        }
    }

    /**
     * 与 getIMEI 相同。
     */
    public static String getImei(Context context) {
        return getIMEI(context);
    }

    /**
     * WLAN 网卡的 MAC 地址(大写, 冒号分隔); 读取不到时为空串。
     */
    public static String getMac(Context context) {
        try {
            // Only the interface named wlan0 is read. Without it, or without a hardware address,
            // the result is "".
            NetworkInterface ni = NetworkInterface.getByName("wlan0");
            byte[] mac = ni == null ? null : ni.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            return toHex(mac, ":");
        } catch (Exception e) {
            MyLogcat.e("getMac: " + e);
            return "";
        }
    }

    /**
     * 本应用签名证书的 SHA1 指纹, 形如 "AB:CD:...", 用于安全验证; 取不到时为 null。
     */
    public static String getCertificateSHA1Fingerprint(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // Only the first signature is fingerprinted, and a package with none gives null.
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) cf.generateCertificate(
                    new ByteArrayInputStream(signatures[0].toByteArray()));
            // SHA1 over the DER-encoded certificate gives 20 bytes, which become 20 hex pairs
            // joined by colons, 59 characters in all.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(cert.getEncoded());
            return toHex(digest, ":");
        } catch (Exception e) {
            MyLogcat.e("getCertificateSHA1Fingerprint: " + e);
            return null;
        }
    }

    /**
     * 当前进程名(主进程即包名); 查不到时为包名。
     */
    public static String getAppProcessName(Context context) {
        // Finds this process by pid among the running processes. If the list is unavailable or has
        // no entry for it, the package name is returned.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pid == pid && !TextUtils.isEmpty(process.processName)) {
                        return process.processName;
                    }
                }
            }
        }
        return context.getPackageName();
    }

    /**
     * 向服务器查询本机公网IP(阻塞, 在后台线程调用); 失败或回复不是IP时为空串。
     */
    public static String getNetIp() {
        try {
            // Blocking GET. With no server root, DataURL.netIp() is "", which doGet rejects, so
            // the result here is "".
            String ip = WLHttpUtil.doGet(DataURL.netIp());
            ip = ip == null ? "" : ip.trim();
            if (ip.length() > 0 && ip.length() <= 45 && ip.matches("[0-9a-fA-F.:]+")) {
                return ip;
            }
            MyLogcat.e("getNetIp: unexpected reply");
        } catch (Exception e) {
            MyLogcat.e("getNetIp: " + e);
        }
        return "";
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a network that is connected now counts; one still connecting is reported
        // unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Formats each byte as two uppercase hex digits joined by separator. The & 0xff turns a byte
     * like -1 into 255, giving "FF" rather than "FFFFFFFF", so {0x0A, (byte) 0xFF} with ":" gives
     * "0A:FF".
     */
    private static String toHex(byte[] bytes, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format(Locale.US, "%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }
}
