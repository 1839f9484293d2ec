/*
 * Checks the 通知 tab's web page after the maker logs in: its URL joins Constant.HOST, the net path
 * saved for the user and /mobile/notice.html, and fetching it answers 200 with the user's display
 * name. The tests then make the page's named calls through WebPage.call and check what the app
 * does. gotoNativePage opens the native screen that matches its code, and closePage finishes
 * MainActivity. chooseFileFromApp leads through a bottom dialog and FileSelectorActivity to an
 * upload whose reply reaches the page as a javascript: URL. Each test logs in again and starts its
 * own MainActivity from the intent that login returns.
 */
package com.company.trueControlBase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.company.trueControlBase.activity.ChooseForeTipActivity;
import com.company.trueControlBase.activity.FileSelectorActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.port.ApplyTipAddPortActivity;
import com.company.trueControlBase.port.LoanTipAddPortActivity;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.WebPage;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/** The web tab of the seeded menu (SAP.Menu.App): its page with the session, and the page's calls into the app. */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

	@Test
	public void theMenuPageLoadsWithTheSessionAndOpensTheNativeFormOfACode() throws Exception {
		// login returns the intent that MainActivity is started from, so the tabs exist before 通知
		// is shown.
		Intent next = StandIn.login("zhidan", "zd123456", MainActivity.class);
		MainActivity main = MainActivityTest.startMain(next);
		WebFragment tab = (WebFragment) MainActivityTest.showTab(main, "通知");
		WebView view = (WebView) tab.getView().findViewById(R.id.webview);

		// The page must have loaded with the session, so the fetched text starts with the status
		// and holds the user's name 张制单.
		String address = Constant.HOST + UserInfoSp.getNetPath() + "/mobile/notice.html";
		assertEquals(address, WebPage.url(view));
		String page = WebPage.fetch(address);
		assertTrue(page, page.startsWith("200 ") && page.contains("张制单"));

		// The second argument picks the screen: BASE_REQUEST_FORM and BASE_PREPAIDRECEIPT_FORM
		// each open their own form, with the first argument under "name".
		WebPage.call(view, "gotoNativePage", "T1", "BASE_REQUEST_FORM");
		assertEquals("T1", StandIn.waitForStart(main, ApplyTipAddPortActivity.class, 1000).getStringExtra("name"));
		WebPage.call(view, "gotoNativePage", "T2", "BASE_PREPAIDRECEIPT_FORM");
		assertEquals("T2", StandIn.waitForStart(main, LoanTipAddPortActivity.class, 1000).getStringExtra("name"));
		// The adjust code opens ChooseForeTipActivity instead, because a change must first pick
		// its approved source; the title goes under "tipName" and toTipChange is set.
		WebPage.call(view, "gotoNativePage", "T3", "BASE_REQUEST_ADJUST_FORM");
		Intent change = StandIn.waitForStart(main, ChooseForeTipActivity.class, 1000);
		assertEquals("T3", change.getStringExtra("tipName"));
		assertTrue(change.getBooleanExtra("toTipChange", false));

		// closePage takes no arguments and ends the whole host activity, not only the tab.
		WebPage.call(view, "closePage");
		assertTrue(main.isFinishing());
	}

	@Test
	public void aFileThePagePicksIsUploadedAndThePageGetsTheReply() throws Exception {
		Intent next = StandIn.login("zhidan", "zd123456", MainActivity.class);
		MainActivity main = MainActivityTest.startMain(next);
		WebFragment tab = (WebFragment) MainActivityTest.showTab(main, "通知");
		WebView view = (WebView) tab.getView().findViewById(R.id.webview);
		File file = File.createTempFile("invite", ".txt");
		Files.write(file.toPath(), "调研".getBytes("UTF-8"));

		// The arguments are a form code, an attachment category and a document id; the call shows
		// a bottom dialog whose fileTv entry starts FileSelectorActivity.
		WebPage.call(view, "chooseFileFromApp", "BASE_REQUEST_FORM", "附件", "A0000000000000000000000000000001");
		StandIn.tap(ShadowDialog.getLatestDialog().findViewById(R.id.fileTv));
		// The picker's answer is faked as RESULT_OK with the temp file's path as the only entry
		// under "file_path_list".
		shadowOf(main).receiveResult(StandIn.waitForStart(main, FileSelectorActivity.class, 1000), Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("file_path_list", new ArrayList<>(Collections.singletonList(file.getPath()))));
		// The upload reply is handed to the page by loading a javascript:uploadFileComplete URL,
		// so the view's URL is polled for up to 10 s, and then its JSON must carry 状态 "0".
		assertTrue(StandIn.waitFor(() -> WebPage.url(view).startsWith("javascript:uploadFileComplete"), 10000));
		assertTrue(WebPage.url(view), WebPage.url(view).contains("\"状态\":\"0\""));
	}
}
