/*
 * Tests DeptProgressActivity, which lists a unit's departments with their budget and spending,
 * loads a department's quotas when its group is expanded, and opens TipActivity with the documents
 * charged to a quota. opened() logs in and starts the screen, then waits for the three
 * departments. The tests cover the drill-down, a group whose detail load was cancelled with the
 * back key, and a group expanded again after the unit is switched away and back. Quotas are read
 * from the childs of SuperTreeViewAdapter's nodes, which fill only after the detail load, so each
 * test waits on their count.
 */
package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.activity.MainActivity;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.search.view.SuperTreeViewAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * 预算执行进度 (native): departments with their quotas' spending, a quota opens the documents charged
 * to it. Nothing in the app opens DeptProgressActivity yet, so it is started after logging in.
 */
@RunWith(RobolectricTestRunner.class)
public class DeptProgressActivityTest {

	@Test
	public void aDepartmentsQuotaOpensItsDocuments() throws Exception {
		final DeptProgressActivity d = opened();
		// parent holds the department rows in the order they are shown.
		assertEquals("办公室", d.parent.get(0).deptName);
		// Q11 80000 + Q12 50000, of which the finished 20000 payment on Q11 is spent
		assertEquals("130000.00", d.parent.get(0).deptMoney);
		// useMoney, like deptMoney, is a two-decimal string without grouping.
		assertEquals("20000.00", d.parent.get(0).useMoney);

		ExpandableListView tree = ReflectionHelpers.getField(d, "expandableListView");
		tree.expandGroup(0);
		// Node 0 is 办公室; its childs list is what the detail load started by expandGroup fills.
		final SuperTreeViewAdapter.SuperTreeNode office = ((SuperTreeViewAdapter) tree.getExpandableListAdapter()).GetTreeNode().get(0);
		Cards.waitFor(() -> office.childs.size() == 2);

		// Each child view of the department tree is itself an ExpandableListView of that
		// department's quotas, built here by getChildView.
		ExpandableListView quotas = (ExpandableListView) tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree);
		// The click goes to the useMoney view inside quota 0's group view; that is the view that
		// opens the quota's documents.
		quotas.getExpandableListAdapter().getGroupView(0, false, null, quotas).findViewById(R.id.useMoney).performClick();
		Intent next = StandIn.waitForStart(d, TipActivity.class, 3000);
		// Quota 0 of 办公室 is Q11, passed as the id extra.
		assertEquals("Q11", next.getStringExtra("id"));
		TipActivity tips = Robolectric.buildActivity(TipActivity.class, next).setup().get();
		final ListView list = ReflectionHelpers.getField(tips, "listview");
		Cards.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// 办公用品采购申请, two fund applications, the contract and its payment
		assertEquals(5, list.getAdapter().getCount());
	}

	@Test
	public void aGroupWhoseDetailLoadWasCancelledLoadsItOnTheNextExpand() throws Exception {
		final DeptProgressActivity d = opened();
		final ExpandableListView tree = ReflectionHelpers.getField(d, "expandableListView");
		tree.expandGroup(0);
		// the back key on the loading dialog before the detail arrives
		d.progressDialog1.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tree.collapseGroup(0);
		tree.expandGroup(0);
		final SuperTreeViewAdapter.SuperTreeNode office = ((SuperTreeViewAdapter) tree.getExpandableListAdapter()).GetTreeNode().get(0);
		Cards.waitFor(() -> office.childs.size() == 2);
		assertEquals("the detail of 办公室 expanded again", 2, office.childs.size());
	}

	@Test
	public void aGroupExpandedBeforeLoadsItsDetailAfterAnotherUnit() throws Exception {
		final DeptProgressActivity d = opened();
		final ExpandableListView tree = ReflectionHelpers.getField(d, "expandableListView");
		tree.expandGroup(0);
		// The first expand has already loaded 办公室's detail, so the test checks it is loaded again
		// after the tree is rebuilt.
		Cards.waitFor(() -> ((SuperTreeViewAdapter) tree.getExpandableListAdapter()).GetTreeNode().get(0).childs.size() == 2);

		TextView unit = ReflectionHelpers.getField(d, "danweiTv");
		Cards.pause();
		unit.performClick();
		Cards.pick("滨江区实验小学");
		// 滨江区实验小学 has one department, so a parent size of 1 shows its list has replaced the first
		// unit's.
		Cards.waitFor(() -> d.parent.size() == 1);
		Cards.pause();
		unit.performClick();
		Cards.pick("滨江区示范中学");
		// Picking 滨江区示范中学 again brings back its three departments.
		Cards.waitFor(() -> d.parent.size() == 3);
		// Node 0 is rebuilt for the reloaded unit, and expanding it must fetch its detail even
		// though the old node was expanded before.
		tree.expandGroup(0);
		final SuperTreeViewAdapter.SuperTreeNode office = ((SuperTreeViewAdapter) tree.getExpandableListAdapter()).GetTreeNode().get(0);
		assertEquals("办公室", office.parent.deptName);
		Cards.waitFor(() -> office.childs.size() == 2);
		assertEquals("the detail of 办公室 of the unit picked again", 2, office.childs.size());
	}

	/** The screen after logging in as 制单, with the 3 departments of the unit listed. */
	private static DeptProgressActivity opened() throws Exception {
		// The login as zhidan must reach MainActivity, or the screen below has no logged-in unit.
		assertNotNull(StandIn.login("zhidan", "zd123456", MainActivity.class));
		final DeptProgressActivity d = Robolectric.buildActivity(DeptProgressActivity.class).setup().get();
		// Three departments in parent mean the unit's department list has loaded.
		Cards.waitFor(() -> d.parent.size() == 3);
		return d;
	}
}
