/*
 * Exercises the outside-people picker reached from a travel line on the prior-application form.
 * The first test walks the form, ChoosePersonActivity and ChooseWaiActivity in turn. Each picker
 * is built from the intent its caller started, and results go back by receiveResult innermost
 * first, so the chosen person reaches the travel line and is saved with a draft. The second test
 * opens ChooseWaiActivity alone, checks editing is refused for a person the maker did not add,
 * then adds, edits and deletes one. Results are checked on screen and by reading lists through
 * rows.
 */
package com.company.trueControlBase.port;

import static com.company.trueControlBase.port.PortForms.idle;
import static com.company.trueControlBase.port.PortForms.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.company.trueControlBase.activity.ChoosePersonActivity;
import com.company.trueControlBase.activity.ChooseWaiActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The travel line's pickers: a traveller from outside the organisation, added in the picker, travels with the application. */
@RunWith(RobolectricTestRunner.class)
public class TravelPickersTest {

	@Test
	public void anOutsidePersonAddedInThePickerIsSavedWithTheTravelLine() throws Exception {
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ApplyTipAddPortActivity.class).putExtra("name", "事前申请单");
		ApplyTipAddPortActivity form = Robolectric.buildActivity(ApplyTipAddPortActivity.class, open).setup().visible().get();
		assertTrue(PortForms.waitForValue(form.getWindow().getDecorView(), "申请部门", "办公室"));
		form.findViewById(R.id.chailvAddTv).performClick();
		idle();
		// Looking the label up inside chailvAddLayout limits the match to the travel line's rows.
		value(form.findViewById(R.id.chailvAddLayout), "出行人员：").performClick();
		idle();
		// The returned intent serves twice: it builds the picker, and its result later goes back
		// to the form under it.
		Intent toPersons = StandIn.waitForStart(form, ChoosePersonActivity.class, 5000);
		Activity persons = Robolectric.buildActivity(ChoosePersonActivity.class, toPersons).setup().visible().get();
		persons.findViewById(R.id.waiLayout).performClick();
		idle();
		Intent toOutside = StandIn.waitForStart(persons, ChooseWaiActivity.class, 5000);
		Activity outside = Robolectric.buildActivity(ChooseWaiActivity.class, toOutside).setup().visible().get();

		// 添加: the person's dialog, its level from 人员级别
		addOutsidePerson(outside, "周外聘", "钱塘职业技术学院");

		// the list read again shows the new person with the unit typed
		View row = rowOf(PortForms.loadedList(outside), "周外聘");
		// rowOf returns null when no laid-out row shows the name, which this assertion reports.
		assertNotNull(row);
		assertEquals("钱塘职业技术学院", ((TextView) row.findViewById(R.id.text3)).getText().toString());
		// Clicking the row's layout selects the person; send then sets the picker's result.
		row.findViewById(R.id.layout).performClick();
		idle();
		outside.findViewById(R.id.send).performClick();
		idle();
		// Results pass back innermost first: the outside picker's reaches persons, then persons'
		// reaches the form. In the other order the form would get a result before any traveller
		// was chosen.
		shadowOf(persons).receiveResult(toOutside, shadowOf(outside).getResultCode(), shadowOf(outside).getResultIntent());
		idle();
		// The persons picker shows an outside person with a (外) suffix, while the form row below
		// shows the bare name.
		assertEquals("周外聘(外)", ((TextView) persons.findViewById(R.id.addWaiTv)).getText().toString());
		persons.findViewById(R.id.send).performClick();
		idle();
		shadowOf(form).receiveResult(toPersons, shadowOf(persons).getResultCode(), shadowOf(persons).getResultIntent());
		idle();
		assertEquals("周外聘", value(form.findViewById(R.id.chailvAddLayout), "出行人员：").getText().toString());

