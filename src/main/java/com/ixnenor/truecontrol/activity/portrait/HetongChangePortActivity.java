/*
 * Loads and shows a contract change record in portrait layout. onCreate sets the title and calls
 * getTipDetailData, which posts one JSON query for the record, its child lists, attachments,
 * approval queries and workflow state. The response is parsed through handler into the shared
 * fields liejson, searchJson, baseJson, detail and attachs. When the main record exists,
 * HetongYongAsyncTask fetches the source contract named by 变更源主键 into threeLiejson. initViews is
 * reached only after that second request, whether or not it succeeded. The two panel overrides add
 * text to caiwuLayout depending on whether the change type is 合同终止.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.FileOuterClass;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.FlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HetongChangePortActivity extends HetongBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tip_port_activity);
		init(EntitySp.CONTRACT_CHANGE_RECEIPT_CODE);
		
		// A title stored as the literal string "null" is treated like an empty one, and both fall
		// back to the fixed default title.
		if(TextUtils.isEmpty(tipName)||"null".equals(tipName)){
			tipNameTv.setText("合同变更单");
		}else{
			tipNameTv.setText(tipName);
		}
		// Views are not built here; they are built later, at the end of this request's callback
		// chain.
		getTipDetailData();
	}

	/** Loads the source contract record that this change refers to. */
	class HetongYongAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Holds the source record key taken from baseJson, not this activity's own ID, which it
		 * shadows inside the task.
		 */
		private String ID;
		public HetongYongAsyncTask(String ID) {
			this.ID = ID;
		}
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// The task can finish after the activity has closed, so view work is skipped then.
			if(isFinishing()){
				return;
			}
			// An empty result means the request failed in InitData; the panels are then built
			// without the source contract.
			if (TextUtils.isEmpty(result)) {
				initViews(baseJson, liejson);
				return;
			}
			try {
				JSONObject json = new JSONObject(result);
				// A response without 文档 makes the next line throw, which lands in the catch and
				// shows the raw response as a toast.
				json = json.optJSONObject("文档");
				threeLiejson = json.optJSONObject("列表");
				
				// initViews gets the main record's data; the source lists are read from the
				// threeLiejson field instead.
				initViews(baseJson, liejson);
			} catch (Exception e) {
				if(isFinishing()){
					return;
				}
				ToastUtil.showToast(mContext, result);
				FileOuterClass.writeFile("获取合同用印单详情接口:" + e.getMessage(), EntitySp.LOCALPATH);
			}
		}

		/**
		 * Runs on a pool thread and returns "" when building or sending the request throws, which
		 * onPostExecute treats as failure.
		 */
		protected String InitData() {
			String result = "";
			try {
				// Child lists are matched to the record by 单据主键, while 合同用印单.列表 matches the record
				// itself by 主键; attachments, queries and workflow are left out.
				String json = "{\"文档\":{\"版本\":\"" + Utils.getVersion(mContext) + "\",\"列表\":{\"合同用印单履约方.列表\":{\"过滤字符串\":\"[单据主键]='"
						+ ID + "'\"},\"合同用印单.列表\":{\"过滤字符串\":\"[主键]='"
						+ ID + "'\"},\"合同用印单支付条件.列表\":{\"过滤字符串\":\"[单据主键]='"
						+ ID + "'\"},\"合同用印单标的物.列表\":{\"过滤字符串\":\"[单据主键]='"
						+ ID + "'\"},\"合同用印单文本.列表\":{\"过滤字符串\":\"[单据主键]='"
						+ ID + "'\"},\"合同用印单验收成果.列表\":{\"过滤字符串\":\"[单据主键]='"
						+ ID + "'\"},\"合同用印单历史报销.列表\":{\"过滤字符串\":\"[单据主键]='"
						+ ID + "'\"}}}}";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("json", Utils.removeSpecial(json)));
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""), params);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}
	}

	@Override
	public void pnlTermEnd(JSONObject json) {
		super.pnlTermEnd(json);
		try {
			// Only 合同终止 changes add content here, the reverse of pnlGuaranteeOrigin, so at most
			// one of the two overrides adds its own rows.
			if (!"合同终止".equals(baseJson.optString("变更类型"))) {
				return;
			}
			JSONArray jsonArr = json.optJSONArray("control");
			if(jsonArr == null || jsonArr.length() ==0){
				return;
			}
			
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject contentJSON = jsonArr.optJSONObject(i);
				// Only controls that ClientUtils classes as pure text become title rows.
				if(ClientUtils.isOnlyText(contentJSON)){
					addTitleView(caiwuLayout, contentJSON);
				}				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void pnlGuaranteeOrigin(JSONObject json) {
		super.pnlGuaranteeOrigin(json);
		try {
			if ("合同终止".equals(baseJson.optString("变更类型"))) {
				return;
			}
			if(threeLiejson == null){
				return;
			}
			// If the source list or its 数据 array is missing, this throws and the catch only logs
			// it, leaving caiwuLayout unchanged.
			JSONArray threeArray = threeLiejson.optJSONObject("合同用印单.列表").optJSONArray("数据");
			JSONObject threeJson = null;
			if (threeArray.length() > 0) {
				threeJson = threeArray.optJSONObject(0);
			}
			if(threeJson == null){
				return;
			}
			JSONArray jsonArr = json.optJSONArray("control");
			if(jsonArr == null || jsonArr.length() ==0){
				return;
			}
			
			// All controls share this single row; the flow view stays hidden because only keyTv is
			// filled.
			View view = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
			caiwuLayout.addView(view);
			TextView keyTv = (TextView) view.findViewById(R.id.keyTv);
			FlowLayout flowView = (FlowLayout) view.findViewById(R.id.flowView);
			flowView.setVisibility(View.GONE);
			String text = "";
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject contentJSON = jsonArr.optJSONObject(i);
				// Type 2 adds fixed text and type 4 looks up a field of the source record.
				// Example: 原金额 as type 2, then 金额 as type 4 without thousands and value 12345.6,
				// gives "原金额12345.6   ".
				if("2".equals(contentJSON.optString("type"))){
					text += contentJSON.optString("text");
				}else if("4".equals(contentJSON.optString("type"))){
					if("1".equals(contentJSON.optString("thousands"))){
						text +=Utils.parseMoney(",###,###.00", threeJson.optString(contentJSON.optString("data"))) + "   ";
					}else{
						text += threeJson.optString(contentJSON.optString("data")) + "   ";
					}
				}
				// Each control's font-size overwrites the previous one, so the last control that
				// has one sets the size for the whole line.
				String fontSize = contentJSON.optString("font-size");
				if(!TextUtils.isEmpty(fontSize)){
					// A non-numeric size throws, and because setText comes after the loop, keyTv
					// then stays empty.
					keyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,Float.parseFloat(fontSize));
				}
			}
			keyTv.setText(text);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getTipDetailData() {

		// Requests the same lists as HetongYongAsyncTask plus 附件.列表, approval and related-record
		// queries, signature data, and a workflow section keyed by threadId and the form code.
		String json = "{\"文档\":{\"版本\":\"" + Utils.getVersion(HetongChangePortActivity.this) + "\",\"列表\":{\"合同用印单履约方.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"},\"合同用印单.列表\":{\"过滤字符串\":\"[主键]='"
				+ ID + "'\"},\"合同用印单支付条件.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"},\"合同用印单标的物.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"},\"合同用印单文本.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"},\"合同用印单验收成果.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"},\"合同用印单历史报销.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"
				+ ID + "'\"}},\"查询\":{\"NK.呈批预警\":{\"附加\":{\"主键\":\"" + ID
				+ "\",\"单据\":\"合同用印单\"}},\"NK.呈批清单\":{\"附加\":{\"主键\":\"" + ID + "\",\"单据\":\"合同用印单\"}},"
						+ "\"NK.ReceiptContext.Query\":{\"附加\":{\"id\":\"" + ID
				+ "\"}},\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID
				+ "\",\"包含\":\"是\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID
				+ "\",\"包含\":\"否\"}}},\"工作流\":{\"数据主键\":\"" + ID + "\",\"线程主键\":\"" + threadId
				+ "\",\"表单编码\":\"" + EntitySp.CONTRACT_CHANGE_RECEIPT_CODE + "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";

		showLoadingProgress();
		Map<String, String> params = new HashMap<String, String>();
		// sid is the current time in milliseconds, so it differs per request.
		params.put("sid", System.currentTimeMillis() + "");
		params.put("json", Utils.removeSpecial(json));
		FormBody.Builder builder = new FormBody.Builder();
		for (String key : params.keySet()) {
			builder.add(key, params.get(key));
		}

		FormBody requestBody = builder.build();
		// mOkHttpClient is a static client prepared by this call before use.
		NetworkService.initClient(null);
		Request request = new Request.Builder().post(requestBody).url(Constant.BASE_URL)
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
		NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Any I/O failure, timeouts included, shows the same timeout message.
				if (isFinishing()) {
					return;
				}
				dismissLoadingProgress();
				ToastUtil.showToast(mContext, "网络连接超时");
			}
			

			@Override
			public void onResponse(Call call, final Response response) {
				if (isFinishing()) {
					// Closing the unread response releases its connection.
					response.close();
					return;
				}
				dismissLoadingProgress();
				final String source = readBody(response);
				// When readBody returns null, handling stops here; the progress indicator is
				// already dismissed.
				if (source == null) {
					return;
				}
				// Parsing and writes to the shared fields run through handler rather than on the
				// OkHttp callback thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if (TextUtils.isEmpty(source)) {
								return;
							}
							JSONObject json = new JSONObject(source);
							json = json.optJSONObject("文档");
							liejson = json.optJSONObject("列表");
							searchJson = json.optJSONObject("查询");
							JSONArray heTongArray = liejson.optJSONObject("合同用印单.列表").optJSONArray("数据");
							// With no main record, the source task never starts, so initViews is
							// not reached on this path.
							if (heTongArray.length() > 0) {
								baseJson = heTongArray.optJSONObject(0);
								detail = parseJichuData(baseJson);
								
								HetongYongAsyncTask task = new HetongYongAsyncTask(baseJson.optString("变更源主键"));
								// Running on the thread pool keeps this task from waiting behind
								// other serially queued AsyncTasks.
								task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								
								chooseQianz(detail.jigouId);
								
							}
							
							JSONArray fujArray = liejson.optJSONObject("附件.列表").optJSONArray("数据");
							// attachs is replaced only when at least one attachment exists; with
							// none, its earlier value is kept.
							if(fujArray.length()>0){
								attachs = new ArrayList<>();
							}
							for(int i=0;i<fujArray.length();i++){
								JSONObject fujJson = fujArray.optJSONObject(i);
								attachs.add(parseFujianData(fujJson));
							}
							
							// If any step above throws, this common parsing and the workflow
							// parsing are skipped and the failure toast shows instead.
							parseCommonData("合同用印单", liejson, json);
							parseStreamData(json);
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtil.showToast(mContext, "获取数据失败");
						}
					}
				});
			}
		});
	}
}
