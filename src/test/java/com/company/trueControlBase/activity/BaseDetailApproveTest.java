/*
 * Checks the base edition's loan detail screen as the finance user: the screen's own refusals
 * first, then an approval that reaches the back end. The order matters: disagreeing without an
 * opinion is refused, agreeing without every element ticked is refused, and only agreeing with all
 * elements ticked and an opinion typed signs. The result is read back from the SAP.R1 list.
 */
package com.company.trueControlBase.activity;

import static com.ixnenor.truecontrol.StandIn.shows;
import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The base edition's detail screen (BaseDetailActivity via LoanDetailActivity): its own checks, then approval. */
@RunWith(RobolectricTestRunner.class)
public class BaseDetailApproveTest {

	/**
	 * The approval changes the loan's flow state, so each test starts from the default data.
	 */
	@Before
	public void freshData() throws Exception {
		StandIn.fresh();
	}

	@Test
	public void theLoanIsApprovedOnlyWithAnOpinionToReturnAndEveryElementTicked() throws Exception {
		// Building MainActivity from the login intent completes the finance user's session before
		// the detail is opened.
		Robolectric.buildActivity(MainActivity.class, StandIn.login("caiwu", "cw123456", MainActivity.class)).setup();
		// the extras FirstFragment1 gives a 基础版借款单 that is no longer editable
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LoanDetailActivity.class)
				.putExtra("code", "JK-2026-0001").putExtra("id", "B0000000000000000000000000000001")
				.putExtra("isDo", false).putExtra("name", "基础版借款单").putExtra("isEdit", true);
		final Activity screen = Robolectric.buildActivity(LoanDetailActivity.class, open).setup().get();
		final ListView elements = screen.findViewById(R.id.yaosuListview);
		// The content text and the element list come from loads, so both are waited for together.
		assertTrue(StandIn.waitFor(() -> shows(screen.findViewById(R.id.oneContentLayout), "教研活动备用金借款")
				&& elements.getAdapter().getCount() > 0, 10000));
		assertTrue(shows(screen.findViewById(R.id.oneContentLayout), "JK-2026-0001"));

		// notagree with an empty opinion must be refused.
		tap(screen, R.id.notagree);
		tap(screen, R.id.submit);
		assertEquals("在退回之前，请填写您的宝贵意见", StandIn.lastToast());
		// agree passes the opinion check but still fails while no element is ticked.
		tap(screen, R.id.agree);
		tap(screen, R.id.submit);
		assertEquals("审批要素必须全部勾选上", StandIn.lastToast());

		tap(screen, R.id.yaosuCheckAllImg);
		((EditText) screen.findViewById(R.id.ideaEt)).setText("同意");
		tap(screen, R.id.submit);
		// A successful sign closes the screen, and the toast confirms it.
		assertTrue(StandIn.waitFor(screen::isFinishing, 10000));
		assertEquals("签批成功", StandIn.lastToast());

		String chat = RuntimeEnvironment.getApplication().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
				.getString(EntitySp.CHAT, "");
		// The loan is looked up in SAP.R1 with the session from preferences.
		JSONArray done = new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "page=1&rows=50&sid=1&dto=SAP.R1", chat))
				.getJSONArray("rows");
		boolean found = false;
		// Any row with the loan's code and 流程状态 完成 sets found; the loop visits every row.
		for (int i = 0; i < done.length(); i++) {
			found |= "JK-2026-0001".equals(done.getJSONObject(i).optString("编码"))
					&& "完成".equals(done.getJSONObject(i).optString("流程状态"));
		}
		assertTrue(found);
	}
}
