/*
 * Turns on the app's external unified-auth login through the global parameters, then drives the
 * login screen through two results from that auth app. A second DataPortalServer, started lazily
 * from an edited copy of StandIn.data(), serves those parameters, and the settings screen saves
 * its address before the login screen is built. A login click starts the auth app for a result
 * carrying the app key. A cancel reply only shows its message. A success reply leads on to
 * MainActivity.
 */
package com.ixnenor.truecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.company.trueControlBase.activity.MainActivity;
import com.google.gson.JsonObject;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.server.DataPortalServer;

/** With App集成模块 "1" the login goes through the external unified-auth app, then the normal login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UniAuthTest {
	/**
	 * Shared by every test in the class: started on the first address() call and reused
	 * afterwards.
	 */
	private static DataPortalServer server;

	/** A second stand-in whose SAP.ParamGlobal turns the unified auth on. */
	private static synchronized String address() throws Exception {
		// The null check inside a synchronized method starts the server once, however many times
		// address() is called.
		if (server == null) {
			JsonObject data = StandIn.data();
			// Only the first row of SAP.ParamGlobal is edited; both added properties are strings,
			// and APPKEY must come back as the appKey query parameter checked in the test.
			JsonObject global = data.getAsJsonObject("表").getAsJsonArray("SAP.ParamGlobal").get(0).getAsJsonObject();
			global.addProperty("App集成模块", "1");
			global.addProperty("App接入参数", "{\"APPID\":\"\",\"APPKEY\":\"KEY1\"}");
			// The edited data goes through a temporary file because the server is started from a
			// file; deleteOnExit removes it when the JVM ends.
			File f = File.createTempFile("backend-uniauth", ".json");
			f.deleteOnExit();
			Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
			// Port 0 lets the operating system pick a free port, which getPort reports for the
			// address below.
			server = DataPortalServer.start(0, f);
		}
		return "http://127.0.0.1:" + server.getPort() + "/app";
	}

	/**
	 * Clicks 登录, runs the work posted to the main looper, then returns the next activity started
	 * for a result, or null if none was.
	 */
	private static ShadowActivity.IntentForResult clickLogin(Activity login) {
		login.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(login).getNextStartedActivityForResult();
	}

	@Test
	public void authAppResultLeadsToTheNormalLogin() throws Exception {
		// The settings screen saves the second server's address, so the login screen built next
		// talks to the server with the auth parameters.
		Activity settings = Robolectric.buildActivity(SettingIpActivity.class).setup().get();
		((EditText) settings.findViewById(R.id.scr_ip_address)).setText(address());
		settings.findViewById(R.id.scr_ip_save).performClick();
		final Activity login = Robolectric.buildActivity(StandIn.launcherActivity()).setup().get();
		// The auth row appears only once the parameters have been read from the server; the wait's
		// result is not asserted, so a timeout shows up in the checks that follow.
		StandIn.waitFor(() -> login.findViewById(R.id.authLayout).getVisibility() == View.VISIBLE, 10000);
		((EditText) login.findViewById(R.id.username)).setText("zhidan");
		((EditText) login.findViewById(R.id.login_password)).setText("zd123456");
		StandIn.screenshot(login, "login-uniauth");
		// ticked as the first 登录 goes: through the auth app
		assertEquals(login.getDrawable(R.drawable.login_rememberme).getConstantState(),
				((ImageView) login.findViewById(R.id.authYesImg)).getDrawable().getConstantState());
		// Drawables are compared by constant state, since the same resource loaded twice gives
		// different objects but shares its state.
		assertEquals(login.getDrawable(R.drawable.login_un_rememberme).getConstantState(),
				((ImageView) login.findViewById(R.id.authNoImg)).getDrawable().getConstantState());

		ShadowActivity.IntentForResult auth = clickLogin(login);
		Uri uri = auth.intent.getData();
		// Only the part before '?' is compared, so the query's other parameters can vary; the app
		// key is then checked on its own.
		assertEquals("anrongtec://openapi:8848/v2/oauthLogin", uri.toString().substring(0, uri.toString().indexOf('?')));
		assertEquals("KEY1", uri.getQueryParameter("appKey"));

		// retCode 1001 counts as a failure: its retMsg is shown as a toast and no login follows,
		// so login can be clicked again.
		shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", "{\"retCode\":\"1001\",\"retMsg\":\"用户取消了认证\"}"));
		assertEquals("用户取消了认证", StandIn.lastToast());

		// A second click starts the auth app again; retCode 0000 with user data in data must lead
		// on to the normal login and MainActivity.
		auth = clickLogin(login);
		shadowOf(login).receiveResult(auth.intent, Activity.RESULT_OK, new Intent().putExtra("data",
				"{\"retCode\":\"0000\",\"retMsg\":\"成功\",\"data\":{\"accessToken\":\"T1\",\"staffCode\":\"zhidan\","
						+ "\"staffName\":\"张制单\",\"deptId\":\"D1\",\"staffIdno\":\"330100199001010011\"}}"));
		assertNotNull("MainActivity started", StandIn.waitForStart(login, MainActivity.class, 10000));
	}
}
