/*
 * Tests 项目管理: ProjectManagerActivity lists running projects, a tap on a project's name starts
 * ProjectManagerFragment, an activity whose tabs are fragments each loading its own list. tabsOf
 * opens the first project's tabs; fragment finds a tab's fragment by class among those added to
 * the support fragment manager; rows waits until that fragment's list field is non-empty and
 * returns it. A tab is switched by clicking a label such as tv2 and idling the main looper so the
 * queued fragment change runs before rows looks for it. GraphicsMode NATIVE lets
 * StandIn.screenshot capture rendered views.
 */
package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.search.fragment.ContractFragment;
import com.ixnenor.truecontrol.activity.search.fragment.FeiFragment;
import com.ixnenor.truecontrol.activity.search.fragment.FundsFragment;
import com.ixnenor.truecontrol.activity.search.fragment.ProjectDocumentFragment;
import com.ixnenor.truecontrol.activity.search.fragment.ProjectFenFragment;
import com.ixnenor.truecontrol.dto.ContractDTO;
import com.ixnenor.truecontrol.dto.FenjiePlanDTO;
import com.ixnenor.truecontrol.dto.FundsDTO;
import com.ixnenor.truecontrol.dto.ProjectDocumentDTO;
import com.ixnenor.truecontrol.dto.ProjectManagerDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.List;

