package com.ixnenor.truecontrol;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.truecontrol.activity.SettingIpActivity;
import com.ixnenor.truecontrol.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.DataPortalServer;

/** Test helper: the back-end stand-in, the app's start from its launcher, and waiting for replies. */
public final class StandIn {
	private static DataPortalServer server;

	private StandIn() {
	}

	/** Starts the stand-in once per JVM; returns the address a user types in the settings screen. */
	public static synchronized String address() throws java.io.IOException {
		if (server == null) {
			fresh();
		}
		return "http://127.0.0.1:" + server.getPort() + "/app";
	}

	/**
	 * Gives the next test the data file's state: the stand-in starts again on the same port; the app's
	 * double-click guard, static, forgets the last tap an earlier test left (it would swallow a tap here).
	 */
	public static synchronized void fresh() throws java.io.IOException {
		fresh(new File("stubs/data/backend.json"));
		try {
			java.lang.reflect.Field last = com.company.trueControlBase.util.ClickUtils.class.getDeclaredField("lastClickTime");
			last.setAccessible(true);
			last.setLong(null, 0L);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The stand-in's data as a test may change it before fresh(JsonObject). */
	public static com.google.gson.JsonObject data() throws java.io.IOException {
		return com.google.gson.JsonParser.parseString(new String(java.nio.file.Files.readAllBytes(new File("stubs/data/backend.json").toPath()),
				StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/** Starts the stand-in again from changed data, kept in a temporary file. */
	public static synchronized void fresh(com.google.gson.JsonObject data) throws java.io.IOException {
		File f = File.createTempFile("backend", ".json");
		f.deleteOnExit();
		java.nio.file.Files.write(f.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		fresh(f);
	}

	/** Starts the stand-in (again, on the same port) from another data file. */
	public static synchronized void fresh(File data) throws java.io.IOException {
		if (server != null) {
			int port = server.getPort();
			server.stop();
			server = DataPortalServer.start(port, data);
		} else {
			encodeAddressesAsAndroid();
			server = DataPortalServer.start(0, data);
		}
	}

	/**
	 * Android's HttpURLConnection sends the non-ASCII characters of an address percent-encoded (UTF-8), the
	 * JVM's sends them raw, which the stand-in's HTTP server refuses: http connections encode them as Android's.
	 */
	private static void encodeAddressesAsAndroid() {
		try {
			Method get = URL.class.getDeclaredMethod("getURLStreamHandler", String.class);
			get.setAccessible(true);
			final URLStreamHandler jvm = (URLStreamHandler) get.invoke(null, "http");
			URL.setURLStreamHandlerFactory(protocol -> !"http".equals(protocol) ? null : new URLStreamHandler() {
				@Override
				protected URLConnection openConnection(URL u) throws java.io.IOException {
					StringBuilder ascii = new StringBuilder();
					for (byte b : u.toString().getBytes(StandardCharsets.UTF_8)) {
						ascii.append(b < 0 || b == ' ' ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
					}
					return new URL(null, ascii.toString(), jvm).openConnection();
				}
			});
		} catch (Error | ReflectiveOperationException e) {
			// set before in this JVM
		}
	}

	/** Sets the server address through the settings screen, as a user does from the login gear. */
	public static void setAddress() throws java.io.IOException {
		// ButterKnife's click debouncing is static and re-enabled by a task posted to the clicked
		// view: a view of an earlier test never runs it, so each start enables clicks again
		org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
		ActivityController<SettingIpActivity> c = Robolectric.buildActivity(SettingIpActivity.class).setup();
		((EditText) c.get().findViewById(R.id.scr_ip_address)).setText(address());
		c.get().findViewById(R.id.scr_ip_save).performClick();
		c.pause().stop().destroy();
		// the settings screen's own "保存成功" would otherwise pass for the toast of a form saved later
		ShadowToast.reset();
	}

	/** The activity class the launcher entry of the manifest targets. */
	public static Class<? extends Activity> launcherActivity() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		Intent launch = pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo info = pm.resolveActivity(launch, 0).activityInfo;
		String name = info.targetActivity != null ? info.targetActivity : info.name;
		return Class.forName(name).asSubclass(Activity.class);
	}

	/**
	 * Starts the app from its launcher, sets the address and logs in through the login screen;
	 * returns the intent of the screen the login opens (MainActivity or ShenpiTabActivity).
	 */
	public static Intent login(String account, String password, Class<?> expected) throws Exception {
		setAddress();
		Activity login = Robolectric.buildActivity(launcherActivity()).setup().get();
		((EditText) login.findViewById(R.id.username)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return waitForStart(login, expected, 10000);
	}

	/** Opens the document of an approver's pending-list row (SAP.R0) as the list screens do: Utils.jump by its form code. */
	public static void openPending(Activity main, JSONObject row) throws JSONException {
		Bundle bundle = new Bundle();
		bundle.putString("title", row.getString("单据类型"));
		bundle.putString("tipName", row.getString("单据类型"));
		bundle.putString("threadId", row.getString("线程主键"));
		bundle.putString("ID", row.getString("主键"));
		bundle.putString("jigouId", row.getString("机构主键"));
		bundle.putBoolean("isDo", false);
		Utils.jump(main, bundle, row.getString("单据编码"));
	}

	/** The pages of the 首页 tab's pager (MainActivity's or ShenpiTabActivity's): the tab fragment's child fragments. */
	public static List<Fragment> homePages(FragmentActivity tabs) {
		Fragment home = tabs.getSupportFragmentManager().findFragmentByTag("首页");
		return home == null ? Collections.<Fragment>emptyList() : home.getChildFragmentManager().getFragments();
	}

	/** A tap a second after the last one (the app's double-click guard drops taps closer than 500 ms), then what it posted. */
	public static void tap(View v) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void tap(Activity a, int id) {
		tap(a.findViewById(id));
	}

	/** A finger down and up on the view at (x, y), then the double-tap wait after which it counts as a tap. */
	public static void tapAt(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Whether the view or one below it is a text view whose text contains the given text. */
	public static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The texts of the dialog's views, each shown at a size (a user can read them), space-separated. */
	public static String words(android.app.Dialog dialog, int... ids) {
		StringBuilder out = new StringBuilder();
		for (int id : ids) {
			TextView v = dialog.findViewById(id);
			assertTrue(v.getText() + " shown", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
			out.append(out.length() > 0 ? " " : "").append(v.getText());
		}
		return out.toString();
	}

	/** Runs the main looper until the condition holds (network replies arrive on other threads). */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (Boolean.TRUE.equals(condition.call())) {
				return true;
			}
			Thread.sleep(30);
		}
		return false;
	}

	/** Waits for the activity to start a screen of the given class; returns its intent or null. */
	public static Intent waitForStart(final Activity from, final Class<?> target, long millis) throws Exception {
		final Intent[] found = new Intent[1];
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				Intent next;
				while ((next = shadowOf(from).getNextStartedActivity()) != null) {
					if (next.getComponent() != null && target.getName().equals(next.getComponent().getClassName())) {
						found[0] = next;
					}
				}
				return found[0] != null;
			}
		}, millis);
		return found[0];
	}

	/** Saves what the screen shows as target/screens/NAME.png (under @GraphicsMode(NATIVE)). */
	public static void screenshot(Activity activity, String name) throws java.io.IOException {
		screenshot(activity.getWindow().getDecorView(), name);
	}

	/** Saves what the dialog shows as target/screens/NAME.png (under @GraphicsMode(NATIVE)). */
	public static void screenshot(android.app.Dialog dialog, String name) throws java.io.IOException {
		screenshot(dialog.getWindow().getDecorView(), name);
	}

	/** Saves what the view draws, its whole laid-out height (a ScrollView's child: the whole form). */
	public static void screenshot(View root, String name) throws java.io.IOException {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** The text of the latest toast, plain or with the custom text view the app's messages use. */
	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
