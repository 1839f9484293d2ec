/*
 * Drives the 合同管理 and 采购管理 screens under Robolectric, reading the activities' private fields with
 * ReflectionHelpers and following each tap to the screen it starts. The contract test checks the
 * first loaded contract, clicks its row, builds HetongContentActivity from the captured Intent and
 * compares its formatted totals. The procurement test narrows the application tree to one
 * department, expands its application and opens a sub-package's documents. Before each assert,
 * Cards.waitFor is given a condition on data that loads after the screen opens.
 */
package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.dto.HetongManagerDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 合同管理 and 采购管理: contracts and procurement applications from the stored documents, drilled down. */
@RunWith(RobolectricTestRunner.class)
public class ContractAndProcurementTest {

	@Test
	public void contractListOpensTheContractsPaymentsAndGoods() throws Exception {
		final HetongManagerActivity h = Cards.open("合同管理", HetongManagerActivity.class);
		// getField hands back the activity's own list object, so the condition below sees rows the
		// load adds later.
		final List<HetongManagerDTO> managers = ReflectionHelpers.getField(h, "managers");
		Cards.waitFor(() -> !managers.isEmpty());
		assertEquals("多媒体教室设备采购合同", managers.get(0).name);
		// yearNotMoney is compared unformatted, with two decimals and no grouping, unlike the
		// detail screen's totals below.
		assertEquals("38000.00", managers.get(0).yearNotMoney);

		ListView list = ReflectionHelpers.getField(h, "listview");
		// Header views take the first positions, so getHeaderViewsCount() is the position of the
		// first contract row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent next = StandIn.waitForStart(h, HetongContentActivity.class, 3000);
		assertNotNull(next);
		// setup() runs the lifecycle through resume and visible, so the content screen starts its
		// own load from the extras of next.
		final HetongContentActivity c = Robolectric.buildActivity(HetongContentActivity.class, next).setup().get();
		final TextView paid = c.findViewById(R.id.trueTotalMoney);
		final TextView terms = c.findViewById(R.id.conTotalMoney);
		// Both totals are filled by that load, so the wait is on non-empty text in each view.
		Cards.waitFor(() -> paid.getText().length() > 0 && terms.getText().length() > 0);
		// conTotalMoney shows the contract's 58,000.00 and trueTotalMoney the 20,000.00 already
		// paid, both grouped with a comma.
		assertEquals("58,000.00", terms.getText().toString());
		assertEquals("20,000.00", paid.getText().toString());
	}

	@Test
	public void procurementOfAChosenDepartmentOpensItsDocuments() throws Exception {
		final ProcurementActivity p = Cards.open("采购管理", ProcurementActivity.class);
		final ExpandableListView tree = ReflectionHelpers.getField(p, "expandableListView");
		// The adapter is null until the applications load, and unfiltered it holds two groups.
		Cards.waitFor(() -> tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() == 2);
		List<?> depts = ReflectionHelpers.getField(p, "jigouDeptNames");
		// Waiting here means the departments are loaded before the deptName picker is opened.
		Cards.waitFor(() -> depts.size() > 1);

		Cards.pause();
		((TextView) ReflectionHelpers.getField(p, "deptName")).performClick();
		Cards.pick("办公室");
		// With 办公室 picked, one application is left, and it has two sub-packages as children.
		Cards.waitFor(() -> tree.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals(1, tree.getExpandableListAdapter().getGroupCount());
		assertEquals(2, tree.getExpandableListAdapter().getChildrenCount(0));

		// a sub-package (投影仪) of the application opens the application's documents
		tree.expandGroup(0);
		// Group 0 must be expanded first: then position header+0 is the group row and header+1 its
		// first child, the 投影仪 sub-package.
		tree.performItemClick(null, tree.getHeaderViewsCount() + 1, 0);
		Intent next = StandIn.waitForStart(p, ProAttachActivity.class, 3000);
		// The extra is the sub-package's id P1S1, not the application's.
		assertEquals("P1S1", next.getStringExtra("id"));
		final ProAttachActivity a = Robolectric.buildActivity(ProAttachActivity.class, next).setup().get();
		final ListView docs = ReflectionHelpers.getField(a, "listview");
		Cards.waitFor(() -> docs.getAdapter() != null && docs.getAdapter().getCount() > 0);
		// 申请, its contract and the contract's payment
		assertEquals(3, docs.getAdapter().getCount());
	}
}
