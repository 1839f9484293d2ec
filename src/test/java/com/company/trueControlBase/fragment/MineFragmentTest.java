package com.company.trueControlBase.fragment;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.company.trueControlBase.activity.AboutActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的: the user's name and phone, about, log out, and back to choosing the mode. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	@Test
	public void aboutAndLogOut() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		// the user's 电话号码 comes with the ids MainActivity asks for
		assertTrue(StandIn.waitFor(() -> !UserInfoSp.getPhone().isEmpty(), 10000));
		View mine = MainActivityTest.showTab(main, "我的").getView();
		assertEquals("zhidan", ((TextView) mine.findViewById(R.id.nameTv)).getText().toString());
		assertEquals("13800000001", ((TextView) mine.findViewById(R.id.phoneTv)).getText().toString());
		tap(mine.findViewById(R.id.aboutLayout));
		assertNotNull(StandIn.waitForStart(main, AboutActivity.class, 1000));

		tap(mine.findViewById(R.id.lookTv));
		// back to the launcher entry (the saved activity-alias, else the login screen)
		Intent out = shadowOf(main).getNextStartedActivity();
		ActivityInfo entry = main.getPackageManager().resolveActivity(out, 0).activityInfo;
		assertEquals(StandIn.launcherActivity().getName(), entry.targetActivity != null ? entry.targetActivity : entry.name);
		assertTrue(main.isFinishing());
		assertFalse(UserInfoSp.getIsLogin());
	}

	@Test
	public void backToChoosingTheModeOnlyWhenTheUserMayChoose() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		for (String tab : new String[]{"首页", "制单", "我的"}) {
			assertEquals(tab, View.GONE, MainActivityTest.showTab(main, tab).getView().findViewById(R.id.send).getVisibility());
		}
		View mine;

		// a user with both roles who came through the mode chooser (single sign-on) may go back to it
		UserInfoSp.saveIsShowChooseType(true);
		Intent again = new Intent(main, MainActivity.class);
		main = MainActivityTest.startMain(again);
		mine = MainActivityTest.showTab(main, "我的").getView();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.send).getVisibility());
		tap(mine.findViewById(R.id.send));
		assertNotNull(StandIn.waitForStart(main, ChooseTypeActivity.class, 1000));
		assertTrue(main.isFinishing());
	}
}
