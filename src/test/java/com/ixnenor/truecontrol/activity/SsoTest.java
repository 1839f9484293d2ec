package com.ixnenor.truecontrol.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;

import com.company.trueControlBase.activity.MainActivity;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Single sign-on from another app's link with a usercode (ca.ashx?token=, then 用户.单点登录). */
@RunWith(RobolectricTestRunner.class)
public class SsoTest {

	private Activity open(Class<? extends Activity> screen, String usercode) throws Exception {
		// the sign-on asks for the year of the device clock (android.text.format.Time), 1970 under Robolectric
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		StandIn.setAddress();
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("truecontrol://sso?usercode=" + usercode));
		return Robolectric.buildActivity(screen, link).setup().get();
	}

	@Test
	public void knownUsercodeLogsInAndAnUnknownOneShowsTheServersMessage() throws Exception {
		Activity login = open(StandIn.launcherActivity(), "zhidan");
		assertNotNull("MainActivity started", StandIn.waitForStart(login, MainActivity.class, 10000));

		open(StandIn.launcherActivity(), "nobody");
		assertTrue(StandIn.waitFor(() -> String.valueOf(StandIn.lastToast()).contains("无效的登录令牌: nobody"), 10000));
	}

	@Test
	public void loadingScreenRoutesByRoleCategory() throws Exception {
		// 角色类别 CHECK+CREATE chooses the mode, CHECK goes to the approver tabs
		assertNotNull(StandIn.waitForStart(open(AppLoadingActivity.class, "caiwu"), ChooseTypeActivity.class, 10000));
		assertNotNull(StandIn.waitForStart(open(AppLoadingActivity.class, "shenpi"), ShenpiTabActivity.class, 10000));
	}
}