		// addOutsidePerson already left 保存成功 as the last toast; clearing it stops waitToast from
		// passing before the draft is saved.
		ShadowToast.reset();
		form.findViewById(R.id.zanTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("保存成功"));
		// rows appends extra query parameters after the dto; this reads the travellers of the
		// saved receipt by form.uuid and expects exactly one.
		JSONArray travellers = rows("差旅行程单人员&idreceipt=" + form.uuid);
		assertEquals(1, travellers.length());
		assertEquals("周外聘", travellers.getJSONObject(0).getString("名称"));
		assertEquals("钱塘职业技术学院", travellers.getJSONObject(0).getString("单位"));
	}

	/** 修改 and 删除 in the outside-people picker: a person the maker added changes and goes; one of another's is refused. */
	@Test
	public void theMakerEditsAndDeletesOnlyTheOutsidePeopleTheyAdded() throws Exception {
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		// as ChoosePersonActivity opens it with no outside person chosen yet
		Activity outside = Robolectric.buildActivity(ChooseWaiActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ChooseWaiActivity.class)).setup().visible().get();
		final RecyclerView list = PortForms.loadedList(outside);
		// 吴顾问 is expected in the seeded list as added by someone else; the row click has no idle
		// before editTv is tapped.
		rowOf(list, "吴顾问").findViewById(R.id.layout).performClick();
		outside.findViewById(R.id.editTv).performClick();
		idle();
		assertEquals("只能修改自己创建的外单位出行人员数据", StandIn.lastToast());

		addOutsidePerson(outside, "郑外聘", "滨江设计院");
		// addOutsidePerson waits only for the toast; this second wait covers the list being read
		// again with the new person.
		assertTrue(PortForms.waitFor(() -> rowOf(list, "郑外聘") != null));

		// 修改: the dialog opens with the person, the list is read again with the new unit
		rowOf(list, "郑外聘").findViewById(R.id.layout).performClick();
		outside.findViewById(R.id.editTv).performClick();
		idle();
		// The latest dialog is the one editTv opened; its name field is expected to hold the
		// selected person.
		Dialog edit = ShadowDialog.getLatestDialog();
		assertEquals("郑外聘", ((EditText) edit.findViewById(R.id.nameTv)).getText().toString());
		((EditText) edit.findViewById(R.id.danweiTv)).setText("之江设计院");
		// The add already showed 保存成功, so the toast is cleared before the edit's save.
		ShadowToast.reset();
		edit.findViewById(R.id.submitTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("保存成功"));
		// The row is looked up again on each poll because the re-read list rebinds its children;
		// it passes once the row shows the new unit.
		assertTrue(PortForms.waitFor(() -> rowOf(list, "郑外聘") != null
				&& "之江设计院".equals(((TextView) rowOf(list, "郑外聘").findViewById(R.id.text3)).getText().toString())));

		// 删除 after 确定 (the dialog's last button)
		rowOf(list, "郑外聘").findViewById(R.id.layout).performClick();
		outside.findViewById(R.id.delTv).performClick();
		idle();
		ViewGroup buttons = ShadowDialog.getLatestDialog().findViewById(R.id.scr_alert_buttons);
		// The last child of scr_alert_buttons is taken as 确定, so the tap depends on the button
		// order in that layout.
		buttons.getChildAt(buttons.getChildCount() - 1).performClick();
		idle();
		assertTrue(PortForms.waitToast("删除成功"));
		// Reading 外单位人员 filtered by name checks that the delete reached the data, not only the
		// screen.
		assertEquals(0, rows("外单位人员&名称=郑外聘").length());
	}

	/** 添加 in the outside-people picker: the person's dialog with the name, the unit and a level from 人员级别, saved. */
	private static void addOutsidePerson(Activity outside, String name, String unit) throws Exception {
		outside.findViewById(R.id.addTv).performClick();
		idle();
		Dialog person = ShadowDialog.getLatestDialog();
		((EditText) person.findViewById(R.id.nameTv)).setText(name);
		((EditText) person.findViewById(R.id.danweiTv)).setText(unit);
		// Waits until UserInfoSp holds the level list before the level dialog is opened from
		// jibieNameTv.
		assertTrue(PortForms.waitFor(() -> !TextUtils.isEmpty(UserInfoSp.getWaiPersonList())));
		person.findViewById(R.id.jibieNameTv).performClick();
		idle();
		// Picks position 1, the second level in the list dialog.
		PortForms.pickInDialog(1);
		// Clears earlier toasts so the wait below matches this save only.
		ShadowToast.reset();
		person.findViewById(R.id.submitTv).performClick();
		idle();
		assertTrue(PortForms.waitToast("保存成功"));
	}

	/** The row of the outside-people list that shows this name, or null. */
	private static View rowOf(RecyclerView list, String name) {
		// Measuring and laying out binds the visible rows; only children inside 1080 by 1920
		// pixels are searched, so a person below that returns null.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 1920);
		for (int i = 0; i < list.getChildCount(); i++) {
			// text2 holds the name and text3 the unit; children without text2 are skipped.
			TextView text = (TextView) list.getChildAt(i).findViewById(R.id.text2);
			if (text != null && name.equals(text.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The rows of a ?dto= list read with the logged-in user's session. */
	private static JSONArray rows(String dto) throws Exception {
		// The session comes from shared preferences under EntitySp.CHAT, defaulting to an empty
		// string when unset.
		String chat = RuntimeEnvironment.getApplication().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
				.getString(EntitySp.CHAT, "");
		// Reads page 1 with at most 50 rows; a match beyond that is not seen.
		return new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "page=1&rows=50&sid=1&dto=" + dto, chat))
				.getJSONArray("rows");
	}
}
