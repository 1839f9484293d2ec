package com.company.trueControlBase.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.adapter.TipAdapter;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.port.LoanTipAddPortActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.WebPortActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 首页: the maker's unfinished and finished documents, opening one, deleting a draft. */
@RunWith(RobolectricTestRunner.class)
public class FirstFragmentTest {

	@Before
	public void freshData() throws Exception {
		StandIn.fresh();
	}
	private static final String RUNNING = "A0000000000000000000000000000001";
	private static final String DONE = "A0000000000000000000000000000002";
	private static final String DRAFT = "A0000000000000000000000000000004";
	private static final String LOAN_DRAFT = "J0000000000000000000000000000001";

	/** The list fragment of the home screen's page (FirstFragment1 or FirstFragment2), once loaded. */
	private static <T extends Fragment> T list(MainActivity main, Class<T> type) throws Exception {
		final Fragment[] found = new Fragment[1];
		StandIn.waitFor(() -> {
			for (Fragment f : StandIn.homePages(main)) {
				if (type.isInstance(f) && adapter(f).list != null) {
					found[0] = f;
				}
			}
			return found[0] != null;
		}, 10000);
		return type.cast(found[0]);
	}

	private static RecyclerView recycler(Fragment f) {
		return (RecyclerView) f.getView().findViewById(R.id.recyclerView);
	}

	private static TipAdapter adapter(Fragment f) {
		return f.getView() == null ? new TipAdapter(null) : (TipAdapter) recycler(f).getAdapter();
	}

	private static List<String> ids(Fragment f) {
		List<String> out = new ArrayList<>();
		for (TipListBean b : adapter(f).list) {
			out.add(b.id);
		}
		return out;
	}

