package com.ixnenor.truecontrol.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.company.trueControlBase.activity.MainActivity;
import com.ixnenor.truecontrol.StandIn;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;
import java.util.Arrays;

/** The 文档 envelope and ?dto= lists on dataportal.ashx, called the way the screens call NetworkService. */
@RunWith(RobolectricTestRunner.class)
public class NetworkServiceTest {

	private String chat;

	@Before
	public void logIn() throws Exception {
		StandIn.login("zhidan", "zd123456", MainActivity.class);
		chat = RuntimeEnvironment.getApplication().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
				.getString(EntitySp.CHAT, "");
	}

	/** POST form sid + json to POSTPATH, as the detail screens send their documents. */
	private JSONObject post(String json) throws Exception {
		return new JSONObject(NetworkService.getPostParamResult(EntitySp.POSTPATH, chat, Arrays.asList(
				new BasicNameValuePair("sid", System.currentTimeMillis() + ""), new BasicNameValuePair("json", json))))
				.getJSONObject("文档");
	}

	@Test
	public void savedRowsAreListedBackFilteredAndPaged() throws Exception {
		String tag = "T" + System.nanoTime();
		StringBuilder rows = new StringBuilder();
		for (int i = 1; i <= 3; i++) {
			rows.append(i > 1 ? "," : "").append("{\"主键\":\"").append(tag).append(i).append("\",\"名称\":\"").append(tag)
					.append(i).append("\",\"内容\":\"").append(tag).append("\",\"金额\":\"").append(i * 100).append("\"}");
		}
		JSONObject saved = post("{\"文档\":{\"保存\":{\"基础版申请单\":[" + rows + "]},\"删除\":{},\"版本\":\"1.0\"}}");
		assertEquals("0", saved.getString("返回"));

		// ?dto= with filterstring, page and rows, read as a list screen does (LISTPATH + query)
		JSONObject page2 = new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "page=2&rows=2&sid=1&dto=基础版申请单&filterstring="
				+ URLEncoder.encode("[内容]='" + tag + "'", "UTF-8"), chat));
		assertEquals("3", page2.getString("total"));
		assertEquals(1, page2.getJSONArray("rows").length());

		// id= names one document (NK.Overview of the approval screens)
		JSONObject overview = new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "dto=NK.Overview&id=" + tag + "3", chat));
		assertTrue(overview.getJSONArray("rows").getJSONObject(0).getString("单据概览信息设计").contains(tag + "3"));

		// type=tree nests rows under their 上级主键; a .树表 is the bare array ChooseZhichuActivity reads
		JSONArray tree = new JSONArray(NetworkService.getPostResult(EntitySp.LISTPATH + "sid=1&type=tree&enabled=y&dto="
				+ URLEncoder.encode("支出事项.树表", "UTF-8"), chat));
		assertEquals(1, tree.length());
		assertEquals(3, tree.getJSONObject(0).getJSONArray("children").length());

		// 列表 with 过滤字符串, sent as GET json= (PATH + encoded document)
		JSONObject listed = new JSONObject(NetworkService.getPostResult(EntitySp.PATH + URLEncoder.encode(
				"{\"文档\":{\"版本\":\"1.0\",\"列表\":{\"基础版申请单.列表\":{\"过滤字符串\":\"[名称]='" + tag + "2'\"}}}}", "UTF-8"), chat));
		JSONArray data = listed.getJSONObject("文档").getJSONObject("列表").getJSONObject("基础版申请单.列表").getJSONArray("数据");
		assertEquals(1, data.length());
		assertEquals("200", data.getJSONObject(0).getString("金额"));
		assertEquals("张制单", data.getJSONObject(0).getString("编制人"));

		// 查询 with 附加 → 数据
		JSONObject q = post("{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_REQUEST_FORM\"}}}}}");
		assertEquals("申请事由真实", q.getJSONObject("查询").getJSONObject("SAP.WF.SubmitKeys").getJSONArray("数据").getJSONObject(0).getString("名称"));
	}

	@Test
	public void requestsTheServerCannotAnswerReturnItsMessage() throws Exception {
		// the screens show a reply they cannot parse as the server's message (Utils.showMessage)
		assertEquals("不支持的数据对象: 不存在", NetworkService.getPostResult(EntitySp.LISTPATH + "dto=不存在", chat));
		JSONObject bad = post("{\"文档\":{\"版本\":\"1.0\",\"列表\":{\"不存在.列表\":{}}}}");
		assertEquals("不支持的列表: 不存在.列表", bad.getString("返回"));
		JSONObject noSession = new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "dto=基础版申请单", "x"));
		assertEquals("405", noSession.getString("状态"));
		assertTrue(NetworkService.getPostPostResult(EntitySp.PATHFILE + "/nothing.ashx?a=1", chat).isEmpty());
	}
}
