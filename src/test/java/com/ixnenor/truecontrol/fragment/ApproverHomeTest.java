/*
 * Exercises ShenpiTabActivity's two home lists: MainFragment1 with pending approvals and
 * MainFragment2 with processed ones. Each test resets the data, signs in through home(), finds a
 * page with fragment(), waits with waitRows until its rows hold or lack a document by name, and
 * taps views through tap(), which idles the main looper around each click. Batch approval and
 * withdrawal follow one order: a first tap on allTv or editTv enters selection, taps on checkImg
 * tick rows, a second tap submits, confirm() answers the dialog and waitToast checks the result.
 * row() scrolls the RecyclerView so a document's view exists before it is tapped.
 */
package com.ixnenor.truecontrol.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.AppLoadingActivity;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;
import com.ixnenor.truecontrol.activity.ShenpiTabActivity;
import com.ixnenor.truecontrol.activity.portrait.ApplyFirstDetailPortActivity;
import com.ixnenor.truecontrol.adapter.MainTabAdapter;
import com.ixnenor.truecontrol.dto.RowsDTO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The approver's home (ShenpiTabActivity) against the back-end stand-in: pending approvals with
 * search, sort and opening one, batch approval, processed approvals and withdrawing one.
 * The data file's App入口模式 is "2", so the approver side is reached the way the app routes a
 * single sign-on from an outside app (AppLoadingActivity with a usercode token, then 角色类别).
 */
@RunWith(RobolectricTestRunner.class)
public class ApproverHomeTest {

	@Before
	public void freshData() throws Exception {
		// Runs before every test, since tests approve and withdraw documents and each expects the
		// pending and processed lists as first loaded.
		StandIn.fresh();
	}

	/** Single sign-on as an outside app starts it; returns the started ShenpiTabActivity. */
	private FragmentActivity home(String token, boolean viaChooseType) throws Exception {
		// the emulated device's clock shows today: the sign-on asks for the current 年度
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Set before AppLoadingActivity is built, since building it with setup() starts the
		// sign-on.
		StandIn.setAddress();
		// The usercode extra carries the sign-on token; shenpi, caiwu and xiaoxue are used below.
		Intent sso = new Intent(RuntimeEnvironment.getApplication(), AppLoadingActivity.class).putExtra("usercode", token);
		Activity from = Robolectric.buildActivity(AppLoadingActivity.class, sso).setup().get();
		// Only a user with both CHECK and CREATE roles is sent to ChooseTypeActivity, where
		// shenpiLayout picks the approver side; others go straight to ShenpiTabActivity.
		if (viaChooseType) {
			Intent choose = StandIn.waitForStart(from, ChooseTypeActivity.class, 10000);
			assertNotNull("角色类别 CHECK+CREATE opens ChooseTypeActivity", choose);
			from = Robolectric.buildActivity(ChooseTypeActivity.class, choose).setup().get();
			tap(from.findViewById(R.id.shenpiLayout));
		}
		Intent next = StandIn.waitForStart(from, ShenpiTabActivity.class, 10000);
		assertNotNull("ShenpiTabActivity started", next);
		return Robolectric.buildActivity(ShenpiTabActivity.class, next).setup().get();
	}

