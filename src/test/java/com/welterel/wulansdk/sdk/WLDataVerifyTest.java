package com.welterel.wulansdk.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.company.trueControlBase.BaseApplication;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.StandIn;
import com.welterel.wulansdk.sdk.interfaces.DoSerifyListener;
import com.welterel.wulansdk.sdk.utils.MyLocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** The security SDK's verification, started as the login screen starts it, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WLDataVerifyTest {

	@Test
	public void verificationListenerGetsTheStandInsRefusal() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		app.getSharedPreferences("wl_preference_name", 0).edit()
				.putString("wl_server_url", StandIn.address().replace("/app", "/wl")).apply();
		// what the login screen stores from SAP.ParamGlobal's App接入参数
		UserInfoSp.saveAPPID("TC-APP");
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		((BaseApplication) app).initWLData();
		// the SDK's crash handler ends the process: not for the rest of the test JVM
		Thread.setDefaultUncaughtExceptionHandler(previous);
		final int[] code = new int[1];
		final String[] message = new String[1];
		WLData.setDoSerifyListener("KEY", new DoSerifyListener() {
			@Override
			public void success(int resultCode, String msg) {
				code[0] = resultCode;
			}

			@Override
			public void fail(int resultCode, String msg) {
				code[0] = resultCode;
				message[0] = msg;
			}
		});
		assertTrue(StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return code[0] != 0;
			}
		}, 10000));
		assertEquals(10001, code[0]);
		assertEquals("验证失败，应用不存在", message[0]);
	}

	@Test
	public void unregisteringLocationAfterTheUserDeniedItDoesNothing() {
		// no location permission: init returns before it takes the location service
		MyLocation.init(RuntimeEnvironment.getApplication());
		MyLocation.unRegisterLocationChangeListener();
	}
}
