package com.ixnenor.truecontrol.util;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;

/**
 * Root detection: a command is run through the device's su binary, and only a command that su
 * actually ran with success counts as root.
 */
public class RootManager {

	private static final String TAG = "RootManager";

	/** Where Android root tools put su. */
	private static final String[] SU_PATHS = {
			"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su",
			"/su/bin/su", "/system/su", "/system/bin/failsafe/su", "/data/local/su",
			"/data/local/bin/su", "/data/local/xbin/su", "/system/sd/xbin/su", "/debug_ramdisk/su"
	};

	/** How long su may take (a root manager may ask the user first). */
	private static final long TIMEOUT_MS = 10000;

	private RootManager() {
	}

	/**
	 * Runs command as root. True only when an Android su binary exists, accepted the command and
	 * su exited with 0 within the time limit; false otherwise (no su, refused, failed, timed out).
	 */
	public static boolean RootCommand(String command) {
		String su = findSu();
		if (su == null) {
			return false;
		}
		Process process = null;
		DataOutputStream os = null;
		try {
			process = Runtime.getRuntime().exec(su);
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes(command + "\n");
			os.writeBytes("exit\n");
			os.flush();
			long end = System.currentTimeMillis() + TIMEOUT_MS;
			while (true) {
				try {
					return process.exitValue() == 0;
				} catch (IllegalThreadStateException running) {
					if (System.currentTimeMillis() > end) {
						Log.d(TAG, "su did not finish in time");
						return false;
					}
					Thread.sleep(50);
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "su failed: " + e.getMessage());
			return false;
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception ignored) {
			}
			if (process != null) {
				process.destroy();
			}
		}
	}

	private static String findSu() {
		for (String path : SU_PATHS) {
			try {
				if (new File(path).exists()) {
					return path;
				}
			} catch (Exception ignored) {
			}
		}
		return null;
	}
}