	/** The row of the document as the list shows it (laid out so it can be tapped). */
	private static View row(Fragment f, String id) {
		RecyclerView rv = recycler(f);
		rv.scrollToPosition(ids(f).indexOf(id));
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);
		return rv.findViewHolderForAdapterPosition(ids(f).indexOf(id)).itemView;
	}

	@Test
	public void homeListsTheMakersUnfinishedAndFinishedDocuments() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		Fragment unfinished = list(main, FirstFragment1.class);
		Fragment finished = list(main, FirstFragment2.class);
		assertTrue(ids(unfinished).contains(RUNNING));
		assertTrue(ids(unfinished).contains(LOAN_DRAFT));
		assertFalse(ids(unfinished).contains(DONE));
		assertEquals("[" + DONE + "]", ids(finished).toString());
		assertEquals("未完成单据(" + ids(unfinished).size() + ")", ((TextView) main.findViewById(R.id.tv1)).getText().toString());
		assertEquals("已完成单据(1)", ((TextView) main.findViewById(R.id.tv2)).getText().toString());
	}

	/** Back on 首页 from another tab, its new pager shows the unfinished list again (not a blank page). */
	@Test
	public void homeShownAgainAfterAnotherTabShowsItsList() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		ViewGroup pager = MainActivityTest.showTab(main, "首页").getView().findViewById(R.id.pager1);
		assertTrue(StandIn.waitFor(() -> shown(pager).contains(RUNNING), 10000));
		MainActivityTest.showTab(main, "制单");
		ViewGroup again = MainActivityTest.showTab(main, "首页").getView().findViewById(R.id.pager1);
		assertTrue("the pager shows the list: " + again.getChildCount() + " page views",
				StandIn.waitFor(() -> shown(again).contains(RUNNING), 10000));
	}

	/** The documents of the lists the pager's page views show with their rows (its views, whichever manager holds the pages). */
	private static List<String> shown(ViewGroup pager) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			RecyclerView rv = (RecyclerView) pager.getChildAt(i).findViewById(R.id.recyclerView);
			if (rv != null && rv.isShown() && rv.getChildCount() > 0 && ((TipAdapter) rv.getAdapter()).list != null) {
				for (TipListBean b : ((TipAdapter) rv.getAdapter()).list) {
					out.add(b.id);
				}
			}
		}
		return out;
	}

	@Test
	public void tappingADocumentOpensTheScreenOfItsFormCode() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		Fragment unfinished = list(main, FirstFragment1.class);
		row(unfinished, RUNNING).performClick();
		Intent web = StandIn.waitForStart(main, WebPortActivity.class, 1000);
		assertNotNull(web);
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/mobile/H5Receipt.ashx?"));
		assertTrue(web.getStringExtra("url").endsWith("&idreceipt=BASE_REQUEST_FORM&id=" + RUNNING));
		assertEquals(RUNNING, web.getStringExtra("ID"));

		// a draft loan (状态 1) opens its editable screen
		row(unfinished, LOAN_DRAFT).performClick();
		Intent loan = StandIn.waitForStart(main, LoanTipAddPortActivity.class, 1000);
		assertNotNull(loan);
		assertEquals(LOAN_DRAFT, loan.getStringExtra("id"));

		// a finished document opens its view-only page
		row(list(main, FirstFragment2.class), DONE).performClick();
		web = StandIn.waitForStart(main, WebPortActivity.class, 1000);
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("/mobile/H5Check.ashx?"));
		assertTrue(web.getStringExtra("url").endsWith("&id=" + DONE));
	}

	@Test
	public void aLongPressDeletesADraftButNotASubmittedDocument() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		final Fragment unfinished = list(main, FirstFragment1.class);
		final int before = ids(unfinished).size();

		row(unfinished, RUNNING).performLongClick();
		assertEquals("只有暂存单据才能删除", StandIn.lastToast());

		row(unfinished, DRAFT).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		click(confirm.findViewById(R.id.scr_alert_buttons), "确定");
		StandIn.waitFor(() -> !ids(unfinished).contains(DRAFT), 10000);
		assertEquals(before - 1, ids(unfinished).size());
		assertEquals("未完成单据(" + (before - 1) + ")", ((TextView) main.findViewById(R.id.tv1)).getText().toString());

		// the server no longer has it: the list opened again does not show it
		MainActivity again = MainActivityTest.openMain();
		assertFalse(ids(list(again, FirstFragment1.class)).contains(DRAFT));
	}

	/** The loan draft's delete goes out for 基础版报销单, a table it isn't in: nothing is removed and the draft stays listed. */
	@Test
	public void aDeleteThatRemovesNoRowLeavesTheDraftListed() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		row(list(main, FirstFragment1.class), LOAN_DRAFT).performLongClick();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.scr_alert_buttons), "确定");
		assertTrue(StandIn.waitFor(() -> "0".equals(StandIn.lastToast()), 10000));
		assertTrue(ids(list(MainActivityTest.openMain(), FirstFragment1.class)).contains(LOAN_DRAFT));
	}

	/** Scrolled to the end of 20 documents, each list keeps the rows it shows and reads nothing again: every one came with the first load. */
	@Test
	public void aListOfTwentyIsNotReadAgainAtItsEnd() throws Exception {
		int unfinished = ids(list(MainActivityTest.openMain(), FirstFragment1.class)).size();
		// copies of the draft request make 20 unfinished, copies of the finished one (with its approvals) 20 finished
		JsonObject data = StandIn.data();
		JsonArray requests = data.getAsJsonObject("表").getAsJsonArray("基础版申请单");
		JsonArray actions = data.getAsJsonArray("工作流动作");
		for (JsonElement r : requests.deepCopy()) {
			String id = r.getAsJsonObject().get("主键").getAsString();
			int copies = DRAFT.equals(id) ? 20 - unfinished : DONE.equals(id) ? 19 : 0;
			for (int i = 0; i < copies; i++) {
				String copyId = String.format("T%s%030d", id.substring(id.length() - 1), i);
				JsonObject row = r.getAsJsonObject().deepCopy();
				row.addProperty("主键", copyId);
				requests.add(row);
				for (JsonElement a : actions.deepCopy()) {
					if (id.equals(a.getAsJsonObject().get("数据主键").getAsString())) {
						a.getAsJsonObject().addProperty("数据主键", copyId);
						actions.add(a);
					}
				}
			}
		}
		StandIn.fresh(data);

		MainActivity main = MainActivityTest.openMain();
		final FirstFragment1 unfinishedList = list(main, FirstFragment1.class);
		final FirstFragment2 finishedList = list(main, FirstFragment2.class);
		scrollToTheEnd(unfinishedList, () -> unfinishedList.isLoading);
		scrollToTheEnd(finishedList, () -> finishedList.isLoading);
	}

	/** Scrolls the fragment's list of 20, shorter than its rows, down to its end as a finger does: its rows stay those first read. */
	private static void scrollToTheEnd(Fragment f, Callable<Boolean> loading) throws Exception {
		assertEquals(20, ids(f).size());
		List<TipListBean> shown = adapter(f).list;
		RecyclerView rv = recycler(f);
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 300);
		rv.scrollBy(0, 100000);
		assertTrue(StandIn.waitFor(() -> !loading.call(), 10000));
		assertSame(f.getClass().getSimpleName() + " not read again", shown, adapter(f).list);
	}

	private static void click(View group, String text) {
		ViewGroup g = (ViewGroup) group;
		for (int i = 0; i < g.getChildCount(); i++) {
			View v = g.getChildAt(i);
			if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
				v.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		throw new AssertionError("no button " + text);
	}
}
