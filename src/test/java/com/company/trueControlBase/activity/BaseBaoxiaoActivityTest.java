package com.company.trueControlBase.activity;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.company.trueControlBase.adapter.ChooseCityAdapter;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.dialog.CommonListAndSearchDialog;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** A new 基础版报销单 from the reimbursement grid of the 制单 tab (FeeBaoxiaoAddActivity, OtherBaoxiaoActivity), against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BaseBaoxiaoActivityTest {

	/**
	 * Runs the main looper's queued tasks so posted UI work, such as a tab switch or a delivered
	 * result, has happened before the next check reads the views.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs the maker in, opens the 制单 tab and taps the reimbursement named name; returns the new screen. */
	static Activity openFromGrid(final String name, Class<? extends Activity> screen) throws Exception {
		// login returns the intent MainActivity is to be started with once the maker's session
		// exists.
		Intent next = StandIn.login("zhidan", "zd123456", MainActivity.class);
		final Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("制单");
		// Lets the tab switch finish so the 制单 content, and with it the grid, exists before the
		// search starts.
		idle();
		// One-element array so the anonymous Callable can hand the found cell out; a captured
		// local must stay effectively final.
		final View[] item = new View[1];
		StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				GridView grid = (GridView) main.findViewById(R.id.baoxiaoGridview);
				// The grid fills from a load, so each poll rebuilds every cell with getView and
				// compares its name label; if names repeat, the last match wins.
				for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
					View v = grid.getAdapter().getView(i, null, grid);
					if (name.equals(((TextView) v.findViewById(R.id.name)).getText().toString())) {
						item[0] = v;
					}
				}
				return item[0] != null;
			}
		}, 10000);
		// The assert turns a timed-out wait into a failure that names the missing entry.
		assertNotNull(name + " in the reimbursement grid", item[0]);
		// The click on the rebuilt cell is expected to start screen; waitForStart catches that
		// intent within 2 seconds, and the screen is then built from it because nothing launches
		// started activities here.
		item[0].performClick();
		Intent open = StandIn.waitForStart(main, screen, 2000);
		assertNotNull(open);
		return Robolectric.buildActivity(screen, open).setup().get();
	}

	/**
	 * Depth-first search that returns the first TextView whose text contains text (a substring,
	 * not equality) in child order, or null. Callers use it both to locate a view and as a
	 * presence test.
	 */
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

	/** Types an amount on the keypad the app opens for a money field. */
	private static void typeAmount(View field, String amount) {
		// The tap opens the keypad dialog, and getLatestDialog is taken to be that keypad.
		tap(field);
		Dialog keypad = ShadowDialog.getLatestDialog();
		// Indexed by digit, so keys[c - '0'] is the key for c: "735.5" taps 7, 3, 5, the dot key,
		// then 5. Any character other than a digit or '.' falls outside 0–9 and throws.
		int[] keys = {R.id.scr_key_0, R.id.scr_key_1, R.id.scr_key_2, R.id.scr_key_3, R.id.scr_key_4, R.id.scr_key_5,
				R.id.scr_key_6, R.id.scr_key_7, R.id.scr_key_8, R.id.scr_key_9};
		// a long press on delete clears what the field showed
		keypad.findViewById(R.id.scr_key_del).performLongClick();
		for (char c : amount.toCharArray()) {
			tap(keypad.findViewById(c == '.' ? R.id.scr_key_dot : keys[c - '0']));
		}
		// The OK key commits the typed amount to the field.
		tap(keypad.findViewById(R.id.scr_keypad_ok));
	}

	/** Lays out a list so its rows exist, as the screen's drawing does. */
	private static void layout(View list) {
		// A RecyclerView creates no child rows until it is measured and laid out, so without this
		// getChildAt(0) stays null. Callers repeat it on every poll because rows arrive after the
		// load.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 480, list.getMeasuredHeight());
	}

	/** Opens the picker the screen started for result, lets pick() choose in it, and hands its answer back. */
	private static void pick(Activity from, Class<? extends Activity> picker, PickIn pick) throws Exception {
		// The picker is built from the captured intent instead of being launched, so pick() also
		// has to deliver its result.
		Intent started = StandIn.waitForStart(from, picker, 2000);
		assertNotNull(picker.getSimpleName() + " opened", started);
		Activity p = Robolectric.buildActivity(picker, started).setup().get();
		pick.in(p);
		// isFinishing shows the picker set its result and closed; if it refused, the message
		// carries the toast that says why.
		assertTrue(picker.getSimpleName() + " answered: " + StandIn.lastToast(), p.isFinishing());
		// Delivers the picker's result code and intent to from's onActivityResult; the idle that
		// follows runs whatever that posts.
		shadowOf(from).receiveResult(started, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		idle();
	}

	/**
	 * The steps taken inside a picker; they may throw so they can wait and assert.
	 */
	private interface PickIn {
		void in(Activity picker) throws Exception;
	}

	/**
	 * Polls c for up to 10 seconds and fails with what as the message.
	 */
	static void waitUntil(String what, Callable<Boolean> c) throws Exception {
		assertTrue(what, StandIn.waitFor(c, 10000));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void makerFillsSavesAndSubmitsAReimbursement() throws Exception {
		// This test saves and submits, so the data is reset first to keep the row counts read back
		// at the end exact.
		StandIn.fresh();
		final BaseBaoxiaoActivity fee = (BaseBaoxiaoActivity) openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		// The entry's expense item and its settlement mode chips come from separate loads, so both
		// are waited for.
		waitUntil("expense item of the entry and its settlement modes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(fee.tefeiLayout, "办公费") != null && find(fee.jiesuanTypeFlow, "转账") != null;
			}
		});
		// 报销人: picked from the people of the maker's unit and department
		tap(fee.bxpersonTv);
		// Tapping the person field opens a CommonListAndSearchDialog once the people are loaded.
		waitUntil("people listed", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CommonListAndSearchDialog;
			}
		});
		Dialog people = ShadowDialog.getLatestDialog();
		StandIn.screenshot(people, "baoxiao-person-picker");
		ListView names = (ListView) people.findViewById(R.id.listview);
		// Rows are rebuilt from the adapter to read their names, and performItemClick passes a
		// null view with position and id both set to i.
		for (int i = 0; i < names.getAdapter().getCount(); i++) {
			if (find(names.getAdapter().getView(i, null, names), "李审批") != null) {
				names.performItemClick(null, i, i);
			}
		}
		// Picking a row writes the person's name back into the field.
		assertEquals("李审批", fee.bxpersonTv.getText().toString());
		typeAmount(fee.tefeiLayout.findViewById(R.id.mingxiMoneyTv), "500");
		// The 500 typed in the entry's amount becomes the form total.
		assertEquals(500f, fee.getTotalMoney(), 0.001f);

		// budget year: the department's quota that pays 办公费
		tap(fee.yearAddTv);
		// The first quota listed is ticked and sent; the quotas sit in the picker's second list,
		// recyclerView2.
		pick(fee, ChooseFeiAndYearActivity.class, new PickIn() {
			@Override
			public void in(final Activity picker) throws Exception {
				final RecyclerView quotas = (RecyclerView) picker.findViewById(R.id.recyclerView2);
				waitUntil("quotas listed", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						layout(quotas);
						return quotas.getChildCount() > 0 && quotas.getChildAt(0).findViewById(R.id.layout) != null;
					}
				});
				tap(quotas.getChildAt(0).findViewById(R.id.layout));
				tap(picker.findViewById(R.id.send));
			}
		});

		// two payment lines: 转账 to a supplier (300) and 现金 for the rest
		tap((View) find(fee.jiesuanTypeFlow, "转账").getParent());
		tap((View) find(fee.jiesuanTypeFlow, "现金").getParent());
		// The 转账 line's supplier field starts the supplier picker.
		tap(fee.findViewById(R.id.jisuanZhuanzhangTv));
		pick(fee, ChooseGongyingActivity.class, new PickIn() {
			@Override
			public void in(final Activity picker) throws Exception {
				final RecyclerView suppliers = (RecyclerView) picker.findViewById(R.id.recyclerView);
				waitUntil("suppliers listed", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						layout(suppliers);
						return suppliers.getChildCount() > 0 && suppliers.getChildAt(0).findViewById(R.id.layout) != null;
					}
				});
				tap(suppliers.getChildAt(0).findViewById(R.id.layout));
				tap(picker.findViewById(R.id.send));
			}
		});
		// the supplier's line gets 300 (its 金额 field), 现金 the remaining 200
		View transfer = fee.zhuanzhangListview.getAdapter().getView(0, null, fee.zhuanzhangListview);
		assertNotNull(find(transfer, "滨江文具有限公司"));
		// The line's amount field is found by its initial text "0.0" rather than by id.
		typeAmount(find(transfer, "0.0"), "300");
		typeAmount(cashLine(fee).findViewById(R.id.moneyTv), "200");
		// 300 by transfer plus 200 in cash equals the 500 total.
		assertEquals(500f, fee.getJiesuanTotal(), 0.001f);
		// The scroll view's single child is captured, so the screenshot shows the whole form
		// rather than only its visible part.
		StandIn.screenshot(fee.scrollView.getChildAt(0), "baoxiao-form");

		// zanTv saves a draft; the draft holds 500, which the submission below changes.
		tap(fee.findViewById(R.id.zanTv));
		waitUntil("draft saved", toast("保存成功"));
		// changed before submitting: 735.5, the cash line 435.5
		typeAmount(fee.tefeiLayout.findViewById(R.id.mingxiMoneyTv), "735.5");
		typeAmount(cashLine(fee).findViewById(R.id.moneyTv), "435.5");
		// the flow's submit element must be ticked before submitting
		fee.yaosuListview.performItemClick(null, 0, 0);
		// Submit goes through once the amounts match and the first element is ticked.
		tap(fee.findViewById(R.id.submitTv));
		waitUntil("submitted", toast("提交成功"));

		// The approver's login replaces the session in preferences, so the reads below run as the
		// approver.
		StandIn.login("shenpi", "sp123456", MainActivity.class);
		// SAP.R0 is read as the approver's pending list, and the row is found by the form's code.
		JSONObject pending = listed("SAP.R0", fee.code);
		assertNotNull("pending with the approver", pending);
		// The pending row carries 735.5, the submitted amount, not the draft's 500.
		assertEquals(735.5, pending.getDouble("金额"), 0.001);
		// The person picked earlier is stored by key.
		assertEquals("U2", rows("基础版报销单&id=" + fee.uuid).getJSONObject(0).getString("报销人主键"));
		JSONArray paid = rows("基础版报销单结算&idreceipt=" + fee.uuid);
		assertEquals(2, paid.length());
		for (int i = 0; i < paid.length(); i++) {
			JSONObject line = paid.getJSONObject(i);
			// The transfer line keeps its 300 and the cash line holds 435.5: 300 + 435.5 = 735.5.
			assertEquals("转账".equals(line.getString("结算方式名称")) ? 300.0 : 435.5, line.getDouble("金额"), 0.001);
		}
		// one set of budget rows, for the amount submitted
		for (String table : new String[]{"基础版报销单指标", "单据预算科目"}) {
			// One row per table at 735.5 shows that submitting after the draft save left no second
			// set of budget rows for the earlier 500.
			JSONArray budget = rows(table + "&idreceipt=" + fee.uuid);
			assertEquals(table, 1, budget.length());
			assertEquals(table, 735.5, budget.getJSONObject(0).getDouble("金额"), 0.001);
		}
	}

	/** The 现金 line of the payment lines. */
	private static View cashLine(BaseBaoxiaoActivity fee) {
		// Returns the first payment row containing 现金, or null; a null makes the caller's
		// findViewById throw.
		ListView modes = fee.xianjinListview;
		for (int i = 0; i < modes.getAdapter().getCount(); i++) {
			View row = modes.getAdapter().getView(i, null, modes);
			if (find(row, "现金") != null) {
				return row;
			}
		}
		return null;
	}

	@Test
	public void submitWithTheAmountLeftEmptyIsStopped() throws Exception {
		// No reset here: the submit is refused on the screen, and the only thing checked is the
		// toast.
		final BaseBaoxiaoActivity fee = (BaseBaoxiaoActivity) openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		waitUntil("expense item of the entry", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(fee.tefeiLayout, "办公费") != null;
			}
		});
		tap(fee.findViewById(R.id.submitTv));
		// The toast is read right after the tap with no wait, so the refusal must come
		// synchronously from the screen's own check.
		assertEquals("报销金额不能为0", StandIn.lastToast());
	}

	@Test
	public void theReasonTypedIsSavedAsTheName() throws Exception {
		final BaseBaoxiaoActivity fee = (BaseBaoxiaoActivity) openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		// The 报销事由 input appears only once the template has loaded, so its visibility is waited
		// on.
		waitUntil("the template's 报销事由 input", () -> fee.memoTv != null && fee.memoTv.getVisibility() == View.VISIBLE);
		assertEquals("请输入报销事由", fee.memoTv.getHint().toString());
		fee.memoTv.setText("购买打印纸");
		tap(fee.findViewById(R.id.zanTv));
		waitUntil("draft saved", toast("保存成功"));
		// The typed reason is stored in the header row's 名称 column.
		assertEquals("购买打印纸", rows("基础版报销单&id=" + fee.uuid).getJSONObject(0).getString("名称"));
	}

	@Test
	public void otherReimbursementReckonsThePickedExpenseItemByItsStandard() throws Exception {
		StandIn.fresh();
		final BaseBaoxiaoActivity other = (BaseBaoxiaoActivity) openFromGrid("其他报销", OtherBaoxiaoActivity.class);
		// The item tree is driven by hand, not through pick(), because a budget picker runs inside
		// it before it answers.
		tap(other.findViewById(R.id.zhichuAddTv));
		Intent started = StandIn.waitForStart(other, ChooseZhichuActivity.class, 2000);
		assertNotNull(started);
		final Activity items = Robolectric.buildActivity(ChooseZhichuActivity.class, started).setup().get();
		final ExpandableListView tree = (ExpandableListView) items.findViewById(R.id.expandablelistview);
		waitUntil("expense item tree", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return tree.getExpandableListAdapter() != null && tree.getExpandableListAdapter().getGroupCount() > 0;
			}
		});
		// 办公费 ticked, its budget picker refuses an empty pick and is left: 办公费 is no longer ticked
		tap(tree.getExpandableListAdapter().getChildView(0, 0, false, null, tree));
		pick(items, ChooseFeiAndYearActivity.class, new PickIn() {
			@Override
			public void in(Activity picker) {
				// With nothing ticked, send is refused, and fore leaves the picker; per the test,
				// the item is then unticked.
				tap(picker.findViewById(R.id.send));
				assertEquals("暂未选中预算指标及经济科目", StandIn.lastToast());
				tap(picker.findViewById(R.id.fore));
			}
		});
		// 培训费 under 商品和服务支出: ticking it asks for its budget year
		tap(tree.getExpandableListAdapter().getChildView(0, 2, false, null, tree));
		pick(items, ChooseFeiAndYearActivity.class, new PickIn() {
			@Override
			public void in(final Activity picker) throws Exception {
				final RecyclerView quotas = (RecyclerView) picker.findViewById(R.id.recyclerView2);
				waitUntil("quotas listed", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						layout(quotas);
						return quotas.getChildCount() > 0 && quotas.getChildAt(0).findViewById(R.id.layout) != null;
					}
				});
				tap(quotas.getChildAt(0).findViewById(R.id.layout));
				tap(picker.findViewById(R.id.send));
			}
		});
		// The item tree has answered, so its result is delivered to the form by hand, as pick()
		// does.
		assertTrue(items.isFinishing());
		shadowOf(other).receiveResult(started, shadowOf(items).getResultCode(), shadowOf(items).getResultIntent());
		idle();
		// 培训费 is reckoned: its standard's elements (NK.Standard.Calculate) make up its amount
		waitUntil("培训费's standard and its settlement modes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(other.tefeiLayout, "人数") != null && find(other.jiesuanTypeFlow, "转账") != null;
			}
		});
		// Each element's value field sits beside its label, under the same parent; 3 and 2 are
		// typed into the two inputs.
		typeAmount(((View) find(other.tefeiLayout, "人数").getParent()).findViewById(R.id.valueTv), "3");
		typeAmount(((View) find(other.tefeiLayout, "天数").getParent()).findViewById(R.id.valueTv), "2");
		// For these inputs, the standard's elements reckon a total of 900.
		assertEquals(900f, other.getTotalMoney(), 0.001f);

		tap(other.findViewById(R.id.zanTv));
		waitUntil("draft saved", toast("保存成功"));
		// Only one expense row is stored, since the first item was unticked when its picker was
		// left.
		assertEquals("培训费 alone", 1, rows("基础版报销单费用&idreceipt=" + other.uuid).length());
		JSONArray elements = rows("支出事项要素&idreceipt=" + other.uuid);
		// Three element rows are stored for the item, and the 总金额 row holds the reckoned 900.
		assertEquals(3, elements.length());
		for (int i = 0; i < elements.length(); i++) {
			if ("总金额".equals(elements.getJSONObject(i).getString("名称"))) {
				assertEquals(900.0, elements.getJSONObject(i).getDouble("要素值"), 0.001);
			}
		}
	}

	@Test
	public void approverEditsTheSpecialBudgetOfASubmittedReimbursement() throws Exception {
		StandIn.fresh();
		final BaseBaoxiaoActivity fee = (BaseBaoxiaoActivity) openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		waitUntil("expense item of the entry and its settlement modes", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(fee.tefeiLayout, "办公费") != null && find(fee.jiesuanTypeFlow, "现金") != null;
			}
		});
		// no budget year picked: the approver sets the quota in the special budget edit
		typeAmount(fee.tefeiLayout.findViewById(R.id.mingxiMoneyTv), "360");
		tap((View) find(fee.jiesuanTypeFlow, "现金").getParent());
		// Only 现金 is switched on, so row 0 is the cash line, and it takes the full 360.
		typeAmount(fee.xianjinListview.getAdapter().getView(0, null, fee.xianjinListview).findViewById(R.id.moneyTv), "360");
		fee.yaosuListview.performItemClick(null, 0, 0);
		tap(fee.findViewById(R.id.submitTv));
		waitUntil("submitted", toast("提交成功"));

		// the approver's detail, started with the extras it reads; its step allows the special edit
		StandIn.login("shenpi", "sp123456", MainActivity.class);
		// The detail is started by hand with the extras it reads; isDo false is passed with the
		// other extras.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), BaseBaoxiaoDetailActivity.class).putExtra("code", fee.code)
				.putExtra("id", fee.uuid).putExtra("name", "日常费用报销").putExtra("isDo", false);
		final BaseBaoxiaoDetailActivity detail = Robolectric.buildActivity(BaseBaoxiaoDetailActivity.class, open).setup().get();
		waitUntil("特殊草拟 offered", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Both the 特殊草拟 layout and the loaded dtos are waited for, since the edit needs
				// both.
				return detail.findViewById(R.id.tesuCaoLayout).getVisibility() == View.VISIBLE && detail.dtos != null;
			}
		});
		tap(detail.findViewById(R.id.tesuCaoTv));
		Intent started = StandIn.waitForStart(detail, BaoxiaoTesuActivity.class, 2000);
		assertNotNull(started);
		final Activity edit = Robolectric.buildActivity(BaoxiaoTesuActivity.class, started).setup().get();
		// addTv opens the quota picker, and the first quota listed is sent.
		tap(edit.findViewById(R.id.addTv));
		pick(edit, ChooseTesuDetailActivity.class, new PickIn() {
			@Override
			public void in(final Activity picker) throws Exception {
				final RecyclerView quotas = (RecyclerView) picker.findViewById(R.id.recyclerView);
				waitUntil("quotas of 办公费 listed", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						layout(quotas);
						return quotas.getChildCount() > 0 && quotas.getChildAt(0).findViewById(R.id.layout) != null;
					}
				});
				tap(quotas.getChildAt(0).findViewById(R.id.layout));
				tap(picker.findViewById(R.id.send));
			}
		});
		// another expense of the form, saved before, whose name holds this one
		UserInfoSp.saveZhichuNames((String) ReflectionHelpers.getField(edit, "tipId"), "商品和服务支出/办公费用,");
		tap(edit.findViewById(R.id.send));
		// The message carries the last toast, so a refusal shows its reason when the wait times
		// out.
		waitUntil("special budget saved: " + StandIn.lastToast(), new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return edit.isFinishing();
			}
		});

		// read back: the detail opened again shows the quota saved for 办公费 with the amount
		final BaseBaoxiaoDetailActivity again = Robolectric.buildActivity(BaseBaoxiaoDetailActivity.class, open).setup().get();
		waitUntil("quota read back", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Opening the detail again reloads from the back end, so text1 of the first entry
				// shows what the edit stored.
				return again.dtos != null && again.dtos.size() > 0 && "公用经费/办公经费".equals(again.dtos.get(0).text1);
			}
		});
		JSONArray quota = rows("基础版报销单指标&idreceipt=" + fee.uuid);
		assertEquals(1, quota.length());
		// The stored quota row carries the picked key and the full 360.
		assertEquals("Q11", quota.getJSONObject(0).getString("指标主键"));
		assertEquals(360.0, quota.getJSONObject(0).getDouble("金额"), 0.001);
	}

	@Test
	public void aCardLineTakesItsHolderFromTheCardPicker() throws Exception {
		final BaseBaoxiaoActivity fee = (BaseBaoxiaoActivity) openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		waitUntil("the settlement modes of 办公费", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(fee.jiesuanTypeFlow, "公务卡") != null;
			}
		});
		tap((View) find(fee.jiesuanTypeFlow, "公务卡").getParent());
		// Switching 公务卡 on shows the card-holder layout, whose field opens the picker.
		assertEquals(View.VISIBLE, fee.gongwuLayout.getVisibility());
		tap(fee.findViewById(R.id.gongwuTv));
		pick(fee, ChooseGongwuActivity.class, new PickIn() {
			@Override
			public void in(final Activity picker) throws Exception {
				final RecyclerView holders = (RecyclerView) picker.findViewById(R.id.recyclerView);
				waitUntil("card holders listed", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						layout(holders);
						return holders.getChildCount() > 0 && holders.getChildAt(0).findViewById(R.id.layout) != null;
					}
				});
				assertEquals("张制单", ((TextView) holders.getChildAt(0).findViewById(R.id.nameTv)).getText().toString());
				tap(holders.getChildAt(0).findViewById(R.id.layout));
				tap(picker.findViewById(R.id.send));
			}
		});
		// One card holder is added to the form's list, and its rebuilt row shows the holder's
		// name.
		assertEquals(1, fee.gongwus.size());
		assertNotNull(find(fee.gongwuListview.getAdapter().getView(0, null, fee.gongwuListview), "张制单"));
	}

	@Test
	public void anOutsidePersonLineNeedsTheIdCardAndKeepsTheUnit() throws Exception {
		StandIn.fresh();
		final BaseBaoxiaoActivity fee = (BaseBaoxiaoActivity) openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		waitUntil("the settlement modes of 办公费", new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return find(fee.jiesuanTypeFlow, "外单位人员") != null;
			}
		});
		tap((View) find(fee.jiesuanTypeFlow, "外单位人员").getParent());
		// The outside-person mode shows its own layout, whose field opens the expert picker.
		assertEquals(View.VISIBLE, fee.waiLayout.getVisibility());
		tap(fee.findViewById(R.id.waiTv));
		pick(fee, ChooseZhuanjiaActivity.class, new PickIn() {
			@Override
			public void in(final Activity picker) throws Exception {
				final RecyclerView people = (RecyclerView) picker.findViewById(R.id.recyclerView);
				waitUntil("outside people listed", new Callable<Boolean>() {
					@Override
					public Boolean call() {
						layout(people);
						return people.getChildCount() > 0 && people.getChildAt(0).findViewById(R.id.layout) != null;
					}
				});
				View row = people.getChildAt(0);
				assertEquals("吴顾问", ((TextView) row.findViewById(R.id.nameTv)).getText().toString());
				tap(row.findViewById(R.id.layout));
				tap(picker.findViewById(R.id.send));
				// The first send is refused because the picked row lacks an ID number.
				assertEquals("身份证号码、开户行和账号不能为空", StandIn.lastToast());
				// typed into the row; the row keeps it when the field loses focus
				row.findViewById(R.id.idcardEv).requestFocus();
				((TextView) row.findViewById(R.id.idcardEv)).setText("330106199001010909");
				// Moving focus to the next field takes it off the ID field, which is when the row
				// stores the typed number.
				row.findViewById(R.id.hangEv).requestFocus();
				// The second send is accepted with only the ID number typed, so the row's bank and
				// account came with the picked person.
				tap(picker.findViewById(R.id.send));
			}
		});
		assertEquals(1, fee.wais.size());
		tap(fee.findViewById(R.id.zanTv));
		waitUntil("draft saved", toast("保存成功"));
		// The stored settlement line keeps the person's unit alongside the typed ID number.
		JSONArray paid = rows("单据结算明细&idreceipt=" + fee.uuid);
		assertEquals(1, paid.length());
		assertEquals("外单位人员", paid.getJSONObject(0).getString("方式"));
		assertEquals("之江规划设计院", paid.getJSONObject(0).getString("单位"));
		assertEquals("330106199001010909", paid.getJSONObject(0).getString("身份证号码"));
	}

	/** Scrolled to the end of 20 rows, a picker keeps the row ticked in it and does not read its list again: every row came with the first load. */
	@Test
	public void aPickerOfTwentyRowsKeepsItsListWhenScrolledToTheEnd() throws Exception {
		JsonObject data = StandIn.data();
		twentyRows(data.getAsJsonObject("表"), "对象扩展要素选项", "上级主键", "BZ1");
		twentyRows(data.getAsJsonObject("表"), "NK.FixedSupplier", "分类主键", "GT1");
		twentyRows(data.getAsJsonObject("表"), "NK.Travel.Person", "机构主键", "ORG1");
		twentyRows(data.getAsJsonObject("表"), "NK.Travel.CityStandard", "末级标识", "1");
		StandIn.fresh(data);
		try {
			StandIn.login("zhidan", "zd123456", MainActivity.class);
			final ChooseBiaozhunActivity standards = Robolectric.buildActivity(ChooseBiaozhunActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ChooseBiaozhunActivity.class).putExtra("feiTipId", "BZ1")).setup().get();
			// Each picker's isLoading is passed as a lambda so the helpers can wait on any load a
			// scroll starts.
			tickScrollToTheEndAndSend(standards, () -> standards.isLoading);
			final ChooseGongActivity suppliers = Robolectric.buildActivity(ChooseGongActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ChooseGongActivity.class).putExtra("gongTypeId", "GT1")).setup().get();
			tickScrollToTheEndAndSend(suppliers, () -> suppliers.isLoading);
			final ChooseGongwuActivity holders = Robolectric.buildActivity(ChooseGongwuActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), ChooseGongwuActivity.class).putExtra("type", 0)).setup().get();
			tickScrollToTheEndAndSend(holders, () -> holders.isLoading);
			// the city picker answers at a tap: its list stays the one first read
			final ChooseCityActivity cities = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
			RecyclerView list = twentyListed(cities, () -> cities.isLoading);
			// The first row object is kept so assertSame can show the city list was not replaced
			// by a second read.
			Object first = ((ChooseCityAdapter) list.getAdapter()).list.get(0);
			scrollToTheEnd(list, () -> cities.isLoading);
			assertSame("the cities are not read again", first, ((ChooseCityAdapter) list.getAdapter()).list.get(0));
		} finally {
			StandIn.fresh();
		}
	}

	/** Grows the table to 20 rows whose column holds value, copies of the first such row (or of a new one), each its own 主键 and 名称. */
	private static void twentyRows(JsonObject tables, String table, String column, String value) {
		// A missing table gives null, and the loop throws; the table must exist.
		JsonArray rows = tables.getAsJsonArray(table);
		JsonObject like = new JsonObject();
		int n = 0;
		for (JsonElement r : rows) {
			if (r.getAsJsonObject().has(column) && value.equals(r.getAsJsonObject().get(column).getAsString())) {
				// The first matching row is kept as the template; with no match, the template
				// stays an empty object.
				like = n == 0 ? r.getAsJsonObject() : like;
				n++;
			}
		}
		// Fills up to 20 matching rows: with 3 already present, it adds 17 copies keyed table-3 to
		// table-19. With 20 or more, it adds none.
		for (; n < 20; n++) {
			JsonObject row = like.deepCopy();
			// Set on every copy, so a copy made from the empty template still matches column.
			row.addProperty(column, value);
			row.addProperty("主键", table + "-" + n);
			row.addProperty("名称", "第" + n + "行");
			rows.add(row);
		}
	}

	/** The picker's list once its 20 rows (and the footer) are listed and laid out. */
	private static RecyclerView twentyListed(Activity picker, final Callable<Boolean> loading) throws Exception {
		final RecyclerView list = (RecyclerView) picker.findViewById(R.id.recyclerView);
		waitUntil(picker.getClass().getSimpleName() + " lists 20 rows", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				layout(list);
				// 21 items means the 20 rows plus the footer, and loading must be over so that
				// count is final.
				return !loading.call() && list.getAdapter().getItemCount() == 21 && list.getChildCount() > 0;
			}
		});
		return list;
	}

	/** Scrolls the list, shorter than its rows, down to its end as a finger does; waits for what that started. */
	private static void scrollToTheEnd(RecyclerView list, final Callable<Boolean> loading) throws Exception {
		// A fixed 300-pixel height keeps the list shorter than its 20 rows, so scrolling is
		// possible.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 300);
		// An oversized scroll reaches the end in one step, and a load-more would start there.
		list.scrollBy(0, 100000);
		// Waits until no load is running, whether or not the scroll started one.
		waitUntil("the end of the list reached", new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return !loading.call();
			}
		});
	}

	/** Ticks the first of the picker's 20 rows, scrolls to the end, then 确定: the picker answers with the tick. */
	private static void tickScrollToTheEndAndSend(Activity picker, Callable<Boolean> loading) throws Exception {
		RecyclerView list = twentyListed(picker, loading);
		// Ticks the first row before the scroll, so the tick has to survive the scroll for the
		// picker to answer with it.
		tap(list.getChildAt(0).findViewById(R.id.layout));
		scrollToTheEnd(list, loading);
		tap(picker.findViewById(R.id.send));
		assertTrue(picker.getClass().getSimpleName() + " answered: " + StandIn.lastToast(), picker.isFinishing());
	}

	static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An exact match against the last toast, so a later toast hides an earlier one.
				return text.equals(StandIn.lastToast());
			}
		};
	}

	/** The rows of a ?dto= list read with the logged-in user's session, as the list screens read them. */
	private static JSONArray rows(String dto) throws Exception {
		// The session string is read from preferences with an empty default, so the read uses
		// whoever logged in last.
		String chat = RuntimeEnvironment.getApplication().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
				.getString(EntitySp.CHAT, "");
		// Only page 1 with 50 rows is requested; rows beyond 50 are not seen.
		return new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "page=1&rows=50&sid=1&dto=" + dto, chat))
				.getJSONArray("rows");
	}

	/** The row of the document number in the logged-in user's list dto, as the list screens read it; or null. */
	private static JSONObject listed(String dto, String number) throws Exception {
		JSONArray rows = rows(dto);
		for (int i = 0; i < rows.length(); i++) {
			// optString returns "" for a row without 编码, so that row matches only an empty number;
			// the first match is returned.
			if (number.equals(rows.getJSONObject(i).optString("编码"))) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}
}
