package com.evtania.app.ofd.viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.ofd.OfdFileConverter;
import com.evtania.app.support.Params;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The SDK's OFD viewer opens a two-page OFD file through its converter service and counts its pages. */
@RunWith(RobolectricTestRunner.class)
public class OfdDocumentViewerActivityTest {

	@Test
	public void opensAnOfdFileAndCountsItsPages() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File ofd = new File(app.getFilesDir(), "notice.ofd");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ofd))) {
			entry(zip, "OFD.xml", "<ofd:OFD xmlns:ofd=\"http://www.ofdspec.org/2016\" DocType=\"OFD\" Version=\"1.0\">"
					+ "<ofd:DocBody><ofd:DocInfo><ofd:Title>notice</ofd:Title></ofd:DocInfo>"
					+ "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
			entry(zip, "Doc_0/Document.xml", "<ofd:Document xmlns:ofd=\"http://www.ofdspec.org/2016\">"
					+ "<ofd:CommonData><ofd:MaxUnitID>3</ofd:MaxUnitID></ofd:CommonData>"
					+ "<ofd:Pages><ofd:Page ID=\"1\" BaseLoc=\"Pages/Page_0/Content.xml\"/>"
					+ "<ofd:Page ID=\"2\" BaseLoc=\"Pages/Page_1/Content.xml\"/></ofd:Pages></ofd:Document>");
			entry(zip, "Doc_0/Pages/Page_0/Content.xml", "<ofd:Page xmlns:ofd=\"http://www.ofdspec.org/2016\"/>");
			entry(zip, "Doc_0/Pages/Page_1/Content.xml", "<ofd:Page xmlns:ofd=\"http://www.ofdspec.org/2016\"/>");
		}
		// the system binds the viewer to the SDK's converter service (manifest action OFD_SERVICE)
		OfdFileConverter converter = Robolectric.buildService(OfdFileConverter.class).create().get();
		Intent bind = new Intent("com.evtania.app.office.OFD_SERVICE").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, OfdFileConverter.class), converter.onBind(bind));

		// the user has granted what the SDK's screens ask for
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// the intent the SDK's OFD adapter starts the viewer with
		Params params = new Params();
		params.setDocumentLocalAddress(ofd.getAbsolutePath());
		Intent open = new Intent(app, OfdDocumentViewerActivity.class);
		open.putExtra("DocumentParams", params);
		open.putExtra("events.prefix", "ofd-viewer");
		OfdDocumentViewerActivity viewer = Robolectric.buildActivity(OfdDocumentViewerActivity.class, open).setup().get();

		int pages = 0;
		for (int i = 0; i < 400 && pages == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			pages = viewer.mOfdConverter == null ? 0 : viewer.mOfdConverter.getTotalSegments();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, pages);
		assertEquals("装载文档", ((TextView) viewer.findViewById(R.id.mosdk_ofd_reader_content_progress_label)).getText().toString());
	}

	private static void entry(ZipOutputStream zip, String name, String xml) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}
}
