/*
 * Tests of the 制单 tab. The test waits until the apply and reimbursement grids are filled from the
 * server's form tree, then taps each cell by name and checks the class and extras of the screen it
 * starts. tap builds a cell's view with getView and clicks it, drains the looper and waits for the
 * expected start; a missing name fails. The second test swaps the open id for "expired" before the
 * tab loads, so the reply has no rows and the failure toast appears.
 */
package com.company.trueControlBase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.company.trueControlBase.activity.ChooseForeTipActivity;
import com.company.trueControlBase.activity.FeeBaoxiaoAddActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.activity.OtherBaoxiaoActivity;
import com.company.trueControlBase.bean.GridBean;
import com.company.trueControlBase.port.LoanTipAddPortActivity;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.WebPortActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 制单: the form tree of the server as the apply and reimbursement grids, each cell opening its create screen. */
@RunWith(RobolectricTestRunner.class)
public class DoTipFragmentTest {

	/** Taps the grid cell with this name; returns the intent of the screen of the expected class. */
	private static Intent tap(MainActivity main, GridView grid, String name, Class<?> expected) throws Exception {
		// Cells are matched on GridBean.name; getView with a null convertView builds a fresh cell
		// view to click.
		ListAdapter a = grid.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			if (name.equals(((GridBean) a.getItem(i)).name)) {
				a.getView(i, null, grid).performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return StandIn.waitForStart(main, expected, 1000);
			}
		}
		throw new AssertionError("no cell " + name);
	}

	@Test
	public void eachFormOfTheTreeOpensItsCreateScreen() throws Exception {
		final MainActivity main = MainActivityTest.openMain();
		final DoTipFragment tab = (DoTipFragment) MainActivityTest.showTab(main, "制单");
		final GridView apply = (GridView) tab.getView().findViewById(R.id.applyGridview);
		final GridView baoxiao = (GridView) tab.getView().findViewById(R.id.baoxiaoGridview);
		// Both grids fill asynchronously from the server's reply, so the taps wait until each has
		// cells.
		StandIn.waitFor(() -> apply.getAdapter().getCount() > 0 && baoxiao.getAdapter().getCount() > 0, 10000);

		Intent web = tap(main, apply, "事前申请", WebPortActivity.class);
		// The web form's url carries the APPLY_TIP_ADD constant followed by the session parameter.
		assertTrue(web.getStringExtra("url").contains(Constant.APPLY_TIP_ADD + "&sid="));
		assertNotNull(tap(main, apply, "借款申请", LoanTipAddPortActivity.class));
		// 申请变更 reuses ChooseForeTipActivity, and toTipChange set to true marks the change path.
		assertTrue(tap(main, apply, "申请变更", ChooseForeTipActivity.class).getBooleanExtra("toTipChange", false));

		web = tap(main, baoxiao, "差旅费报销", WebPortActivity.class);
		assertTrue(web.getStringExtra("url").contains(Constant.APPLY_TRAVEL_ADD + "&sid="));
		Intent fee = tap(main, baoxiao, "日常费用报销", FeeBaoxiaoAddActivity.class);
		// The reimbursement screen gets the cell's name as its "name" extra.
		assertEquals("日常费用报销", fee.getStringExtra("name"));
		assertNotNull(tap(main, baoxiao, "其他报销", OtherBaoxiaoActivity.class));
	}

	@Test
	public void aReplyWithoutTheTreeShowsTheFailure() throws Exception {
		final MainActivity main = MainActivityTest.openMain();
		// an unknown session: the server answers its session-expired document, which has no rows
		UserInfoSp.saveOpenId("expired");
		MainActivityTest.showTab(main, "制单");
		// The toast is polled for, since it follows the asynchronous reply.
		assertTrue("failure shown", StandIn.waitFor(() -> "网络开小差了".equals(StandIn.lastToast()), 5000));
	}
}
