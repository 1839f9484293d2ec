/*
 * Builds small OFD packages as zip files and starts OfdDocumentViewerActivity on each one, with
 * the converter service bound by hand. Each test then follows the result. A package with pages is
 * converted, and the viewer starts RhPDFViewerActivity with the PDF it wrote and then closes. A
 * package without pages leaves an error on the progress label and starts nothing. The PDF's text
 * and images are checked with PDFBox. The first test also opens the reader and counts dark pixels
 * in its drawn pages.
 */
package com.evtania.app.ofd.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.ofd.OfdFileConverter;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.RhPDFViewerActivity;
import com.evtania.app.support.Params;
import com.ixnenor.truecontrol.StandIn;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.text.PDFTextStripper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The SDK's OFD viewer converts an OFD file through its converter service and opens the PDF it
 * writes in the SDK's reader.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfdDocumentViewerActivityTest {

	/**
	 * Namespace attribute inserted into the root element of every XML entry.
	 */
	private static final String NS = " xmlns:ofd=\"http://www.ofdspec.org/2016\"";

	@Test
	@Config(qualifiers = "h1000dp") // a screen that shows both pages
	public void opensAnOfdFileInTheReader() throws Exception {
		// A 40×40 red PNG serves as the seal. Red fails the dark-pixel test, so it cannot be
		// mistaken for text.
		Bitmap seal = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		seal.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		seal.compress(Bitmap.CompressFormat.PNG, 100, png);
		// a notice of two pages in 宋体, which the file names but does not carry: a title, a red rule
		// under it and a seal on the first page, a line of Chinese and Latin text on the second
		File ofd = ofd("notice.ofd", png.toByteArray(),
				"<ofd:TextObject ID=\"5\" Boundary=\"30 30 150 12\" Font=\"3\" Size=\"10\"><ofd:TextCode X=\"0\" Y=\"9\" DeltaX=\"g 8 11\">关于差旅报销的通知</ofd:TextCode></ofd:TextObject>"
						+ "<ofd:PathObject ID=\"6\" Boundary=\"30 45 150 1\" LineWidth=\"0.8\"><ofd:StrokeColor Value=\"200 0 0\"/><ofd:AbbreviatedData>M 0 0.5 L 150 0.5</ofd:AbbreviatedData></ofd:PathObject>"
						+ "<ofd:ImageObject ID=\"7\" Boundary=\"140 60 30 30\" ResourceID=\"4\"/>",
				"<ofd:TextObject ID=\"8\" Boundary=\"30 30 150 12\" Font=\"3\" Size=\"10\"><ofd:TextCode X=\"0\" Y=\"9\" DeltaX=\"10 10 10 3 6.7 5.6 5.6 5.6 2.8\">第二页 Page 2</ofd:TextCode></ofd:TextObject>");
		OfdDocumentViewerActivity viewer = startViewer(ofd);

		// Waits up to 30 s for the viewer to start the reader. The message includes the progress
		// label so that a failure shows where conversion stopped.
		Intent open = StandIn.waitForStart(viewer, RhPDFViewerActivity.class, 30000);
		assertNotNull("the converted document opens in the reader: "
				+ ((TextView) viewer.findViewById(R.id.mosdk_ofd_reader_content_progress_label)).getText(), open);
		assertTrue("the viewer closes", viewer.isFinishing());
		Params params = open.getParcelableExtra("DocumentParams");
		File pdf = new File(params.getDocumentLocalAddress());
		// The PDF is written next to the OFD file with .pdf in place of .ofd.
		assertEquals(new File(ofd.getParentFile(), "notice.pdf"), pdf);
		// The viewer passes its events prefix on to the reader.
		assertEquals("ofd-viewer", open.getStringExtra("events.prefix"));
		// Text is extracted one page at a time. The font is named but not embedded, yet the text
		// must come out as written.
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDFTextStripper stripper = new PDFTextStripper();
			stripper.setStartPage(1);
			stripper.setEndPage(1);
			assertEquals("关于差旅报销的通知", stripper.getText(doc).trim());
			stripper.setStartPage(2);
			stripper.setEndPage(2);
			assertEquals("第二页 Page 2", stripper.getText(doc).trim());
			// Any XObject name on page one counts as the seal image.
			assertTrue("the seal is an image on the first page", doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
		}

		// The reader is built from the same intent the viewer started, so it opens the converted
		// file.
		RhPDFViewerActivity reader = Robolectric.buildActivity(RhPDFViewerActivity.class, open).setup().visible().get();
		RhPDFReader docView = (RhPDFReader) ((FrameLayout) reader.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
		// The reader view is drawn into a bitmap and counted by darkPixels until it has two pages
		// and more than 100 dark pixels.
		final View pages = docView.getReaderView();
		// the text is the only black on the pages
		assertTrue("the reader shows the pages' text", StandIn.waitFor(() -> docView.getReaderView().getPageCount() == 2
				&& darkPixels(pages) > 100, 20000));
		// Saves an image of the reader under the name "ofd-reader".
		StandIn.screenshot(reader, "ofd-reader");
	}

	@Test
	public void aTextObjectOfTwoTextCodesConvertsBothLines() throws Exception {
		// Two TextCodes at Y 9 and Y 21 in one TextObject must come out as two lines joined by a
		// newline.
		OfdDocumentViewerActivity viewer = startViewer(ofd("lines.ofd", null,
				"<ofd:TextObject ID=\"5\" Boundary=\"30 30 150 24\" Font=\"3\" Size=\"10\">"
						+ "<ofd:TextCode X=\"0\" Y=\"9\" DeltaX=\"g 3 10\">关于差旅</ofd:TextCode>"
						+ "<ofd:TextCode X=\"0\" Y=\"21\" DeltaX=\"g 3 10\">报销通知</ofd:TextCode></ofd:TextObject>"));

		Intent open = StandIn.waitForStart(viewer, RhPDFViewerActivity.class, 30000);
		assertNotNull(open);
		Params params = open.getParcelableExtra("DocumentParams");
		try (PDDocument doc = PDDocument.load(new File(params.getDocumentLocalAddress()))) {
			assertEquals("关于差旅\n报销通知", new PDFTextStripper().getText(doc).trim());
		}
	}

	@Test
	public void aPathWhoseDataHasExtraWhitespaceConvertsAndOpens() throws Exception {
		// The path data has a doubled space, a newline and a tab between its tokens.
		OfdDocumentViewerActivity viewer = startViewer(ofd("rule.ofd", null,
				"<ofd:PathObject ID=\"6\" Boundary=\"30 45 150 1\" LineWidth=\"0.8\">"
						+ "<ofd:AbbreviatedData>M 0  0.5\n  L 150\t0.5</ofd:AbbreviatedData></ofd:PathObject>"));

		Intent open = StandIn.waitForStart(viewer, RhPDFViewerActivity.class, 30000);
		assertNotNull("the converted document opens in the reader: "
				+ ((TextView) viewer.findViewById(R.id.mosdk_ofd_reader_content_progress_label)).getText(), open);
	}

	@Test
	public void anOfdFileWithoutPagesStopsAtNoPageContent() throws Exception {
		// With no pages passed, the Pages element is empty and no Content.xml entry is written.
		OfdDocumentViewerActivity viewer = startViewer(ofd("empty.ofd", null));
		TextView label = viewer.findViewById(R.id.mosdk_ofd_reader_content_progress_label);

		// Waits for the no-pages message. The next assertion checks that no activity was started.
		assertTrue(StandIn.waitFor(() -> "文档中没有页面数据".equals(label.getText().toString()), 10000));
		assertNull(shadowOf(viewer).getNextStartedActivity());
	}

	/** The viewer as the SDK's OFD adapter starts it, bound to the converter service as the system does. */
	private static OfdDocumentViewerActivity startViewer(File ofd) {
		Application app = RuntimeEnvironment.getApplication();
		// the system binds the viewer to the SDK's converter service (manifest action OFD_SERVICE)
		OfdFileConverter converter = Robolectric.buildService(OfdFileConverter.class).create().get();
		Intent bind = new Intent("com.evtania.app.office.OFD_SERVICE").setPackage(app.getPackageName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, OfdFileConverter.class), converter.onBind(bind));

		// the user has granted what the SDK's screens ask for
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Params carries the OFD path. The "DocumentParams" and "events.prefix" extras are read
		// back from the reader's intent in the tests.
		Params params = new Params();
		params.setDocumentLocalAddress(ofd.getAbsolutePath());
		Intent open = new Intent(app, OfdDocumentViewerActivity.class);
		open.putExtra("DocumentParams", params);
		open.putExtra("events.prefix", "ofd-viewer");
		// setup takes the activity through create, start and resume, which begins the conversion.
		return Robolectric.buildActivity(OfdDocumentViewerActivity.class, open).setup().get();
	}

	/** An OFD file of A4 pages with the given layer contents; its font 3 is 宋体, its image 4 the PNG. */
	private static File ofd(String name, byte[] png, String... pages) throws Exception {
		// Written to the app's files directory, so the converted PDF lands there too.
		File ofd = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
		StringBuilder list = new StringBuilder();
		for (int i = 0; i < pages.length; i++) {
			// Page i gets ID i+1 and folder Page_i. For example, two pages give IDs 1 and 2 at
			// Pages/Page_0 and Pages/Page_1.
			list.append("<ofd:Page ID=\"").append(i + 1).append("\" BaseLoc=\"Pages/Page_").append(i).append("/Content.xml\"/>");
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(ofd))) {
			entry(zip, "OFD.xml", "<ofd:OFD" + NS + " DocType=\"OFD\" Version=\"1.0\">"
					+ "<ofd:DocBody><ofd:DocInfo><ofd:Title>notice</ofd:Title></ofd:DocInfo>"
					+ "<ofd:DocRoot>Doc_0/Document.xml</ofd:DocRoot></ofd:DocBody></ofd:OFD>");
			entry(zip, "Doc_0/Document.xml", "<ofd:Document" + NS + "><ofd:CommonData><ofd:MaxUnitID>9</ofd:MaxUnitID>"
					+ "<ofd:PublicRes>PublicRes.xml</ofd:PublicRes><ofd:DocumentRes>DocumentRes.xml</ofd:DocumentRes>"
					+ "</ofd:CommonData><ofd:Pages>" + list + "</ofd:Pages></ofd:Document>");
			entry(zip, "Doc_0/PublicRes.xml", "<ofd:Res" + NS + " BaseLoc=\"Res\"><ofd:Fonts>"
					+ "<ofd:Font ID=\"3\" FontName=\"宋体\" FamilyName=\"宋体\"/></ofd:Fonts></ofd:Res>");
			// Image resource 4 is always declared. Only callers without an ImageObject pass a null
			// png.
			entry(zip, "Doc_0/DocumentRes.xml", "<ofd:Res" + NS + " BaseLoc=\"Res\"><ofd:MultiMedias>"
					+ "<ofd:MultiMedia ID=\"4\" Type=\"Image\" Format=\"png\"><ofd:MediaFile>seal.png</ofd:MediaFile></ofd:MultiMedia>"
					+ "</ofd:MultiMedias></ofd:Res>");
			if (png != null) {
				zip.putNextEntry(new ZipEntry("Doc_0/Res/seal.png"));
				zip.write(png);
				zip.closeEntry();
			}
			for (int i = 0; i < pages.length; i++) {
				// Each page is A4 in millimetres (210×297) with one layer, whose ID is 10+i.
				entry(zip, "Doc_0/Pages/Page_" + i + "/Content.xml", "<ofd:Page" + NS + "><ofd:Area><ofd:PhysicalBox>0 0 210 297</ofd:PhysicalBox>"
						+ "</ofd:Area><ofd:Content><ofd:Layer ID=\"" + (10 + i) + "\">" + pages[i] + "</ofd:Layer></ofd:Content></ofd:Page>");
			}
		}
		return ofd;
	}

	private static void entry(ZipOutputStream zip, String name, String xml) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		// Each entry starts with an XML declaration and is written as UTF-8 bytes so the Chinese
		// text survives.
		zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
	}

	/** The view's pixels, drawn, that are nearly black. */
	private static int darkPixels(View view) {
		// Width and height are at least 1, because Bitmap.createBitmap rejects zero sizes for a
		// view not yet laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		int dark = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			for (int x = 0; x < bitmap.getWidth(); x++) {
				int p = bitmap.getPixel(x, y);
				// A pixel counts when all three channels are below 60. The seal (255,0,0) and the
				// rule (200,0,0) fail on red, so only text is counted.
				dark += Color.red(p) < 60 && Color.green(p) < 60 && Color.blue(p) < 60 ? 1 : 0;
			}
		}
		return dark;
	}
}
