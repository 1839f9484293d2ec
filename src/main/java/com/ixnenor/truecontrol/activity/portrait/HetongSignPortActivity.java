/*
 * Shows a contract signing form in portrait on top of HetongBaseActivity. onCreate inflates the
 * layout, calls init with the contract receipt code, sets the title and calls getTipDetailData.
 * That method posts one JSON query through the shared OkHttp client. On handler it parses the
 * reply into detail, searchJson and attachs, then runs the common, stream and view steps. Any
 * parse failure is printed and also reported to the user with a toast.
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

public class HetongSignPortActivity extends HetongBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.CONTRACT_RECEIPT_CODE);
        // The literal text "null" is handled like a missing name, so the fixed title appears in
        // that case too.
        if (TextUtils.isEmpty(tipName) || "null".equals(tipName)) {
            tipNameTv.setText("合同签订申请单");
        } else {
            tipNameTv.setText(tipName);
        }
        getTipDetailData();
    }

    public void getTipDetailData() {
        // The version is taken from Utils.getVersion(this) at the top of the document block. Every
        // list and query is filtered or keyed on ID, and the workflow block adds threadId and the
        // receipt code.
        String json = "{\"文档\":{\"版本\":\"" + Utils.getVersion(this) + "\",\"列表\":{\"合同用印单履约方.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"合同用印单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"},\"合同用印单支付条件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"合同用印单标的物.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"合同用印单文本.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"合同用印单验收成果.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"合同用印单历史报销.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}},\"查询\":{\"NK.呈批预警\":{\"附加\":{\"主键\":\"" + ID + "\",\"单据\":\"合同用印单\"}},\"NK.ReceiptContext.Query\":{\"附加\":{\"id\":\"" + ID + "\"}},\"NK.呈批清单\":{\"附加\":{\"主键\":\"" + ID + "\",\"单据\":\"合同用印单\"}},\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"是\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\",\"包含\":\"否\"}}},\"工作流\":{\"数据主键\":\"" + ID + "\",\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + EntitySp.CONTRACT_RECEIPT_CODE + "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";
        showLoadingProgress();
        Map<String ,String> params=new HashMap<>();
        // sid is the current millisecond time as text, for example 1234 becomes "1234". The json
        // value passes through Utils.removeSpecial first.
        params.put("sid",System.currentTimeMillis()+"");
        params.put("json", Utils.removeSpecial(json));
        FormBody.Builder builder = new FormBody.Builder();
        // HashMap iteration decides the order of the form fields, so sid and json may be sent in
        // either order.
        for(String key:params.keySet()){
            builder.add(key, params.get(key));
        }
        RequestBody body=builder.build();
        // The shared client is initialised before mOkHttpClient is dereferenced for the call
        // below.
        NetworkService.initClient(null);
        Request request=new Request.Builder().post(body).url(Constant.BASE_URL).addHeader("Cookie","ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();

        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A finishing activity ignores the failure, leaving the progress view and toast
                // untouched.
                if(isFinishing()){
                    return;
                }
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "网络连接超时");
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if(isFinishing()){
                    // The unread response is closed before returning so that it is released.
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                // The callback runs on an OkHttp worker thread, so the body is read once, here,
                // and parsing and view work go through handler.
                final String str = readBody(response);
                if (str == null) {
                    // A null body ends the callback with the progress view already dismissed and
                    // no views built.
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
                            JSONObject liejson = wenJson.optJSONObject("列表");

                            // If a section is missing, the next call throws. The catch below
                            // prints it and says so, and the views stay unbuilt.
                            JSONObject queryJson=liejson.optJSONObject("合同用印单.列表");
                            JSONArray datajson=queryJson.optJSONArray("数据");
                            JSONObject item=null;
                            // With no rows, item stays null, detail is left unchanged and
                            // initViews still receives the null item.
                            if(datajson.length()>0){
                                item=datajson.optJSONObject(0);
                                detail=parseJichuData(item);
                                chooseQianz(detail.jigouId);
                            }

                            // searchJson holds the whole query section for use outside this
                            // callback. It becomes null when the reply lacks that section.
                            searchJson=wenJson.optJSONObject("查询");

                            JSONObject fujianjson=liejson.optJSONObject("附件.列表");
                            JSONArray fujianarry=fujianjson.optJSONArray("数据");
                            // A new attachs list is created only for one or more rows. For zero
                            // rows the loop is skipped and attachs keeps its previous value.
                            if(fujianarry.length()>0){
                                attachs=new ArrayList<>();
                            }
                            for (int i = 0; i < fujianarry.length(); i++) {
                                JSONObject fjson=fujianarry.optJSONObject(i);
                                attachs.add(parseFujianData(fjson));
                            }
                            // The shared parsing steps run only after detail, searchJson and
                            // attachs have been set.
                            parseCommonData("合同用印单",liejson,wenJson);
                            parseStreamData(wenJson);
                            initViews(item,liejson);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Besides printing, every exception from the steps above shows a
                            // failure toast.
                            ToastUtil.showToast(mContext, "获取数据失败");
                        }
                    }
                });
            }
        });
    }
}