	/** A user's tap: later than the app's double-click guard, then the posted work runs. */
	private static void tap(View v) {
		// Idling 600 ms first puts any two taps more than the app's double-click guard apart;
		// assertTrue fails the test if the view has no click listener, and the last 100 ms runs
		// what the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static <T extends Fragment> T fragment(FragmentActivity a, Class<T> type) {
		// Throws instead of returning null, so callers always get a fragment of the asked type.
		for (Fragment f : StandIn.homePages(a)) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	private static List<String> names(List<RowsDTO> rows) {
		// Keeps the rows' order, so indexOf here matches the row's index; a null list gives an
		// empty one.
		List<String> out = new ArrayList<>();
		if (rows != null) {
			for (RowsDTO r : rows) {
				out.add(r.receiptName);
			}
		}
		return out;
	}

	/**
	 * Returns true once name is in the rows (present true) or missing (present false) within
	 * 10000; a null rows list fails both, so an unloaded page never counts as lacking a document.
	 */
	private static boolean waitRows(final Fragment f, final String name, final boolean present) throws Exception {
		return StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Any fragment that is not a MainFragment1 is taken to be a MainFragment2.
				List<RowsDTO> rows = f instanceof MainFragment1 ? ((MainFragment1) f).rows : ((MainFragment2) f).rows;
				return rows != null && names(rows).contains(name) == present;
			}
		}, 10000);
	}

	/** The list row showing the document of this name. */
	private static View row(Fragment f, String name) {
		RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
		// scrolled to, as a user does
		list.scrollToPosition(names(((MainTabAdapter) list.getAdapter()).list).indexOf(name));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Only laid-out children are searched, matched on the text of their title view.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (title != null && name.contentEquals(title.getText())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** Answers the app's confirmation dialog with 确定; returns its message. */
	private static String confirm() {
		// The latest dialog must use the app's alert layout, with scr_alert_message and
		// scr_alert_buttons.
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull(d);
		String message = ((TextView) d.findViewById(R.id.scr_alert_message)).getText().toString();
		ViewGroup buttons = (ViewGroup) d.findViewById(R.id.scr_alert_buttons);
		// The button reading 確定 is found among the TextView children and tapped through tap() so
		// its posted work runs; the message read beforehand is returned.
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View b = buttons.getChildAt(i);
			if (b instanceof TextView && "确定".contentEquals(((TextView) b).getText())) {
				tap(b);
				return message;
			}
		}
		throw new AssertionError("no 确定 in " + message);
	}

	private static void waitToast(final String text) throws Exception {
		// The wait's result is ignored; the assert after it reports both the expected and the last
		// toast on timeout.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(StandIn.lastToast());
			}
		}, 10000);
		assertEquals(text, StandIn.lastToast());
	}

	@Test
	public void pendingApprovalsAreSearchedSortedAndOpened() throws Exception {
		FragmentActivity home = home("shenpi", false);
		// shenpi signs in without the role choice, so right2Tv, the way back to it, stays hidden.
		assertEquals("only CHECK+CREATE users may go back to the choice", View.GONE,
				home.findViewById(R.id.right2Tv).getVisibility());
		MainFragment1 pending = fragment(home, MainFragment1.class);
		assertTrue(waitRows(pending, "参加市级教研培训差旅费申请", true));
		MainTabAdapter adapter = (MainTabAdapter) ((RecyclerView) pending.getView().findViewById(R.id.recyclerView)).getAdapter();

		EditText search = (EditText) pending.getView().findViewById(R.id.searchKey);
		search.setText("不存在的单据");
		// The filter runs on each text change: a text no name contains empties adapter.list, and
		// 教研培训 leaves one row.
		assertEquals(0, adapter.list.size());
		search.setText("教研培训");
		assertEquals(java.util.Collections.singletonList("参加市级教研培训差旅费申请"), names(adapter.list));
		// deleteTv clears the keyword, and the adapter again shows every row.
		tap(pending.getView().findViewById(R.id.deleteTv));
		assertEquals(pending.rows.size(), adapter.list.size());

		// Each tap on timeSortLayout flips the time order: the first to ascending (auction_asc),
		// the second back to descending.
		tap(pending.getView().findViewById(R.id.timeSortLayout));
		assertEquals(R.drawable.auction_asc, shadowOf(pending.timeImage.getDrawable()).getCreatedFromResId());
		tap(pending.getView().findViewById(R.id.timeSortLayout));
		assertEquals(R.drawable.auction_desc, shadowOf(pending.timeImage.getDrawable()).getCreatedFromResId());

		tap(row(pending, "参加市级教研培训差旅费申请"));
		Intent open = StandIn.waitForStart(home, ApplyFirstDetailPortActivity.class, 2000);
		assertNotNull("the document's approval screen is opened", open);
		assertEquals("A0000000000000000000000000000001", open.getStringExtra("ID"));
		// A pending document opens with isDo false; the default true makes a missing extra fail.
		assertFalse(open.getBooleanExtra("isDo", true));
		assertEquals("基础版申请单", open.getStringExtra("title"));
	}

	@Test
	public void tickedPendingDocumentsAreApprovedTogether() throws Exception {
		// caiwu has both roles, so home goes through ChooseTypeActivity and right2Tv is shown.
		FragmentActivity home = home("caiwu", true);
		assertEquals(View.VISIBLE, home.findViewById(R.id.right2Tv).getVisibility());
		final MainFragment1 pending = fragment(home, MainFragment1.class);
		assertTrue(waitRows(pending, "运动会物资备用金借款", true));
		// allTv can turn visible after the rows load, so it gets its own wait; it is shown for 印刷体
		// signatures.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return pending.allTv.getVisibility() == View.VISIBLE;
			}
		}, 3000);
		assertEquals("印刷体 allows batch approval", View.VISIBLE, pending.allTv.getVisibility());

		// First allTv tap enters selection, the checkImg tap ticks the row, and the second allTv
		// tap submits the ticked rows.
		tap(pending.allTv);
		tap(row(pending, "运动会物资备用金借款").findViewById(R.id.checkImg));
		tap(pending.allTv);
		assertEquals("确定要审批选中的单据吗？", confirm());
		waitToast("单据批量审批成功");
		// An approved document leaves the pending list.
		assertTrue(waitRows(pending, "运动会物资备用金借款", false));
	}

	@Test
	public void batchApprovalLeavesOutDocumentsThatMustBeReviewed() throws Exception {
		FragmentActivity home = home("shenpi", false);
		MainFragment1 pending = fragment(home, MainFragment1.class);
		assertTrue(waitRows(pending, "参加市级教研培训差旅费申请", true));
		tap(pending.allTv);
		tap(row(pending, "参加市级教研培训差旅费申请").findViewById(R.id.checkImg));
		tap(pending.allTv);
		confirm();
		// A second dialog, whose message starts with 当前有, follows the first confirmation; waiting
		// for it makes confirm() read that dialog and not the first.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
						&& ShadowDialog.getLatestDialog().findViewById(R.id.scr_alert_message) != null
						&& ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.scr_alert_message)).getText().toString().startsWith("当前有");
			}
		}, 10000);
		// its step has 审批要素 to confirm on the document itself
		assertEquals("当前有1张单据含必须审核的特殊操作，点击【确定】后会取消勾选对应单据", confirm());
		// Confirming unticks the document that must be reviewed on its own screen.
		assertFalse(pending.rows.get(names(pending.rows).indexOf("参加市级教研培训差旅费申请")).isChecked);
		// One second of looper time lets any remaining work post a toast, so its absence shows
		// nothing was approved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertNotEquals("nothing is approved", "单据批量审批成功", StandIn.lastToast());
	}

	@Test
	public void batchApprovalIsNotOfferedWhenTheSignatureNeedsTheSigningApp() throws Exception {
		// xiaoxue's organisation signs with 北京国土 (an outside signing app)
		FragmentActivity home = home("xiaoxue", false);
		MainFragment1 pending = fragment(home, MainFragment1.class);
		assertTrue(waitRows(pending, "实验室改造申请变更", true));
		// The condition is always false, so this only lets 500 of time pass, giving allTv the
		// chance to turn visible before it is asserted GONE.
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return false;
			}
		}, 500);
		assertEquals(View.GONE, pending.allTv.getVisibility());
	}

	/** A processed document opens from 已审批 read only: its overview a line per field, and nothing to approve it with. */
	@Test
	public void aProcessedDocumentOpensWithItsOverviewAndNoApproval() throws Exception {
		FragmentActivity home = home("shenpi", false);
		// tv2 switches the home to 已审批, shown by MainFragment2.
		tap(home.findViewById(R.id.tv2));
		MainFragment2 processed = fragment(home, MainFragment2.class);
		assertTrue(waitRows(processed, "办公用品采购申请", true));
		tap(row(processed, "办公用品采购申请"));
		Intent open = StandIn.waitForStart(home, ApplyFirstDetailPortActivity.class, 2000);
		assertNotNull(open);
		// visible() attaches the window, so isShown reflects the laid-out views.
		final Activity screen = Robolectric.buildActivity(ApplyFirstDetailPortActivity.class, open).setup().visible().get();
		final TextView overview = screen.findViewById(R.id.gaiyaoTv);
		assertTrue(StandIn.waitFor(overview::isShown, 10000));
		// The overview puts each field on its own line as label：value, beginning with the code and
		// then the name.
		assertTrue(overview.getText().toString(), overview.getText().toString().startsWith("编码：SQ-2026-0002\n名称：办公用品采购申请\n"));
		assertEquals("已审批", ((TextView) screen.findViewById(R.id.center)).getText().toString());
		// None of submit, ideaEt, agree, checkAll or foreBt is shown; the resource entry name
		// labels the failing view.
		for (int id : new int[]{R.id.submit, R.id.ideaEt, R.id.agree, R.id.checkAll, R.id.foreBt}) {
			assertFalse(screen.getResources().getResourceEntryName(id), screen.findViewById(id).isShown());
		}
	}

	@Test
	public void processedApprovalIsWithdrawnUnlessFinished() throws Exception {
		FragmentActivity home = home("shenpi", false);
		tap(home.findViewById(R.id.tv2));
		MainFragment2 processed = fragment(home, MainFragment2.class);
		assertTrue(waitRows(processed, "教研活动备用金借款", true));
		assertTrue(names(processed.rows).contains("办公用品采购申请"));

		// editTv works like allTv: the first tap enters selection, the second submits the ticked
		// rows after confirmation.
		tap(processed.editTv);
		tap(row(processed, "办公用品采购申请").findViewById(R.id.checkImg));
		tap(processed.editTv);
		assertEquals("确定要撤回选中的单据吗？", confirm());
		// A finished document cannot be withdrawn, and it stays ticked: the next tap on its
		// checkImg unticks it before 教研活动备用金借款 is ticked.
		waitToast("单据已审批完成，不能撤回");

		tap(row(processed, "办公用品采购申请").findViewById(R.id.checkImg));
		tap(row(processed, "教研活动备用金借款").findViewById(R.id.checkImg));
		tap(processed.editTv);
		confirm();
		waitToast("单据撤回成功");
		assertTrue(waitRows(processed, "教研活动备用金借款", false));
		// A withdrawn document is back in the approver's pending list in MainFragment1.
		assertTrue("back with the approver", waitRows(fragment(home, MainFragment1.class), "教研活动备用金借款", true));
	}
}
