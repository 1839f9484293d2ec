package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.dto.ContractDTO;
import com.ixnenor.truecontrol.dto.ProjectManagerDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 项目管理: the running projects with their balance; a project opens its tabs, the contract tab lists its contracts. */
@RunWith(RobolectricTestRunner.class)
public class ProjectManagerActivityTest {

	@Test
	public void aRunningProjectOpensItsContracts() throws Exception {
		final ProjectManagerActivity m = Cards.open("项目管理", ProjectManagerActivity.class);
		final List<ProjectManagerDTO> projects = ReflectionHelpers.getField(m, "projects");
		Cards.waitFor(() -> !projects.isEmpty());
		assertEquals(1, projects.size());
		assertEquals("教学设施改善项目", projects.get(0).projectName);
		// 75000 less the 20000 paid on its contract
		assertEquals("55000.00", projects.get(0).projectExtraMoney);

		ExpandableListView tree = ReflectionHelpers.getField(m, "expandableListView");
		tree.getExpandableListAdapter().getGroupView(0, false, null, tree).findViewById(R.id.name).performClick();
		Intent next = StandIn.waitForStart(m, ProjectManagerFragment.class, 3000);
		assertNotNull(next);
		assertEquals("XM1", next.getStringExtra("id"));

		Activity tabs = Robolectric.buildActivity(ProjectManagerFragment.class, next).setup().get();
		tabs.findViewById(R.id.tv5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Cards.waitFor(() -> contracts(tabs) != null && !contracts(tabs).isEmpty());
		assertEquals("多媒体教室设备采购合同", contracts(tabs).get(0).name);
	}

	private static List<ContractDTO> contracts(Activity tabs) {
		for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) tabs).getSupportFragmentManager().getFragments()) {
			if (f instanceof com.ixnenor.truecontrol.activity.search.fragment.ContractFragment) {
				return ReflectionHelpers.getField(f, "funds");
			}
		}
		return null;
	}
}
