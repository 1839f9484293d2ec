/*
 * Shows a contract advance-payment form in portrait. onCreate inflates the layout, calls init with
 * the advance-receipt form code, sets the title and starts getTipDetailData. That method posts one
 * JSON query for the record, its child lists, server queries and workflow state to
 * Constant.BASE_URL through the shared OkHttp client. On handler it fills detail and attachs, then
 * runs the common, stream and view steps. pnlSupplier passes the fee list from the stored liejson
 * field to parsePnlSupplier, and only when that field is non-null.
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class HetongPrePayPortActivity extends BasePortActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.CONTRACT_ADVANCE_RECEIPT_CODE);
        // The text "null" counts as no name, so it falls back to the fixed title just as a null or
        // empty tipName does.
        if (TextUtils.isEmpty(tipName) || "null".equals(tipName)) {
            tipNameTv.setText("合同预付申请单");
        } else {
            tipNameTv.setText(tipName);
        }
        getTipDetailData();
    }

    @Override
    public void pnlSupplier(JSONObject liejson) {
        try {
            if (this.liejson != null) {
                // The fee list comes from the stored liejson field, not from the parameter of the
                // same name. If that list is absent, optJSONObject hands parsePnlSupplier a null.
                parsePnlSupplier(liejson,this.liejson.optJSONObject("合同预付款申请单费用.列表"));
            }
        } catch (Exception e) {
            // A failure inside parsePnlSupplier is only printed, and the views keep whatever state
            // they had.
            e.printStackTrace();
        }
    }

    public void getTipDetailData() {
        // The main record list filters its own key column on ID, and each child list filters its
        // document-key column on ID. The workflow block carries ID, threadId and the form code,
        // and the version here is fixed at 1.0.
        String json = "{\"文档\":{\"用户\":{\"状态\":{}},\"列表\":{\"合同预付款申请单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"},\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"工作流意见.列表\":{\"过滤字符串\":\"[数据主键]='" + ID + "'\"},\"合同预付款申请单指标.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"合同预付款申请单费用.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据预算科目.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"合同预付款申请单结算.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据结算明细.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"支出事项要素.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据计划.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"对象扩展分段提醒运行时.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}},\"查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"是\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\",\"包含\":\"否\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + EntitySp.CONTRACT_ADVANCE_RECEIPT_CODE + "\"}}},\"工作流\":{\"数据主键\":\"" + ID + "\",\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + EntitySp.CONTRACT_ADVANCE_RECEIPT_CODE + "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}},\"版本\":\"1.0\"}}";
        showLoadingProgress();
        Map<String ,String> params=new HashMap<>();
        // sid is the current time in milliseconds as text, so 1234 ms gives "1234". The json value
        // passes through Utils.removeSpecial before it is sent.
        params.put("sid",System.currentTimeMillis()+"");
        params.put("json", Utils.removeSpecial(json));
        FormBody.Builder builder = new FormBody.Builder();
        // Fields are added in HashMap iteration order, so the order of sid and json in the body is
        // not fixed.
        for(String key:params.keySet()){
            builder.add(key, params.get(key));
        }
        RequestBody body=builder.build();
        // initClient runs before mOkHttpClient is read, because the call below goes through that
        // shared static client.
        NetworkService.initClient(null);
        // The session cookie value is built from UserInfoSp.getOpenId().
        Request request=new Request.Builder().post(body).url(Constant.BASE_URL).addHeader("Cookie","ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // While the activity is finishing, the failure is dropped with no change to the
                // progress view and no toast.
                if(isFinishing()){
                    return;
                }
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "网络连接超时");
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if(isFinishing()){
                    // Closing the response releases it, since its body will not be read here.
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                // OkHttp calls back on a worker thread, so the body is read here and parsing and
                // view work are posted to handler. The body can be read only once.
                final String str = readBody(response);
                if (str == null) {
                    // A null body stops here after the progress view has already been dismissed,
                    // so no parsing or view building follows.
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(TextUtils.isEmpty(str)){
                                return;
                            }
                            JSONObject wenJson = new JSONObject(str).optJSONObject("文档");
                            JSONObject liejson=wenJson.optJSONObject("列表");
                            JSONObject queryJson=liejson.optJSONObject("合同预付款申请单.列表");
                            JSONArray datajson=queryJson.optJSONArray("数据");
                            JSONObject item=null;
                            // With zero rows, item stays null and detail keeps its earlier value.
                            // initViews below still runs, receiving the null item.
                            if(datajson.length()>0){
                                item=datajson.optJSONObject(0);
                                detail=parseJichuData(item);
                                chooseQianz(detail.jigouId);
                            }
                            JSONObject fujianjson=liejson.optJSONObject("附件.列表");
                            JSONArray fujianarry=fujianjson.optJSONArray("数据");
                            // attachs is replaced only when at least one attachment row exists.
                            // With zero rows the loop does not run and attachs keeps its earlier
                            // value.
                            if(fujianarry.length()>0){
                                attachs=new ArrayList<>();
                            }
                            for (int i = 0; i < fujianarry.length(); i++) {
                                JSONObject fjson=fujianarry.optJSONObject(i);
                                attachs.add(parseFujianData(fjson));
                            }
                            // parseCommonData, parseStreamData and initViews run in this order,
                            // and only after detail and attachs have been filled.
                            parseCommonData("合同预付款申请单",liejson,wenJson);
                            parseStreamData(wenJson);
                            initViews(item,liejson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
