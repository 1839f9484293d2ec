/*
 * Logs in as the approver, opens the 门户 tab and checks the portal WebView's address and the page
 * fetched from it. WebPage.call then invokes the page's methods as the page script would.
 * gotoTipDetail opens WebPortActivity with an H5Page address built from its arguments. refreshList
 * makes the portal run setRefreshList, and the pending list is then expected to fill again when
 * the 首页 tab is shown. downloadFile opens a PDF screen, and closePage finishes the page. The
 * second test picks a file through FileSelectorActivity and expects the page to be called back
 * with the upload's reply.
 */
package com.ixnenor.truecontrol.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabHost;

import com.company.trueControlBase.activity.FileSelectorActivity;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.WebPage;
import com.ixnenor.truecontrol.fragment.FirstTabFragment;
import com.ixnenor.truecontrol.fragment.MainFragment1;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** The approver's 门户 page (FirstTabFragment) and the document page it opens (WebPortActivity). */
@RunWith(RobolectricTestRunner.class)
public class WebPortActivityTest {

	/**
	 * Returns the first fragment of the given type among the activity's support fragments; if none
	 * is there it throws AssertionError, naming the type, so the test fails with that message.
	 */
	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		for (Fragment f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void thePortalOpensADocumentPageWhichRefreshesTheListsAndCloses() throws Exception {
		// Resets the data so the document used below is pending again, even if another test has
		// approved it.
		StandIn.fresh();
		Intent next = StandIn.login("shenpi", "sp123456", ShenpiTabActivity.class);
		FragmentActivity home = Robolectric.buildActivity(ShenpiTabActivity.class, next).setup().get();
		((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag("门户");
		shadowOf(Looper.getMainLooper()).idle();
		WebView portal = (WebView) fragment(home, FirstTabFragment.class).getView().findViewById(R.id.webview);
		// The expected address: host plus the saved net path plus the fixed mobile index path with
		// app=app.
		String index = Constant.HOST + UserInfoSp.getNetPath() + "/mobile/index.html?app=app";
		assertEquals(index, WebPage.url(portal));
		// The fetched reply is expected to start with the 200 status and contain the approver's
		// display name.
		String page = WebPage.fetch(index);
		assertTrue(page, page.startsWith("200 ") && page.contains("李审批"));

		// Arguments in order: form code, document id, thread id and type; the started intent must
		// carry the document id as ID.
		WebPage.call(portal, "gotoTipDetail", "BASE_REQUEST_FORM", "A0000000000000000000000000000001", "T9", "check");
		Intent open = StandIn.waitForStart(home, WebPortActivity.class, 1000);
		assertEquals("A0000000000000000000000000000001", open.getStringExtra("ID"));
		WebPortActivity detail = Robolectric.buildActivity(WebPortActivity.class, open).setup().get();
		WebView view = (WebView) detail.findViewById(R.id.webview);
		String address = WebPage.url(view);
		assertTrue(address, address.startsWith(Constant.HOST + UserInfoSp.getNetPath() + "/mobile/H5Page.ashx?sid="));
		// The query after sid holds the call's arguments in the order type, idreceipt, id,
		// idthread, e.g. type=check&idreceipt=BASE_REQUEST_FORM&...&idthread=T9.
		assertTrue(address, address.endsWith("&type=check&idreceipt=BASE_REQUEST_FORM&id=A0000000000000000000000000000001&idthread=T9"));
		page = WebPage.fetch(address);
		assertTrue(page, page.startsWith("200 ") && page.contains("李审批"));

		// after the page approved the document it asks the lists to reload
		final MainFragment1 pending = (MainFragment1) StandIn.homePages(home).stream()
				.filter(f -> f instanceof MainFragment1).findFirst().get();
		// Waits for the pending list's first load, so that clearing it below and seeing it fill
		// again shows a reload.
		StandIn.waitFor(() -> pending.rows != null && !pending.rows.isEmpty(), 10000);
		// Emptied on purpose: a non-empty list later can only come from a new load.
		pending.rows.clear();
		WebPage.call(view, "refreshList");
		// Calling refreshList on the document page must make the portal WebView load
		// javascript:setRefreshList().
		assertEquals("javascript:setRefreshList()", WebPage.url(portal));
		// the 首页 tab's pages went with its view: shown again, the list loads again
		((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag("首页");
		// The pages under the 首页 tab were rebuilt with its view, so showing the tab again must
		// reload the same MainFragment1 instance's rows.
		assertTrue("the pending list is loaded again", StandIn.waitFor(() -> !pending.rows.isEmpty(), 10000));

		// the page's attachment link: a first download (the cache folder is made at the start) opens it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		WebPage.call(view, "downloadFile", "调研邀请函.pdf", "F0000000000000000000000000000001");
		// The last toast goes into the failure message, so a failed download shows what the app
		// reported.
		assertNotNull("the download opens: " + StandIn.lastToast(), StandIn.waitForStart(detail, CommonPdfActivity.class, 10000));

		// closePage must finish the document page.
		WebPage.call(view, "closePage");
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aFileThePagePicksIsUploadedAndThePageGetsTheReply() throws Exception {
		// Only the login's saved session is needed; the returned intent is not used.
		StandIn.login("shenpi", "sp123456", ShenpiTabActivity.class);
		// Opens the page with a url extra instead of a document id, so it loads that address
		// directly.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), WebPortActivity.class)
				.putExtra("url", Constant.HOST + UserInfoSp.getNetPath() + "/mobile/index.html?app=app");
		WebPortActivity page = Robolectric.buildActivity(WebPortActivity.class, open).setup().get();
		WebView view = (WebView) page.findViewById(R.id.webview);
		// A small temporary text file is the file handed back by the file selector.
		File file = File.createTempFile("invite", ".txt");
		Files.write(file.toPath(), "调研".getBytes("UTF-8"));

		// chooseFileFromApp shows a dialog; tapping its file entry starts FileSelectorActivity,
		// whose result carries the chosen paths in file_path_list.
		WebPage.call(view, "chooseFileFromApp", "BASE_REQUEST_FORM", "附件", "A0000000000000000000000000000001");
		StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fileTv));
		shadowOf(page).receiveResult(StandIn.waitForStart(page, FileSelectorActivity.class, 1000), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("file_path_list", new ArrayList<>(Collections.singletonList(file.getPath()))));
		// The upload's reply is handed to the page as a javascript:uploadFileComplete call, so the
		// WebView's last address shows it.
		assertTrue(StandIn.waitFor(() -> WebPage.url(view).startsWith("javascript:uploadFileComplete"), 10000));
		// A 状态 of "0" in that reply is what the test counts as a successful upload.
		assertTrue(WebPage.url(view), WebPage.url(view).contains("\"状态\":\"0\""));
	}
}
