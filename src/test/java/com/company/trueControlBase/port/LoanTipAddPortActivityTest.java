/*
 * Drives the loan request form with PortForms helpers and checks each stage. The first test
 * submits with an amount but no reason and reads the form's refusal toast. It then adds the
 * reason, saves a draft and submits, checking the maker list row through makerRow, the detail
 * screen, and, after logging in as the approver, the approver's list. The second test edits
 * StandIn.data before StandIn.fresh, then checks the form opens a draft with the draft's own
 * department. Its finally block loads the default data again for later tests.
 */
package com.company.trueControlBase.port;

import static com.company.trueControlBase.port.PortForms.idle;
import static com.company.trueControlBase.port.PortForms.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.company.trueControlBase.activity.LoanDetailActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.bean.TipListBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** A maker's loan request: the form's own check of an empty reason, draft, submit into the workflow, its detail. */
@RunWith(RobolectricTestRunner.class)
public class LoanTipAddPortActivityTest {

	@Test
	public void loanWithoutAReasonIsStoppedThenSavedAndSubmitted() throws Exception {
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LoanTipAddPortActivity.class).putExtra("name", "借款申请单");
		LoanTipAddPortActivity form = Robolectric.buildActivity(LoanTipAddPortActivity.class, open).setup().visible().get();
		final View root = form.getWindow().getDecorView();
		// The department row fills when a reply arrives; waiting for 办公室 means the form is loaded
		// before fields are typed, since value returns null for a row not yet built.
		assertTrue(PortForms.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return value(root, "借款部门") != null && "办公室".equals(value(root, "借款部门").getText().toString());
			}
		}));
		value(root, "借款金额").setText("3000");
		form.findViewById(R.id.yaosuCheckAllImg).performClick();
		idle();
		form.findViewById(R.id.submitTv).performClick();
		idle();
		// lastToast is read straight after idle, with no wait, so the empty-reason refusal is
		// expected while the tap is handled.
		assertEquals("请输入借款原因", StandIn.lastToast());

		value(root, "借款原因").setText("校运会器材采购备用金");
		form.findViewById(R.id.zanTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("保存成功"));
		// makerRow lists SAP.R0.Base and matches form.uuid; the same uuid finds the draft here and
		// the submitted row in 审批中 below.
		assertEquals("暂存", PortForms.makerRow("SAP.R0.Base", form.uuid).liuState);

		form.findViewById(R.id.submitTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("提交成功"));
		TipListBean row = PortForms.makerRow("SAP.R0.Base", form.uuid);
		assertEquals("审批中", row.liuState);

		// opened from 未完成 as FirstFragment1 does for a loan that is no longer editable
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), LoanDetailActivity.class).putExtra("code", row.code)
				.putExtra("id", row.id).putExtra("isDo", false).putExtra("name", row.tipType).putExtra("isEdit", true);
		// The detail screen is built from the hand-made intent, so the test does not depend on the
		// list screen to open it.
		View shown = Robolectric.buildActivity(LoanDetailActivity.class, detail).setup().visible().get().getWindow().getDecorView();
		assertTrue(PortForms.waitForValue(shown, "借款原因", "校运会器材采购备用金"));
		assertEquals("3000", value(shown, "借款金额").getText().toString());
		// Logging in as shenpi changes the session that approverHas reads through
		// UserInfoSp.getOpenId, so the check runs as the approver.
		StandIn.login("shenpi", "sp123456", MainActivity.class);
		assertTrue(PortForms.approverHas(form.uuid));
	}

	/** zhidan makes forms for 办公室 and 校长室 (ORG2); the draft JK-2026-0003 saved for 校长室 opens with it, not the first. */
	@Test
	public void aDraftOfTheSecondDepartmentOpensWithIt() throws Exception {
		JsonObject data = StandIn.data();
		// The edit changes only the first user in 用户, which the test takes to be zhidan; D1,D4
		// lists two departments.
		data.getAsJsonArray("用户").get(0).getAsJsonObject().addProperty("部门主键", "D1,D4");
		for (JsonElement loan : data.getAsJsonObject("表").getAsJsonArray("基础版借款单")) {
			// Only the row whose 编码 is JK-2026-0003 moves to D4 and ORG2; other seeded loans keep
			// their departments.
			if ("JK-2026-0003".equals(loan.getAsJsonObject().get("编码").getAsString())) {
				loan.getAsJsonObject().addProperty("部门主键", "D4");
				loan.getAsJsonObject().addProperty("机构主键", "ORG2");
			}
		}
		// The edited tree takes effect only with this call; nothing above changes the data.
		StandIn.fresh(data);
		try {
			StandIn.login("zhidan", "zd123456", MainActivity.class);
			Intent open = new Intent(RuntimeEnvironment.getApplication(), LoanTipAddPortActivity.class).putExtra("name", "借款申请单")
					.putExtra("id", "J0000000000000000000000000000001").putExtra("code", "JK-2026-0003").putExtra("isEdit", true);
			View root = Robolectric.buildActivity(LoanTipAddPortActivity.class, open).setup().visible().get().getWindow().getDecorView();
			// The first test shows 办公室 as zhidan's department, so 校长室 here shows the draft's
			// department was used.
			assertTrue(PortForms.waitForValue(root, "借款部门", "校长室"));
		} finally {
			// Runs even when the assertion fails, so later tests never see the two-department
			// user.
			StandIn.fresh();
		}
	}
}
