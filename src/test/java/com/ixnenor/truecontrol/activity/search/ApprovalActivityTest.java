package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.dto.ApprovalDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 审批效率: each approver's handling times from the workflow; the longest opens its document. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalActivityTest {

	@Test
	public void listsEachApproverAndOpensTheLongestHandledDocument() throws Exception {
		final ApprovalActivity a = Cards.open("审批效率", ApprovalActivity.class);
		final List<ApprovalDTO> rows = ReflectionHelpers.getField(a, "approvals");
		Cards.waitFor(() -> rows.size() == 2);
		assertEquals("李审批", rows.get(0).person);
		assertEquals("1", rows.get(0).count);
		assertEquals("王财务", rows.get(1).person);

		ListView list = ReflectionHelpers.getField(a, "listview");
		list.getAdapter().getView(0, null, list).findViewById(R.id.longTime).performClick();
		Intent detail = StandIn.waitForStart(a, Class.forName("com.ixnenor.truecontrol.activity.portrait.ApplyFirstDetailPortActivity"), 3000);
		assertEquals("A0000000000000000000000000000002", detail.getStringExtra("ID"));
	}
}
