/*
 * Covers the change of an approved pre-application by two routes. The first test starts
 * ChooseForeTipActivity with the extras the adjust code gets from the web tab, checks that only 完成
 * rows are offered, and picks a known source by id. It follows the started intent into
 * ApplyTipChangePortActivity, which starts from the source's amount, and after submit opens the
 * row in ApplyDetailActivity with the extras of a tap in 未完成. The second test saves a change with
 * one travel line as a draft and reopens it with the same extras, checking that the fields, the
 * line and the source id come back.
 */
package com.company.trueControlBase.port;

import static com.company.trueControlBase.port.PortForms.idle;
import static com.company.trueControlBase.port.PortForms.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.company.trueControlBase.activity.ApplyDetailActivity;
import com.company.trueControlBase.activity.ChooseForeTipActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.adapter.ChooseForeAdapter;
import com.company.trueControlBase.bean.TipListBean;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** Changing an approved pre-application: pick it among the approved ones, fill the change, submit it, see its detail. */
@RunWith(RobolectricTestRunner.class)
public class ApplyTipChangePortActivityTest {

	@Test
	public void makerPicksTheApprovedApplicationAndSubmitsAChange() throws Exception {
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		// as DoTipFragment opens it for BASE_REQUEST_ADJUST_FORM
		Intent choose = new Intent(RuntimeEnvironment.getApplication(), ChooseForeTipActivity.class)
				.putExtra("name", "事前申请单").putExtra("tipName", "事前申请变更单").putExtra("toTipChange", true);
		ChooseForeTipActivity chooser = Robolectric.buildActivity(ChooseForeTipActivity.class, choose).setup().visible().get();
		// loadedList hands back the chooser's RecyclerView; its ChooseForeAdapter list holds the
		// rows that are on offer.
		RecyclerView list = PortForms.loadedList(chooser);
		List<TipListBean> offered = ((ChooseForeAdapter) list.getAdapter()).list;
		// If the known source is not offered, pick stays -1 and the view-holder lookup below
		// fails.
		int pick = -1;
		for (int i = 0; i < offered.size(); i++) {
			// Every offered row is checked, not only the picked one.
			assertEquals("only approved ones are offered", "完成", offered.get(i).liuState);
			if ("A0000000000000000000000000000002".equals(offered.get(i).id)) {
				pick = i;
			}
		}
		// 编制日期 comes as a date-time; the row shows its date
		assertEquals("2026-11-20", ((TextView) list.findViewHolderForAdapterPosition(pick).itemView.findViewById(R.id.dateTv)).getText().toString());
		// The row's click starts ApplyTipChangePortActivity with the picked id under yuanApplyId;
		// the test builds the form from that intent itself.
		list.findViewHolderForAdapterPosition(pick).itemView.performClick();
		idle();
		Intent open = StandIn.waitForStart(chooser, ApplyTipChangePortActivity.class, 1000);
		assertEquals("A0000000000000000000000000000002", open.getStringExtra("yuanApplyId"));

		ApplyTipChangePortActivity form = Robolectric.buildActivity(ApplyTipChangePortActivity.class, open).setup().visible().get();
		final View root = form.getWindow().getDecorView();
		// The same wait as for a new form: the department is loaded after setup.
		assertTrue(PortForms.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return value(root, "申请部门") != null && "办公室".equals(value(root, "申请部门").getText().toString());
			}
		}));
		// The changed amount starts from the source's 860.00 and is overwritten with 1060.
		assertEquals("the source's amount is the starting point", "860.00", value(root, "变更后金额").getText().toString());
		value(root, "变更后金额").setText("1060");
		value(root, "变更说明").setText("增购档案盒");
		// The element is ticked before submit, which would otherwise be refused.
		form.findViewById(R.id.yaosuCheckAllImg).performClick();
		idle();
		form.findViewById(R.id.submitTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("提交成功"));
		// Unlike a new application, which is named by 申请名称, the change row takes the 变更说明 text as
		// its name.
		TipListBean row = PortForms.makerRow("SAP.R0.Base", form.uuid);
		assertEquals("审批中", row.liuState);
		assertEquals("增购档案盒", row.name);

		// the maker opens it from 未完成 as FirstFragment1 does: the detail shows the saved fields
		assertEquals("BASE_REQUEST_ADJUST_FORM", row.biaoshi);
		// The extras mirror a tap in 未完成: code, id, isChangeTip true, isDo false, the row's
		// tipType as name, and isEdit true.
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), ApplyDetailActivity.class).putExtra("code", row.code)
				.putExtra("id", row.id).putExtra("isChangeTip", true).putExtra("isDo", false).putExtra("name", row.tipType).putExtra("isEdit", true);
		View shown = Robolectric.buildActivity(ApplyDetailActivity.class, detail).setup().visible().get().getWindow().getDecorView();
		// The detail fills its fields after start, so it waits for the saved 变更说明 before any other
		// field is read.
		assertTrue(PortForms.waitForValue(shown, "变更说明", "增购档案盒"));
		assertEquals("1060", value(shown, "变更后金额").getText().toString());
		assertEquals("办公室", value(shown, "申请部门").getText().toString());
		// 原申请单 shows the source's date and amount, joined by a full-width comma and ending in 元.
		assertEquals("the source it changes", "2026-11-20，860元", value(shown, "原申请单").getText().toString());
		// Switching to the approver account checks that the submitted change reached 待审批.
		StandIn.login("shenpi", "sp123456", MainActivity.class);
		assertTrue(PortForms.approverHas(form.uuid));
	}

	@Test
	public void aSavedChangeReopensFromUnfinishedWithItsFieldsAndTravelLine() throws Exception {
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		// changeOfApproved hands back a change form already opened on an approved source.
		ApplyTipChangePortActivity form = PortForms.changeOfApproved();
		View root = form.getWindow().getDecorView();
		value(root, "变更说明").setText("改乘火车");
		form.findViewById(R.id.chailvAddTv).performClick();
		idle();
		// The new line's 交通工具 row opens a dialog; entry 0 is 火车, which is read back after the
		// reopen.
		PortForms.row(form.findViewById(R.id.chailvAddLayout), "交通工具：").performClick();
		idle();
		PortForms.pickInDialog(0);
		form.findViewById(R.id.zanTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("保存成功"));

		// FirstFragment1 reopens an editable (状态 1) change for editing
		TipListBean row = PortForms.makerRow("SAP.R0.Base", form.uuid);
		// The draft row is turned into an edit intent with the same extras as the detail in the
		// first test, but aimed at the change form.
		assertEquals("1", row.state);
		Intent edit = new Intent(RuntimeEnvironment.getApplication(), ApplyTipChangePortActivity.class).putExtra("code", row.code)
				.putExtra("id", row.id).putExtra("isChangeTip", true).putExtra("isDo", false).putExtra("name", row.tipType).putExtra("isEdit", true);
		ApplyTipChangePortActivity again = Robolectric.buildActivity(ApplyTipChangePortActivity.class, edit).setup().visible().get();
		View shown = again.getWindow().getDecorView();
		assertTrue(PortForms.waitForValue(shown, "变更说明", "改乘火车"));
		// Exactly the one saved line comes back, and yuanApplyId is restored from the saved
		// change, since the edit intent carries no such extra.
		assertEquals(1, again.chailvList.size());
		assertEquals("火车", value(again.findViewById(R.id.chailvAddLayout), "交通工具：").getText().toString());
		assertEquals("the source is found again", "A0000000000000000000000000000002", again.yuanApplyId);
	}
}
