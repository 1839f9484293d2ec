/*
 * Loads one expense request form from the server and renders it into layouts that come from the
 * base activity. onCreate sets the layout, calls init with the form code, sets the title and
 * starts getTipDetailData. That method posts a JSON query through the shared OkHttp client. On the
 * handler it parses the basic record, attachments, common data and flow chart, then calls
 * initViews. The three overridden hooks each build one section from a control description and the
 * inherited baseJson and liejson data: the mode selector, the supplier list, and the loan and
 * settlement block.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 费用申请单
 */
public class ApplyTipPortActivity extends BasePortActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.apply_tip_port_activity);
		init(EntitySp.REQUEST_FORM_CODE);
		// A tipName that is empty or the literal text "null" counts as missing, so the fixed title
		// is shown instead.
		if (TextUtils.isEmpty(tipName) || "null".equals(tipName)) tipNameTv.setText("费用申请单");
		else tipNameTv.setText(tipName);
		// The fetch is asynchronous, so the form views are built later, when the response arrives
		// on the handler.
		getTipDetailData();
	}


	@Override
	public void selectModeData(JSONObject obj) {
		// Any exception is printed and swallowed, so a malformed control leaves the section partly
		// built.
		try {
			JSONArray array = obj.optJSONArray("control");
			// A missing or empty control array adds no view at all.
			if (array == null || array.length() == 0) {//为空时
				return;
			}
			View view = LayoutInflater.from(ApplyTipPortActivity.this).inflate(R.layout.select_mode_layout, null);
			// The row is attached before it is filled, so it stays on screen even if a later step
			// throws.
			yewuLayout.addView(view);
			TextView keyTv = view.findViewById(R.id.keyTv);
			TextView valueTv = view.findViewById(R.id.valueTv);
			TextView valueTv1 = view.findViewById(R.id.valueTv1);
			TextView valueTv2 = view.findViewById(R.id.valueTv2);
			ImageView img = view.findViewById(R.id.img);
			ImageView img1 = view.findViewById(R.id.img1);
			ImageView img2 = view.findViewById(R.id.img2);
			// type holds the selected option code, read from baseJson under the key named by the
			// first control's "data" field.
			String type = "";
			// Positions are fixed: index 0 supplies the label and the type, and indexes 1 to 3 are
			// the three options. An option gets the checked icon when type is "1", "2" or "3"
			// respectively. For example, type "2" marks img1.
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj3 = array.optJSONObject(i);
				if (i == 0) {
					type = baseJson.optString(obj3.optString("data"));
					keyTv.setText(obj3.optString("text"));
				} else if (i == 1) {
					if ("1".equals(type)) {
						img.setImageResource(R.mipmap.login_rememberme);
					}
					valueTv.setText(obj3.optString("text"));
				} else if (i == 2) {
					if ("2".equals(type)) {
						img1.setImageResource(R.mipmap.login_rememberme);
					}
					valueTv1.setText(obj3.optString("text"));
				} else if (i == 3) {
					if ("3".equals(type)) {
						img2.setImageResource(R.mipmap.login_rememberme);
					}
					valueTv2.setText(obj3.optString("text"));
				}
				// Only the option whose id matches the selected type (basis2 for "2", basis3 for
				// "3") has its nested controls expanded into yewuLayout.
				if (("basis2".equals(obj3.optString("id")) && "2".equals(type))||("basis3".equals(obj3.optString("id")) && "3".equals(type))) {
					JSONArray array2 = obj3.optJSONArray("control");
					for (int j = 0; j < array2.length(); j++) {
						JSONObject obj1 = array2.optJSONObject(j);
						// parseItem returns the index to continue from, which lets one item
						// consume several controls; the loop's j++ then moves past it.
						j = parseItem(yewuLayout, j, obj1, array2, baseJson);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


    @Override
    public void pnlSupplier(JSONObject obj) {
        try {
            // With no liejson nothing is built; otherwise the section is filled from the supplier
            // list data.
            if (liejson != null) {
                parsePnlSupplier(obj, liejson.optJSONObject("申请呈批单费用.列表"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


	/**
	 * 借款
	 */
	@Override
	public void jiekuan(JSONObject obj) {
		try {
			JSONArray array = obj.optJSONArray("control");
			// Without a control array, no loan view is added.
			if (array == null) return;
			// These settlement detail rows feed the payment controls inside pnlLoad. If the list
			// is absent, the resulting exception is caught below and the whole section is skipped.
			JSONArray array1 = liejson.optJSONObject("单据结算明细.列表").optJSONArray("数据");
			View view = LayoutInflater.from(ApplyTipPortActivity.this).inflate(R.layout.jie_layout_port, null);
			LinearLayout yesOrNotJieLayout = view.findViewById(R.id.yesOrNotJieLayout);
			LinearLayout jieLayout = view.findViewById(R.id.jieLayout);
			LinearLayout yesLayout = view.findViewById(R.id.yesLayout);
			LinearLayout jiesuanMxAddLayout = view.findViewById(R.id.jiesuanMxAddLayout);
			TextView keyTv = view.findViewById(R.id.keyTv);
			TextView yesTv = view.findViewById(R.id.yesTv);
			ImageView yesImg = view.findViewById(R.id.yesImg);
			TextView noTv = view.findViewById(R.id.noTv);
			ImageView no2Img = view.findViewById(R.id.no2Img);
			// The settlement data is parsed into the view before the controls are walked.
			parseJiesuanData(view, liejson.optJSONObject("申请呈批单结算.列表"));

			for (int i = 0; i < array.length(); i++) {
				JSONObject obj1 = array.optJSONObject(i);
				if (ClientUtils.isOnlyText(obj1)) {
					// Text-only controls go straight into caiwuLayout as titles. Because the loan
					// view is added last, these titles appear above it.
					addTitleView(caiwuLayout, obj1);
				} else {
					// A control without an id is either the plain loan question, when it has no
					// children, or a settlement group, when it does.
					if (TextUtils.isEmpty(obj1.optString("id"))) {
						JSONArray array2 = obj1.optJSONArray("control");
						if (array2 == null) {//没有结算的是否借款选项
						    // An empty question text hides the whole yes/no row.
						    if (TextUtils.isEmpty(obj1.optString("text"))) {
						        yesOrNotJieLayout.setVisibility(View.GONE);
						    }
							keyTv.setText(obj1.optString("text"));
							parseColor(keyTv, obj1);
						} else {//有结算时
							parseSettlement(view, array2);
						}
					}
					/**
					 * 是否借款是初始化借款详情的二级控件，所以在这里处理
					 */
					if ("rdoLoanNo".equals(obj1.optString("id"))) {
						yesTv.setText(obj1.optString("text"));
						parseColor(yesTv, obj1);
					} else if ("rdoLoanYes".equals(obj1.optString("id"))) {
						noTv.setText(obj1.optString("text"));
						parseColor(noTv, obj1);
					} else if ("pnlLoad".equals(obj1.optString("id"))){
						JSONArray array3 = obj1.optJSONArray("control");
						if (array3 != null) {
							for (int j = 0; j < array3.length(); j++) {
								JSONObject obj3 = array3.optJSONObject(j);
								// Controls of type "1" are payment buttons and are filled from the
								// settlement rows. All other controls are rendered into yesLayout.
								if (!"1".equals(obj3.optString("type"))) {//不是支付按钮时
									j = parseItem(yesLayout, j, obj3, array3, baseJson);
								} else {
									parseZhifu(obj3, jiesuanMxAddLayout, array1);
								}
							}
						}
					}
				}
			}
			/**
			 * 是否借款
			 */
			if (detail != null && "是".equals(detail.applyJie)) {
				yesImg.setImageResource(R.drawable.login_un_rememberme);
				no2Img.setImageResource(R.drawable.login_rememberme);
				jieLayout.setVisibility(View.VISIBLE);
			} else {
				yesImg.setImageResource(R.drawable.login_rememberme);
				no2Img.setImageResource(R.drawable.login_un_rememberme);
			}
			// The view is added only after every control has been processed.
			caiwuLayout.addView(view);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}





	/**
	 * Builds the form query, posts it with the session cookie, and on success parses the reply and
	 * builds the views on the main thread.
	 */
	public void getTipDetailData() {
		// The query is built by string concatenation. It inserts the app version, ID, threadId and
		// the form code into a fixed JSON template.
		String number = "{\"\u6587\u6863\":{\"\u7248\u672c\":\""+ Utils.getVersion(mContext)+"\",\"\u67e5\u8be2\":{\"NK.\u5448\u6279\u9884\u8b66\":{\"\u9644\u52a0\":{\"\u4e3b\u952e\":\""+ID+"\",\"\u5355\u636e\":\"\u7533\u8bf7\u5448\u6279\u5355\"}},\"NK.\u5448\u6279\u6e05\u5355\":{\"\u9644\u52a0\":{\"\u4e3b\u952e\":\""+ID+"\",\"\u5355\u636e\":\"\u7533\u8bf7\u5448\u6279\u5355\"}},\"NK.\u5173\u8054\u5355\u636e\":{\"\u9644\u52a0\":{\"\u5355\u636e\u4e3b\u952e\":\""+ID+"\",\"\u5305\u542b\":\"\u5426\"}},\"NK.SignatureData\":{\"\u9644\u52a0\":{\"iddata\":\""+ID+"\",\"\u5305\u542b\":\"\u5426\"}}},\"\u5217\u8868\":{\"\u7533\u8bf7\u5448\u6279\u5355.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u4e3b\u952e]='"+ID+"'\"},\"\u7533\u8bf7\u5448\u6279\u5355\u6307\u6807.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5355\u636e\u91c7\u8d2d\u76ee\u5f55.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5355\u636e\u9884\u7b97\u79d1\u76ee.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5355\u636e\u8ba1\u5212.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5355\u636e\u4f9b\u5e94\u5546.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5355\u636e\u7279\u6b8a\u5355\u636e.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5bf9\u8c61\u6269\u5c55\u5206\u6bb5\u63d0\u9192\u8fd0\u884c\u65f6.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u7533\u8bf7\u5448\u6279\u5355\u7ed3\u7b97.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5355\u636e\u7ed3\u7b97\u660e\u7ec6.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5dee\u65c5\u884c\u7a0b\u5355.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5dee\u65c5\u884c\u7a0b\u5355\u4eba\u5458.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u5dee\u65c5\u884c\u7a0b\u5355\u57ce\u5e02.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u7533\u8bf7\u5448\u6279\u5355\u8d39\u7528.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u652f\u51fa\u4e8b\u9879\u8981\u7d20.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u8981\u7d20\u503c]<>'0.00' AND [\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u6587\u6863\u6a21\u7248\u8fd0\u884c\u65f6.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"},\"\u9644\u4ef6.\u5217\u8868\":{\"\u8fc7\u6ee4\u5b57\u7b26\u4e32\":\"[\u5355\u636e\u4e3b\u952e]='"+ID+"'\"}},\"\u5de5\u4f5c\u6d41\":{\"\u6570\u636e\u4e3b\u952e\":\""+ID+"\",\"\u7ebf\u7a0b\u4e3b\u952e\":\""+threadId+"\",\"\u8868\u5355\u7f16\u7801\":\""+ EntitySp.REQUEST_FORM_CODE+"\",\"\u5f53\u524d\u6b65\u9aa4\":{},\"\u6d41\u8f6c\u8def\u5f84\":{},\"\u9000\u56de\u6b65\u9aa4\":{},\"\u8fd4\u56de\u6b65\u9aa4\":{}}}}";

		showLoadingProgress();
		HashMap<String, String> map = new HashMap<>();
		// sid is the current time in milliseconds, so each call sends a new value.
		map.put("sid", System.currentTimeMillis() + "");
		map.put("json", Utils.removeSpecial(number));
		FormBody.Builder builder = new FormBody.Builder();
		for (String key : map.keySet()) {
			builder.add(key, map.get(key));
		}
		FormBody body = builder.build();
		// The shared static client is initialised before mOkHttpClient is used.
		NetworkService.initClient(null);
		Request request = new Request.Builder()
				.post(body)
				.url(Constant.BASE_URL)
				.addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
				.build();
		NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// Once the activity is finishing, neither the progress dialog nor a message is
				// touched.
				if (isFinishing()) {
					return;
				}
				dismissLoadingProgress();
				// Every IOException, not only a timeout, shows this same timeout message.
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
			@Override
			public void onResponse(Call call, final Response response) {
				if (isFinishing()) {
					// The body is never read on this path, so the response is closed here.
					response.close();
					return;
				}
				dismissLoadingProgress();
				// The OkHttp callback runs off the main thread, so the body is read here and
				// building views is posted to handler. The body is read only once.
				final String result = readBody(response);
				handler.post(new Runnable() {
					@Override
					public void run() {
						try {
							// An empty body ends silently, with no error message.
							if (TextUtils.isEmpty(result)) {
								return;
							}
							JSONObject obj = new JSONObject(result);
							JSONObject json = obj.optJSONObject("文档");
							// A missing 文档 or 列表 object leads to a NullPointerException, which the
							// catch below reports as a load failure.
							JSONObject liejson = json.optJSONObject("列表");
							/** 基础 **/
							JSONArray array = liejson.optJSONObject("申请呈批单.列表").optJSONArray("数据");
							JSONObject thisObj = null;
							// Only the first row is used. With no rows, detail keeps its previous
							// value and initViews receives a null thisObj.
							if (array.length() > 0) {
								thisObj = array.optJSONObject(0);
								detail = parseJichuData(thisObj);

								/** 签章 **/
								chooseQianz(detail.jigouId);
							}
                            /** 附件 **/
                            JSONArray filearray = liejson.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when attachments exist; otherwise it keeps
                            // whatever value it already had.
                            if (filearray.length()>0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < filearray.length(); i++) {
                                JSONObject filedata = filearray.optJSONObject(i);
                                attachs.add(parseFujianData(filedata));
                            }
							// Common data and the flow chart are parsed before initViews, so both
							// are available when the views are built.
							parseCommonData("申请呈批单", liejson, json);

							/** 流程图 **/
							parseStreamData(json);

							initViews(thisObj, liejson);
						} catch (Exception e) {
							// Any parsing or view-building failure shows the "获取数据失败" message.
							e.printStackTrace();
							Utils.showMessage("获取数据失败", mContext);
						}
					}
				});
			}
		});
	}
}
