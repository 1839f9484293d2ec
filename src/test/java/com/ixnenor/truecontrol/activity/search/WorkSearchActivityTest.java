/*
 * Drives 工作执行进度: once the departments and the unit id have loaded, the unit, month and department
 * are picked, the search view under the list header is clicked, and the one partition found is
 * checked for its name and its first step not done. That row's layout view, built through the
 * adapter, is clicked to open FundResolvePortActivity for document P2. Cards.pause comes before
 * each picker is opened and before the search and row clicks.
 */
package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.dto.WorkSearchDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** 工作执行进度: a department's partitions for a month, planned steps against done ones; a row opens its document. */
@RunWith(RobolectricTestRunner.class)
public class WorkSearchActivityTest {

	@Test
	public void aDepartmentsPartitionShowsItsUnfinishedStepAndOpensItsDocument() throws Exception {
		final WorkSearchActivity w = Cards.open("工作执行进度", WorkSearchActivity.class);
		final List<WorkSearchDTO> works = ReflectionHelpers.getField(w, "works");
		final List<?> depts = ReflectionHelpers.getField(w, "depts");
		// danweiId is empty until the user's unit is known, and depts until its departments load;
		// both must be in before picking.
		Cards.waitFor(() -> depts.size() > 0 && !w.danweiId.isEmpty());

		// choosing the unit offers its departments
		Cards.pause();
		((TextView) ReflectionHelpers.getField(w, "danweiTv")).performClick();
		Cards.pick("滨江区示范中学");
		Cards.pause();
		((TextView) ReflectionHelpers.getField(w, "month")).performClick();
		Cards.pick("12月");
		Cards.pause();
		((TextView) ReflectionHelpers.getField(w, "deptTv")).performClick();
		Cards.pick("教务处");
		Cards.pause();
		ListView list = ReflectionHelpers.getField(w, "listview");
		list.findViewById(R.id.searchTipTv).performClick();
		// works is the activity's list object, so the wait sees the search results added to it.
		Cards.waitFor(() -> works.size() == 1);
		assertEquals("图书馆书架更新", works.get(0).resolveName);
		// notComplete names the planned step not yet done for December, 合同签订.
		assertEquals("合同签订", works.get(0).notComplete);

		Cards.pause();
		int row = list.getHeaderViewsCount();
		// Position getHeaderViewsCount() is the first result; its layout child is the view that
		// opens the document.
		list.getAdapter().getView(row, null, list).findViewById(R.id.layout).performClick();
		Intent doc = StandIn.waitForStart(w, Class.forName("com.ixnenor.truecontrol.activity.portrait.FundResolvePortActivity"), 3000);
		assertNotNull(doc);
		assertEquals("P2", doc.getStringExtra("ID"));
	}
}
