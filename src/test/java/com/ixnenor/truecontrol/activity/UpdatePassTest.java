/*
 * Logs in with an account that must change its password and checks that the login leads to
 * UpdatePassActivity, which rejects a wrong old password and, after a successful change, closes.
 * After that the old password fails and the new one logs in to MainActivity. A second test points
 * the base URL at a port with nothing listening, expecting a failure toast and the screen to stay
 * open.
 */
package com.ixnenor.truecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

/** A user whose password must be changed is sent to the change-password screen after logging in. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePassTest {

	/**
	 * Puts the same value in both new-password fields, so only the old password and the request
	 * decide the outcome; idling the main looper runs the click's posted work before the caller
	 * reads the toast.
	 */
	private static void change(Activity screen, String old, String pass) {
		((EditText) screen.findViewById(R.id.old_password)).setText(old);
		((EditText) screen.findViewById(R.id.new_password)).setText(pass);
		((EditText) screen.findViewById(R.id.new_password_2)).setText(pass);
		screen.findViewById(R.id.okay).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void changedPasswordReplacesTheOldOne() throws Exception {
		Intent next = StandIn.login("xinren", "xr123456", UpdatePassActivity.class);
		assertNotNull("UpdatePassActivity started", next);
		// The saved password must not contain the typed text, whatever form it is saved in.
		assertFalse("the password is not kept as typed", UserInfoSp.getPassword().contains("xr123456"));
		Activity screen = Robolectric.buildActivity(UpdatePassActivity.class, next).setup().get();

		change(screen, "wrong", "xr654321");
		// Read right after the main-looper idle in change, with no wait, so this toast must come
		// from work already on the main thread.
		assertEquals("原始密码不正确", StandIn.lastToast());

		change(screen, "xr123456", "xr654321");
		// The wait's result is not asserted; isFinishing below is what fails if the change did not
		// go through.
		StandIn.waitFor(() -> "密码修改成功".equals(StandIn.lastToast()), 10000);
		assertTrue(screen.isFinishing());

		// A new login screen with the old password must now get the wrong-credentials toast.
		Activity login = Robolectric.buildActivity(StandIn.launcherActivity()).setup().get();
		((EditText) login.findViewById(R.id.username)).setText("xinren");
		((EditText) login.findViewById(R.id.login_password)).setText("xr123456");
		login.findViewById(R.id.login).performClick();
		StandIn.waitFor(() -> "用户名或密码错误".equals(StandIn.lastToast()), 10000);
		assertEquals("用户名或密码错误", StandIn.lastToast());

		assertNotNull(StandIn.login("xinren", "xr654321", MainActivity.class));
	}

	@Test
	public void aRequestThatFailsSaysSoAndTheScreenStays() throws Exception {
		// Restores the data, so xinren has the original password again even after the other test
		// changed it.
		StandIn.fresh();
		Intent next = StandIn.login("xinren", "xr123456", UpdatePassActivity.class);
		Activity screen = Robolectric.buildActivity(UpdatePassActivity.class, next).setup().get();
		int closed;
		// Binding port 0 and closing the socket straight away leaves a port that was just free, so
		// the request to it is expected to be refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// BASE_URL is static, so every request after this line in the same JVM goes to the closed
		// port.
		Constant.BASE_URL = "http://127.0.0.1:" + closed + "/app/dataportal.ashx";

		change(screen, "xr123456", "xr654321");
		assertTrue(StandIn.waitFor(() -> "网络请求失败，密码未修改".equals(StandIn.lastToast()), 10000));
		// On a failed request the screen stays open so the user can try again.
		assertFalse(screen.isFinishing());
	}
}
