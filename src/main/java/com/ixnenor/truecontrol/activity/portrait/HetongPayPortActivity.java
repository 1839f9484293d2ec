/*
 * Loads and shows a contract payment request form. On create it posts one combined query for the
 * receipt, its filtered lists, its queries and its workflow. On the main thread it then takes the
 * first receipt row as baseJson and uses that row's contract key for two follow-up loads: a GET
 * for the contract's attachment files, and a background task for the contract seal form and its
 * payment terms, which stores threeLiejson and then calls initViews. The overridden section
 * methods take layout JSON and add tables to yewuLayout or caiwuLayout. The contract attachment
 * table needs both the file response and the lstContractAtt layout, so it is built by whichever of
 * them arrives last.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.adapter.FundFujianAdapter;
import com.ixnenor.truecontrol.dto.AttachDTO;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.FlowLayout;
import com.ixnenor.truecontrol.view.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class HetongPayPortActivity extends BasePortActivity {
	/**
	 * Raw body of the attachment-file response. It is written on the OkHttp callback thread and
	 * read by setHetongDatas on the handler thread.
	 */
	private String hetongLists;
	/**
	 * Column layout for the attachment table, received through lstContractAtt. setHetongDatas does
	 * nothing until this field and hetongLists are both set.
	 */
	private JSONObject lstContractAttJson;
	/**
	 * The "列表" object of the seal form response, set just before initViews runs. lstContractTerm
	 * and lstContractInfo read it, so those sections depend on that load having produced JSON.
	 */
	JSONObject threeLiejson;
	/**
	 * Set before parsing starts, so the attachment table is added at most once even if both
	 * triggers fire. It also stays set when the rows are empty or parsing throws, so the table is
	 * not retried.
	 */
	private boolean isAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tip_port_activity);
		init(EntitySp.CONTRACTPAYMENTRECEIPT_FORM_CODE);

		// Falls back to the fixed title when tipName is empty or is the literal text "null".
		if (TextUtils.isEmpty(tipName) || "null".equals(tipName)) {
			tipNameTv.setText("合同支付申请单");
		} else {
			tipNameTv.setText(tipName);
		}
		getTipDetailData();
	}
	
	/**
	 * Fetches the original attachment files for a contract key. The session id from UserInfoSp
	 * goes in the cookie, and a millisecond timestamp in sid makes each URL distinct.
	 */
	public void getHetongListData(String id) {
		NetworkService.initClient(null);

		Request request = new Request.Builder().get()
				.url(Constant.BASE_URL + "?sid=" + System.currentTimeMillis() 
				+ "&dto=SAP.AttachmentFile.Original&id=" + id)
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
				.build();
		NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException arg1) {
				// Once the activity is finishing, no toast is shown.
				if (isFinishing())
					return;
				ToastUtil.showToast(mContext, "网络连接超时");
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				if (isFinishing()) {
					// The body is never read on this path, so the response is closed here to
					// release the connection.
					response.close();
					return;
				}
				try {
					String body = response.body().string();
					// An empty body leaves hetongLists unset, and the attachment table is then
					// never built.
					if (TextUtils.isEmpty(body)) {
						return;
					}
					hetongLists = body;
					// setHetongDatas inflates and adds views, so it is posted to the handler
					// instead of running on the network thread.
					handler.post(new Runnable() {

						@Override
						public void run() {
							setHetongDatas();
						}
					});

				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
		});
	}
	
	public void setHetongDatas() {
		try {
			// Called from both the network callback and lstContractAtt. It returns early until
			// both inputs are present, and it also returns once the table has been added.
			if (isAdded || TextUtils.isEmpty(hetongLists) || lstContractAttJson == null) {
				return;
			}
			isAdded = true;
			JSONObject jsonObject = new JSONObject(hetongLists);
			JSONArray rows = jsonObject.optJSONArray("rows");
			if (rows.length() == 0) {
				return;
			}
			View hetongView = LayoutInflater.from(mContext).inflate(
					R.layout.common_biaoge_layout, null);
			TextView keyTv1 = (TextView) hetongView.findViewById(R.id.keyTv1);
			TextView keyTv2 = (TextView) hetongView.findViewById(R.id.keyTv2);
			TextView keyTv3 = (TextView) hetongView.findViewById(R.id.keyTv3);
			MyListView listview = (MyListView) hetongView.findViewById(R.id.listview);

			// Becomes true only when the first header text is "序号". It then makes the adapter show
			// the serial-number column.
			boolean isShow = false;
			// Walks the nested layout: a type 90 root, its type 91 groups, then the first type 94
			// control in each group, whose children are the column headers.
			if ("90".equals(lstContractAttJson.optString("type"))) {
				JSONArray control = lstContractAttJson.optJSONArray("control");
				if (control != null) {
					for (int i = 0; i < control.length(); i++) {
						JSONObject job = control.optJSONObject(i);
						if ("91".equals(job.optString("type"))) {
							JSONArray grouptlist = job.optJSONArray("control");
							if (grouptlist != null) {
								for (int j = 0; j < grouptlist.length(); j++) {
									JSONObject grouptlistjob = grouptlist.optJSONObject(j);
									if ("94".equals(grouptlistjob.optString("type"))) {
										JSONArray ctrllll = grouptlistjob.optJSONArray("control");
										if (ctrllll != null) {
											for (int k = 0; k < ctrllll.length(); k++) {
												JSONObject o = ctrllll.optJSONObject(k);
												// Headers map onto three slots. With headers "序号",
												// "合同类别", "文件名" they fill keyTv1, keyTv2 and keyTv3.
												// With "合同类别", "文件名" the first goes to keyTv2 and
												// the second to keyTv3. Any header after the second
												// overwrites keyTv3.
												if (k == 0) {
													if ("序号".equals(o.optString("text"))) {
														keyTv1.setText(o.optString("text"));
														keyTv1.setVisibility(View.VISIBLE);
														isShow = true;
													} else {
														keyTv2.setVisibility(View.VISIBLE);
														keyTv2.setText(o.optString("text"));
													}
												} else if (k == 1) {
													if (keyTv1.getVisibility() == View.VISIBLE) {
														keyTv2.setVisibility(View.VISIBLE);
														keyTv2.setText(o.optString("text"));
													} else {
														keyTv3.setVisibility(View.VISIBLE);
														keyTv3.setText(o.optString("text"));
													}
												} else {
													keyTv3.setVisibility(View.VISIBLE);
													keyTv3.setText(o.optString("text"));
												}
											}
										}
										// Only the first type 94 control in a group supplies
										// headers.
										break;
									}
								}
							}
						}
					}
				}
			}

			// Builds one attachment entry per row, flagged as coming from the contract. The
			// download path is the attachment handler with the row's 主键 as id.
			List<AttachDTO> attachDTOs = new ArrayList<AttachDTO>();
			for (int i = 0; i < rows.length(); i++) {
				JSONObject fjobj = rows.optJSONObject(i);
				AttachDTO item = new AttachDTO();
				item.isFromHetong = true;
				item.name = fjobj.optString("合同类别");
				item.fileName = fjobj.optString("文件名");
				item.filePath = "/attachment.ashx?id=" + fjobj.optString("主键");
				attachDTOs.add(item);
			}

			FundFujianAdapter adapter = new FundFujianAdapter(this, attachDTOs);
			adapter.isShowFujian(true);
			// Hides the serial column in the rows when the header had none, so rows line up with
			// the header.
			adapter.setText1Visiable(isShow ? View.VISIBLE : View.GONE);

			listview.setAdapter(adapter);
			listview.setCacheColorHint(0);
			yewuLayout.addView(hetongView);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void lstContractAtt(JSONObject jsonObject) {
		lstContractAttJson = jsonObject;
		setHetongDatas();
	}

	@Override
	public void pnlSupplier(JSONObject jsonObject) {
		try {
			if (liejson != null) {
				JSONObject object = liejson.optJSONObject("合同报销单费用.列表");
				parsePnlSupplier(jsonObject, object);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void lstContractTerm(JSONObject jsonObject) {
		super.lstContractTerm(jsonObject);
		try {
			JSONObject object = threeLiejson.optJSONObject("合同用印单支付条件.列表");
			if (object != null) {
				JSONArray dataary = object.optJSONArray("数据");

				setCommonTitleAndList(yewuLayout, jsonObject, dataary);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void lstResult(JSONObject jsonObject) {
		super.lstResult(jsonObject);
		try {
			String hetongleixing = baseJson.optString("合同类型");
			if ("业务合同".equals(hetongleixing)) {
				return;
			}
			JSONObject object = liejson.optJSONObject("合同报销单验收成果.列表");
			if (object != null) {
				JSONArray dataary = object.optJSONArray("数据");

				setCommonTitleAndList(caiwuLayout, jsonObject, dataary);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void lstContractInfo(JSONObject jsonObject) {
		super.lstContractInfo(jsonObject);
		try {
			JSONObject object = threeLiejson.optJSONObject("合同用印单.列表");
			if (object != null) {
				JSONArray dataary = object.optJSONArray("数据");

				setCommonTitleAndList(yewuLayout, jsonObject, dataary);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void pnlPaymentHistory(JSONObject jsonObject) {
		super.pnlPaymentHistory(jsonObject);
		try {
			JSONObject object = liejson.optJSONObject("合同报销单历史支付.列表");
			if (object != null) {
				JSONArray dataary = object.optJSONArray("数据");

				setCommonTitleAndList(yewuLayout, jsonObject, dataary);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void contract1(JSONObject jsonObject) {
		super.contract1(jsonObject);
		try {
			JSONArray control = jsonObject.optJSONArray("control");

			View contract1view = LayoutInflater.from(mContext).inflate(R.layout.text_layout_item, null);
			TextView keyTv = (TextView) contract1view.findViewById(R.id.keyTv);
			keyTv.setVisibility(View.GONE);
			FlowLayout flowView = (FlowLayout) contract1view.findViewById(R.id.flowView);

			for (int i = 0; i < control.length(); i++) {
				JSONObject job = control.optJSONObject(i);
				if (ClientUtils.isOnlyText(job)) {
					addTitleView(caiwuLayout, job);
					continue;
				}
				if ("8".equals(job.optString("type"))) {
					View checkov = LayoutInflater.from(mContext).inflate(R.layout.checkbox_port_item, null);
					
					flowView.addView(checkov);
					
					TextView checkovTv = (TextView) checkov.findViewById(R.id.valueTv);
					checkovTv.setText(job.optString("text"));
					ImageView img = (ImageView) checkov.findViewById(R.id.img);
					// A checkbox shows as ticked only when 尾款标记 is "是" for the contract1Yes item
					// or "否" for contract1No. Any other flag value leaves both unticked.
					if ("是".equals(baseJson.optString("尾款标记")) && "contract1Yes".equals(job.optString("id"))) {
						img.setImageResource(R.drawable.login_rememberme);
					} else if ("否".equals(baseJson.optString("尾款标记")) && "contract1No".equals(job.optString("id"))) {
						img.setImageResource(R.drawable.login_rememberme);
					}
				} else {
				i=	parseItem(caiwuLayout, i, job, control, baseJson);
				}
			}
			// The flow row is added after the loop, so the checkboxes appear below every title and
			// parsed item that the loop added.
			caiwuLayout.addView(contract1view);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void getTipDetailData() {

		// One request document combines the warning, pending-list, context, related-document and
		// signature queries. It also asks for every receipt list filtered by this ID, plus the
		// workflow state for this thread and form code. ID is inserted directly into each filter
		// string.
		String jsonString = "{" + "\"文档\":{" + "\"版本\":\"" + Utils.getVersion(this) + "\"," + "\"查询\":{" + "\"NK.呈批预警\":"
				+ "{" + "\"附加\":" + "{" + "\"主键\":\"" + ID + "\"," + "\"单据\":\"合同报销单\"" + "}" + "},"
				+ "\"NK.呈批清单\":" + "{" + "\"附加\":" + "{" + "\"主键\":\"" + ID + "\"," + "\"单据\":\"合同用印单\"" + "}"
				+ "}," + "\"NK.ReceiptContext.Query\":" + "{" + "\"附加\":" + "{" + "\"id\":\"" + ID + "\"" + "}" + "},"
				+ "\"NK.关联单据\":" + "{" + "\"附加\":" + "{" + "\"单据主键\":\"" + ID + "\"," + "\"包含\":\"是\"" + "}" + "},"
				+ "\"NK.SignatureData\":" + "{" + "\"附加\":" + "{" + "\"iddata\":\"" + ID + "\"," + "\"包含\":\"否\"" + "}"
				+ "}" + "}," + "\"列表\":{" + "\"合同报销单.列表\":" + "{" + "\"过滤字符串\":\"[主键]='" + ID + "'\"" + "},"
				+ "\"合同报销单指标.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}," + "\"合同报销单费用.列表\":" + "{"
				+ "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}," + "\"合同报销单结算.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID
				+ "'\"" + "}," + "\"单据预算科目.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "},"
				+ "\"合同报销单验收成果.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}," + "\"合同报销单历史支付.列表\":" + "{"
				+ "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}," + "\"单据计划.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID + "'\""
				+ "}," + "\"资产.列表\":" + "{" + "\"过滤字符串\":\"[来源主键]='" + ID + "'\"" + "}," + "\"文档模版运行时.列表\":" + "{"
				+ "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}," + "\"对象扩展分段提醒运行时.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID + "'\""
				+ "}," + "\"单据结算明细.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}," + "\"单据供应商.列表\":" + "{"
				+ "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}," + "\"支出事项要素.列表\":" + "{" + "\"过滤字符串\":\"[要素值]<>'0.00' AND [单据主键]='"
				+ ID + "'\"" + "}," + "\"附件.列表\":" + "{" + "\"过滤字符串\":\"[单据主键]='" + ID + "'\"" + "}" + "}," + "\"工作流\":"
				+ "{" + "\"数据主键\":\"" + ID + "\"," + "\"线程主键\":\"" + threadId + "\"," + "\"表单编码\":\""
				+ EntitySp.CONTRACTPAYMENTRECEIPT_FORM_CODE + "\"," + "\"当前步骤\":{" + "}," + "\"流转路径\":{" + "},"
				+ "\"退回步骤\":{" + "}," + "\"返回步骤\":{" + "}" + "}" + "}" + "}";

		// The loading indicator is dismissed in both callbacks, except when the activity is
		// already finishing.
		showLoadingProgress();

		HashMap<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("sid", System.currentTimeMillis() + "");
		paramsMap.put("json", Utils.removeSpecial(jsonString));

		FormBody.Builder build = new FormBody.Builder();
		for (String name : paramsMap.keySet()) {
			build.add(name, paramsMap.get(name));
		}
		FormBody formBody = build.build();

		NetworkService.initClient(null);
		Request request = new Request.Builder().post(formBody).url(Constant.BASE_URL)
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
		NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

			@Override
			public void onFailure(Call call, IOException arg1) {
				if (isFinishing())
					return;
				dismissLoadingProgress();
				ToastUtil.showToast(mContext, "网络连接超时");
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				if (isFinishing()) {
					response.close();
					return;
				}
				dismissLoadingProgress();

				// A null body ends processing. An empty body is rejected later, on the handler
				// thread.
				final String body = readBody(response);
				if (body == null) {
					return;
				}
				handler.post(new Runnable() {

					@Override
					public void run() {
						try {
							if (TextUtils.isEmpty(body)) {
								return;
							}

							JSONObject jsonObject = new JSONObject(body);
							JSONObject doc = jsonObject.optJSONObject("文档");
							liejson = doc.optJSONObject("列表");
							searchJson = doc.optJSONObject("查询");

							// The first receipt row becomes baseJson. Its contract key drives both
							// follow-up loads, and its organisation id from parseJichuData selects
							// the signature data.
							JSONArray datas = liejson.optJSONObject("合同报销单.列表").optJSONArray("数据");
							if (datas.length() > 0) {
								baseJson = datas.optJSONObject(0);
								getHetongListData(baseJson.optString("合同主键"));
								detail = parseJichuData(baseJson);
								// Load the linked contract seal form and its payment terms
								GetThreeAsyncTask getThreeAsyncTask = new GetThreeAsyncTask();
								getThreeAsyncTask.execute(baseJson.optString("合同主键"));

								chooseQianz(detail.jigouId);
							}
							JSONArray fujian = liejson.optJSONObject("附件.列表").optJSONArray("数据");
							// attachs is replaced only when attachment rows exist. With no rows,
							// it keeps whatever value it already had.
							if (fujian.length() > 0) {
								attachs = new ArrayList<>();
							}
							for (int i = 0; i < fujian.length(); i++) {
								JSONObject object = fujian.optJSONObject(i);
								attachs.add(parseFujianData(object));
							}

							// Shared list and query parsing runs next, then the workflow stream
							// data, both from the same document.
							parseCommonData("合同报销单", liejson, doc);
							parseStreamData(doc);
						} catch (Exception e) {
							e.printStackTrace();
							// Any parsing failure, including a missing list object, ends in this
							// single toast.
							ToastUtil.showToast(mContext, "获取数据失败");
						}
					}
				});
			}
		});
	}

	/**
	 * Loads the seal form linked to the contract. The request runs on a background thread, and the
	 * result is turned into views on the main thread.
	 */
	class GetThreeAsyncTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			return InitData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result means the request failed in InitData; the panels are then built
			// without the source contract.
			if (TextUtils.isEmpty(result)) {
				// initViews still runs so the form shows without the seal form data, unless the
				// activity is closing.
				if(!isFinishing()){
					initViews(baseJson, liejson);
				}
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				JSONObject doc = jsonObject.optJSONObject("文档");
				// threeLiejson must be set before initViews, because the seal form sections read
				// it.
				threeLiejson = doc.optJSONObject("列表");
				initViews(baseJson, liejson);
			} catch (Exception e) {
				// A result that is not JSON is shown to the user as raw text.
				ToastUtil.showToast(mContext, result);
				e.printStackTrace();
			}

		}

		/**
		 * Posts a request for the seal form's main row and its payment terms, both filtered by the
		 * given contract key, using the stored chat value. It returns an empty string if building
		 * or sending the request throws.
		 */
		protected String InitData(String parms) {
			String result = "";
			try {
				String jsonString = "{" + "\"文档\":{" + "\"版本\":\"" + Utils.getVersion(mContext) + "\"," + "\"列表\":{"
						+ "\"合同用印单.列表\":" + "{" + "\"过滤字符串\":\"[主键]='" + parms + "'\"" + "}," + "\"合同用印单支付条件.列表\":" + "{"
						+ "\"过滤字符串\":\"[单据主键]='" + parms + "'\"" + "}" + "}" + "}" + "}";

				List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
				data.add(new BasicNameValuePair("json", Utils.removeSpecial(jsonString)));
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
						sp.getString(EntitySp.CHAT, ""), data);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
