package com.company.trueControlBase.port;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.bean.TipBean;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.retrofit.NewsApi;
import com.company.trueControlBase.retrofit.RetrofitService;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Test helper: what a user does on the form screens (rows by label, pickers, dialogs) and the lists the app reads. */
final class PortForms {
	private PortForms() {
	}

	/** Runs what a tap posted, then lets a second passes as between a user's taps (ClickUtils drops taps closer than that). */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}

	/** The form row (common_text_layout) whose label is the given text, or null. */
	static View row(View root, String label) {
		if (root instanceof TextView && root.getId() == R.id.keyTv && label.equals(((TextView) root).getText().toString())) {
			return (View) root.getParent();
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View r = row(g.getChildAt(i), label);
				if (r != null) {
					return r;
				}
			}
		}
		return null;
	}

	/** The shown value (edit text or text) of the row labelled so. */
	static TextView value(View root, String label) {
		View r = row(root, label);
		if (r == null) {
			return null;
		}
		View ev = r.findViewById(R.id.valueEv);
		return ev != null && ev.getVisibility() == View.VISIBLE ? (TextView) ev : (TextView) r.findViewById(R.id.valueTv);
	}

	/** Waits until the row labelled so shows the text (the screens fill their rows when replies arrive). */
	static boolean waitForValue(final View root, final String label, final String text) throws Exception {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return value(root, label) != null && text.equals(value(root, label).getText().toString());
			}
		});
	}

	static boolean waitFor(Callable<Boolean> c) throws Exception {
		return StandIn.waitFor(c, 10000);
	}

	static boolean waitToast(final String text) throws Exception {
		return waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(StandIn.lastToast());
			}
		});
	}

	/** Taps item `position` of the list dialog shown last (CommonListDialog). */
	static void pickInDialog(int position) {
		Dialog d = ShadowDialog.getLatestDialog();
		ListView list = (ListView) d.findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/**
	 * Runs the picker the form started (ChooseCityActivity / ChoosePersonActivity) until its list is loaded,
	 * taps the rows at the given positions, and hands the result back to the form.
	 */
	static void pick(Activity form, Class<? extends Activity> picker, boolean send, int... positions) throws Exception {
		Intent started = StandIn.waitForStart(form, picker, 5000);
		final Activity p = Robolectric.buildActivity(picker, started).setup().visible().get();
		RecyclerView list = loadedList(p);
		for (int pos : positions) {
			list.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.layout).performClick();
			idle();
		}
		if (send) {
			p.findViewById(R.id.send).performClick();
			idle();
		}
		shadowOf(form).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		idle();
	}

	/** The screen's recyclerView once its first page has arrived and been laid out. */
	static RecyclerView loadedList(Activity screen) throws Exception {
		final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				list.measure(0, 0);
				list.layout(0, 0, 1080, 1920);
				return list.getChildCount() > 0;
			}
		});
		return list;
	}

	/** A change of the approved SQ-2026-0002 with the extras ChooseForeTipActivity passes, once its department shows. */
	static ApplyTipChangePortActivity changeOfApproved() throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyTipChangePortActivity.class).putExtra("name", "事前申请变更单")
				.putExtra("yuanApplyId", "A0000000000000000000000000000002").putExtra("yuanApplyMoney", "860.00");
		ApplyTipChangePortActivity form = Robolectric.buildActivity(ApplyTipChangePortActivity.class, open).setup().visible().get();
		assertTrue(waitForValue(form.getWindow().getDecorView(), "申请部门", "办公室"));
		return form;
	}

	/** SAP.R0.Base / SAP.R1.Base as the maker's lists read them: the document's row, or null. */
	static TipListBean makerRow(String dto, String id) throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("sid", System.currentTimeMillis() + "");
		map.put("dto", dto);
		final Object[] got = new Object[1];
		RetrofitService.createApi(NewsApi.class).getListTips(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
				.enqueue(new BaseEntityCallback<TipBean>() {
					@Override
					public void onResponse(TipBean bean) {
						got[0] = bean;
					}

					@Override
					public void onFailure() {
						got[0] = "failed";
					}
				});
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[0] != null;
			}
		});
		for (TipListBean r : ((TipBean) got[0]).rows) {
			if (id.equals(r.id)) {
				return r;
			}
		}
		return null;
	}

	/** SAP.R0 as the approver's 待审批 list reads it: does it hold the document? */
	static boolean approverHas(String id) throws Exception {
		String r = NetworkService.getPostResult(EntitySp.LISTPATH + "page=1&rows=100&sid=1&dto=SAP.R0", UserInfoSp.getOpenId());
		return r.contains("\"主键\":\"" + id + "\"");
	}
}
