/*
 * Robolectric tests of MainActivity after a login through StandIn: which bottom tabs it builds
 * from the saved app menu, which fragment each tab shows, and what user data it stores once
 * started. openMain logs in and passes the resulting intent to startMain. startMain builds and
 * sets up the activity, answers its last permission request with a grant, and drains the main
 * looper. showTab and startMain are public and static, so other test classes reuse them to reach a
 * tab. tabTitles walks the tab host's views depth-first and collects the text of each R.id.tv_icon
 * view, so titles come out in the order of the indicators.
 */
package com.company.trueControlBase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.trueControlBase.fragment.DoTipFragment;
import com.company.trueControlBase.fragment.FirstFragment;
import com.company.trueControlBase.fragment.MineFragment;
import com.company.trueControlBase.fragment.WebFragment;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.fragment.MainFragment3;
import com.ixnenor.truecontrol.util.EntitySp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** The maker's main screen after logging in against the stand-in: its tabs and what it loads on start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Logs the maker in, opens the screen the login started and allows storage when it asks. */
	public static MainActivity openMain() throws Exception {
		// StandIn.login returns the intent that the login screen would start for MainActivity, so
		// the activity sees the same extras it gets after a real login.
		Intent next = StandIn.login("zhidan", "zd123456", MainActivity.class);
		return startMain(next);
	}

	public static MainActivity startMain(Intent intent) {
		// setup() takes the activity through creation and resume, so the tab host and its tabs
		// exist before any caller reads them.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
		// If setup asked for a permission, a grant is fed back so code waiting on the answer goes
		// on; with no request, nothing is sent.
		if (ask != null) {
			main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
					new int[]{PackageManager.PERMISSION_GRANTED});
		}
		// Runs the main-thread work queued by setup and by the permission callback before the
		// activity is handed back.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** Shows the tab with this title as a tap on it does; returns the fragment it shows. */
	public static Fragment showTab(MainActivity main, String title) {
		// The tab's tag is its title, and the lookup below depends on the tab's fragment being
		// added under that same tag.
		main.mTabHost.setCurrentTabByTag(title);
		// The fragment transaction behind the tab change is committed asynchronously, so the
		// looper is drained first; without this the lookup can return null or the previous
		// fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag(title);
	}

	/** The titles of the bottom tabs' indicators, in order. */
	private static List<String> tabTitles(MainActivity main) {
		List<String> titles = new ArrayList<>();
		collect(main.mTabHost, titles);
		return titles;
	}

	private static void collect(View v, List<String> into) {
		// The id is checked before the type, so a tv_icon view yields its text and is not walked;
		// every other ViewGroup is walked in child order, which keeps the tabs in left-to-right
		// order.
		if (v.getId() == R.id.tv_icon) {
			into.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), into);
			}
		}
	}

	@Test
	public void theMenuOfTheServerGivesTheTabsAndTheirScreens() throws Exception {
		MainActivity main = openMain();
		// This login's server menu gives five tabs in this order, and the last one has a web
		// address rather than a screen name.
		assertEquals("[首页, 制单, 查询, 我的, 通知]", tabTitles(main).toString());
		assertTrue(showTab(main, "首页") instanceof FirstFragment);
		assertTrue(showTab(main, "制单") instanceof DoTipFragment);
		assertTrue(showTab(main, "查询") instanceof MainFragment3);
		assertTrue(showTab(main, "我的") instanceof MineFragment);
		assertTrue(showTab(main, "通知") instanceof WebFragment);
	}

	@Test
	public void withoutASavedMenuTheDefaultTabsAndOtherEntriesOpenAWebTab() throws Exception {
		Intent next = StandIn.login("zhidan", "zd123456", MainActivity.class);
		// The menu is cleared after the login and before the start, because the start reads the
		// saved menu.
		UserInfoSp.saveAppMenuData("");
		MainActivity main = startMain(next);
		assertEquals("[首页, 制单, 查询, 我的]", tabTitles(main).toString());
		assertTrue(showTab(main, "查询") instanceof MainFragment3);

		// A saved menu of two rows gives exactly those two tabs. The row whose 地址 is not a screen
		// name becomes a WebFragment with that 地址 as its "url" argument.
		UserInfoSp.saveAppMenuData("{\"rows\":[{\"名称\":\"首页\",\"地址\":\"FirstPage\"},{\"名称\":\"通知\",\"地址\":\"mobile/notice.html\"}]}");
		// The same login intent is reused, and each call builds a new activity that reads the menu
		// saved just before.
		main = startMain(next);
		assertEquals("[首页, 通知]", tabTitles(main).toString());
		Fragment web = showTab(main, "通知");
		assertTrue(web instanceof WebFragment);
		assertEquals("mobile/notice.html", web.getArguments().getString("url"));

		// a saved menu without rows gives the default tabs too
		UserInfoSp.saveAppMenuData("{\"total\":\"0\"}");
		main = startMain(next);
		assertEquals("[首页, 制单, 查询, 我的]", tabTitles(main).toString());
		assertTrue(showTab(main, "我的") instanceof MineFragment);
	}

	@Test
	public void onStartItLoadsTheUserTheSignatureTheExpenseItemsAndTheCaAccount() throws Exception {
		final MainActivity main = openMain();
		final android.content.SharedPreferences sp = main.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		// User, signature, expense items and CA account arrive after start rather than during
		// setup, so the test polls until all four are stored before reading them.
		StandIn.waitFor(() -> "D1".equals(UserInfoSp.getDeptId()) && !UserInfoSp.getQianImage().isEmpty()
				&& UserInfoSp.getZhichuBean().contains("办公费") && !sp.getString("caName", "").isEmpty(), 10000);
		assertEquals("U1", UserInfoSp.getUserId());
		assertEquals("ORG1", UserInfoSp.getJigouId());
		assertEquals("D1", UserInfoSp.getDeptId());
		// The signature is kept as Base64 text; a non-null decodeByteArray result shows that the
		// decoded bytes form an image.
		byte[] png = Base64.decode(UserInfoSp.getQianImage(), Base64.DEFAULT);
		assertNotNull("signature is an image", BitmapFactory.decodeByteArray(png, 0, png.length));
		assertTrue(UserInfoSp.getZhichuBean().contains("差旅费"));
		assertEquals("张制单", sp.getString("caName", ""));
		assertEquals("13800000001", sp.getString("caPhone", ""));
	}
}
