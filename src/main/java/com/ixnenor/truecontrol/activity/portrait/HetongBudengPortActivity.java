/*
 * Loads and shows one contract supplementary registration request, identified by ID, on top of
 * HetongBaseActivity. onCreate sets the layout, calls init with CONTRACT_SIGNED_RECEIPT_CODE and
 * sets the title, then getTipDetailData posts a JSON query to Constant.BASE_URL with a session
 * cookie. Through handler, the response fills the detail row, searchJson, attachments, the common
 * contract sections via parseCommonData, and workflow data, in that order, before initViews.
 * lstHistory adds the history list from the liejson field to caiwuLayout after the base handling.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.Bundle;
import android.text.TextUtils;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.ClientUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合同补登记申请单
 */
public class HetongBudengPortActivity extends HetongBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.CONTRACT_SIGNED_RECEIPT_CODE);
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("合同补登申请单");
        }
        getTipDetailData();
    }

    /**
     * 设置历史报销数据
     */
    @Override
    public void lstHistory(JSONObject object) {
        super.lstHistory(object);
        try {
            JSONObject historyJsonObj = liejson.optJSONObject(ClientUtils.getTipNameByCode(tipCode) + "历史报销.列表");
            // A missing history section adds nothing; other errors are printed and ignored, so the
            // base handling still stands.
            if (historyJsonObj != null) {
                JSONArray list = historyJsonObj.optJSONArray("数据");
                setCommonTitleAndList(caiwuLayout, object, list);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取单据详情数据
     */
    public void getTipDetailData() {
        // The version is taken from Utils.getVersion(this). All list filters match ID, on [主键] for
        // the main list and [单据主键] for the others. The query block asks for 呈批预警 and 呈批清单 with
        // document name 合同用印单, plus ReceiptContext, 关联单据 and SignatureData keyed by ID. The
        // workflow block carries ID, threadId and the contract form code.
        String str = "{\"文档\":{\"版本\":\"" + Utils.getVersion(this) + "\",\"列表\":{\"合同用印单履约方.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                "\"合同用印单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"},"
                + "\"合同用印单支付条件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"合同用印单标的物.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"合同用印单文本.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"合同用印单验收成果.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"合同用印单历史报销.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}}," +
                "\"查询\":{\"NK.呈批预警\":{\"附加\":{\"主键\":\"" + ID + "\",\"单据\":\"合同用印单\"}}," +
                "\"NK.ReceiptContext.Query\":{\"附加\":{\"id\":\"" + ID + "\"}}," +
                "\"NK.呈批清单\":{\"附加\":{\"主键\":\"" + ID + "\",\"单据\":\"合同用印单\"}}," +
                "\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"否\"}}," +
                "\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\",\"包含\":\"否\"}}}," +
                "\"工作流\":{\"数据主键\":\"" + ID + "\"," +
                "\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + EntitySp.CONTRACT_SIGNED_RECEIPT_CODE + "\"," +
                "\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";
        showLoadingProgress();
        Map<String, String> params = new HashMap<String, String>();
        // sid is the current time in milliseconds, and json is the query document after
        // Utils.removeSpecial.
        params.put("sid", "" + System.currentTimeMillis());
        params.put("json", Utils.removeSpecial(str));
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) { //追加表单信息
            builder.add(key, params.get(key));
        }
        RequestBody requestBody = builder.build();

        // The client is initialised before use, and the stored open id goes out as the
        // ASP.NET_SessionId cookie.
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .post(requestBody)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        // Callbacks run on an OkHttp worker thread; the parsing and view work in onResponse is
        // posted to handler.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure after the activity starts finishing is dropped with no toast.
                if (isFinishing()) return;
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "网络连接超时");
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Closing the unread response releases its body when the screen is finishing.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                final String res = readBody(response);
                // A null body ends handling silently after the progress has been dismissed.
                if (res == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(res)) return;
                            JSONObject js = new JSONObject(res).optJSONObject("文档");
                            JSONObject liejson = js.optJSONObject("列表");
                            JSONObject detailjson = null;
                            JSONArray arr;
                            arr = liejson.optJSONObject("合同用印单.列表").optJSONArray("数据");
                            // searchJson is set before the row check, so it is updated even when
                            // the contract list comes back empty.
                            searchJson = js.optJSONObject("查询");
                            // Only the first contract row is used. With none, detailjson stays
                            // null, chooseQianz is skipped and initViews receives null.
                            if (arr.length() > 0) {
                                detailjson = arr.optJSONObject(0);
                                detail = parseJichuData(detailjson);
                                chooseQianz(detail.jigouId); //选出当前单据应该显示的签章
                            }

                            JSONArray jupi = liejson.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when at least one attachment row exists;
                            // otherwise it keeps its earlier value.
                            if (jupi.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < jupi.length(); i++) {
                                JSONObject fujianjsonobj = jupi.optJSONObject(i);
                                attachs.add(parseFujianData(fujianjsonobj));
                            }

                            // Gets the base name 合同用印单 with the list section and the whole
                            // document. It runs after attachments and before the workflow data and
                            // initViews.
                            parseCommonData("合同用印单", liejson, js);

                            parseStreamData(js); //流程数据

                            initViews(detailjson, liejson);

                        } catch (Exception e) {
                            // A missing section throws here; it is printed and a failure is
                            // shown. In that case initViews is not reached.
                            e.printStackTrace();
                            ToastUtil.showToast(mContext, "获取数据失败");
                        }
                    }
                });
            }
        });
    }
}
