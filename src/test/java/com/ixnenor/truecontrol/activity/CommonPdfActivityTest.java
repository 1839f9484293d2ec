/*
 * Robolectric tests of the PDF viewer, driven through the app's own entry points. The viewer
 * helper builds a visible CommonPdfActivity from a start intent and waits until the reader has
 * pages or a toast has appeared, so it serves both the success path and the error path. report
 * writes a three-page PDF with PDFBox, and open hands that file to Utils.lookFile and catches the
 * start the application records. The tests change the static
 * CommonPdfActivity.SHOW_TOOLBAR_SEARCH_BUTTON and the signature switch, and restore puts both
 * back after each test.
 */
package com.ixnenor.truecontrol.activity;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.activity.MainActivity;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.component.search.SearchMatch;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.pdf.RhPDFViewerActivityTest;
import com.ixnenor.truecontrol.fragment.MainFragment1;
import com.ixnenor.truecontrol.pdf.RhPDFViewerActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.font.PDType1Font;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;

import org.junit.After;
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
import java.util.List;

/**
 * Viewing a PDF: a document's PDF attachment, downloaded from attachment.ashx, opens through
 * Utils.lookFile in CommonPdfActivity with its pages; a file that is not a PDF gets the reader's error.
 * Searching a PDF of several pages lists its hits and shows the one picked, highlighted, on its page;
 * the hit's text marked is saved in the file. A stamp picked from the note tools is placed by a tap.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonPdfActivityTest {

	/**
	 * Runs after every test, pass or fail, so the static switches one test sets don't carry over
	 * into the next test in the same JVM.
	 */
	@After
	public void restore() {
		RhPDFViewerActivityTest.signatureEnabled("0");
		CommonPdfActivity.SHOW_TOOLBAR_SEARCH_BUTTON = false;
	}

	private static CommonPdfActivity viewer(Intent open) throws Exception {
		// visible() attaches the window so the views are laid out with a size, which screenshot
		// needs because it draws at the view's width and height (at least 1 by 1).
		final CommonPdfActivity viewer = Robolectric.buildActivity(CommonPdfActivity.class, open).setup().visible().get();
		// The reader is the first child of the mosdk_doc_view frame; the tests read it the same
		// way.
		final RhPDFReader reader = (RhPDFReader) ((FrameLayout) viewer.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
		// Either condition ends the wait: pages for a file that loaded, a toast for one the reader
		// refused. Otherwise the wait gives up after 15 s and the viewer is returned anyway.
		StandIn.waitFor(() -> reader.getReaderView().getPageCount() > 0 || StandIn.lastToast() != null, 15000);
		return viewer;
	}

	/**
	 * Scrolls down by half the list's height and always returns false, so it can sit at the end of
	 * a waitFor condition: the condition stays false, the loop idles, and the next pass looks for
	 * the row again among the newly laid-out children.
	 */
	private static boolean scrollOn(RecyclerView list) {
		list.scrollBy(0, list.getHeight() / 2);
		return false;
	}

	private static View rowOf(RecyclerView list, String name) {
		// Only laid-out children are searched, so a row scrolled off screen is not found and null
		// is returned.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (title != null && name.contentEquals(title.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void pdfAttachmentOpensInTheReaderAndOtherFilesGetItsError() throws Exception {
		// The approver logs in through the launcher screen first; the intent this returns is not
		// kept.
		StandIn.login("shenpi", "sp123456", MainActivity.class);
		// Undone by restore after the test.
		RhPDFViewerActivityTest.signatureEnabled("1");
		// the approver signs on from an outside app and taps the pending loan
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Intent sso = new Intent(RuntimeEnvironment.getApplication(), AppLoadingActivity.class).putExtra("usercode", "shenpi");
		Activity from = Robolectric.buildActivity(AppLoadingActivity.class, sso).setup().get();
		// The home screen is built from the intent AppLoadingActivity starts, waited for up to 10
		// s.
		FragmentActivity home = Robolectric.buildActivity(ShenpiTabActivity.class,
				StandIn.waitForStart(from, ShenpiTabActivity.class, 10000)).setup().get();
		// The pending list lives in the MainFragment1 page of the 首页 pager; get() throws if no
		// such page exists.
		MainFragment1 pending = (MainFragment1) StandIn.homePages(home).stream()
				.filter(f -> f instanceof MainFragment1).findFirst().get();
		RecyclerView list = (RecyclerView) pending.getView().findViewById(R.id.recyclerView);
		// the pending list is longer than the screen: scroll until the loan's row is laid out
		StandIn.waitFor(() -> rowOf(list, "外出调研差旅借款") != null || list.canScrollVertically(1) && scrollOn(list), 15000);
		// rowOf is called again because the wait above only checks for the row; if the row never
		// appeared, tap receives null and the test fails.
		tap(rowOf(list, "外出调研差旅借款"));
		Intent open = StandIn.waitForStart(home, RhPDFViewerActivity.class, 2000);
		// Storage state and permissions are set before setup(), so they already hold when the
		// review screen is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final RhPDFViewerActivity review = Robolectric.buildActivity(RhPDFViewerActivity.class, open).setup().visible().get();
		final ListView attachments = (ListView) review.findViewById(R.id.fujianListview);
		// The attachment list fills after a reply; exactly one attachment is expected.
		StandIn.waitFor(() -> attachments.getAdapter() != null && attachments.getAdapter().getCount() == 1, 15000);

		// the 附件 tab, then the attachment's name
		tap(review.findViewById(R.id.tv02));
		// getView with a null convertView makes a fresh row view from the adapter. tap asserts
		// that performClick returns true, so this view must carry its own click listener.
		View name = attachments.getAdapter().getView(0, null, attachments).findViewById(R.id.text3);
		assertEquals("调研邀请函.pdf", ((TextView) name).getText().toString());
		tap(name);
		// Waits up to 15 s because the attachment is downloaded before CommonPdfActivity starts;
		// the latest toast goes into the failure message to show why the start didn't happen.
		Intent pdf = StandIn.waitForStart(review, CommonPdfActivity.class, 15000);
		assertNotNull("the downloaded PDF opens in CommonPdfActivity: " + StandIn.lastToast(), pdf);
		CommonPdfActivity viewer = viewer(pdf);
		RhPDFReader reader = (RhPDFReader) ((FrameLayout) viewer.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
		assertEquals(1, reader.getReaderView().getPageCount());
		// A page count alone doesn't prove the page was drawn; dark pixels show that its text was
		// rendered.
		assertTrue("the page shows its text", StandIn.waitFor(() -> RhPDFViewerActivityTest.darkPixels(reader.getReaderView()) > 0, 15000));
		StandIn.screenshot(viewer, "common-pdf");

		// A text file with a .pdf name, so lookFile routes it to the same viewer and the reader
		// has to reject its content.
		File notPdf = new File(EntitySp.CACHE_PATH, "说明.pdf");
		Files.write(notPdf.toPath(), "不是PDF文件".getBytes(StandardCharsets.UTF_8));
		Utils.lookFile(review, notPdf);
		// There is nothing to download this time, so the wait is only 1 s.
		Intent broken = StandIn.waitForStart(review, CommonPdfActivity.class, 1000);
		// viewer's wait also ends on a toast, so it returns without the file ever having pages.
		viewer(broken);
		assertEquals("打开文档失败", StandIn.lastToast());
	}

	/** A report of three pages made here; "contract" is on the first and the third. */
	private static File report() throws Exception {
		File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
		// pdfbox-android needs its resource loader initialised with a context before fonts are
		// used.
		PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
		// "contract" appears on page 1 and page 3 (indexes 0 and 2); page 2 has no hit.
		String[][] pages = {{"Annual report 2026", "See the contract terms on page 3."}, {"Budget summary", "Travel and office costs."},
				{"Terms", "Signed by both parties.", "The contract amount is 10000 yuan."}};
		try (PDDocument doc = new PDDocument()) {
			for (String[] lines : pages) {
				PDPage page = new PDPage();
				doc.addPage(page);
				try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
					text.beginText();
					text.setFont(PDType1Font.HELVETICA, 16);
					// Text starts 72 points from the left and 700 from the bottom, and each line
					// moves 40 points down. Page 3's lines therefore sit at y 700, 660 and 620,
					// and the last of these is the contract line the markup check expects.
					text.newLineAtOffset(72, 700);
					for (String line : lines) {
						text.showText(line);
						text.newLineAtOffset(0, -40);
					}
					text.endText();
				}
			}
			doc.save(pdf);
		}
		return pdf;
	}

	/** Opens the file as any PDF the app opens (Utils.lookFile). */
	private static CommonPdfActivity open(File pdf) throws Exception {
		// Permissions are granted first. lookFile is given the application as its context, so the
		// started intent is read from the application's shadow.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Utils.lookFile(RuntimeEnvironment.getApplication(), pdf);
		return viewer(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void searchShowsThePickedHitOnItsPageAndItsMarkupIsSaved() throws Exception {
		// the host shows the toolbar's search button
		CommonPdfActivity.SHOW_TOOLBAR_SEARCH_BUTTON = true;
		File pdf = report();
		CommonPdfActivity viewer = open(pdf);
		RhPDFReader reader = (RhPDFReader) ((FrameLayout) viewer.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
		assertEquals(3, reader.getReaderView().getPageCount());

		// Opens the search input dialog.
		tap(viewer.findViewById(R.id.mosdk_search_action_view));
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(com.evtania.app.R.id.mosdk_text_input)).setText("Contract");
		((AlertDialog) ask).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A new latest dialog means the search has finished and its hit list is showing.
		assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != ask, 15000));
		AlertDialog hits = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = hits.getListView();
		// The query "Contract" matches the lowercase "contract" on both pages. Each item is "第N页"
		// followed by the line that holds the hit.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("第1页  See the contract terms on page 3.", list.getAdapter().getItem(0));
		assertEquals("第3页  The contract amount is 10000 yuan.", list.getAdapter().getItem(1));
		// Picks the second hit, which is on page 3; the reader counts pages from 0, so the current
		// page becomes 2.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, reader.getReaderView().getCurrentPage());
		// the first drawing asks for the page's rendering, the second shows it
		StandIn.screenshot(viewer, "common-pdf-search");
		// The condition never holds, so this only runs the main looper for 2 s before the second
		// screenshot.
		StandIn.waitFor(() -> false, 2000);
		StandIn.screenshot(viewer, "common-pdf-search");

		// the hit's text, marked, is written into the file
		List<SearchMatch> found = reader.getReaderView().getPdfFile().getPdfDocument().findText(2, "contract");
		PdfInlineText hit = new PdfInlineText("contract", found.get(0).getHighlights().get(0));
		// The file length and the shown PdfFile object are kept so the save and the reload can be
		// detected below.
		long before = pdf.length();
		Object shown = reader.getReaderView().getPdfFile();
		reader.markupText(RhPdfTaskParameters.TextMarkup.of(RhPdfTaskParameters.Simple.of(new DocsignAndroidApi(),
				reader.getDocumentFile(), null), new TextMarkupData(TextMarkupType.HIGHLIGHT, new PdfInlineText[]{hit}), 2));
		// The save counts as done once the file has changed size, the reader shows a new PdfFile,
		// and that file still has three pages.
		assertTrue(StandIn.waitFor(() -> pdf.length() != before && reader.getReaderView().getPdfFile() != shown
				&& reader.getReaderView().getPageCount() == 3, 15000));
		// with the search hits put away (the reader's back) and zoomed in, the word shows under its highlight
		assertTrue(reader.handleBackPressed());
		Rect word = onScreen(reader, hit);
		// Zooms to 4x around the word's centre so the word covers enough pixels for the dark-pixel
		// check.
		reader.getReaderView().zoomCenteredTo(4, word.exactCenterX(), word.exactCenterY());
		// onScreen is recomputed on every pass because the zoom changes where the word is drawn.
		boolean readable = StandIn.waitFor(() -> RhPDFViewerActivityTest.darkPixels(reader.getReaderView(), onScreen(reader, hit)) > 0, 15000);
		StandIn.screenshot(viewer, "common-pdf-highlight");
		assertTrue("the highlighted word still shows", readable);
		// Reopens the saved file with PDFBox to read the annotation directly from the file.
		try (PDDocument doc = PDDocument.load(pdf)) {
			PDAnnotationTextMarkup markup = (PDAnnotationTextMarkup) doc.getPage(2).getAnnotations().get(0);
			assertEquals("contract", markup.getContents());
			// The contract line's baseline is at y 620, and the word follows "The" after x 72, so
			// the mark must span 620 and start to the right of 72.
			assertTrue("the mark covers the word on its line", markup.getRectangle().getLowerLeftY() < 620
					&& markup.getRectangle().getUpperRightY() > 620 && markup.getRectangle().getLowerLeftX() > 72);
		}
	}

	/** Where the page view shows the text on the page. */
	private static Rect onScreen(RhPDFReader reader, PdfInlineText text) {
		// Bounds of page index 2 in view coordinates, so onScreen only serves hits on the third
		// page.
		RectF page = reader.getReaderView().getPageBoundsInView(2);
		// Maps the text bounds from page space into the device rectangle the page occupies;
		// roundOut then gives the smallest integer Rect that encloses it.
		RectF area = reader.getReaderView().getPdfFile().mapRectToDevice(2, Math.round(page.left), Math.round(page.top),
				Math.round(page.width()), Math.round(page.height()), text.getBounds());
		Rect shown = new Rect();
		area.roundOut(shown);
		return shown;
	}

	@Test
	public void stampPickedInTheNoteToolsIsPlacedByATap() throws Exception {
		File pdf = report();
		CommonPdfActivity viewer = open(pdf);
		RhPDFReader reader = (RhPDFReader) ((FrameLayout) viewer.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
		View page = reader.getReaderView();
		// a note is placed; its tools row offers the stamps, 同意 is picked
		tap(viewer.findViewById(R.id.mosdk_note_action_view));
		StandIn.tapAt(page, page.getWidth() / 2f, page.getHeight() / 2f);
		Dialog note = ShadowDialog.getLatestDialog();
		((EditText) note.findViewById(com.evtania.app.R.id.mosdk_text_input)).setText("已阅");
		((AlertDialog) note).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		tap(reader.findViewById(com.evtania.app.R.id.stamp_edit_button));
		ListView stamps = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Index 0 is the first stamp in the list offered.
		stamps.performItemClick(stamps.getAdapter().getView(0, null, stamps), 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		// The stamp goes at a third of the page height, clear of the note placed at half height.
		StandIn.tapAt(page, page.getWidth() / 2f, page.getHeight() / 3f);
		assertTrue("the stamp is saved in the file",
				StandIn.waitFor(() -> {
					// null while the file is being rewritten
					NativeLoadStampResult saved = new DocsignAndroidApi().loadStamps(pdf);
					// Exactly one stamp must be stored in the file.
					return saved != null && saved.getStamps().size() == 1;
				}, 15000));
	}
}
