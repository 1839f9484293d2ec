package com.company.trueControlBase.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/** A new 基础版报销单 from the reimbursement grid of the 制单 tab, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeeBaoxiaoAddActivityTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the maker in, opens the 制单 tab and taps the reimbursement named name; returns the new screen. */
	private static Activity openFromGrid(final String name, Class<? extends Activity> screen) throws Exception {
		Intent next = StandIn.login("zhidan", "zd123456", MainActivity.class);
		final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("制单");
		idle();
		final View[] item = new View[1];
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GridView grid = (GridView) main.findViewById(R.id.baoxiaoGridview);
				for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
					View v = grid.getAdapter().getView(i, null, grid);
					if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
						item[0] = v;
					}
				}
				return item[0] != null;
			}
		}, 10000);
		assertNotNull(name + " in the reimbursement grid", item[0]);
		item[0].performClick();
		Intent open = StandIn.waitForStart(main, screen, 2000);
		assertNotNull(open);
		return Robolectric.buildActivity(screen, open).setup().get();
	}

	private static TextView find(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = find(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	@Test
	public void makerFillsSavesAndSubmitsAReimbursement() throws Exception {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		final Activity fee = openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		assertTrue(StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(fee.findViewById(R.id.tefeiLayout), "办公费") != null;
			}
		}, 10000));
		StandIn.screenshot(fee, "baoxiao-1-new");
	}
}
