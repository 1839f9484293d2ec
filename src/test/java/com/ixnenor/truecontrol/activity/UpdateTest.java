package com.ixnenor.truecontrol.activity;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import com.company.trueControlBase.activity.AboutActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.version.MyVersionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

/**
 * The update: with the same version the about screen's check says there is none; the login screen's
 * check finds a newer version in app/update.xml and downloads it (so does the about screen's), installed through the FileProvider only
 * when it is signed like the app. (One test: the app's download folder is fixed at its first start.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpdateTest {

	/** The stand-in with the data file's update.xml at another version. */
	private static void publish(String version) throws Exception {
		String data = new String(Files.readAllBytes(new File("stubs/data/backend.json").toPath()), StandardCharsets.UTF_8)
				.replaceFirst("\"version\": \"[^\"]*\"", "\"version\": \"" + version + "\"");
		File copy = new File("target/backend-update.json");
		Files.write(copy.toPath(), data.getBytes(StandardCharsets.UTF_8));
		StandIn.fresh(copy);
	}

	/** Starts the app from its launcher: the login screen checks for an update; the user takes it. */
	private static Activity downloadTheUpdate() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StandIn.setAddress();
		Activity login = Robolectric.buildActivity(StandIn.launcherActivity()).setup().get();
		assertTrue("update offered", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog offer = ShadowDialog.getLatestDialog();
		StandIn.screenshot(offer, "update-offer");
		assertEquals("发现新版本 确定 取消", StandIn.words(offer, R.id.tishi, R.id.update, R.id.late));
		tap(offer.findViewById(R.id.ll_button_ok));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("downloaded", StandIn.waitFor(() -> !progress.isShowing(), 10000));
		shadowOf(Looper.getMainLooper()).idle();
		return login;
	}

	/** The screen's next started intent that matches, if any. */
	private static Intent started(Activity from, java.util.function.Predicate<Intent> which) {
		Intent next;
		while ((next = shadowOf(from).getNextStartedActivity()) != null) {
			if (which.test(next)) {
				return next;
			}
		}
		return null;
	}

	/** The installer the screen started, if any. */
	private static Intent installer(Activity from) {
		return started(from, i -> "application/vnd.android.package-archive".equals(i.getType()));
	}

	@Test
	public void theSameVersionIsReportedAsLatestANewerOneIsDownloadedAndInstalledOnlyWhenSignedLikeTheApp() throws Exception {
		StandIn.fresh();
		MainActivity main = MainActivityTest.openMain();
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertFalse("the login screen's check offers nothing", shown instanceof MyVersionDialog);
		}
		tap(MainActivityTest.showTab(main, "我的").getView().findViewById(R.id.aboutLayout));
		Activity about = Robolectric.buildActivity(AboutActivity.class, StandIn.waitForStart(main, AboutActivity.class, 1000)).setup().get();
		tap(about.findViewById(R.id.version));
		assertTrue(StandIn.waitFor(() -> "已经是最新版本".equals(StandIn.lastToast()), 10000));

		// a newer version in update.xml: offered at the next start
		publish("1.1");
		Activity login = downloadTheUpdate();
		File apk = new File(EntitySp.CACHE_PATH + "trueControl.apk");
		try (ZipFile zip = new ZipFile(apk)) {
			assertTrue(new String(zip.getInputStream(zip.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8).startsWith("1.1"));
		}
		// installing unknown apps is asked for first; allowed, the unsigned download is still not installed
		Intent ask = started(login, i -> Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(i.getAction()));
		assertNotNull(ask);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
		shadowOf(login).receiveResult(ask, Activity.RESULT_OK, null);
		assertNull(installer(login));

		// a download signed like the app is handed to the installer through the FileProvider
		Signature own = new Signature("3082");
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(login.getPackageName()).signatures = new Signature[]{own};
		PackageInfo archive = new PackageInfo();
		archive.packageName = login.getPackageName();
		archive.signatures = new Signature[]{own};
		shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
		shadowOf(login).receiveResult(ask, Activity.RESULT_OK, null);
		Intent install = installer(login);
		assertNotNull(install);
		assertEquals("content://com.ixnenor.truecontrol.fileprovider/external/trueControl/cache/trueControl.apk", install.getData().toString());

		// the about screen's check finds it too: 取消 closes the offer without a download; taken, it downloads
		// it and hands it to the installer the same way
		tap(about.findViewById(R.id.version));
		assertTrue("update offered", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		Dialog declined = ShadowDialog.getLatestDialog();
		tap(declined.findViewById(R.id.ll_button_cancel));
		assertFalse(declined.isShowing());
		assertTrue(declined == ShadowDialog.getLatestDialog());
		tap(about.findViewById(R.id.version));
		assertTrue("update offered", StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != declined
				&& ShadowDialog.getLatestDialog().isShowing(), 10000));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok));
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue("downloaded", StandIn.waitFor(() -> !progress.isShowing(), 10000));
		assertTrue(StandIn.waitFor(() -> shadowOf(about).peekNextStartedActivity() != null, 10000));
		assertEquals(install.getData(), installer(about).getData());
	}
}
