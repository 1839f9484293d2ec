/*
 * Builds a two-page PDF with PDFBox whose link annotations lead to page 2 and to a web address,
 * opens it in the SDK's reader under Robolectric with native graphics, and taps the links at their
 * on-screen centres. HostViewer fills the floating button's menu and records each pick as text,
 * and one test checks the pick that comes back to it. A multi-page TIFF written with ImageIO is
 * opened in the image viewer to check each page's size and colour. open() grants the permissions,
 * starts the activity, and waits for two pages and for dark pixels, so every reader test starts on
 * a page that has been drawn. restore() sets back the static toolbar flags that one test changes.
 */
package com.evtania.app.pdf.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtania.app.R;
import com.evtania.app.jni.PdfDocument;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.viewer.component.assistive.PDFAssistiveTouch;
import com.evtania.app.pdf.viewer.page.PDFView;
import com.evtania.app.subscaleview.viewer.ImageViewerActivity;
import com.evtania.app.support.Params;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.ixnenor.truecontrol.StandIn;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import com.tom_roush.pdfbox.pdmodel.interactive.action.PDActionURI;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import com.tom_roush.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * The SDK's reader on a document made here: a tap on a link goes to its page or to an app viewing
 * its URI; the floating button (its specification visible) opens the menu its host fills, whose
 * pick reaches the host; the image viewer shows the pages of a TIFF file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderLinksMenuImageTest {

	/** An app's screen on the SDK's reader that offers a menu on the floating button: two groups, the second a switch. */
	public static class HostViewer extends RhPDFViewerActivity implements PDFAssistiveTouchMenuEventListener {
		/**
		 * Each callback adds one string, "group/child title", with the switch state added for
		 * switch items, so a test can compare the whole list as text.
		 */
		final List<String> picks = new ArrayList<>();

		/**
		 * Group 0 gets two plain items and group 1 gets one switch that starts unchecked. The menu
		 * test expects three rows, so the switch is row index 2.
		 */
		@Override
		public boolean onCreateAssistiveTouchMenu(AssistiveTouchMenu menu) {
			menu.addItem(0, "转发");
			menu.addItem(0, "归档");
			menu.addSwitchItem(1, "夜间阅读", false);
			return true;
		}

		/**
		 * Plain items are recorded without a state, so they can be told apart from switch picks.
		 */
		@Override
		public void onAssistiveMenuItemClicked(AssistiveTouchMenu menu, int groupIndex, int childIndex, String title) {
			picks.add(groupIndex + "/" + childIndex + " " + title);
		}

		/**
		 * isChecked is recorded as delivered; the menu test expects true after it taps the switch
		 * that started as false.
		 */
		@Override
		public void onAssistiveMenuItemSwitchClicked(AssistiveTouchMenu menu, int groupIndex, int childIndex, String title, boolean isChecked) {
			picks.add(groupIndex + "/" + childIndex + " " + title + " " + isChecked);
		}
	}

	/**
	 * The two toolbar flags are static on RhPDFViewerActivity, so a value set by one test would
	 * carry into later tests in the same JVM; this sets both to false after each test.
	 */
	@After
	public void restore() {
		RhPDFViewerActivity.SHOW_TOOLBAR_SEARCH_BUTTON = RhPDFViewerActivity.SHOW_TOOLBAR_BOOKMARK_BUTTON = false;
	}

	/** Two pages: the first links to the second, the second to a web address. */
	private static File linkedPdf() throws Exception {
		// Every call writes the same file in the app's cache directory again, so each test gets a
		// fresh document.
		File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "链接.pdf");
		// pdfbox-android must be initialised with a context before it loads resources such as the
		// standard font that link() uses.
		PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
		try (PDDocument doc = new PDDocument()) {
			PDPage first = new PDPage(PDRectangle.A4);
			PDPage second = new PDPage(PDRectangle.A4);
			doc.addPage(first);
			doc.addPage(second);
			// Both pages are added first, so the fit destination points at a page that belongs to
			// this document.
			PDPageFitDestination toSecond = new PDPageFitDestination();
			toSecond.setPage(second);
			PDActionGoTo goTo = new PDActionGoTo();
			goTo.setDestination(toSecond);
			link(doc, first, "Go to page 2", goTo);
			PDActionURI uri = new PDActionURI();
			uri.setURI("https://www.example.com/report");
			link(doc, second, "www.example.com/report", uri);
			// save() writes while the document is still open; the try block then closes it.
			doc.save(pdf);
		}
		return pdf;
	}

	/** The text at the top of the page under a link annotation (its area 100..400 x 700..760 pt). */
	private static void link(PDDocument doc, PDPage page, String text, com.tom_roush.pdfbox.pdmodel.interactive.action.PDAction action) throws Exception {
		// A content stream opened without append mode replaces the page's contents. Each page is
		// written once here, so nothing is lost.
		try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
			content.beginText();
			content.setFont(PDType1Font.HELVETICA, 24);
			// PDF coordinates start at the bottom-left, so a 24 pt baseline at (110, 720) puts the
			// text inside the link area that is set below.
			content.newLineAtOffset(110, 720);
			content.showText(text);
			content.endText();
		}
		PDAnnotationLink link = new PDAnnotationLink();
		// PDRectangle takes x, y, width and height: 100, 700, 300, 60 covers x 100..400 and y
		// 700..760. That is near the top of an A4 page, which is 595 x 842 pt.
		link.setRectangle(new PDRectangle(100, 700, 300, 60));
		link.setAction(action);
		page.getAnnotations().add(link);
	}

	/**
	 * The caller picks the activity class, so HostViewer goes through the same start-up and waits
	 * as the plain reader.
	 */
	private static <A extends RhPDFViewerActivity> A open(Class<A> type, File pdf, PDFSettings settings) throws Exception {
		Params params = new Params();
		params.setDocumentLocalAddress(pdf.getAbsolutePath());
		// the user has granted the reader's permissions
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// The reader reads its document and its settings from the "DocumentParams" and
		// "DocumentSettings" extras.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), type)
				.putExtra("DocumentParams", params).putExtra("DocumentSettings", settings);
		// setup() takes the activity through create, start and resume, and visible() attaches its
		// window, so the views are measured and can be drawn.
		A viewer = Robolectric.buildActivity(type, open).setup().visible().get();
		assertTrue(StandIn.waitFor(() -> reader(viewer).getReaderView().getPageCount() == 2, 15000));
		// The test waits for drawn text, so link positions and taps use a page that has been laid
		// out and rendered, not an empty view.
		assertTrue("the link's text is drawn", StandIn.waitFor(() -> drawsText(reader(viewer).getReaderView()), 15000));
		return viewer;
	}

	private static RhPDFReader reader(RhPDFViewerActivity viewer) {
		// The reader is taken as the first child of the mosdk_doc_view frame; the cast fails if
		// anything else is placed first.
		return (RhPDFReader) ((FrameLayout) viewer.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
	}

	/** Whether the page view shows something dark (text) once its pages are rendered. */
	private static boolean drawsText(PDFView pages) {
		// The whole view is drawn into a bitmap the size of the view, so pixels are read in view
		// coordinates.
		Bitmap shown = Bitmap.createBitmap(pages.getWidth(), pages.getHeight(), Bitmap.Config.ARGB_8888);
		pages.draw(new Canvas(shown));
		// Every second pixel in each direction is read, a quarter of them. Any pixel whose red
		// channel is below 100 counts as text; on a white page that is the black Helvetica text.
		for (int y = 0; y < shown.getHeight(); y += 2) {
			for (int x = 0; x < shown.getWidth(); x += 2) {
				if (Color.red(shown.getPixel(x, y)) < 100) {
					return true;
				}
			}
		}
		// This is reached only when no sampled pixel is dark, for example before the page has
		// rendered.
		return false;
	}

	/** A finger's tap on the page view, taken once the double-tap time has passed. */
	private static void tapPage(PDFView pages, float x, float y) {
		// Both events share the down time t, and the up comes 50 ms later, which the view reads as
		// a short tap, not a long press.
		long t = SystemClock.uptimeMillis();
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the main looper 500 ms runs the delayed single-tap handling before the test
		// reads the page or the toolbar.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Where the centre of the page's first link is shown. */
	private static float[] linkCentre(PDFView pages, int page) {
		// The page's bounds are in view coordinates and are rounded because mapRectToDevice takes
		// ints.
		RectF bounds = pages.getPageBoundsInView(page);
		// Each page in linkedPdf() has exactly one link, so get(0) is that link.
		PdfDocument.Link link = pages.getPdfFile().getPdfDocument().getPageLinks(page).get(0);
		RectF area = pages.getPdfFile().mapRectToDevice(page, Math.round(bounds.left), Math.round(bounds.top),
				Math.round(bounds.width()), Math.round(bounds.height()), link.getBounds());
		// The centre of the mapped link area is a point inside the link whatever the page's zoom
		// or offset.
		return new float[]{area.centerX(), area.centerY()};
	}

	@Test
	public void linkTapsOpenTheirPageAndTheirAddress() throws Exception {
		// Default settings leave the floating button at its default visibility; only the link
		// behaviour is tested here.
		RhPDFViewerActivity viewer = open(RhPDFViewerActivity.class, linkedPdf(), new PDFSettings());
		PDFView pages = reader(viewer).getReaderView();
		StandIn.screenshot(viewer, "pdf-link-page1");

		// beside the link a tap only hides the toolbar
		tapPage(pages, pages.getWidth() / 2f, pages.getHeight() - 20);
		// A point 20 px above the bottom is far below the link, which sits at the top of the page,
		// so the page stays at index 0 and the tap only hides the toolbar.
		assertEquals(0, pages.getCurrentPage());
		assertEquals(View.GONE, viewer.getToolbar().getVisibility());

		// The link on page index 0 leads to page index 1.
		float[] toSecond = linkCentre(pages, 0);
		tapPage(pages, toSecond[0], toSecond[1]);
		assertEquals("the link shows page 2", 1, pages.getCurrentPage());
		// Following a link does not toggle the toolbar, so it stays hidden from the earlier tap.
		assertEquals("the toolbar stays as it was", View.GONE, viewer.getToolbar().getVisibility());
		// The test waits for page 2 to render before the screenshot and before its link position
		// is read.
		assertTrue(StandIn.waitFor(() -> drawsText(pages), 15000));
		StandIn.screenshot(viewer, "pdf-link-page2");

		float[] toWeb = linkCentre(pages, 1);
		tapPage(pages, toWeb[0], toWeb[1]);
		// Robolectric records activities that are started without launching them, so the intent
		// the link sent can be read here.
		Intent view = shadowOf(viewer).getNextStartedActivity();
		assertNotNull("the address goes to an app that views it", view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://www.example.com/report", view.getDataString());
	}

	@Test
	public void floatingButtonOpensTheHostsMenuAndHandsThePickBack() throws Exception {
		PDFSettings settings = new PDFSettings();
		// The floating button is shown only when its specification in the settings says VISIBLE.
		settings.getUiSpecification().getAssistiveTouchButtonSpecification().setVisibility(View.VISIBLE);
		// the host shows the toolbar's search and bookmark buttons too
		RhPDFViewerActivity.SHOW_TOOLBAR_SEARCH_BUTTON = RhPDFViewerActivity.SHOW_TOOLBAR_BOOKMARK_BUTTON = true;
		// HostViewer is opened through the same helper, so the SDK can ask it for the menu
		// contents.
		HostViewer viewer = open(HostViewer.class, linkedPdf(), settings);
		View button = reader(viewer).findViewById(R.id.assistive_touch_button);
		assertEquals(View.VISIBLE, button.getVisibility());
		// A positive width shows that the button has been laid out, not just made visible.
		assertTrue("the button is laid out", button.getWidth() > 0);
		StandIn.screenshot(viewer, "pdf-assistive-button");

		// The tap starts the menu as its own activity, and waitForStart returns the intent for
		// PDFAssistiveTouch within 5000 ms.
		StandIn.tap(button);
		Intent menuIntent = StandIn.waitForStart(viewer, PDFAssistiveTouch.class, 5000);
		assertNotNull("the button opens its menu", menuIntent);
		// Robolectric does not launch started activities, so the test builds the menu from the
		// captured intent.
		PDFAssistiveTouch menu = Robolectric.buildActivity(PDFAssistiveTouch.class, menuIntent).setup().visible().get();
		// The menu's ListView is the first child of the content view.
		ListView items = (ListView) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
		// Three rows: the two plain items and the switch. The groups add no rows of their own.
		assertEquals(3, items.getAdapter().getCount());
		StandIn.screenshot(menu, "pdf-assistive-menu");

		// Position 2 is the switch in group 1. Clicking it finishes the menu, and the pick reaches
		// the host afterwards, so the test waits for it.
		items.performItemClick(items.getChildAt(2), 2, 2);
		assertTrue(menu.isFinishing());
		assertTrue(StandIn.waitFor(() -> !viewer.picks.isEmpty(), 5000));
		// The switch started unchecked and is reported as checked, at group 1, child 0.
		assertEquals("[1/0 夜间阅读 true]", viewer.picks.toString());
	}

	@Test
	public void imageViewerShowsEachPageOfATiffFile() throws Exception {
		// The TIFF goes into the cache directory and is read from there by the image viewer.
		File tiff = new File(RuntimeEnvironment.getApplication().getCacheDir(), "扫描件.tif");
		try (ImageOutputStream out = ImageIO.createImageOutputStream(tiff)) {
			// ImageIO has included a TIFF writer since Java 9; next() takes the first writer
			// found.
			ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
			writer.setOutput(out);
			// Sequence writing puts each writeToSequence call into the same file as a separate
			// page.
			writer.prepareWriteSequence(null);
			// The first page is 120 x 160 and blue, and the second is 160 x 120 and orange, so the
			// sizes and colours show page order and orientation.
			writer.writeToSequence(new javax.imageio.IIOImage(page(120, 160, 0x3366CC), null, null), null);
			writer.writeToSequence(new javax.imageio.IIOImage(page(160, 120, 0xCC6633), null, null), null);
			writer.endWriteSequence();
		}
		Params params = new Params();
		params.setDocumentLocalAddress(tiff.getAbsolutePath());
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ImageViewerActivity.class).putExtra("DocumentParams", params);
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, open).setup().visible().get();
		// The pages container is the first child of the first child of the content view.
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		// The test waits until both TIFF pages have an ImageView before reading their bitmaps.
		assertTrue(StandIn.waitFor(() -> pages.getChildCount() == 2, 10000));
		Bitmap first = ((BitmapDrawable) ((ImageView) pages.getChildAt(0)).getDrawable()).getBitmap();
		Bitmap second = ((BitmapDrawable) ((ImageView) pages.getChildAt(1)).getDrawable()).getBitmap();
		assertEquals(120, first.getWidth());
		// (60, 80) is the centre of the 120 x 160 page. The decoded bitmap is opaque, so the
		// colour comes back with alpha FF.
		assertEquals(0xFF3366CC, first.getPixel(60, 80));
		assertEquals(160, second.getWidth());
		// (80, 60) is the centre of the second, landscape page.
		assertEquals(0xFFCC6633, second.getPixel(80, 60));
		StandIn.screenshot(viewer, "image-viewer-tiff");
	}

	/**
	 * Fills a whole image with one colour, so any pixel can be checked against it.
	 */
	private static BufferedImage page(int width, int height, int rgb) {
		// TYPE_3BYTE_BGR has no alpha channel, so only the low 24 bits of rgb are stored.
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				image.setRGB(x, y, rgb);
			}
		}
		return image;
	}
}