/** 项目管理: the running projects with their balance; a project opens its tabs (documents, funds, partitions and their plan, contracts, expenses). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProjectManagerActivityTest {

	@Test
	public void aRunningProjectOpensItsContracts() throws Exception {
		final ProjectManagerActivity m = Cards.open("项目管理", ProjectManagerActivity.class);
		final List<ProjectManagerDTO> projects = ReflectionHelpers.getField(m, "projects");
		Cards.waitFor(() -> !projects.isEmpty());
		// Exactly one project is running, 教学设施改善项目.
		assertEquals(1, projects.size());
		assertEquals("教学设施改善项目", projects.get(0).projectName);
		// 75000 less the 20000 paid on its contract
		assertEquals("55000.00", projects.get(0).projectExtraMoney);

		FragmentActivity tabs = tabsOf(m);
		// tv5 selects the contracts tab; idle() runs the fragment switch it queued.
		tabs.findViewById(R.id.tv5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// ContractFragment keeps its rows in a field named funds, as FundsFragment and
		// ProjectFenFragment do.
		List<ContractDTO> contracts = rows(tabs, ContractFragment.class, "funds");
		assertEquals("多媒体教室设备采购合同", contracts.get(0).name);
	}

	@Test
	public void theProjectTabsShowItsDocumentsFundsAndExpenses() throws Exception {
		// No tab is clicked first, so ProjectDocumentFragment is the tab shown on opening.
		FragmentActivity tabs = tabsOf(Cards.open("项目管理", ProjectManagerActivity.class));
		// 文档: each application of its partitions with the contract and the payment that follow it
		List<ProjectDocumentDTO> docs = rows(tabs, ProjectDocumentFragment.class, "fujians");
		// Four rows: index 0 an application, 1 its contract, 2 the contract's payment, 3 the
		// second application 图书馆书架更新.
		assertEquals(4, docs.size());
		assertEquals("合同", docs.get(1).type);
		assertEquals("多媒体教室设备采购合同", docs.get(1).title);
		assertEquals("图书馆书架更新", docs.get(3).title);
		StandIn.screenshot(tabs, "project-documents");

		// 到位资金: a target is placed by the partitions charged to its quota that year
		tabs.findViewById(R.id.tv2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<FundsDTO> funds = rows(tabs, FundsFragment.class, "funds");
		assertEquals(2, funds.size());
		assertEquals("公用经费/办公经费", funds.get(0).name);
		// The first target, 公用经费/办公经费, is placed with 75000.00, leaving a balance of 0.00.
		assertEquals("75000.00", funds.get(0).placeMoney);
		assertEquals("0.00", funds.get(0).balance);
		// The second target keeps 5000.00 unplaced; its note below is expected on screen.
		assertEquals("5000.00", funds.get(1).balance);
		assertTrue(StandIn.shows(fragment(tabs, FundsFragment.class).getView(), "设备使用培训，指标待下达"));
		StandIn.screenshot(tabs, "project-funds");

		// 费用 of 2026, picked from the unit's years: the finished payment by its quota's expense item
		assertEquals("[2026, 2025]", ProjectManagerActivity.years.toString());
		// years, checked just above as [2026, 2025], is a static list of the unit's years, newest
		// first; tv6 then selects the expenses tab.
		tabs.findViewById(R.id.tv6).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fees = fragment(tabs, FeiFragment.class);
		// A tap on the year view opens the year list from which Cards.pick takes 2026.
		StandIn.tap(fees.getView().findViewById(R.id.year));
		Cards.pick("2026");
		List<HashMap<String, String>> items = rows(tabs, FeiFragment.class, "feis");
		assertEquals(1, items.size());
		assertEquals("办公费", items.get(0).get("name"));
		assertEquals("20,000.00", items.get(0).get("money"));
		// bai is the item's share, 20000 of 20000 giving 100.00%, while money is grouped with a
		// comma unlike the funds tab.
		assertEquals("100.00%", items.get(0).get("bai"));
		StandIn.screenshot(tabs, "project-expenses");
	}

	@Test
	public void aPartitionOpensItsPlanByStepAndByMonth() throws Exception {
		FragmentActivity tabs = tabsOf(Cards.open("项目管理", ProjectManagerActivity.class));
		tabs.findViewById(R.id.tv3).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The result is unused: the call only waits for the partitions to load before the list
		// view is read.
		rows(tabs, ProjectFenFragment.class, "funds");
		ListView partitions = fragment(tabs, ProjectFenFragment.class).getView().findViewById(R.id.listview);
		// the first partition's row, below the list's header
		partitions.performItemClick(null, partitions.getHeaderViewsCount(), 0);
		Intent open = StandIn.waitForStart(tabs, FenjiePlanActivity.class, 3000);
		// FJ1 is the first partition's id.
		assertEquals("FJ1", open.getStringExtra("id"));

		FenjiePlanActivity plan = Robolectric.buildActivity(FenjiePlanActivity.class, open).setup().get();
		List<FenjiePlanDTO> steps = ReflectionHelpers.getField(plan, "plans");
		// By step, the plan has three rows; index 1 is code 2, 合同签订, in month 4.
		Cards.waitFor(() -> steps.size() == 3);
		assertEquals("2 合同签订 4", steps.get(1).code + " " + steps.get(1).name + " " + steps.get(1).month);
		StandIn.screenshot(plan, "project-plan-steps");

		// center2 switches the plan to by month; steps is the list object taken before, so the
		// asserts below read whatever the activity puts into that same list.
		StandIn.tap(plan.center2);
		Cards.waitFor(() -> steps.size() == 3);
		assertEquals("6 合同支付", steps.get(2).code + " " + steps.get(2).name);
		StandIn.screenshot(plan, "project-plan-months");
	}

	/** Taps the first running project of 项目管理 and returns its tabs. */
	private static FragmentActivity tabsOf(ProjectManagerActivity m) throws Exception {
		final List<ProjectManagerDTO> projects = ReflectionHelpers.getField(m, "projects");
		// The tree's groups are read only once projects has rows.
		Cards.waitFor(() -> !projects.isEmpty());
		ExpandableListView tree = ReflectionHelpers.getField(m, "expandableListView");
		// The click target is the name view inside group 0's view, built here by getGroupView, not
		// the group row itself.
		tree.getExpandableListAdapter().getGroupView(0, false, null, tree).findViewById(R.id.name).performClick();
		Intent next = StandIn.waitForStart(m, ProjectManagerFragment.class, 3000);
		assertNotNull(next);
		// XM1 is the running project's id, passed on to the tabs.
		assertEquals("XM1", next.getStringExtra("id"));
		// ProjectManagerFragment is an activity, so it is built with Robolectric from the captured
		// Intent like the other screens.
		return Robolectric.buildActivity(ProjectManagerFragment.class, next).setup().get();
	}

	private static Fragment fragment(FragmentActivity tabs, Class<?> tab) {
		// Returns the first added fragment of the given class, or null while that tab has not been
		// created.
		for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
			if (tab.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** The rows a tab keeps in its list field, once it has loaded some. */
	private static <T> List<T> rows(FragmentActivity tabs, Class<?> tab, String field) throws Exception {
		// fragment() is called anew on each check because the tab's fragment may be added only
		// after the wait begins; the list is cast to List<?> since only emptiness matters here.
		Cards.waitFor(() -> fragment(tabs, tab) != null && !((List<?>) ReflectionHelpers.getField(fragment(tabs, tab), field)).isEmpty());
		assertNotNull(tab.getSimpleName() + " shown", fragment(tabs, tab));
		// Returns the fragment's own list, cast unchecked to T so each caller names the row type.
		return ReflectionHelpers.getField(fragment(tabs, tab), field);
	}
}
