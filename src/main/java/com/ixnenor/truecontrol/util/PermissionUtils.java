package com.ixnenor.truecontrol.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.ixnenor.truecontrol.activity.BaseActivity;

/**
 * com.company.trueControlBase.util.PermissionUtils under this package's name (same listeners,
 * same OnPermissionListener), plus the install-unknown-apps check of the update download.
 */
public class PermissionUtils extends com.company.trueControlBase.util.PermissionUtils {

	private PermissionUtils() {
	}

	/**
	 * True when this app may install APKs. Otherwise opens the system screen for that permission
	 * (the activity's onActivityResult gets REQUEST_CODE_UNKNOWN_APK_INSTALL and retries) and
	 * returns false.
	 */
	public static boolean checkInstallPermissionOrRequest(BaseActivity activity) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || activity.getPackageManager().canRequestPackageInstalls()) {
			return true;
		}
		Utils.showMessage("请允许本应用安装未知来源应用，以完成更新", activity);
		Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
				Uri.parse("package:" + activity.getPackageName()));
		activity.startActivityForResult(intent, BaseActivity.REQUEST_CODE_UNKNOWN_APK_INSTALL);
		return false;
	}
}
