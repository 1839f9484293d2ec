/*
 * Tests of a document's travel tickets. From an unfinished change form, send opens the ticket site
 * in WebActivity with a URL built from the document's fields, and lookTv opens
 * TicketDetailActivity with the booked trips; a document without trips shows the empty view. Each
 * test starts from StandIn.fresh() data. openUnfinished waits for a loaded FirstFragment1 among
 * the home pages, lays out its RecyclerView, clicks the row of the given id and returns the intent
 * of the ApplyTipChangePortActivity started by that click.
 */
package com.company.trueControlBase.activity;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.adapter.TipAdapter;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.fragment.FirstFragment1;
import com.company.trueControlBase.port.ApplyTipChangePortActivity;
import com.company.trueControlBase.util.Constant;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Travel tickets of a document: booking on the ticket site, and the trips booked for it. */
@RunWith(RobolectricTestRunner.class)
public class TicketDetailActivityTest {

	/**
	 * The key of the change document. It selects the row to tap and is expected back as the tipId
	 * extra.
	 */
	private static final String CHANGE = "H1400000000000000000000000000001";

	@Before
	public void freshData() throws Exception {
		StandIn.fresh();
	}

	/** Opens the maker's document from 首页's unfinished list as a tap on its row does. */
	private static Intent openUnfinished(MainActivity main, String id) throws Exception {
		// A one-element array lets the lambda hand back the fragment, since captured locals must
		// be effectively final.
		final Fragment[] list = new Fragment[1];
		// Polls until a FirstFragment1 has a view and an adapter list; if several match, the last
		// one wins.
		StandIn.waitFor(() -> {
			for (Fragment f : StandIn.homePages(main)) {
				if (f instanceof FirstFragment1 && f.getView() != null
						&& ((TipAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter()).list != null) {
					list[0] = f;
				}
			}
			return list[0] != null;
		}, 10000);
		RecyclerView rv = (RecyclerView) list[0].getView().findViewById(R.id.recyclerView);
		// Measuring and laying out at 480x4000 creates view holders for the rows; without a
		// layout, findViewHolderForAdapterPosition gives null.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 4000);
		// at ends as the index of the id; if the id is absent it equals the list size and there is
		// no holder to click.
		int at = 0;
		for (TipListBean b : ((TipAdapter) rv.getAdapter()).list) {
			if (id.equals(b.id)) {
				break;
			}
			at++;
		}
		rv.findViewHolderForAdapterPosition(at).itemView.performClick();
		return StandIn.waitForStart(main, ApplyTipChangePortActivity.class, 1000);
	}

	@Test
	public void aBookableDocumentOpensTheTicketSiteAndListsItsTrips() throws Exception {
		MainActivity main = MainActivityTest.openMain();
		ApplyTipChangePortActivity form = Robolectric.buildActivity(ApplyTipChangePortActivity.class, openUnfinished(main, CHANGE))
				.setup().visible().get();
		// memoTv is filled once the document loads, so the test waits for it before checking that
		// send is visible.
		StandIn.waitFor(() -> form.memoTv != null && form.memoTv.getText().length() > 0, 10000);
		assertEquals(View.VISIBLE, form.findViewById(R.id.send).getVisibility());

		tap(form.findViewById(R.id.send));
		Intent site = StandIn.waitForStart(form, WebActivity.class, 1000);
		String url = site.getStringExtra("url");
		// Only the prefix is compared, so the md5 value is not checked; the reason is URL-encoded
		// as UTF-8, and the hyid, sqdid, sqsy and code parameters come in that order.
		assertTrue(url, url.startsWith(Constant.DINGPIAOURL + "?hyid=HYID_PLACEHOLDER&sqdid=TR-2026-1401&sqsy="
				+ java.net.URLEncoder.encode("交流会改在北京举行", "UTF-8") + "&code=zhidan&md5="));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, site).setup().get();
		// WebActivity must load exactly the URL it was given into its webview.
		assertEquals(url, shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

		tap(form.findViewById(R.id.lookTv));
		Intent look = StandIn.waitForStart(form, TicketDetailActivity.class, 1000);
		assertEquals(CHANGE, look.getStringExtra("tipId"));
		TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, look).setup().visible().get();
		ListView trips = (ListView) detail.findViewById(R.id.listView);
		// The list fills asynchronously; getView(0) builds the first row on its own so its type,
		// cities and price can be read.
		assertTrue(StandIn.waitFor(() -> trips.getAdapter() != null && trips.getAdapter().getCount() == 2, 10000));
		View first = trips.getAdapter().getView(0, null, trips);
		assertEquals("飞机", ((TextView) first.findViewById(R.id.scr_ticket_type)).getText().toString());
		assertEquals("杭州 → 北京", ((TextView) first.findViewById(R.id.scr_ticket_city)).getText().toString());
		assertEquals("￥1280.00", ((TextView) first.findViewById(R.id.scr_ticket_money)).getText().toString());
	}

	@Test
	public void aDocumentWithoutBookedTripsShowsTheEmptyList() throws Exception {
		// The login only sets up the session; the intent it returns is not used.
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		// as a form's 查看 opens it, for the maker's draft SQ-2026-0004
		Intent look = new Intent(RuntimeEnvironment.getApplication(), TicketDetailActivity.class)
				.putExtra("tipId", "A0000000000000000000000000000004");
		TicketDetailActivity detail = Robolectric.buildActivity(TicketDetailActivity.class, look).setup().visible().get();
		// The empty view appears after the trip request answers with no rows, and the list is
		// hidden.
		assertTrue(StandIn.waitFor(() -> detail.findViewById(R.id.empty).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, detail.findViewById(R.id.listView).getVisibility());
	}
}
