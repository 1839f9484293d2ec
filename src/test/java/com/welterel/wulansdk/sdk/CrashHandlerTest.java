/*
 * Checks that initWLData installs a CrashHandler as the default uncaught-exception handler and
 * that its recording step writes the throwable's stack trace to crash.txt under
 * WLData.LOCAL_DATA_STORE_PATH. The earlier default handler is saved first and put back in
 * finally, so the installed one does not outlive the test.
 */
package com.welterel.wulansdk.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.company.trueControlBase.BaseApplication;
import com.company.trueControlBase.util.UserInfoSp;
import com.welterel.wulansdk.sdk.exception.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

/** The crash handler WLData.init installs records a crash's stack trace in the SDK's folder. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashMessageIsSavedInTheSdkFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		UserInfoSp.saveAPPID("TC-APP");
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		try {
			((BaseApplication) app).initWLData();
			Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
			assertTrue(handler instanceof CrashHandler);
			// uncaughtException ends the process after recording; the recording step is called alone
			Method handle = CrashHandler.class.getDeclaredMethod("handleException", Throwable.class);
			handle.setAccessible(true);
			assertTrue((Boolean) handle.invoke(handler, new IllegalStateException("审批单据为空")));
			File crash = new File(WLData.LOCAL_DATA_STORE_PATH, "crash.txt");
			// The exception is created in this method, so the text starts with its toString and
			// then a first frame inside this test class.
			assertTrue(new String(Files.readAllBytes(crash.toPath()), "UTF-8")
					.startsWith("java.lang.IllegalStateException: 审批单据为空\n\tat com.welterel.wulansdk.sdk.CrashHandlerTest"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
