/*
 * Checks that an exception nobody catches on a background thread makes the app start
 * YJCrashActivity, showing the exception's text. The test then copies that text, expecting it on
 * the clipboard with a toast. Last, it closes the screen, expecting the activity to finish and
 * Robolectric to have recorded the process being killed.
 */
package com.ixnenor.truecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.crash.YJCrashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowProcess;

/** An uncaught exception in the app opens the crash screen with the error text, which it copies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrashTest {

	@Test
	public void crashOpensTheCrashScreenWithTheError() throws Exception {
		// The exception is thrown on its own thread so it goes to the thread's uncaught-exception
		// handling instead of failing the test method itself.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("测试崩溃");
		});
		worker.start();
		// join blocks until the thread has died, so the crash handling has run before the started
		// intent is read.
		worker.join();

		// Reads the next intent the application started, which must be the crash screen's for the
		// component check below to pass.
		Intent crash = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(YJCrashActivity.class.getName(), crash.getComponent().getClassName());
		// The crash screen is built from the started intent itself, so it sees whatever the crash
		// handling put into it.
		YJCrashActivity screen = Robolectric.buildActivity(YJCrashActivity.class, crash).setup().get();
		String text = ((TextView) screen.findViewById(R.id.yj_crash_text)).getText().toString();
		// Throwable.toString gives "class name: message", which is the form matched here; the
		// whole text is the failure message so a mismatch shows it.
		assertTrue(text, text.contains("java.lang.IllegalStateException: 测试崩溃"));
		StandIn.screenshot(screen, "crash");

		TextView copy = screen.findViewById(R.id.yj_crash_copy);
		assertEquals("复制日志", copy.getText().toString());
		// The copy button must put exactly the displayed text on the clipboard's first item and
		// show the toast checked below.
		copy.performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("日志已复制", StandIn.lastToast());

		screen.findViewById(R.id.yj_crash_close).performClick();
		assertTrue(screen.isFinishing());
		// ShadowProcess records a kill of the current pid, so the close button must both finish
		// the screen and kill the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
