/*
 * Signs in as contract approvers and opens contract, fund and procurement documents through
 * ApproveReturnTest.open. Each test checks what the screen lists, then drives its special
 * operations: next-approver choice, hand signer, procurement representative, bidding agent with
 * agreement photo, supplier files and draft comparison. The helpers post and rows query the server
 * directly with the session's chat value, so a test can confirm what an approval saved. Tests that
 * edit StandIn.data() load it with fresh(data) and restore it with fresh() in a finally block.
 * This keeps later tests on the shared data.
 */
package com.ixnenor.truecontrol.activity.portrait;

import static com.ixnenor.truecontrol.StandIn.shows;
import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.ChooseDailiActivity;
import com.ixnenor.truecontrol.activity.tree.ChoosePersonActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Contract, fund and procurement documents opened from the approver's pending list, with the special operations of their steps. */
@RunWith(RobolectricTestRunner.class)
public class ContractApproveTest {

	@Before
	public void freshData() throws Exception {
		// Each test approves or edits documents, so the data is reset first.
		StandIn.fresh();
	}

	/** A 文档 request in the signed-in session; returns 文档. */
	static JSONObject post(String json) throws Exception {
		// The chat value is the session token stored by sign-in. If no one is signed in it is
		// empty, and the request goes out without a session.
		String chat = RuntimeEnvironment.getApplication().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
				.getString(EntitySp.CHAT, "");
		// The JSON request is URL-encoded into the query string after sid=1. The reply is parsed,
		// and only its 文档 object is returned. A reply without 文档 throws a JSONException.
		return new JSONObject(NetworkService.getPostResult(EntitySp.POSTPATH + "?sid=1&json="
				+ java.net.URLEncoder.encode(json, "UTF-8"), chat)).getJSONObject("文档");
	}

	/** The rows of a table's 列表 filtered as given. */
	static JSONArray rows(String table, String filter) throws Exception {
		// Example: table 附件 with a filter yields {"文档":{"列表":{"附件.列表":{"过滤字符串":"…"}}}}. The result
		// is the 数据 array under 列表 → 附件.列表. The filter text is spliced in as it stands.
		return post("{\"文档\":{\"列表\":{\"" + table + ".列表\":{\"过滤字符串\":\"" + filter + "\"}}}}")
				.getJSONObject("列表").getJSONObject(table + ".列表").getJSONArray("数据");
	}

	/** Ticks every 审批要素, approves, and checks the document moved on to 主管审批. */
	static void approve(Activity screen, String number) throws Exception {
		// Ticking every element must come before submit. Otherwise the submit is refused and the
		// screen never finishes.
		tap(screen.findViewById(R.id.checkAll));
		tap(screen.findViewById(R.id.submit));
		// The last toast is added to the failure message, so a stalled approval shows what the app
		// reported.
		assertTrue(number + " " + StandIn.lastToast(), StandIn.waitFor(screen::isFinishing, 10000));
		assertEquals("审批成功", StandIn.lastToast());
		// A null SAP.R0 entry means the document has left this approver's pending list. SAP.R1
		// then shows the step it moved to.
		assertNull(ApproveReturnTest.listed("SAP.R0", number));
		assertEquals("主管审批", ApproveReturnTest.listed("SAP.R1", number).getString("步骤名称"));
	}

