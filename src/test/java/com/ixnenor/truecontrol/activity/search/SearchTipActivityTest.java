package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** 单据查询: the maker's documents found by keyword, amount range, quota and expense item, opened from the list. */
@RunWith(RobolectricTestRunner.class)
public class SearchTipActivityTest {

	private static void search(final SearchTipActivity s, String keyword, String from, String to) throws Exception {
		s.titleTv.setText(keyword);
		s.startMoneyTv.setText(from);
		s.endMoneyTv.setText(to);
		ShadowToast.reset();
		Cards.pause();
		s.listview.findViewById(R.id.searchTipTv).performClick();
		Cards.waitFor(() -> s.rows.size() > 0 || "暂无数据".equals(StandIn.lastToast()));
	}

	@Test
	public void findsADocumentByKeywordAndAmountAndOpensIt() throws Exception {
		final SearchTipActivity s = Cards.open("单据查询", SearchTipActivity.class);
		Cards.waitFor(() -> !s.danweiId.isEmpty());
		search(s, "办公用品", "500", "1000");
		assertEquals(1, s.rows.size());
		assertEquals("办公用品采购申请", s.rows.get(0).C);
		assertEquals("完成", s.rows.get(0).G);

		// the header is item 0 of the list
		s.listview.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent detail = StandIn.waitForStart(s, Class.forName("com.ixnenor.truecontrol.activity.portrait.ApplyFirstDetailPortActivity"), 3000);
		assertNotNull(detail);
		assertEquals("A0000000000000000000000000000002", detail.getStringExtra("ID"));
		assertEquals(true, detail.getBooleanExtra("isDo", false));
		// a tap on the search form above the rows opens nothing
		s.listview.performItemClick(null, 0, 0);

		// out of the amount range, and a keyword no document has
		search(s, "办公用品", "900", "");
		assertEquals(0, s.rows.size());
		search(s, "没有这个关键字", "", "");
		assertEquals(0, s.rows.size());
		assertEquals("暂无数据", StandIn.lastToast());
	}

	/** Opens a picker from its field, taps the tree's rows (a parent opens, a leaf is chosen) and takes the choice. */
	private static void pick(SearchTipActivity s, int field, Class<? extends Activity> picker, int... rows) throws Exception {
		Cards.pause();
		s.listview.findViewById(field).performClick();
		Intent pick = StandIn.waitForStart(s, picker, 3000);
		final Activity c = Robolectric.buildActivity(picker, pick).setup().get();
		final ListView tree = ReflectionHelpers.getField(c, "expandableListView");
		Cards.waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
		for (int row : rows) {
			tree.performItemClick(null, row, 0);
		}
		assertTrue(c.isFinishing());
		ReflectionHelpers.callInstanceMethod(s, "onResume");
	}

	@Test
	public void aQuotaOrAnExpenseItemPickedInTheTreeNarrowsTheSearch() throws Exception {
		final SearchTipActivity s = Cards.open("单据查询", SearchTipActivity.class);
		// 公用经费 opens, then its leaf 培训经费 is chosen
		pick(s, R.id.yusuanTv, ChooseYusuanActivity.class, 0, 2);

		search(s, "", "", "");
		assertEquals(1, s.rows.size());
		assertEquals("参加市级教研培训差旅费申请", s.rows.get(0).C);

		// the quota cleared, 商品和服务支出 opens, then 办公费: the one document whose quota (办公经费) pays it
		s.listview.findViewById(R.id.yusuanClearTv).performClick();
		pick(s, R.id.zhichuTv, ChooseZhichuActivity.class, 0, 1);
		search(s, "", "", "");
		assertEquals(1, s.rows.size());
		assertEquals("办公用品采购申请", s.rows.get(0).C);
	}
}
