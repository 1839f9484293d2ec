/*
 * Opens VPNActivity from the login screen's VPN row, checks that an empty server address is
 * refused, then submits an address and expects a success toast, a finished screen, and the flag
 * and address saved in the EntitySp preferences. It then registers an auth listener on the SDK
 * singleton and builds a new login screen, which must sign in to the VPN again from the saved
 * settings and report success to that listener.
 */
package com.ixnenor.truecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.interval.AuthResultListener;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** VPN sign-in from the login screen's VPN row, stored and signed in again at the next login screen. */
@RunWith(RobolectricTestRunner.class)
public class VPNTest {

	/**
	 * Fills the server address with the given value and fixed credentials, submits, then idles the
	 * main looper so the submit's posted work has run before the caller reads the toast.
	 */
	private static void submit(Activity vpn, String address) {
		((EditText) vpn.findViewById(R.id.contentEv)).setText(address);
		((EditText) vpn.findViewById(R.id.userEv)).setText("vpnuser");
		((EditText) vpn.findViewById(R.id.passEv)).setText("vpnpass");
		vpn.findViewById(R.id.submitTv).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void connectStoresTheSettingsAndTheNextLoginScreenReconnects() throws Exception {
		// The phone-state permission is granted before any screen is built.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		StandIn.setAddress();
		Activity login = Robolectric.buildActivity(StandIn.launcherActivity()).setup().get();
		login.findViewById(R.id.vpnLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The VPN row must start VPNActivity within a second; its intent is reused to build the
		// screen.
		Intent started = StandIn.waitForStart(login, VPNActivity.class, 1000);
		Activity vpn = Robolectric.buildActivity(VPNActivity.class, started).setup().get();

		// An empty address must be refused with a toast before any sign-in.
		submit(vpn, "");
		assertEquals("VPN服务器地址不能为空", StandIn.lastToast());

		submit(vpn, "https://vpn.example.com");
		assertEquals("VPN登录成功", StandIn.lastToast());
		assertTrue(vpn.isFinishing());
		// Reads the same preferences file the app writes under EntitySp.ENTITYNAME; mode 0 is
		// private mode.
		SharedPreferences sp = login.getSharedPreferences(EntitySp.ENTITYNAME, 0);
		assertTrue(sp.getBoolean(EntitySp.IS_VPN_LOGIN, false));
		assertEquals("https://vpn.example.com", sp.getString(EntitySp.VPN_IP, ""));

		// A one-element array lets the anonymous listener set a flag that the test reads
		// afterwards.
		final boolean[] reconnected = new boolean[1];
		// The listener is set only after the first sign-in, so only a success reported by the new
		// login screen sets the flag.
		SFMobileSecuritySDK.getInstance().setAuthResultListener(new AuthResultListener() {
			@Override
			public void onAuthSuccess(SFBaseMessage message) {
				reconnected[0] = true;
			}

			// Failures and progress are ignored, so a failed reconnect leaves the flag false and
			// fails the assertion below.
			@Override
			public void onAuthFailed(SFAuthType authType, SFBaseMessage message) {
			}

			@Override
			public void onAuthProgress(SFAuthType authType, SFBaseMessage message) {
			}
		});
		// The success callback must arrive while the new screen is set up or while the main looper
		// is idled; nothing waits longer than that.
		Robolectric.buildActivity(StandIn.launcherActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("VPN signed in again", reconnected[0]);
	}
}
