/*
 * Returns true only for an active, connected network; any exception reads as offline.
 */
package com.ixnenor.truecontrol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a connected network.
 */
public class NetworkDetector {

	protected NetworkDetector() {
	}

	public static boolean detect(Context context) {
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				return false;
			}
			// Without network-state permission this throws SecurityException, which is caught
			// below and reported as false.
			NetworkInfo info = manager.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
