/*
 * Saves, deletes and moves base-edition request documents through their approval workflow as three
 * users in turn. Each test logs in first, because every helper takes the session id that login
 * returns and sends it either as an ASP.NET_SessionId cookie on NewsApi calls or as the session
 * argument of NetworkService posts. answer turns each asynchronous Retrofit call into a blocking
 * result, so each test reads as a straight sequence. After every workflow step the tests read
 * lists to see where the document now sits: approverList reads the approvers' pending and done
 * lists, and makerList reads the maker's own rows and their states.
 */
package com.company.trueControlBase.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TipBean;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import retrofit2.Call;

/**
 * Saving, deleting and moving base-edition documents through the workflow, with NewsApi calls as the
 * base-edition screens make them and NetworkService calls as the approval screens make them.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsApiTest {

	/**
	 * Form code sent as 表单编码 in every workflow request built here.
	 */
	private static final String FORM = "BASE_REQUEST_FORM";

	/** Logs in through the login screen; returns the session it stored. */
	private static String login(String account, String password) throws Exception {
		StandIn.login(account, password, MainActivity.class);
		// The open id that UserInfoSp returns must equal the value stored under EntitySp.CHAT in
		// the EntitySp.ENTITYNAME preferences, so both stores hold the same session after login.
		assertEquals(UserInfoSp.getOpenId(), RuntimeEnvironment.getApplication()
				.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE).getString(EntitySp.CHAT, ""));
		return UserInfoSp.getOpenId();
	}

	/** Enqueues the call with a BaseEntityCallback and waits for its answer (null on failure). */
	private static <T> T answer(Call<T> call) throws Exception {
		// got[0] holds the response and got[1] is a marker that either callback sets. The wait
		// below polls only got[1], so a null response body still counts as answered.
		final Object[] got = new Object[2];
		call.enqueue(new BaseEntityCallback<T>() {
			@Override
			public void onResponse(T response) {
				got[0] = response;
				got[1] = "done";
			}

			@Override
			public void onFailure() {
				got[1] = "failed";
			}
		});
		// Polls for either callback for up to 10000 ms. The assertion fails the test when waitFor
		// reports false instead of letting a missing answer pass through.
		assertTrue(StandIn.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return got[1] != null;
			}
		}, 10000));
		// On failure got[0] stays null, so callers get null; save asserts against it.
		@SuppressWarnings("unchecked") T t = (T) got[0];
		return t;
	}

	private static NewsApi api() {
		return RetrofitService.createApi(NewsApi.class);
	}

	/** postSaveDatas with Do=SAVE and a 文档, as ApplyAddFragment1/2 and BaseFragment.deleteTip send it. */
	private static SaveBean save(String session, String json) throws Exception {
		Map<String, String> map = new HashMap<>();
		// The sid is the current time in milliseconds, so each request carries a fresh value.
		map.put("sid", System.currentTimeMillis() + "");
		map.put("Do", "SAVE");
		map.put("json", json);
		// The session travels as a cookie header, and the path comes from UserInfoSp's net path.
		SaveBean bean = answer(api().postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + session, map));
		assertNotNull(bean);
		return bean;
	}

	private static String saveNew(String session, String name) throws Exception {
		// The key comes from nanoTime, so each call creates a new document, for example "D"
		// followed by the nanosecond count.
		String id = "D" + System.nanoTime();
		// One 基础版申请单 row goes under 保存, with name and content both set to the given name and the
		// amount at 80; the 删除 block is empty.
		SaveBean b = save(session, "{\"文档\":{\"保存\":{\"基础版申请单\":[{\"主键\":\"" + id + "\",\"名称\":\"" + name
				+ "\",\"内容\":\"" + name + "\",\"金额\":\"80\"}]},\"删除\":{},\"版本\":\"1.0\"}}");
		// A ret of "0" marks the row as saved.
		assertEquals("0", b.data.ret);
		return id;
	}

	private static String submit(String session, String id) throws Exception {
		// A submit is also a save, carrying a 工作流 block with the document key, the form code and
		// 流程动作 提交. The method returns the top-level ret, which the tests expect to be "0".
		return save(session, "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + id + "\",\"表单编码\":\"" + FORM
				+ "\",\"流程处理\":{\"流程动作\":\"提交\",\"要素\":\"申请事由真实:是\",\"附加数据\":null,\"修改说明\":\"\",\"签名数据\":\""
				+ id + "\"}}}}").data.ret;
	}

	/** The 文档 reply of a sid/json form post to POSTPATH, as the approval screens send it. */
	private static JSONObject post(String session, String json) throws Exception {
		// Posts to POSTPATH with sid and json pairs, parses the raw reply and keeps only its 文档
		// object, so callers read 返回 and 工作流 from it.
		return new JSONObject(NetworkService.getPostParamResult(EntitySp.POSTPATH, session, Arrays.asList(
				new BasicNameValuePair("sid", System.currentTimeMillis() + ""), new BasicNameValuePair("json", json))))
				.getJSONObject("文档");
	}

	private static JSONObject approve(String session, String id, String result, String opinion, String keys) throws Exception {
		// result is 通过 or 退回 and opinion is the 审批意见. keys is the 审批要素 string of "name:是" pairs
		// joined by "~~". The thread key, signature fields and path are sent empty.
		return post(session, "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + id + "\",\"线程主键\":\"\",\"表单编码\":\"" + FORM
				+ "\",\"流程处理\":{\"流程动作\":\"审批\",\"审批结果\":\"" + result + "\",\"审批意见\":\"" + opinion + "\",\"审批要素\":\""
				+ keys + "\",\"附加数据\":\"\",\"签名图片\":\"\",\"签名\":\"\",\"签名数据\":\"\"},\"流转路径\":\"\"}}}");
	}

	/** SAP.R0 / SAP.R1 as MainFragment1/2 read them: does the list hold the document? */
	private static boolean approverList(String session, String dto, String id) throws Exception {
		// Reads page 1 with at most 100 rows for the given dto, so a document past row 100 reads
		// as absent.
		String r = NetworkService.getPostResult(EntitySp.LISTPATH + "page=1&rows=100&sid=1&dto=" + dto, session);
		// Membership is a substring search for the 主键 pair in the raw reply, not a parsed lookup.
		return r.contains("\"主键\":\"" + id + "\"");
	}

	/** SAP.R0.Base / SAP.R1.Base as FirstFragment1/2 read them: the document's row, or null. */
	private static TipListBean makerList(String session, String dto, String id) throws Exception {
		Map<String, String> map = new HashMap<>();
		map.put("sid", System.currentTimeMillis() + "");
		map.put("dto", dto);
		// Uses the same sid and dto form as the base-edition list screens, sent through NewsApi
		// with the session cookie.
		TipBean bean = answer(api().getListTips(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + session, map));
		for (TipListBean row : bean.rows) {
			if (id.equals(row.id)) {
				return row;
			}
		}
		// Returns null when no row's id matches, which the tests use to assert removal.
		return null;
	}

	@Test
	public void deleteRemovesADraftButNotASubmittedDocument() throws Exception {
		String maker = login("zhidan", "zd123456");
		// The draft stays unsubmitted and the other document is submitted, so the two deletes
		// below fall on either side of the submit.
		String draft = saveNew(maker, "草稿");
		String sent = saveNew(maker, "已提交");
		assertEquals("0", submit(maker, sent));

		// A delete is a save whose 删除 block lists the key. The top-level ret is "0", and the
		// per-row result in deleteEntity.delete reports the outcome, with "1" meaning removed.
		SaveBean gone = save(maker, "{\"文档\":{\"版本\":\"1.0\",\"删除\":{\"基础版申请单\":[{\"主键\":\"" + draft + "\"}]}}}");
		assertEquals("0", gone.data.ret);
		assertEquals("1", gone.data.deleteEntity.delete.get(0).ret);
		SaveBean kept = save(maker, "{\"文档\":{\"版本\":\"1.0\",\"删除\":{\"基础版申请单\":[{\"主键\":\"" + sent + "\"}]}}}");
		// For a submitted document the row result is the server's refusal text instead of "1",
		// although the request itself goes through.
		assertEquals("单据已提交审批，不能删除", kept.data.deleteEntity.delete.get(0).ret);

		// The deleted draft is missing from the maker's SAP.R0.Base list, while the submitted
		// document stays with state 审批中.
		assertEquals(null, makerList(maker, "SAP.R0.Base", draft));
		assertEquals("审批中", makerList(maker, "SAP.R0.Base", sent).liuState);
	}

	@Test
	public void submitApproveReturnAndWithdrawMoveTheDocumentBetweenUsers() throws Exception {
		String maker = login("zhidan", "zd123456");
		// Sessions are kept in locals and passed explicitly, because each login replaces the open
		// id that UserInfoSp holds.
		String head = login("shenpi", "sp123456");
		String finance = login("caiwu", "cw123456");
		String id = saveNew(maker, "差旅申请");
		// The first document goes through approval, withdrawal and finance. The second is returned
		// and resubmitted.
		String other = saveNew(maker, "会议申请");
		assertEquals("0", submit(maker, id));
		assertEquals("0", submit(maker, other));
		// After submission only the first approver's pending list (SAP.R0) holds the document, and
		// finance's does not.
		assertTrue(approverList(head, "SAP.R0", id));
		assertFalse(approverList(finance, "SAP.R0", id));

		// what the approval screen loads: current step, path, steps to return to
		JSONObject wf = post(head, "{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + id + "\",\"线程主键\":\"\",\"表单编码\":\"" + FORM
				+ "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}").getJSONObject("工作流");
		// Empty 当前步骤, 流转路径, 退回步骤 and 返回步骤 objects in the request come back filled. The current
		// step requires two keys joined by "~~".
		assertEquals("事由真实~~预算充足", wf.getJSONObject("当前步骤").getString("审批要素"));
		assertEquals("张制单", wf.getJSONArray("流转路径").getJSONObject(0).getString("用户"));
		assertEquals("制单人", wf.getJSONArray("退回步骤").getJSONObject(0).getString("名称"));

		String keys = "事由真实:是~~预算充足:是";
		// Approving with only one of the two required keys is refused with a message naming the
		// missing key, so keys must cover every key of the current step.
		assertEquals("请确认审批要素: 预算充足", approve(head, id, "通过", "同意", "事由真实:是").getString("返回"));
		JSONObject ok = approve(head, id, "通过", "同意", keys);
		assertEquals("0", ok.getString("返回"));
		// A successful approval reports 返回 "0" and a 流程处理 状态 of "0".
		assertEquals("0", ok.getJSONObject("工作流").getJSONObject("流程处理").getString("状态"));
		// The document leaves the approver's pending list, appears in the same user's done list
		// (SAP.R1) and enters finance's pending list.
		assertFalse(approverList(head, "SAP.R0", id));
		assertTrue(approverList(head, "SAP.R1", id));
		assertTrue(approverList(finance, "SAP.R0", id));

		// withdrawing (MainFragment2) brings it back to the approver
		assertEquals("0", post(head, "{\"文档\":{\"工作流\":{\"数据主键\":\"" + id + "\",\"表单编码\":\"" + FORM
				+ "\",\"流程处理\":{\"流程动作\":\"撤回\",\"审批意见\":\"\",\"签名\":\"\",\"签名数据\":\"\"}},\"版本\":\"1.0\"}}").getString("返回"));
		// The withdraw puts the document back in the approver's pending list and takes it out of
		// finance's.
		assertTrue(approverList(head, "SAP.R0", id));
		assertFalse(approverList(finance, "SAP.R0", id));

		// The approver passes it again, then finance approves with its own single key, which
		// finishes the workflow.
		assertEquals("0", approve(head, id, "通过", "同意", keys).getString("返回"));
		assertEquals("0", approve(finance, id, "通过", "同意", "符合财务制度:是").getString("返回"));
		// A finished document shows 完成 in the maker's SAP.R1.Base list and is gone from
		// SAP.R0.Base.
		assertEquals("完成", makerList(maker, "SAP.R1.Base", id).liuState);
		assertEquals(null, makerList(maker, "SAP.R0.Base", id));

		// returning sends the other one back to its maker, who may submit it again
		assertEquals("退回时请填写审批意见", approve(head, other, "退回", "", "").getString("返回"));
		// A return needs a non-empty opinion; the attempt with an empty one just above is refused.
		assertEquals("0", approve(head, other, "退回", "预算不足", "").getString("返回"));
		assertFalse(approverList(head, "SAP.R0", other));
		// The returned document is back in the maker's SAP.R0.Base list with state 退回, and a new
		// submit puts it in the approver's pending list again.
		assertEquals("退回", makerList(maker, "SAP.R0.Base", other).liuState);
		assertEquals("0", submit(maker, other));
		assertTrue(approverList(head, "SAP.R0", other));
	}
}
