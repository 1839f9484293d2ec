/*
 * Sets up process-wide services when the app starts. Android runs attachBaseContext before
 * onCreate, and it starts the mobile security SDK and stores the chosen mode in mSDKMode, which
 * isUseVpnMode and isUseSandboxMode read. onCreate then publishes the instance in the static mApp,
 * installs the crash handler and initialises storage and the image loader. initWLData and
 * setAuthTimeout are separate entry points called from elsewhere. initWLData passes mApp to its
 * builder, so it needs onCreate to have run first.
 */
package com.company.trueControlBase;

import com.ixnenor.truecontrol.activity.crash.YjCrashHandler;
import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.widget.Toast;

import com.welterel.wulansdk.sdk.WLConfig;
import com.welterel.wulansdk.sdk.WLData;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.StorageUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.base.SFSDKMode;
import com.garsadex.sdk.base.SFSDKOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

import org.json.JSONObject;

public class BaseApplication extends MultiDexApplication {
	/** Application对象 */
	public static BaseApplication mApp;
	private static SFSDKMode mSDKMode;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else so that later readers of BaseApplication.mApp, including the
		// builder in initWLData, get this instance rather than null.
		setApp(this);
		YjCrashHandler.install(this);
		StorageUtil.init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public void initWLData() {
		try {
			// The folder is created before the data SDK starts. The result of mkdirs is not
			// checked, so if creation fails initialisation still goes ahead.
			String gdPath = Environment.getExternalStorageDirectory()
					+ "/wlsdk/";
			File dir = new File(gdPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// Takes the stored app id and key only when the constant is null or empty, so a value
			// already set earlier is kept.
			if (TextUtils.isEmpty(Constant.WLData_APPID)) {
				Constant.WLData_APPID = UserInfoSp.getAPPID();
				Constant.WLData_APPKEY = UserInfoSp.getAPPKEY();
			}
			WLData.init(new WLConfig.Builder(mApp)
					.setAppId(Constant.WLData_APPID)
					.build());
		} catch (Exception e){
			// Any exception, from storage access or from SDK init, is printed and the method
			// returns without the data SDK initialised.
			e.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 默认使用VPN模式
		SFSDKMode mode = SFSDKMode.MODE_VPN;
		// 请正确填写VPN连接的超时时间，SDK会据此来判断接口访问超时。单位秒
		int authTimeOut = 10;
		// SDK 模式，VPN 模式，沙箱模式，VPN+沙箱模式
		// 根据SDK不同模式的特点，请正确填写 authTimeOut 参数
		// 各SDK模式特点请参考手册介绍
		switch (mode) {
		case MODE_VPN:
			SFMobileSecuritySDK.getInstance().initSDK(base, mode,
					authTimeOut, null);

			break;
		case MODE_SANDBOX:
			// 首次使用沙箱时，如果数据迁移过程耗时过长，请正确填写authTimeOut值
			// 或在BaseApplication全局设置超时的时间
			if (SFMobileSecuritySDK.getInstance()
					.isNeedMigrateData(BaseApplication.this)) {
				authTimeOut = 8;
			} else {
				authTimeOut = 40;
			}

			SFMobileSecuritySDK.getInstance().initSDK(base, mode,
					authTimeOut, null);
			break;
		case MODE_VPN_SANDBOX:
			if (SFMobileSecuritySDK.getInstance()
					.isNeedMigrateData(BaseApplication.this)) {
				authTimeOut = 10;
			} else {
				authTimeOut = 42;
			}
			SFMobileSecuritySDK.getInstance().initSDK(base, mode,
					authTimeOut, null);

			break;
		default:
			Toast.makeText(base, "SDK模式错误", Toast.LENGTH_LONG).show();
			return;
		}
		// Reached only through a matched case. The default branch shows a toast and returns before
		// this line, which leaves mSDKMode null.
		mSDKMode = mode;
	}

	/*
	 * 获取当前SDK模式
	 *
	 * @return boolean VPN模式时返回true，沙箱模式时返回false
	 */
	public boolean isUseVpnMode() {

		// True for every mode except MODE_SANDBOX, so MODE_VPN_SANDBOX and an unset null mode both
		// count as VPN here.
		return (mSDKMode != SFSDKMode.MODE_SANDBOX);
	}

	/*
	 * 判断当前SDK模式是否是沙箱模式
	 *
	 * @return boolean 是沙箱模式返回true，否则返回false
	 */
	public boolean isUseSandboxMode() {
		// Mirrors isUseVpnMode: true for every mode except MODE_VPN, which includes
		// MODE_VPN_SANDBOX and a null mode.
		return (mSDKMode != SFSDKMode.MODE_VPN);
	}

	/**
	 * 设置认证超时时间
	 */
	void setAuthTimeout(int getTimeout) {
		int timeout = getTimeout; // 认证超时时间
		String APP_OPTION_KEY_TIMEOUT = "timeOut";
		String APP_OPTION_KEY_READ_TIMEOUT = "readTimeOut";
		// The same value goes under both keys. For example, 30 gives
		// {"timeOut":30,"readTimeOut":30}, which is handed to the SDK as a JSON string under the
		// auth-timeout option.
		JSONObject option = new JSONObject();
		try {
			option.put(APP_OPTION_KEY_TIMEOUT, timeout);
			option.put(APP_OPTION_KEY_READ_TIMEOUT, timeout);

		} catch (Exception e) {
			e.printStackTrace();
			// If building the JSON fails, the SDK option is left as it was.
			return;
		}
		SFMobileSecuritySDK.getInstance().setSDKOptions(SFSDKOptions.OPTIONS_KEY_AUTH_TIMEOUT, option.toString());
	}

	/**
	 * Synchronized on the class, so concurrent writes to mApp are serialised.
	 */
	private static synchronized void setApp(BaseApplication app) {
		mApp = app;
	}

}
