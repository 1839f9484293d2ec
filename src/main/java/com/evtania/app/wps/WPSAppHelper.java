/*
 * Answers questions about an installed office app through the platform PackageManager. It maps
 * each edition to a package or service name, then checks whether that package is present, enabled
 * or older than a fixed version code, and whether its service is running. Every overload that
 * takes no edition delegates with PROFESSIONAL. Several overloads return false on a null Context
 * or PackageManager before delegating. The name lookups return null for unmapped editions, and
 * each caller treats that null in its own way. The class holds no state apart from the two
 * version-code constants.
 */
package com.evtania.app.wps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.support.annotation.Keep;

import com.evtania.app.utils.AppUtils;

import java.util.List;

@Keep
public final class WPSAppHelper {

    // M-Office Pro 最近一个版本
    public final static int latestVersionCodePRO = 390;

    // M-Office CN 最近一个版本
    public final static int latestVersionCodeCN = 235;
    /**
     * Returns null for any edition without a case. Callers differ on that null: isWPSAppEnabled
     * matches nothing and gives false, while isWPSAppInstalled and isWPSAppOutDate skip the lookup
     * and give true.
     */
    public static String getWpsAppPackageName(WPSAppEdition edition) {
        String pkg;
        switch (edition) {
            case PERSONAL:
                pkg = "cn.wps.moffice_eng";
                break;
            case PROFESSIONAL:
                pkg = "com.kingsoft.moffice_pro";
                break;
            default:
                pkg = null;
                break;
        }
        return pkg;
    }

    public static boolean isWPSAppEnabled(PackageManager pm, WPSAppEdition edition) {
        // Scans the full installed-application list and returns the enabled flag of the first
        // entry whose package name matches. With no match, including a null package name for the
        // edition, the result is false.
        List<ApplicationInfo> plist = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo ai : plist) {
            if (ai.packageName.equals(getWpsAppPackageName(edition))) {
                return ai.enabled;
            }
        }
        return false;
    }

    @Keep
    public static boolean isWPSAppEnabled(Context context) {
        if (context != null) {
            return isWPSAppEnabled(context.getPackageManager(), WPSAppEdition.PROFESSIONAL);
        } else {
            return false;
        }
    }

    @Keep
    public static boolean isWPSAppEnabled(PackageManager pm) {
        return pm != null && isWPSAppEnabled(pm, WPSAppEdition.PROFESSIONAL);

    }

    @Keep
    public static boolean isWPSAppInstalled(Context context) {
        return isWPSAppInstalled(context, WPSAppEdition.PROFESSIONAL);
    }

    public static boolean isWPSAppInstalled(Context context, WPSAppEdition edition) {
        return context != null && isWPSAppInstalled(context.getPackageManager(), edition);
    }

    /**
     * Presence is detected by getPackageInfo throwing NameNotFoundException for an absent package,
     * and the returned info is discarded. If the edition maps to no package, no lookup happens and
     * the result is true.
     */
    public static boolean isWPSAppInstalled(PackageManager pm, WPSAppEdition edition) {
        try {
            String pkg = getWpsAppPackageName(edition);
            if (pkg != null) {
                pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
            }
            return true;
        } catch (NameNotFoundException e) {
            return false;
        }
    }

    @Keep
    public static boolean isWPSAppOutDate(Context context) {
        return isWPSAppOutDate(context, WPSAppEdition.PROFESSIONAL);
    }

    /**
     * A null Context gives false, but a missing package or an unmapped edition gives true, so an
     * absent app counts as out of date.
     */
    public static boolean isWPSAppOutDate(Context context, WPSAppEdition edition) {
        if (context == null) {
            return false;
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                String pkg = getWpsAppPackageName(edition);
                int latestVersionCode;
                switch (edition) {
                    case PERSONAL:
                        latestVersionCode = WPSAppHelper.latestVersionCodeCN;
                        break;
                    case PROFESSIONAL:
                        latestVersionCode = WPSAppHelper.latestVersionCodePRO;
                        break;
                    // Unmapped editions are compared against the professional threshold.
                    default:
                        latestVersionCode = WPSAppHelper.latestVersionCodePRO;
                        break;
                }
                if (pkg != null) {
                    PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                    // The check is strictly older. A professional install with versionCode 390
                    // gives 390 < 390, false, while 389 gives true.
                    return packageInfo.versionCode < latestVersionCode;
                } else {
                    return true;
                }
            } catch (NameNotFoundException e) {
                return true;
            }
        }
    }

    @Keep
    public static boolean isWPSServiceRunning(Context context) {
        return isWPSServiceRunning(context, WPSAppEdition.PROFESSIONAL);
    }

    /**
     * An unmapped edition yields no service name and returns false before AppUtils is asked.
     */
    public static boolean isWPSServiceRunning(Context context, WPSAppEdition edition) {
        String serviceName = getWPSServiceName(edition);
        return serviceName != null && AppUtils.isServiceRunning(context, serviceName);

    }

    private static String getWPSServiceName(WPSAppEdition edition) {
        String name;
        switch (edition) {
            case PERSONAL:
                name = "cn.wps.moffice.service.OfficeService";
                break;
            case PROFESSIONAL:
                name = "cn.wps.moffice.service.impl.MOfficeService";
                break;
            default:
                name = null;
                break;
        }
        return name;
    }

    /**
     * Targets the professional package string whatever edition is installed.
     */
    @Keep
    public static void killProcess(Context context) {
        AppUtils.killAppByPackageName(context, "com.kingsoft.moffice_pro");
    }
}
