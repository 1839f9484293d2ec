/*
 * Logs the active network's type and state on each connectivity broadcast. When that network is
 * connected, it fetches an IP string through Utils.getNetIp on a new thread and stores it both in
 * Utils.ip_address and in preferences under "IP_ADDRESS".
 */
package com.welterel.wulansdk.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.welterel.wulansdk.sdk.utils.MyLogcat;
import com.welterel.wulansdk.sdk.utils.PreferenceUtil;
import com.welterel.wulansdk.sdk.utils.Utils;

public class ConnectivityReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(final Context mContext, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetInfo  = connectivityManager.getActiveNetworkInfo();

		// A null active network means there is no usable network, so only the unavailable message
		// is logged.
		if (activeNetInfo != null) {
			MyLogcat.log("Active Network Type  = " + activeNetInfo.getTypeName());
			MyLogcat.log("Active Network Type  = " + activeNetInfo.getType());
			MyLogcat.log("Active Network State = " + activeNetInfo.getState());
			
			if (activeNetInfo.isConnected()) {
				MyLogcat.log("网络已连接");
				// onReceive runs on the main thread, so the IP lookup is moved to its own thread.
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						String ip = Utils.getNetIp();
						// A null or empty result keeps the previously stored IP instead of
						// overwriting it.
						if (!TextUtils.isEmpty(ip)) {
							Utils.ip_address = ip;
							PreferenceUtil.putString(mContext, "IP_ADDRESS",ip);
						}
					}
				}).start();
			}
		}else{
			MyLogcat.log("网络不可用");
			
		}
	}

}