	@Test
	public void eachFormOpensWithItsFieldsAndListsAndApprovingMovesItOn() throws Exception {
		// Columns: number, screen, a text in the business layout, and a text in caiwuLayout. The
		// last is null where the test checks no finance text.
		Object[][] forms = {
				{"ZJ-2026-1101", FundResolvePortActivity.class, "实验楼通风系统改造登记", null},
				{"HT-2026-1101", HetongSignPortActivity.class, "实验楼通风系统改造合同", "滨江暖通工程有限公司"},
				{"HT-2026-1102", HetongChangePortActivity.class, "通风系统改造合同变更", "离心排风机"},
				{"HT-2026-1103", HetongBudengPortActivity.class, "校门电动伸缩门补登合同", "首期款"},
				{"HT-2026-1104", HetongPayPortActivity.class, "通风系统改造首期款支付", null},
				{"HT-2026-1105", HetongPrePayPortActivity.class, "通风系统改造预付款申请", null},
				{"CG-2026-1101", ZbSubmitPortActivity.class, "通风设备招标书确认", null},
				{"CG-2026-1102", CgSubmitPortActivity.class, "通风设备采购结果确认", null},
				{"ZJ-2026-1102", JiexiangPortActivity.class, "实验楼通风改造结项", null}};
		for (Object[] f : forms) {
			@SuppressWarnings("unchecked")
			final Activity screen = ApproveReturnTest.open("hetong11", "ht123456", (String) f[0], (Class<? extends Activity>) f[1]);
			assertTrue((String) f[2], shows(screen.findViewById(R.id.yewuLayout), (String) f[2]));
			if (f[3] != null) {
				// Only rows with a finance text check caiwuLayout. A null skips it, because those
				// forms are not checked for finance text.
				assertTrue((String) f[3], shows(screen.findViewById(R.id.caiwuLayout), (String) f[3]));
			}
			approve(screen, (String) f[0]);
		}
	}

