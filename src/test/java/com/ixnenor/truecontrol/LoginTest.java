/*
 * Robolectric tests that drive the app's login screen as a user would. Each test first calls
 * startLogin, which saves the server address through the settings screen and then builds the
 * launcher activity. It then calls typeAndLogin, which fills both fields and taps the login
 * button. Results are read back through StandIn's toast and started-activity helpers.
 */
package com.ixnenor.truecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.company.trueControlBase.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** Logging in from the launcher against the back-end stand-in; saves each screen reached under target/screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

	/**
	 * The address is saved before the launcher screen is built, so the login screen is created
	 * after it is stored; setup() takes the screen through create, start and resume.
	 */
	private Activity startLogin() throws Exception {
		StandIn.setAddress();
		ActivityController<? extends Activity> c = Robolectric.buildActivity(StandIn.launcherActivity()).setup();
		return c.get();
	}

	private void typeAndLogin(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.username)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		// ButterKnife's click debouncing is re-enabled by a posted task
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void makerLogsInAndTheEntryModeOpensMainActivity() throws Exception {
		Activity login = startLogin();
		StandIn.screenshot(login, "1-login");
		typeAndLogin(login, "zhidan", "zd123456");
		// Waits up to 10 s for the login screen to start MainActivity; null means it never did.
		Intent next = StandIn.waitForStart(login, MainActivity.class, 10000);
		assertNotNull("MainActivity started", next);
		assertTrue(login.isFinishing());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// The condition is always false, so this only runs the main looper for the full 1.5 s,
		// giving the new screen time to load before the screenshot.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, 1500);
		StandIn.screenshot(main, "2-main");
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		final Activity login = startLogin();
		typeAndLogin(login, "zhidan", "wrong");
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "用户名或密码错误".equals(StandIn.lastToast());
			}
		}, 10000);
		assertEquals("用户名或密码错误", StandIn.lastToast());
		// MainActivity must not have been started; a 300 ms wait keeps the check short once the
		// error toast has arrived.
		assertNull(StandIn.waitForStart(login, MainActivity.class, 300));
	}

	@Test
	public void emptyPasswordIsCaughtBeforeAnyRequest() throws Exception {
		Activity login = startLogin();
		typeAndLogin(login, "zhidan", "");
		// There is no waiting here: the toast must already be present after the looper idle in
		// typeAndLogin.
		assertEquals("密码不能为空", StandIn.lastToast());
	}
}
