/*
 * Checks that documents under the maker's 未完成 list open their own detail screens. The test submits
 * a change through PortForms, opens the home screen, then taps the change's row and a seeded
 * loan's row, and reads labelled rows on each detail activity built from the captured start
 * intent. unfinished polls the home pages until a FirstFragment1 has a view and a loaded adapter
 * list. tap then lays out that fragment's RecyclerView, finds the adapter position whose row id
 * matches and clicks it, so it relies on unfinished having seen the list loaded.
 */
package com.company.trueControlBase.port;

import static com.company.trueControlBase.port.PortForms.idle;
import static com.company.trueControlBase.port.PortForms.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.company.trueControlBase.activity.ApplyDetailActivity;
import com.company.trueControlBase.activity.LoanDetailActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.adapter.TipAdapter;
import com.company.trueControlBase.fragment.FirstFragment1;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** The maker's 未完成 list opens a submitted change and a submitted loan in their detail screens, which show the saved fields. */
@RunWith(RobolectricTestRunner.class)
public class DetailFromListsTest {

	@Test
	public void submittedChangeAndLoanOpenFromUnfinishedWithTheirFields() throws Exception {
		// StandIn.fresh runs before the login, so the test starts from StandIn's seeded data; the
		// loan tapped later is expected from that data.
		StandIn.fresh();
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		// a change of the approved SQ-2026-0002, submitted
		ApplyTipChangePortActivity form = PortForms.changeOfApproved();
		View root = form.getWindow().getDecorView();
		value(root, "变更后金额").setText("920");
		value(root, "变更说明").setText("加印会议手册");
		form.findViewById(R.id.yaosuCheckAllImg).performClick();
		// idle runs what the tap posted and advances the main looper a second, so the following
		// submit tap is not dropped as too close.
		idle();
		form.findViewById(R.id.submitTv).performClick();
		idle();
		// waitToast polls through PortForms.waitFor, with a 10000 limit, until the last toast
		// equals the text, so the change is saved before any list is read.
		assertTrue(PortForms.waitToast("提交成功"));

		// The home screen opens only after the submit, so its list load can include the new
		// change.
		MainActivity main = MainActivityTest.openMain();
		FirstFragment1 unfinished = unfinished(main);
		tap(unfinished, form.uuid);
		// waitForStart watches main for a start of ApplyDetailActivity with a 1000 limit; the
		// detail screen is then built from the returned intent.
		Intent change = StandIn.waitForStart(main, ApplyDetailActivity.class, 1000);
		assertNotNull("a submitted change opens its detail", change);
		View shown = Robolectric.buildActivity(ApplyDetailActivity.class, change).setup().visible().get().getWindow().getDecorView();
		// The detail screen fills rows when replies arrive, so this waits on the note first; once
		// it shows, the amount is read directly.
		assertTrue(PortForms.waitForValue(shown, "变更说明", "加印会议手册"));
		assertEquals("920", value(shown, "变更后金额").getText().toString());

		// JK-2026-0001, seeded and passed by the department head, waits for 财务审核
		tap(unfinished, "B0000000000000000000000000000001");
		Intent loan = StandIn.waitForStart(main, LoanDetailActivity.class, 1000);
		assertNotNull("a submitted loan opens its detail", loan);
		shown = Robolectric.buildActivity(LoanDetailActivity.class, loan).setup().visible().get().getWindow().getDecorView();
		assertTrue(PortForms.waitForValue(shown, "借款原因", "市级教研活动场地与资料费用"));
		assertEquals("JK-2026-0001", value(shown, "单据编号").getText().toString());
		assertEquals("办公室", value(shown, "借款部门").getText().toString());
	}

	/** The home screen's 未完成 list once loaded. */
	private static FirstFragment1 unfinished(final MainActivity main) throws Exception {
		// A one-element array lets the anonymous Callable hand back the fragment, since captured
		// locals must be effectively final.
		final FirstFragment1[] found = new FirstFragment1[1];
		assertTrue(PortForms.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Each poll scans every home page and needs a view and a non-null adapter list, so
				// an attached but unloaded fragment keeps the wait going; if several qualify, the
				// last wins.
				for (Fragment f : StandIn.homePages(main)) {
					if (f instanceof FirstFragment1 && f.getView() != null && adapter(f).list != null) {
						found[0] = (FirstFragment1) f;
					}
				}
				return found[0] != null;
			}
		}));
		return found[0];
	}

	private static TipAdapter adapter(Fragment f) {
		// Assumes the fragment's view exists and its recyclerView holds a TipAdapter; a null view
		// throws here.
		return (TipAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter();
	}

	/** Taps the list's row of the document, as a user does. */
	private static void tap(Fragment f, String id) {
		RecyclerView rv = (RecyclerView) f.getView().findViewById(R.id.recyclerView);
		// Measuring and laying out at 480 by 4000 pixels binds rows to view holders; without a
		// layout findViewHolderForAdapterPosition has no holders to return.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);
		int at = -1;
		// The loop never breaks, so with duplicate ids the last matching position is used; at
		// stays -1 when the id is absent.
		for (int i = 0; i < adapter(f).list.size(); i++) {
			if (id.equals(adapter(f).list.get(i).id)) {
				at = i;
			}
		}
		assertTrue(id + " listed under 未完成", at >= 0);
		// Only rows laid out within the 4000-pixel height have a holder here.
		rv.findViewHolderForAdapterPosition(at).itemView.performClick();
		idle();
	}
}