	/** A change's approval screen lists its 附件 and its source contract once, which opens in the contract's own screen. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aChangeListsItsAttachmentsAndOpensItsSourceContract() throws Exception {
		final Activity screen = ApproveReturnTest.open("hetong11", "ht123456", "HT-2026-1102", HetongChangePortActivity.class);
		// Making the activity visible lays out its views. getBottom and getHeight below need real
		// sizes for the scroll and the screenshot.
		ApproveReturnTest.controller.visible();
		ListView files = screen.findViewById(R.id.fujianlistview);
		assertEquals(1, files.getAdapter().getCount());
		View file = files.getAdapter().getView(0, null, files);
		assertTrue(shows(file, "变更依据") && shows(file, "排风机增补报价.pdf"));
		ViewGroup relates = screen.findViewById(R.id.relateLayout);
		// relateLayout holds the tip view plus one child per related contract. A count of 2 proves
		// the source contract is listed once.
		assertEquals("the tip and one row", 2, relates.getChildCount());
		assertEquals("原合同", ((TextView) screen.findViewById(R.id.relateTipTv)).getText().toString());
		TextView source = relates.getChildAt(1).findViewById(R.id.time);
		// The row's time view joins the contract's date and amount with a full-width comma.
		assertEquals("2026-12-08，45,000.00", source.getText().toString());
		View business = screen.findViewById(R.id.yewuLayout);
		View scroll = screen.findViewById(R.id.scroll);
		// Scrolls so the bottom of the business layout sits at the bottom of the scroll view,
		// where the attachments and source row appear in the screenshot.
		scroll.scrollTo(0, business.getBottom() - scroll.getHeight());
		StandIn.screenshot(screen, "contract-change-attachments-source");
		tap(source);
		// waitForStart gives the started intent, or null if none starts within 2000 ms. The ID
		// extra must be the source contract's key.
		Intent open = StandIn.waitForStart(screen, HetongSignPortActivity.class, 2000);
		assertNotNull(open);
		assertEquals("H1100000000000000000000000000002", open.getStringExtra("ID"));
	}

	/** A tap on the file link of the text (its ClickableSpan), a second after the last tap. */
	private static void tapLink(TextView link) {
		// Advances the looper clock one second, so this tap falls a second after the previous one.
		// idle() afterwards runs whatever the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Spanned text = (Spanned) link.getText();
		// Takes the first ClickableSpan in the text. A text without one throws an
		// ArrayIndexOutOfBoundsException.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Two files of one tag and one name (a row and its child in the change's 附件 list) each download their own copy. */
	@Test
	public void twoFilesOfOneNameEachDownloadTheirOwnCopy() throws Exception {
		JsonObject data = StandIn.data();
		// Copies the FJ-1101 attachment row with a new key and code but the same tag and name. The
		// break follows the add at once, so the loop never steps an array it has just grown.
		for (JsonElement file : data.getAsJsonObject("表").getAsJsonArray("附件")) {
			if ("FJ-1101".equals(file.getAsJsonObject().get("编码").getAsString())) {
				JsonObject again = file.getAsJsonObject().deepCopy();
				again.addProperty("主键", "F1100000000000000000000000000002");
				again.addProperty("编码", "FJ-1102");
				data.getAsJsonObject("表").getAsJsonArray("附件").add(again);
				break;
			}
		}
		// The edited data is loaded for this test only. The finally block restores the shared data
		// even if an assertion fails.
		StandIn.fresh(data);
		try {
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			final Activity screen = ApproveReturnTest.open("hetong11", "ht123456", "HT-2026-1102", HetongChangePortActivity.class);
			ListView files = screen.findViewById(R.id.fujianlistview);
			// The first attachment row's layout holds, in its first child, the row's link on
			// leftTv and its child's link on rightTv.
			View links = ((ViewGroup) files.getAdapter().getView(0, null, files).findViewById(R.id.layout)).getChildAt(0);
			tapLink(links.findViewById(R.id.leftTv));
			assertTrue(StandIn.waitFor(() -> "下载成功".equals(StandIn.lastToast()), 10000));
			// Clearing toasts means the second wait cannot pass on the first download's 下载成功.
			ShadowToast.reset();
			tapLink(links.findViewById(R.id.rightTv));
			assertTrue("the second file downloaded", StandIn.waitFor(() -> "下载成功".equals(StandIn.lastToast()), 10000));
			StringBuilder cached = new StringBuilder();
			// Every cached file is read as ISO_8859_1, which maps each byte to one char, and the
			// files are joined. Both markers must appear, so the two same-named files must not end
			// up as one file.
			for (File f : new File(EntitySp.CACHE_PATH).listFiles()) {
				cached.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1));
			}
			assertTrue(cached.toString().contains("Attachment FJ-1101") && cached.toString().contains("Attachment FJ-1102"));
		} finally {
			StandIn.fresh();
		}
	}

	/** 编辑标识 bit 19: the approver names the next step's approver (SAP.UserByRole), who then has it pending. */
	@Test
	public void theNextApproverChosenGetsTheDocument() throws Exception {
		final Activity screen = ApproveReturnTest.open("hetong11", "ht123456", "ZJ-2026-1102", JiexiangPortActivity.class);
		// The JiexiangPortActivity form shows tesuAddLayout, whose list has one row per next step.
		// The first row's personTv opens a dialog of candidate users.
		final ViewGroup choose = screen.findViewById(R.id.tesuAddLayout);
		assertEquals(View.VISIBLE, choose.getVisibility());
		final ListView nodes = choose.findViewById(R.id.listview);
		View row = nodes.getAdapter().getView(0, null, nodes);
		tap(row.findViewById(R.id.personTv));
		assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		// Only one candidate is offered. Clicking it should save a 工作流线程用户 row for H11U3.
		assertEquals(1, users.getAdapter().getCount());
		users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
		assertTrue(StandIn.waitFor(() -> {
			try {
				// Polls until exactly one row exists. Any exception during the query counts as not
				// yet, so a slow server is retried until the 10000 ms limit.
				return rows("工作流线程用户", "[用户主键]='H11U3'").length() == 1;
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		approve(screen, "ZJ-2026-1102");
		// After approval the SAP.R1 listing shows the chosen person as pending approver.
		assertEquals("吴主管", ApproveReturnTest.listed("SAP.R1", "ZJ-2026-1102").getString("待审批人"));
	}

	/** The next approver picked is not saved when the network fails: the row and the saved flag do not show the choice. */
	@Test
	public void aNextApproverNotSavedIsNotShownAsChosen() throws Exception {
		final Activity screen = ApproveReturnTest.open("hetong11", "ht123456", "ZJ-2026-1102", JiexiangPortActivity.class);
		final ListView nodes = screen.findViewById(R.id.tesuAddLayout).findViewById(R.id.listview);
		TextView person = nodes.getAdapter().getView(0, null, nodes).findViewById(R.id.personTv);
		String before = person.getText().toString();
		tap(person);
		assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		String address = Constant.BASE_URL;
		// Port 0 asks for a free port. The socket closes at the end of the try block, so nothing
		// listens there and the pick's request fails. BASE_URL is static, which is why the finally
		// block puts the address back for later tests.
		try (ServerSocket s = new ServerSocket(0)) {
			Constant.BASE_URL = "http://127.0.0.1:" + s.getLocalPort() + "/app/dataportal.ashx";
		}
		try {
			ListView users = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
			users.performItemClick(users.getAdapter().getView(0, null, users), 0, 0);
			// Only the toast's prefix is checked, since the rest of the message may vary.
			assertTrue(StandIn.waitFor(() -> StandIn.lastToast() != null && StandIn.lastToast().startsWith("网络连接超时"), 10000));
		} finally {
			Constant.BASE_URL = address;
		}
		// The view captured before the tap must keep its text. getIsChooseNext must stay false, so
		// the failed save leaves no trace.
		assertEquals("the row keeps its person", before, person.getText().toString());
		assertFalse("not marked as chosen", UserInfoSp.getIsChooseNext());
	}

	/** 编辑标识 bit 15: the contract's approver says who signs it by hand; the name is saved on the contract. */
	@Test
	public void theContractsHandSignerIsSaved() throws Exception {
		// The form is submitted three times. With no hand-sign choice it asks for one. With 否
		// chosen and no name it asks for the signer. With 陈校长 entered it goes through.
		final Activity screen = ApproveReturnTest.open("hetongzg", "hg123456", "HT-2026-1106", HetongSignPortActivity.class);
		tap(screen.findViewById(R.id.checkAll));
		tap(screen.findViewById(R.id.submit));
		assertEquals("需明确本次合同授权手签信息", StandIn.lastToast());
		tap(screen.findViewById(R.id.tesuShouqianNo));
		tap(screen.findViewById(R.id.submit));
		assertEquals("请填写授权手签人", StandIn.lastToast());
		((EditText) screen.findViewById(R.id.tesuShouqianNoEv)).setText("陈校长");
		tap(screen.findViewById(R.id.submit));
		assertTrue(StandIn.waitFor(screen::isFinishing, 10000));
		assertEquals("审批成功", StandIn.lastToast());
		// The signer is saved to 合同用印单 after the screen closes, so the test polls the row until
		// 签字人 matches.
		assertTrue(StandIn.waitFor(() -> {
			try {
				return "陈校长".equals(rows("合同用印单", "[编码]='HT-2026-1106'").getJSONObject(0).optString("签字人"));
			} catch (Exception e) {
				return false;
			}
		}, 10000));
		// Once the signer is saved this contract's flow ends with 完成 rather than another approval
		// step.
		assertEquals("完成", ApproveReturnTest.listed("SAP.R1", "HT-2026-1106").getString("步骤名称"));
	}

	/** 编辑标识 bit 8: a procurement representative picked from NK.Travel.Person is saved with the approval and shows on reopening. */
	@Test
	public void theProcurementRepresentativeIsSavedWithTheApproval() throws Exception {
		final Activity screen = ApproveReturnTest.open("hetongzg", "hg123456", "CG-2026-1103", ZbSubmitPortActivity.class);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.zbTesuLayout).getVisibility());
		tap(screen.findViewById(R.id.checkAll));
		tap(screen.findViewById(R.id.submit));
		// The special operation for this step is shown in zbTesuLayout. Submit is refused until a
		// representative is picked.
		assertEquals("请您先做完特殊操作", StandIn.lastToast());
		tap(screen.findViewById(R.id.tesuTypeChooseTv));
		Intent pick = StandIn.waitForStart(screen, ChoosePersonActivity.class, 2000);
		assertNotNull(pick);
		// The picker is built from the intent the form started. Its parent list loads
		// asynchronously and must hold only 冯代表.
		final ChoosePersonActivity people = Robolectric.buildActivity(ChoosePersonActivity.class, pick).setup().get();
		assertTrue(StandIn.waitFor(() -> people.parent.size() == 1, 10000));
		assertEquals("冯代表", people.parent.get(0).name);
		ListView list = people.findViewById(R.id.listview);
		// A click on position 0, with no view, picks 冯代表. The picker finishes and hands back to
		// the form.
		list.performItemClick(null, 0, 0);
		assertTrue(people.isFinishing());
		// Pausing and resuming the form is the path it takes when the picker closes. The choice is
		// taken up then, before the second submit.
		ApproveReturnTest.controller.pause().resume();
		tap(screen.findViewById(R.id.submit));
		assertTrue(StandIn.lastToast(), StandIn.waitFor(screen::isFinishing, 10000));
		assertEquals("审批成功", StandIn.lastToast());
		// The representative is saved as an expert row. Its 单据主键 leads to the request, whose 业主方式
		// must read 选择.
		JSONArray experts = rows("采购确认申请单专家", "[名称]='冯代表'");
		assertEquals(1, experts.length());
		assertEquals("选择", rows("采购确认申请单", "[主键]='" + experts.getJSONObject(0).getString("单据主键") + "'")
				.getJSONObject(0).getString("业主方式"));
		// in approval mode the pick is not saved by the form, so its flag stays; the next 招标书确认 still opens
		ApproveReturnTest.open("hetong11", "ht123456", "CG-2026-3401", ZbSubmitPortActivity.class);
	}

	/** 供应商情况 of a sub-package lists its suppliers (采购确认申请单供应商) with the file each provided (附件 by 备注). */
	@Test
	public void aSubPackagesSuppliersAreListedWithTheirFiles() throws Exception {
		JsonObject data = StandIn.data();
		JsonObject tables = data.getAsJsonObject("表");
		// The supplier H34S1 belongs to sub-package H34B1. The attachment's 备注 is H34S1, which is
		// how a file is matched to its supplier.
		tables.getAsJsonArray("采购确认申请单供应商").add(JsonParser.parseString("{\"主键\":\"H34S1\",\"单据主键\":\"H3400000000000000000000000000001\","
				+ "\"子包主键\":\"H34B1\",\"名称\":\"滨江家具有限公司\",\"状态\":\"已提供\"}"));
		tables.getAsJsonArray("附件").add(JsonParser.parseString("{\"主键\":\"F3400000000000000000000000000001\",\"单据主键\":\"H3400000000000000000000000000001\","
				+ "\"编码\":\"FJ-3401\",\"名称\":\"营业执照.pdf\",\"标签\":\"供应商文件\",\"备注\":\"H34S1\"}"));
		// Appends a 供应商情况 section to the PROCUREMENT template. It nests zbSupplier →
		// zbSupplierSuccess → lstDocumentAtt with columns 供应商, 状态 and 文件.
		data.getAsJsonObject("界面模板").getAsJsonObject("PROCUREMENT").getAsJsonArray("业务信息").add(JsonParser.parseString(
				"{\"标题\":\"供应商情况\",\"字段\":[{\"列表\":\"zbSupplier\",\"字段\":[{\"列表\":\"zbSupplierSuccess\",\"字段\":[{\"列表\":\"\",\"字段\":["
				+ "{\"列表\":\"lstDocumentAtt\",\"字段\":[{\"列表\":\"\",\"字段\":[{\"列表\":\"\",\"字段\":[[\"供应商\"],[\"状态\"],[\"文件\"]]}]}]}]}]}]}]}"));
		StandIn.fresh(data);
		try {
			final Activity screen = ApproveReturnTest.open("hetong11", "ht123456", "CG-2026-3401", ZbSubmitPortActivity.class);
			// fdlistview is null unless the appended section was rendered.
			ListView suppliers = screen.findViewById(R.id.fdlistview);
			assertNotNull("the suppliers' list", suppliers);
			View row = suppliers.getAdapter().getView(0, null, suppliers);
			assertTrue(shows(row, "滨江家具有限公司") && shows(row, "营业执照.pdf"));
		} finally {
			StandIn.fresh();
		}
	}

	/** The rows of 附件 of a document under a tag. */
	private static int attachments(String id, String tag) {
		// Counts 附件 rows for the document under the tag. Any failure returns -1, so a broken query
		// cannot pass a check for 0.
		try {
			return rows("附件", "[单据主键]='" + id + "' and [标签]='" + tag + "'").length();
		} catch (Exception e) {
			return -1;
		}
	}

	/** The cropped agreement photo coming back to the form (request 302, as CorpActivity answers). */
	private static void photoTaken(Activity screen) throws Exception {
		// A tiny temp image is written, four bytes, as the cropped photo's file.
		java.io.File photo = java.io.File.createTempFile("xieyi", ".jpg");
		java.nio.file.Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
		// onActivityResult is protected, so it is called by reflection. The call passes request
		// 302, RESULT_OK and the file's path in the path extra.
		ReflectionHelpers.callInstanceMethod(screen, "onActivityResult", ReflectionHelpers.ClassParameter.from(int.class, 302),
				ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("path", photo.getAbsolutePath())));
		assertTrue(StandIn.waitFor(() -> "图片上传成功".equals(StandIn.lastToast()), 10000));
	}

	/** 编辑标识 bit 2: the agreement photo uploaded reads back on reopening and is deleted there; the bidding agent picked from NK.ProcurementAgent is saved with the approval. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theBiddingAgentAndItsAgreementAreSaved() throws Exception {
		Activity screen = ApproveReturnTest.open("hetongzg", "hg123456", "ZJ-2026-1103", FundResolvePortActivity.class);
		// The document's key is read from the pending list before approval removes it there. Later
		// queries need it.
		String id = ApproveReturnTest.listed("SAP.R0", "ZJ-2026-1103").getString("主键");
		tap(screen.findViewById(R.id.checkAll));
		tap(screen.findViewById(R.id.submit));
		// Submitting without an agent is refused. The agreement photo can still be uploaded first,
		// and it saves one 委托协议 row at once.
		assertEquals("请选择招标代理", StandIn.lastToast());
		photoTaken(screen);
		assertEquals(1, attachments(id, "委托协议"));

		// The first screen is torn down before reopening. The attachment list must then come from
		// the saved data, not from the old screen.
		ApproveReturnTest.controller.pause().stop().destroy();
		screen = ApproveReturnTest.open("hetongzg", "hg123456", "ZJ-2026-1103", FundResolvePortActivity.class);
		final ListView files = screen.findViewById(R.id.fileNameListview);
		assertEquals(1, files.getAdapter().getCount());
		View delete = files.getAdapter().getView(0, null, files).findViewById(R.id.tsdelete);
		tap(delete);
		Dialog ask = ShadowDialog.getLatestDialog();
		StandIn.screenshot(ask, "attachment-delete");
		// Joins the texts of the dialog's title, message and two buttons in that order.
		assertEquals("温馨提示： 是否删除该附件？ 确定 取消", StandIn.words(ask, R.id.tishi, R.id.message, R.id.update, R.id.late));
		// Cancelling must leave the saved attachment alone.
		tap(ask.findViewById(R.id.ll_button_cancel));
		assertEquals(1, attachments(id, "委托协议"));
		tap(delete);
		// Confirming deletes on the server and from the list. A fresh upload then adds to the same
		// list without reopening.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok));
		assertTrue(StandIn.waitFor(() -> "附件删除成功".equals(StandIn.lastToast()), 10000));
		assertEquals(0, attachments(id, "委托协议"));
		assertEquals(0, files.getAdapter().getCount());
		photoTaken(screen);
		assertEquals(1, files.getAdapter().getCount());

		tap(screen.findViewById(R.id.personChooseTv));
		Intent pick = StandIn.waitForStart(screen, ChooseDailiActivity.class, 2000);
		assertNotNull(pick);
		final ChooseDailiActivity agents = Robolectric.buildActivity(ChooseDailiActivity.class, pick).setup().get();
		final ListView list = agents.findViewById(R.id.listview);
		// The agents' list loads asynchronously and must hold one agent before the click at
		// position 0 selects it.
		assertTrue(StandIn.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
		list.performItemClick(null, 0, 0);
		tap(agents.findViewById(R.id.submit));
		assertTrue(agents.isFinishing());
		ApproveReturnTest.controller.pause().resume();
		tap(screen.findViewById(R.id.checkAll));
		tap(screen.findViewById(R.id.submit));
		// With an agent picked, submit still needs the selection note.
		assertEquals("请填写代理选取说明", StandIn.lastToast());
		((EditText) screen.findViewById(R.id.tszbShuomingTv)).setText("具备\"甲级\"政府采购代理资质");
		tap(screen.findViewById(R.id.submit));
		// screen was reassigned above, so a final copy is needed for the method reference.
		final Activity last = screen;
		assertTrue(StandIn.lastToast(), StandIn.waitFor(last::isFinishing, 10000));
		assertEquals("审批成功", StandIn.lastToast());
		JSONObject fund = rows("合同资金申请单", "[主键]='" + id + "'").getJSONObject(0);
		assertEquals("滨江招标代理有限公司", fund.getString("代理名称"));
		assertEquals("选择", fund.getString("代理方式"));
		assertEquals("具备\"甲级\"政府采购代理资质", fund.getString("代理描述"));
		// The agreement uploaded after the delete is still the only 委托协议 row once the approval is
		// saved.
		assertEquals(1, attachments(id, "委托协议"));
	}

	/** The contract drafts of a sub-package: two ticked of 全部 come back from word.ashx?act=text and show what changed. */
	@Test
	public void twoContractDraftsAreComparedWithTheChangesMarked() throws Exception {
		final Activity screen = ApproveReturnTest.open("hetong11", "ht123456", "CG-2026-3401", ZbSubmitPortActivity.class);
		// the document is folded under 查看单据详情 until it is tapped; its drafts' list lays out its rows then
		tap(screen.findViewById(R.id.showOtherTv));
		assertTrue(shows(screen.findViewById(R.id.yewuLayout), "合同文本第3稿"));
		// The compare button's parent row is checked, since the parent sets whether the button
		// shows.
		assertEquals(View.VISIBLE, ((View) screen.findViewById(R.id.compareAllTv).getParent()).getVisibility());
		tap(screen.findViewById(R.id.compareAllTv));
		android.app.Dialog choose = ShadowDialog.getLatestDialog();
		ListView drafts = choose.findViewById(R.id.listview);
		assertEquals(3, drafts.getAdapter().getCount());
		// With only one draft ticked, submit asks for exactly two. The second tick on position 1
		// lets the comparison start.
		drafts.performItemClick(null, 0, 0);
		tap(choose.findViewById(R.id.submitTv));
		assertEquals("请选择2个文本进行比对", StandIn.lastToast());
		drafts.performItemClick(null, 1, 1);
		tap(choose.findViewById(R.id.submitTv));
		// The text comes back asynchronously, so the test waits for the comparison dialog.
		assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.ixnenor.truecontrol.dialog.CompareTxtDialog, 10000));
		android.app.Dialog compare = ShadowDialog.getLatestDialog();
		assertTrue(compare.isShowing());
		assertTrue(((TextView) compare.findViewById(R.id.leftTv)).getText().toString().endsWith("合同签订后30日内\n质保期：两年"));
		android.text.Spanned right = (android.text.Spanned) ((TextView) compare.findViewById(R.id.rightTv)).getText();
		String text = right.toString();
		// Both versions run together in the right text. For example, 合同签订后30日内 against 合同签订后45日内
		// reads 合同签订后3045日内.
		assertTrue(text, text.contains("合同签订后3045日内"));
		StringBuilder struck = new StringBuilder();
		for (android.text.style.StrikethroughSpan span : right.getSpans(0, right.length(), android.text.style.StrikethroughSpan.class)) {
			struck.append(text, right.getSpanStart(span), right.getSpanEnd(span)).append('|');
		}
		// Struck spans mark removed text: 30 and 两.
		assertEquals("30|两|", struck.toString());
		StringBuilder red = new StringBuilder();
		for (android.text.style.ForegroundColorSpan span : right.getSpans(0, right.length(), android.text.style.ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == android.graphics.Color.parseColor("#FF5252")) {
				red.append(text, right.getSpanStart(span), right.getSpanEnd(span)).append('|');
			}
		}
		// Only #FF5252 spans count as added text: 45 and 三. Each sits next to the struck text it
		// replaced.
		assertEquals("45|三|", red.toString());
	}
}
