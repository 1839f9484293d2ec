/*
 * Loads one loan document from the server, following the same path as LoanApplyPortActivity but
 * with a smaller request: settlement, settlement-detail and attachment lists, related-document and
 * signature queries, and the workflow state. onCreate sets the layout, calls init with the loan
 * form code, sets the title and starts getTipDetailData. The reply is parsed on handler into
 * detail, attachs and the workflow data before initViews runs.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.Bundle;
import android.text.TextUtils;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 借款单详情页面
 */
public class LoanPortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.PREPAIDRECEIPT_FORM_CODE);
        // A tipName holding the text "null" counts as missing too, so the default title is shown.
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("借款单");
        }

        getTipDetailData();
    }


    public void getTipDetailData() {
        // Every list filters on ID, the main list by [主键] and the others by [单据主键]. There are no
        // 呈批 queries here, and the signature query sends only iddata, without 包含.
        String params = "{\"文档\":{" +
                "\"版本\":\"" + Utils.getVersion(this) + "\"," +
                "\"列表\":{" +
                    "\"借款单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"}," +
                    "\"借款单结算.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"单据结算明细.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}" +
                "}," +
                "\"查询\":{" +
                    "\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"否\"}}," +
                    "\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\"}}" +
                "}," +
                "\"工作流\":{" +
                    "\"数据主键\":\"" + ID + "\"," +
                    "\"线程主键\":\"" + threadId + "\"," +
                    "\"表单编码\":\"" + EntitySp.PREPAIDRECEIPT_FORM_CODE + "\"," +
                    "\"当前步骤\":{}," +
                    "\"流转路径\":{}," +
                    "\"退回步骤\":{}," +
                    "\"返回步骤\":{}" +
                "}" +
        "}}";
        // The progress is dismissed in both callbacks, unless the activity is finishing by then.
        showLoadingProgress();
        Map<String, String> paramsMap = new HashMap<String, String>();
        // sid is the current time in milliseconds, so each request carries a fresh value.
        paramsMap.put("sid", System.currentTimeMillis() + "");
        paramsMap.put("json", Utils.removeSpecial(params));
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keys = paramsMap.keySet();
        for (String key : keys) {
            builder.add(key, paramsMap.get(key));
        }
        FormBody requestBody = builder.build();
        NetworkService.initClient(null);
        // The stored open id is sent as the ASP.NET_SessionId cookie, on a POST to BASE_URL.
        final Request request = new Request.Builder().post(requestBody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // These callbacks run off the main thread, and nothing is touched once the
                // activity is finishing. A failure hides the progress and says so.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "网络连接超时");
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    // The unread response is closed so that its connection is released.
                    response.close();
                    return;
                }
                dismissLoadingProgress();

                final String result = readBody(response);
                // A null or empty body ends the load with the progress already hidden and nothing
                // shown.
                if (result == null) {
                    return;
                }
                // The body is parsed inside the posted runnable, so view work happens on the
                // handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            // If a key is absent, optJSONObject returns null and the next call
                            // throws into the catch below.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject docObject = jsonObject.optJSONObject("文档");
                            JSONObject jsonObjlist = docObject.optJSONObject("列表");
                            JSONObject objlist1 = jsonObjlist.optJSONObject("借款单.列表");
                            JSONObject objlist8 = jsonObjlist.optJSONObject("附件.列表");

                            JSONArray jarr = objlist1.optJSONArray("数据");
                            JSONObject json = null;
                            // Only the first loan row is used. With no rows, json stays null and
                            // is passed as null to initViews.
                            if (jarr.length() > 0) {
                                json = jarr.optJSONObject(0);
                                detail = parseJichuData(json);
                                chooseQianz(detail.jigouId);
                            }

                            JSONArray jarr8 = objlist8.optJSONArray("数据");
                            // attachs is replaced only when attachments exist. With none, it keeps
                            // its earlier value.
                            if (jarr8.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < jarr8.length(); i++) {
                                JSONObject j = jarr8.optJSONObject(i);
                                attachs.add(parseFujianData(j));
                            }

                            // Only the workflow data is parsed here; no common-data parse runs for
                            // this form.
                            parseStreamData(docObject);

                            initViews(json, jsonObjlist);
                        } catch (Exception e) {
                            // A parse failure here is only logged, with no toast, unlike the
                            // reimbursement page.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
