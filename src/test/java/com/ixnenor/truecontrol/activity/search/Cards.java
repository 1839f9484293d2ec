package com.ixnenor.truecontrol.activity.search;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TabHost;

import com.company.trueControlBase.activity.MainActivity;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.robolectric.Robolectric;

import java.util.Map;
import java.util.concurrent.Callable;

/** Test helper: logs the maker in, opens the 查询 tab and taps one of its cards. */
final class Cards {

	private Cards() {
	}

	/** Returns the screen the card opens, created from the intent the card started. */
	static <T extends Activity> T open(String card, Class<T> screen) throws Exception {
		Intent main = StandIn.login("zhidan", "zd123456", MainActivity.class);
		assertNotNull("MainActivity started", main);
		Activity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		((TabHost) home.findViewById(R.id.tabhost)).setCurrentTabByTag("查询");
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = home.findViewById(R.id.gradeView);
		for (int i = 0; i < grid.getCount(); i++) {
			if (card.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("name"))) {
				grid.performItemClick(null, i, i);
			}
		}
		Intent next = StandIn.waitForStart(home, screen, 5000);
		assertNotNull(card + " opens " + screen.getSimpleName(), next);
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Lets the app's double-tap guard (500 ms of the looper clock) pass before the next tap. */
	static void pause() {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
	}

	/** Taps the row with this text in the list dialog the app shows last (CommonListDialog). */
	static void pick(String text) {
		android.widget.ListView list = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("text"))) {
				list.performItemClick(null, i, i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		StandIn.waitFor(condition, 10000);
	}
}
