/*
 * Creates the office app's service with Robolectric and registers its binder for the service
 * intent, so the bridge's bind connects to that service. The bridge, RHOfficeService, gets a
 * callback and is bound, and the test waits for it to hold the office service. It then opens a
 * .docx file in revision mode. The test checks the order of the events the callback records, the
 * flags the office service stores for the document, and the VIEW intent that was started. The
 * callback is set before onBind, so "connected" is recorded before the open event.
 */
package com.evtania.app.wps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evtania.app.support.Params;
import com.evtania.app.wps.params.WPSWordParameters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.wps.moffice.service.impl.MOfficeService;

/** The SDK's office bridge binds the office app's service (the stand-in host) and opens a Word file in it. */
@RunWith(RobolectricTestRunner.class)
public class RHOfficeServiceTest {

	@Test
	public void bridgeReachesTheOfficeServiceAndOpensAWordFile() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the office app is installed: the system binds its service for the bridge
		MOfficeService office = Robolectric.buildService(MOfficeService.class).create().get();
		// The action and the package must match the intent the bridge binds with, or Robolectric
		// will not hand it the registered binder.
		Intent officeIntent = new Intent("cn.wps.moffice.service.OfficeService").setPackage(MOfficeService.PACKAGE);
		// The binder from the office service's own onBind is the binder the bridge receives when
		// it binds.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(officeIntent,
				new ComponentName(MOfficeService.PACKAGE, MOfficeService.class.getName()), office.onBind(officeIntent));

		RHOfficeService bridge = Robolectric.buildService(RHOfficeService.class).create().get();
		final List<String> events = new ArrayList<>();
		// Only the connection-opened and open events are recorded; the save and close events are
		// ignored here.
		RHOfficeService.Callback callback = new RHOfficeService.Callback() {
			public void onReceiveOpenEventFromWPSApp(String filename, Params.RawFileType type, Throwable t) {
				events.add("open " + new File(filename).getName() + " " + type + " " + t);
			}

			public void onReceiveSaveEventFromWPSApp(String filename, boolean isSaveCopy, boolean isAutoSave) {
			}

			public void onReceiveCloseEventFromWPSApp(String filename) {
			}

			public void onReceiveConnectionOpenedEventFromWPSApp() {
				events.add("connected");
			}

			public void onReceiveConnectionClosedEventFromWPSApp() {
			}
		};
		bridge.setCallback(callback);
		// Calling onBind on the bridge starts its bind to the office service.
		bridge.onBind(new Intent(app, RHOfficeService.class));
		// Up to 100 rounds of a 50 ms sleep and a main-looper idle, about 5 s. Idling delivers the
		// service connection to the bridge.
		for (int i = 0; i < 100 && bridge.getWPSOfficeService() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(bridge.getWPSOfficeService());
		// One connection counts as one opening of the office app.
		assertEquals(1, office.getAppOpened());

		File doc = new File(app.getFilesDir(), "minutes.docx");
		// The file only has to exist at the given path; its bytes are not a real Word document.
		try (FileOutputStream out = new FileOutputStream(doc)) {
			out.write("minutes".getBytes("UTF-8"));
		}
		Params params = new Params();
		params.setDocumentLocalAddress(doc.getAbsolutePath());
		params.setRawFileType(Params.RawFileType.WORD_X);
		params.setSourceType(Params.SourceType.LOCAL);
		WPSWordParameters word = new WPSWordParameters();
		// Revision mode should turn on revise mode, revision tracking and the ink ban in the
		// office service, and leave the pen off.
		word.setRevisionMode(true);
		// The open events arrive on another thread, so the loop below only sleeps and does not
		// idle the looper.
		assertEquals(RHOfficeService.OK, bridge.openDocument(params, word, new Intent(), callback));
		for (int i = 0; i < 100 && events.size() < 2; i++) {
			Thread.sleep(50);
		}

		// A null Throwable in the open event means the open succeeded.
		assertEquals("[connected, open minutes.docx WORD_X null]", events.toString());
		MOfficeService.OpenDocument opened = office.getDocument(doc.getAbsolutePath());
		assertTrue(opened.reviseMode && opened.trackRevisions && opened.inkForbidden);
		assertFalse(opened.pen);
		// The application's started intents come back one by one, so the loop skips any that are
		// not ACTION_VIEW.
		Intent shown = shadowOf(app).getNextStartedActivity();
		while (shown != null && !Intent.ACTION_VIEW.equals(shown.getAction())) {
			shown = shadowOf(app).getNextStartedActivity();
		}
		// The VIEW intent goes to the office app's package, and its data path is the document's
		// path.
		assertEquals(MOfficeService.PACKAGE, shown.getPackage());
		assertEquals(doc.getAbsolutePath(), shown.getData().getPath());
	}
}
