/*
 * Loads one loan-reimbursement document and its workflow state from the server, then hands the
 * reply to the base activity's parsers to fill the detail screen. onCreate sets the layout, calls
 * init with this form's code, sets the title and starts getTipDetailData. That method builds one
 * JSON request made of queries, many lists filtered by ID, and a workflow block carrying threadId.
 * It posts the request as a form with a session cookie and parses the answer inside a runnable
 * posted to handler. pnlSupplier passes the supplier JSON, together with the fee list taken from
 * liejson, to parsePnlSupplier.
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
 * 借款报销单详情页面
 */
public class LoanApplyPortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.PREPAIDPAYMENTRECEIPT_FORM_CODE);
        // A tipName holding the text "null" counts as missing too, so the default title is shown.
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("借款报销单");
        }

        // The load starts only once the layout and title are in place, because the reply later
        // fills views from this layout.
        getTipDetailData();
    }

    /**
     * Runs only when liejson is present. The fee-list entry it passes may itself be null if that
     * list is absent. Any exception is logged and swallowed, so a bad input leaves the screen
     * unchanged.
     */
    @Override
    public void pnlSupplier(JSONObject supplierJson) {
        try {
            if (liejson != null) {
                JSONObject objlist = liejson.optJSONObject("借款报销单费用.列表");
                parsePnlSupplier(supplierJson, objlist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void getTipDetailData() {
        // Each list filters on ID with a bracketed field and a quoted value. For example, an ID of
        // abc gives [单据主键]='abc'. Two lists add a further condition, so only non-zero element
        // values and positive settlement amounts come back.
        String params = "{\"文档\":{" +
                "\"版本\":\"" + Utils.getVersion(this) + "\"," +
                "\"查询\":{" +
                    "\"NK.呈批预警\":{\"附加\":{\"主键\":\"" + ID + "\",\"单据\":\"借款报销单\"}}," +
                    "\"NK.呈批清单\":{\"附加\":{\"主键\":\"" + ID + "\",\"单据\":\"借款报销单\"}}," +
                    "\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"否\"}}," +
                    "\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\",\"包含\":\"否\"}}" +
                "}," +

                "\"列表\":{" +
                    "\"借款报销单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"}," +
                    "\"借款报销单借款单.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"借款报销单指标.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"借款报销单费用.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"对象扩展分段提醒运行时.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"差旅行程单.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"差旅行程单人员.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"差旅行程单城市.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"单据结算明细.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"单据供应商.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"单据特殊单据.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"单据采购目录.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"单据预算科目.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                    "\"支出事项要素.列表\":{\"过滤字符串\":\"[要素值]<>'0.00' AND [单据主键]='" + ID + "'\"}," +
                    "\"借款报销单结算.列表\":{\"过滤字符串\":\"[金额]>0 AND [单据主键]='" + ID + "'\"}," +
                    "\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}" +
                "}," +
                "\"工作流\":{" +
                        "\"数据主键\":\"" + ID + "\"," +
                        "\"线程主键\":\"" + threadId + "\"," +
                        "\"表单编码\":\"" + EntitySp.PREPAIDPAYMENTRECEIPT_FORM_CODE + "\"," +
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
        // Both fields go into a URL-encoded form body. The HashMap gives no fixed order to the
        // fields.
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keys = paramsMap.keySet();
        for (String key : keys) {
            builder.add(key, paramsMap.get(key));
        }
        FormBody requestBody = builder.build();
        NetworkService.initClient(null);
        // The stored open id is sent as the ASP.NET_SessionId cookie, on a POST to the same
        // BASE_URL that LoanPortActivity uses.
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
                // A null body ends the call here, with the progress already hidden and no message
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
                            // An empty body is ignored the same way.
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }

                            // If 文档, 列表 or a list key is absent, optJSONObject returns null and
                            // the next call throws. The catch below then logs it and shows the
                            // failure toast.
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject docObject = jsonObject.optJSONObject("文档");
                            JSONObject jsonObjlist = docObject.optJSONObject("列表");
                            JSONObject objlist1 = jsonObjlist.optJSONObject("借款报销单.列表");
                            JSONObject objlist8 = jsonObjlist.optJSONObject("附件.列表");

                            JSONArray jarr = objlist1.optJSONArray("数据");
                            JSONObject json = null;
                            // Only the first row of the main list is used, and chooseQianz is
                            // given the jigouId parsed from it. With no rows, json stays null and
                            // is passed as null to initViews.
                            if (jarr.length() > 0) {
                                json = jarr.optJSONObject(0);
                                detail = parseJichuData(json);
                                chooseQianz(detail.jigouId);
                            }

                            JSONArray jarr8 = objlist8.optJSONArray("数据");
                            // attachs is replaced only when attachments exist, and the loop runs
                            // only then. With none, attachs keeps its earlier value.
                            if (jarr8.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < jarr8.length(); i++) {
                                JSONObject j = jarr8.optJSONObject(i);
                                attachs.add(parseFujianData(j));
                            }

                            // The common parse is given the document type 借款报销单, the list map and
                            // the whole document.
                            parseCommonData("借款报销单", jsonObjlist, docObject);

                            parseStreamData(docObject);

                            // Views are built last, after every parse step above has run.
                            initViews(json, jsonObjlist);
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
