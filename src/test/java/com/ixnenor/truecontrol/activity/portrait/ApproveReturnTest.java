/*
 * Tests the approval screens for pending documents. Each test logs in, finds the document's row in
 * the SAP.R0 list straight from the server, opens it through StandIn.openPending as the list
 * screens do, and waits for the form's fields and approval elements to load. After submitting,
 * listed reads SAP.R0 and SAP.R1 again to see where the document went. Every test starts from
 * fresh data through @Before. open keeps the approval screen's controller in a static field so a
 * later step can pause and resume that screen.
 */
package com.ixnenor.truecontrol.activity.portrait;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.activity.MainActivity;
import com.ixnenor.truecontrol.activity.CommonYuTabPorActivity;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** An approver opens a pending 基础版申请单 from the lists and approves it or returns it to a chosen step. */
@RunWith(RobolectricTestRunner.class)
public class ApproveReturnTest {

	/**
	 * Runs before every test, so documents approved or returned by one test are pending again in
	 * the next.
	 */
	@Before
	public void freshData() throws Exception {
		StandIn.fresh();
	}

	/** The controller of the approval screen open() started last. */
	static ActivityController<? extends Activity> controller;

	/** The row of the given document number in the approver's SAP.R0 / SAP.R1 list, or null. */
	static JSONObject listed(String dto, String number) throws Exception {
		// The saved CHAT value, or an empty string if none is saved, is sent along with the list
		// request.
		String chat = RuntimeEnvironment.getApplication().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
				.getString(EntitySp.CHAT, "");
		// Asks for page 1 with up to 50 rows, so a document past the fiftieth row of the list is
		// reported as not listed.
		JSONArray rows = new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "page=1&rows=50&sid=1&dto=" + dto, chat))
				.getJSONArray("rows");
		// Scans rows in order and returns the first whose 编码 equals the number; optString gives an
		// empty string when the field is missing, which never equals a real number.
		for (int i = 0; i < rows.length(); i++) {
			if (number.equals(rows.getJSONObject(i).optString("编码"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	/** Logs in, opens the pending document from the list row as the list screens do (Utils.jump by form code). */
	private static Activity open(String account, String password, String number) throws Exception {
		// With no form given, the document is expected to open in ApplyFirstDetailPortActivity.
		return open(account, password, number, ApplyFirstDetailPortActivity.class);
	}

	static Activity open(String account, String password, String number, Class<? extends Activity> form) throws Exception {
		// The intent from a login that reached MainActivity builds the main screen used to open
		// the row.
		Activity main = Robolectric.buildActivity(MainActivity.class, StandIn.login(account, password, MainActivity.class)).setup().get();
		// Only documents pending in SAP.R0 can be opened; a missing row fails here with the number
		// in the message.
		JSONObject row = listed("SAP.R0", number);
		assertNotNull(number + " pending", row);
		// Opens the row the way the list screens do, which must start the given form screen within
		// two seconds.
		StandIn.openPending(main, row);
		Intent detail = StandIn.waitForStart(main, form, 2000);
		assertNotNull(form.getSimpleName(), detail);
		// Kept in the static field so aSavedPhraseShowsInTheChips can pause and resume this
		// screen; each open replaces it.
		controller = Robolectric.buildActivity(form, detail).setup();
		// The screen counts as ready only when the document number appears somewhere under
		// yewuLayout and the element list has at least one row.
		final Activity screen = controller.get();
		// the template's fields filled from the document, and the step's 审批要素 from the workflow
		assertTrue(form.getSimpleName(), StandIn.waitFor(() -> shows(screen.findViewById(R.id.yewuLayout), number)
				&& ((ListView) screen.findViewById(R.id.listview)).getCount() > 0, 10000));
		return screen;
	}

	/**
	 * Depth-first search: true if this view or any view under it is a TextView whose whole text
	 * equals the given text; any other view gives false.
	 */
	static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void approvingNeedsEveryElementTickedThenMovesTheRequestToTheNextStep() throws Exception {
		final Activity screen = open("shenpi", "sp123456", "SQ-2026-0001");
		assertTrue(shows(screen.findViewById(R.id.yewuLayout), "参加市级教研培训差旅费申请"));
		// This document's current step has two approval elements.
		assertEquals(2, ((ListView) screen.findViewById(R.id.listview)).getCount());

		tap(screen, R.id.submit);
		// Submitting before every element is ticked must be refused with a toast and leave the
		// screen open.
		assertEquals("审批要素必须全部勾选上", StandIn.lastToast());

		tap(screen, R.id.checkAll);
		tap(screen, R.id.submit);
		// The approval request runs asynchronously, so the test waits for the screen to finish
		// before reading its toast.
		assertTrue(StandIn.waitFor(screen::isFinishing, 10000));
		assertEquals("审批成功", StandIn.lastToast());
		// 印刷体: the saved login account is printed in place of a signature image
		assertEquals("shenpi", ((TextView) screen.findViewById(R.id.userImageTv)).getText().toString());

		// After approval the document leaves the pending list and appears in SAP.R1 at the next
		// step, 财务审核.
		assertNull(listed("SAP.R0", "SQ-2026-0001"));
		assertEquals("财务审核", listed("SAP.R1", "SQ-2026-0001").getString("步骤名称"));
	}

	@Test
	public void returningNeedsAnOpinionThenSendsTheRequestToTheChosenStep() throws Exception {
		final Activity screen = open("caiwu", "cw123456", "SQ-2026-0003");
		// notagree switches to returning, with 制单人 as the default step to return to.
		tap(screen, R.id.notagree);
		TextView step = screen.findViewById(R.id.typeName);
		assertEquals("制单人", step.getText().toString());

		tap(screen, R.id.submit);
		// A return without an opinion must be refused with a toast.
		assertEquals("在退回之前，请填写您的宝贵意见", StandIn.lastToast());

		// typeName opens a dialog listing the steps; position 1, clicked with a view taken from
		// its adapter, must pick 部门负责人审批.
		tap(screen, R.id.typeName);
		ListView steps = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		steps.performItemClick(steps.getAdapter().getView(1, null, steps), 1, 1);
		assertEquals("部门负责人审批", step.getText().toString());
		((EditText) screen.findViewById(R.id.ideaEt)).setText("会场费用请重新核实");
		tap(screen, R.id.submit);
		assertTrue(StandIn.waitFor(screen::isFinishing, 10000));
		assertEquals("退回成功", StandIn.lastToast());

		// After the return, the SAP.R1 row shows the chosen step and that step's approver.
		JSONObject row = listed("SAP.R1", "SQ-2026-0003");
		assertEquals("部门负责人审批", row.getString("步骤名称"));
		assertEquals("李审批", row.getString("待审批人"));
	}

	/** The application, reimbursement and loan forms open from the approver's list by their form codes, show their fields, and pass to 财务审核. */
	@Test
	public void eachFormOpensWithItsFieldsAndApprovingMovesItOn() throws Exception {
		// Each row is a document number, the screen its form code must open, and a field text that
		// screen must show.
		Object[][] forms = {
				{"FS-2026-0001", ApplyTipPortActivity.class, "校运动会场地布置费用申请"},
				{"ZB-2026-0001", DirectApplyPortActivity.class, "十二月打印耗材采购报销"},
				{"CB-2026-0001", CostApplyPortActivity.class, "十一月外出学习差旅费报销"},
				{"JD-2026-0001", LoanPortActivity.class, "科技节活动材料借款"},
				{"JB-2026-0001", LoanApplyPortActivity.class, "科技节活动材料借款报销"}};
		// Each pass logs in again and opens the next document, replacing the stored controller.
		for (Object[] f : forms) {
			// The unchecked cast is needed because Object[] rows lose the element types.
			@SuppressWarnings("unchecked")
			final Activity screen = open("shenpi", "sp123456", (String) f[0], (Class<? extends Activity>) f[1]);
			assertTrue((String) f[2], shows(screen.findViewById(R.id.yewuLayout), (String) f[2]));
			tap(screen, R.id.checkAll);
			tap(screen, R.id.submit);
			assertTrue((String) f[0], StandIn.waitFor(screen::isFinishing, 10000));
			assertEquals("审批成功", StandIn.lastToast());
			// Every one of these forms must pass from the approver to 财务审核.
			assertEquals("财务审核", listed("SAP.R1", (String) f[0]).getString("步骤名称"));
		}
	}

	/** A phrase added and saved in 常用语管理 (个人常用语) shows among the approval screen's chips on return. */
	@Test
	public void aSavedPhraseShowsInTheChips() throws Exception {
		final Activity screen = open("shenpi", "sp123456", "SQ-2026-0001");
		final ViewGroup chips = screen.findViewById(R.id.yuFlow);
		// The chips start with two phrases for this user.
		assertTrue(StandIn.waitFor(() -> chips.getChildCount() == 2, 10000));
		// addChatTv must open the phrase manager, which lists the same two phrases.
		tap(screen, R.id.addChatTv);
		Intent manage = StandIn.waitForStart(screen, CommonYuTabPorActivity.class, 2000);
		final Activity words = Robolectric.buildActivity(CommonYuTabPorActivity.class, manage).setup().get();
		final ListView agree = words.findViewById(R.id.listview);
		assertTrue(StandIn.waitFor(() -> agree.getAdapter().getCount() == 2, 10000));

		// add appends a third row; the phrase is typed into the view the adapter gives for
		// position 2.
		tap(words, R.id.add);
		((EditText) agree.getAdapter().getView(2, null, agree).findViewById(R.id.content)).setText("经费来源明确，同意");
		// last saves the phrases, which must end with the 保存成功 toast.
		tap(words, R.id.last);
		assertTrue(StandIn.waitFor(() -> "保存成功".equals(StandIn.lastToast()), 10000));
		words.finish();

		// Pausing and resuming the stored approval screen is what the chips are expected to reload
		// on.
		controller.pause().resume();
		assertTrue(chipTexts(chips), StandIn.waitFor(() -> chipTexts(chips).contains("|经费来源明确，同意|"), 10000));
	}

	/**
	 * Joins the chip texts, each closed by '|', e.g. chips "A" and "B" give "|A|B|", so a contains
	 * check on "|B|" matches only a whole chip.
	 */
	private static String chipTexts(ViewGroup chips) {
		StringBuilder texts = new StringBuilder("|");
		for (int i = 0; i < chips.getChildCount(); i++) {
			// Each chip is cast to TextView; any other child type would throw ClassCastException
			// here.
			texts.append(((TextView) chips.getChildAt(i)).getText()).append('|');
		}
		return texts.toString();
	}
}
