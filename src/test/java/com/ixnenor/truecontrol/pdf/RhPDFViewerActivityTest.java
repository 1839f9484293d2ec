/*
 * Drives the hand-signature approval end to end under Robolectric with native graphics. It logs
 * in, turns signing on, opens the pending loan from the approver's list, draws a stroke on the PDF
 * page and saves it. It then checks that the file gained an image XObject and that the page shows
 * more dark pixels, approves, and compares the file served from PATHFILE with the local one. A
 * second test checks that a removed RhPDFViewerProperties listener hears no later page change.
 * darkPixels is the measure for both "text shown" and "ink shown", and the @After hook turns
 * signing off again.
 */
package com.ixnenor.truecontrol.pdf;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.RhPDFViewerProperties;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.AppLoadingActivity;
import com.ixnenor.truecontrol.activity.ShenpiTabActivity;
import com.ixnenor.truecontrol.fragment.MainFragment1;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.PDDocument;

import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Sign-approval on the layout PDF: an organization with SYS.SIGNATURE.Enable "1" opens a
 * pending document in RhPDFViewerActivity; the hand signature saved there is written into the PDF,
 * which is uploaded before the approval is posted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RhPDFViewerActivityTest {

	/** Sets the organisation's SYS.SIGNATURE.Enable (SAP.Param SP2) at the stand-in. */
	public static void signatureEnabled(String value) {
		// The value is pasted into the JSON without escaping, so it must hold no quote or
		// backslash; the tests only pass "0" and "1".
		String json = "{\"文档\":{\"版本\":\"1.0\",\"保存\":{\"SAP.Param\":[{\"主键\":\"SP2\",\"参数值\":\"" + value + "\"}]}}}";
		// The post goes out under the open ID of whoever is logged in, so a login must come first,
		// and the reply is not read.
		NetworkService.getPostParamResult(EntitySp.POSTPATH, UserInfoSp.getOpenId(),
				Collections.singletonList(new BasicNameValuePair("json", json)));
	}

	/**
	 * Runs after each test, failed ones too, so tests run afterwards see signing off.
	 */
	@After
	public void restore() {
		signatureEnabled("0");
	}

	/**
	 * Every wait in the approval test goes through this 15000 limit; each caller asserts the
	 * returned boolean.
	 */
	private static boolean waitUntil(Callable<Boolean> c) throws Exception {
		return StandIn.waitFor(c, 15000);
	}

	@Test
	public void pendingLoanIsSignedByHandUploadedAndApproved() throws Exception {
		// an administrator turns on signing on the layout file for the organization
		StandIn.login("shenpi", "sp123456", MainActivity.class);
		// Comes after the login because signatureEnabled posts with the logged-in user's open ID.
		signatureEnabled("1");
		// the approver signs on from an outside app and taps the pending loan
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// The usercode extra signs the approver in through AppLoadingActivity; Robolectric does
		// not launch started activities, so the started ShenpiTabActivity intent is caught and
		// built by hand.
		Intent sso = new Intent(RuntimeEnvironment.getApplication(), AppLoadingActivity.class).putExtra("usercode", "shenpi");
		Activity from = Robolectric.buildActivity(AppLoadingActivity.class, sso).setup().get();
		FragmentActivity home = Robolectric.buildActivity(ShenpiTabActivity.class,
				StandIn.waitForStart(from, ShenpiTabActivity.class, 10000)).setup().get();
		// The pending list is found by type among the home pages; get() throws if no MainFragment1
		// is there.
		final MainFragment1 pending = (MainFragment1) StandIn.homePages(home).stream()
				.filter(f -> f instanceof MainFragment1).findFirst().get();
		final RecyclerView list = (RecyclerView) pending.getView().findViewById(R.id.recyclerView);
		// Rows arrive asynchronously, so the title is polled before the tap; rowOf only sees
		// children already laid out.
		assertTrue(waitUntil(() -> rowOf(list, "外出调研差旅借款") != null));
		tap(rowOf(list, "外出调研差旅借款"));
		Intent open = StandIn.waitForStart(home, RhPDFViewerActivity.class, 2000);
		assertNotNull("the PDF sign-approval screen", open);

		// Storage state and permissions are set before the viewer is built, so its setup already
		// sees them.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		final RhPDFViewerActivity pdf = Robolectric.buildActivity(RhPDFViewerActivity.class, open).setup().visible().get();
		// Assumes the reader is the first child of mosdk_doc_view; a ClassCastException here means
		// that layout changed.
		final RhPDFReader reader = (RhPDFReader) ((FrameLayout) pdf.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
		// The last toast goes into the failure message so a load error shows its text; one page is
		// also the condition the save check waits for again.
		assertTrue("the layout file opens: " + StandIn.lastToast(), waitUntil(() -> reader.getDocumentFile() != null
				&& reader.getReaderView().getPageCount() == 1));
		File file = new File(reader.getDocumentFile());
		final View page = reader.getReaderView();
		assertTrue("the page shows its text", waitUntil(() -> darkPixels(page) > 0));
		// Baseline of the unsigned page; the ink check later needs a count strictly above it.
		final int text = darkPixels(page);
		StandIn.screenshot(pdf, "pdf-1-opened");

		tap(pdf.findViewById(R.id.submit));
		// Submitting before a signature is saved must only raise this exact warning.
		assertEquals("no approval before a signature is saved", "未保存签名，请保存签名后再操作", StandIn.lastToast());

		// With annotation mode on, four events draw one stroke: for a 600×900 page, cx is 300 and
		// cy 300, so the ink runs from (240,300) through (300,330) to (360,290).
		tap(pdf.findViewById(R.id.mosdk_annotation_action_view));
		long t = SystemClock.uptimeMillis();
		float cx = page.getWidth() / 2f, cy = page.getHeight() / 3f;
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, cx - 60, cy, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, cx, cy + 30, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, cx + 60, cy - 10, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, cx + 60, cy - 10, 0));
		// The length before saving is what the wait below compares against.
		final long before = file.length();
		tap(pdf.findViewById(R.id.mosdk_save_action_view));
		// the file is written in place: wait until it is whole again
		assertTrue("the signature is saved into the file", waitUntil(() -> {
			// A changed length alone can mean a half-written file, so the viewer must show one
			// page again and PDFBox must load the file; an IOException means try again on the next
			// poll.
			if (file.length() == before || reader.getReaderView().getPageCount() != 1) {
				return false;
			}
			try (PDDocument doc = PDDocument.load(file)) {
				return true;
			} catch (java.io.IOException e) {
				return false;
			}
		}));
		try (PDDocument doc = PDDocument.load(file)) {
			boolean image = false;
			// The flag is ORed over every XObject name on page 0, so a single image XObject is
			// enough.
			for (COSName n : doc.getPage(0).getResources().getXObjectNames()) {
				image |= doc.getPage(0).getResources().isImageXObject(n);
			}
			assertTrue("the ink is an image on the page", image);
		}
		// Rendering is asynchronous, so the test waits until the dark count rises above the
		// unsigned baseline.
		assertTrue("the page shows the ink", waitUntil(() -> darkPixels(page) > text));
		StandIn.screenshot(pdf, "pdf-2-signed");

		// checkAll comes before submit; success is the success toast plus the activity finishing.
		tap(pdf.findViewById(R.id.checkAll));
		tap(pdf.findViewById(R.id.submit));
		assertTrue(waitUntil(() -> "审批成功".equals(StandIn.lastToast())));
		assertTrue(pdf.isFinishing());
		// the back end now serves the signed file as the document's layout file
		try (InputStream in = new URL(EntitySp.PATHFILE + "/uploadfile/JK-2026-0010/next.pdf").openStream()) {
			assertArrayEquals(Files.readAllBytes(file.toPath()), readAll(in));
		}
	}

	@Test
	public void aClosedScreensPropertyListenerIsRemoved() {
		// The listener sees setPageIndex's new value; after removal, page 2 must not arrive, so
		// told holds only 1.
		RhPDFViewerProperties properties = RhPDFViewerProperties.getInstance("closed-screen");
		final List<Object> told = new ArrayList<>();
		PropertyChangeListener screen = event -> told.add(event.getNewValue());
		properties.setPropertyChangeListener(screen);
		properties.setPageIndex(1);
		// the screen closes
		properties.removePropertyChangeListener(screen);
		properties.setPageIndex(2);
		assertEquals(Collections.<Object>singletonList(1), told);
	}

	/** Draws the page view (its pages render on a background thread once drawn): the dark pixels, text and ink. */
	public static int darkPixels(View page) {
		// Counts over the whole view.
		return darkPixels(page, new Rect(0, 0, page.getWidth(), page.getHeight()));
	}

	/** The dark pixels the view draws in an area of it. */
	public static int darkPixels(View page, Rect area) {
		// The bitmap always covers the whole view even when area is smaller; createBitmap throws
		// on a zero width or height, and getPixels throws if area reaches outside the view.
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(bitmap));
		int[] pixels = new int[area.width() * area.height()];
		bitmap.getPixels(pixels, 0, area.width(), area.left, area.top, area.width(), area.height());
		int dark = 0;
		for (int c : pixels) {
			// A pixel is dark when R+G+B is below 300 of 765: black (0) counts, grey 90 per
			// channel (270) counts, grey 128 (384) does not.
			dark += Color.red(c) + Color.green(c) + Color.blue(c) < 300 ? 1 : 0;
		}
		return dark;
	}

	/**
	 * Matches the title text exactly through contentEquals and returns null when no row matches,
	 * which the polling loop retries.
	 */
	private static View rowOf(RecyclerView list, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (title != null && name.contentEquals(title.getText())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static byte[] readAll(InputStream in) throws java.io.IOException {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[8192];
		// Copies in 8192-byte chunks until read returns 0 or -1.
		for (int n; (n = in.read(b)) > 0; ) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
