/*
 * Opens each of 预算执行进度 and 工资 through Cards.open as a WebPortActivity and checks the title in
 * R.id.center. The web view's address must be Constant.HOST, then the session's net path, then the
 * card's page constant; fetching it must answer 200 with a page naming the maker, 张制单.
 */
package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.WebPage;
import com.ixnenor.truecontrol.activity.WebPortActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The cards 预算执行进度 and 工资: web pages of the server, opened with the maker's session. */
@RunWith(RobolectricTestRunner.class)
public class WebCardsTest {

	@Test
	public void budgetProgressAndSalaryOpenTheirPagesWithTheSession() throws Exception {
		String[][] cards = {{"预算执行进度", Constant.YUSUAN_PROGRESS}, {"工资", Constant.GONGZI}};
		for (String[] card : cards) {
			WebPortActivity screen = Cards.open(card[0], WebPortActivity.class);
			assertEquals(card[0], ((TextView) screen.findViewById(R.id.center)).getText().toString());
			String address = WebPage.url((WebView) screen.findViewById(R.id.webview));
			assertEquals(Constant.HOST + UserInfoSp.getNetPath() + card[1], address);
			String page = WebPage.fetch(address);
			// The fetched text starts with the status code and a space, and the whole text is the
			// failure message.
			assertTrue(page, page.startsWith("200 ") && page.contains("张制单"));
		}
	}
}
