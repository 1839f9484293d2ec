/*
 * Drives the maker through a new pre-application on ApplyTipAddPortActivity, which is built
 * directly with Robolectric, and checks the stored rows through PortForms. The form fills its
 * department and applicant only after setup, so the test waits for 申请部门 before it touches any
 * field, and it calls idle after each click before reading the result. The order matters: fields
 * and two travel lines are filled, and the draft is saved with 暂存. Submit is refused until the
 * element is ticked and then succeeds, after which the approver's 待审批 shows the document and the
 * third account's does not.
 */
package com.company.trueControlBase.port;

import static com.company.trueControlBase.port.PortForms.idle;
import static com.company.trueControlBase.port.PortForms.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.company.trueControlBase.activity.ChooseCityActivity;
import com.company.trueControlBase.activity.ChoosePersonActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.bean.TipListBean;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

/** A maker's new pre-application on the base-edition form: fields, two travel lines, draft, submit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplyTipAddPortActivityTest {

	@Test
	public void makerFillsSavesAndSubmitsAPreApplicationWithTwoTravelLines() throws Exception {
		// The login is needed only for its session; the returned intent is unused because the form
		// is started by hand.
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		// "name" is the same extra the web tab's gotoNativePage sets for this screen.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyTipAddPortActivity.class).putExtra("name", "事前申请单");
		final ApplyTipAddPortActivity form = Robolectric.buildActivity(ApplyTipAddPortActivity.class, open).setup().visible().get();
		final View root = form.getWindow().getDecorView();
		assertTrue("the department of 我的制单部门 is chosen", PortForms.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// value can return null until the form's fields exist, hence the null check before
				// the text is read.
				return value(root, "申请部门") != null && "办公室".equals(value(root, "申请部门").getText().toString());
			}
		}));
		assertEquals("张制单", value(root, "申请人").getText().toString());
		// A fresh form lists a single element row; the submit below is refused until it is ticked.
		assertEquals(1, form.yaosuAdapter.getCount());

		PortForms.row(root, "费用类型").performClick();
		idle();
		// pickInDialog(2) takes the third entry of the dialog that the 费用类型 row opened, here 差旅费.
		PortForms.pickInDialog(2);
		assertEquals("差旅费", value(root, "费用类型").getText().toString());
		value(root, "申请金额").setText("1800");
		value(root, "申请名称").setText("赴北京参加全国教研年会");

		// two travel lines; the second goes to a picked city with a picked traveller
		form.findViewById(R.id.chailvAddTv).performClick();
		idle();
		form.findViewById(R.id.chailvAddTv).performClick();
		idle();
		// Each click on chailvAddTv appends one child to chailvAddLayout; a new line starts with
		// 浙江省杭州市 as its departure city.
		ViewGroup trips = (ViewGroup) form.findViewById(R.id.chailvAddLayout);
		assertEquals(2, trips.getChildCount());
		assertEquals("浙江省杭州市", value(trips.getChildAt(0), "出发城市：").getText().toString());
		value(trips.getChildAt(1), "到达城市：").performClick();
		idle();
		// The started city chooser is answered with its second entry, 北京市; the layout is fetched
		// again after each pick before a row is read.
		PortForms.pick(form, ChooseCityActivity.class, false, 1);
		trips = (ViewGroup) form.findViewById(R.id.chailvAddLayout);
		assertEquals("北京市", value(trips.getChildAt(1), "到达城市：").getText().toString());
		value(trips.getChildAt(1), "出行人员：").performClick();
		idle();
		PortForms.pick(form, ChoosePersonActivity.class, true, 0);
		trips = (ViewGroup) form.findViewById(R.id.chailvAddLayout);
		assertEquals("张制单", value(trips.getChildAt(1), "出行人员：").getText().toString());
		StandIn.screenshot(form, "apply-1-filled");

		form.findViewById(R.id.zanTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("保存成功"));
		// makerRow finds the row by the form's uuid in the maker's SAP.R0.Base list; a saved draft
		// reads 暂存 and takes 申请名称 as its name.
		TipListBean draft = PortForms.makerRow("SAP.R0.Base", form.uuid);
		assertNotNull("the draft shows under 未完成", draft);
		assertEquals("暂存", draft.liuState);
		assertEquals("赴北京参加全国教研年会", draft.name);

		// the element must be ticked before the submit goes out
		form.findViewById(R.id.submitTv).performClick();
		idle();
		// Without the tick, submit only shows this toast and the form stays open.
		assertEquals("要素没有全部打勾确认", StandIn.lastToast());
		form.findViewById(R.id.yaosuCheckAllImg).performClick();
		idle();
		form.findViewById(R.id.submitTv).performClick();
		idle();
		// A successful submit shows 提交成功 and finishes the form; the row moves to 审批中 but keeps the
		// person stamped when it was saved.
		assertTrue(PortForms.waitToast("提交成功"));
		assertTrue(form.isFinishing());
		assertEquals("审批中", PortForms.makerRow("SAP.R0.Base", form.uuid).liuState);
		assertEquals("the maker stamped at 暂存 stays", "张制单", PortForms.makerRow("SAP.R0.Base", form.uuid).person);
		// The id is kept before the logins below switch the session.
		String id = form.uuid;

		StandIn.login("shenpi", "sp123456", MainActivity.class);
		// Only the approver account's 待审批 holds the new id; the other account's list does not.
		assertTrue("it shows in the approver's 待审批", PortForms.approverHas(id));
		StandIn.login("caiwu", "cw123456", MainActivity.class);
		assertFalse(PortForms.approverHas(id));
	}
}
