/*
 * Shows one 直接报销单 record in portrait layout. onCreate sets up the base activity with the form
 * code, fills the title and calls getTipDetailData. That method builds one JSON query keyed by ID
 * and threadId and posts it as a form to Constant.BASE_URL with the session cookie. On the OkHttp
 * thread it reads the body, then posts a Runnable to handler that fills the inherited detail and
 * attachs fields before the base-class parse helpers and initViews use the same 列表 data.
 * pnlSupplier overrides a BasePortActivity hook and parses supplier data against the 直接报销单费用.列表
 * entry of liejson.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.Bundle;
import android.text.TextUtils;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectApplyPortActivity extends BasePortActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        // The same form code is sent again as 表单编码 in the 工作流 part of the query that
        // getTipDetailData builds.
        init(EntitySp.DIRECTPAYMENTRECEIPT_FORM_CODE);
        // A tipName that is empty or is the literal text "null" falls back to the fixed title
        // below.
        if(!TextUtils.isEmpty(tipName)&&!"null".equals(tipName)){
            tipNameTv.setText(tipName);
        }else{
            tipNameTv.setText("直接报销单");
        }
        // The request goes out on every onCreate, so a recreated activity loads the record again.
        getTipDetailData();
    }


    @Override
    public void pnlSupplier(JSONObject data) {
        //供应商
        try {
            if(liejson!=null) {
                // Nothing is parsed while liejson is null; any exception from parsing is printed
                // and swallowed, so the screen keeps what it already showed.
                parsePnlSupplier(data,liejson.optJSONObject("直接报销单费用.列表"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getTipDetailData() {
        // ID is inserted into every 过滤字符串 and 附加 value, so an ID of A1 gives filters such as
        // [主键]='A1' or [单据主键]='A1'. Two filters add a condition, keeping only 支出事项要素 rows whose
        // 要素值 is not '0.00' and 直接报销单结算 rows with 金额 above 0.
        String jsonData =  "{\"文档\":{\"版本\":\""+ Utils.getVersion(this) +"\",\"查询\":{\"NK.呈批预警\":{\"附加\":{\"主键\":\""+ID+"\",\"单据\":\"直接报销单\"}},\"NK.呈批清单\":{\"附加\":{\"主键\":\""+ID+"\",\"单据\":\"直接报销单\"}},\"NK.关联单据\":{\"附加\":{\"单据主键\":\""+ID+"\",\"包含\":\"否\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\""+ID+"\",\"包含\":\"否\"}}},\"列表\":{\"直接报销单.列表\":{\"过滤字符串\":\"[主键]='"+ID+"'\"},\"直接报销单指标.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据供应商.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据结算明细.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据采购目录.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"资产.列表\":{\"过滤字符串\":\"[来源主键]='"+ID+"'\"},\"单据特殊单据.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据预算科目.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"单据计划.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"直接报销单费用.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"对象扩展分段提醒运行时.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"差旅行程单.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"差旅行程单人员.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"差旅行程单城市.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"},\"支出事项要素.列表\":{\"过滤字符串\":\"[要素值]<>'0.00' AND [单据主键]='"+ID+"'\"},\"直接报销单结算.列表\":{\"过滤字符串\":\"[金额]>0 AND [单据主键]='"+ID+"'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"}},\"工作流\":{\"数据主键\":\""+ID+"\",\"线程主键\":\""+threadId+"\",\"表单编码\":\""+ EntitySp.DIRECTPAYMENTRECEIPT_FORM_CODE+"\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";
        showLoadingProgress();
        HashMap<String, String> param = new HashMap<>();
        // sid is the current time in milliseconds, so each request carries a fresh value; fields
        // are added in HashMap iteration order, which is not fixed.
        param.put("sid", System.currentTimeMillis() + "");
        param.put("json", Utils.removeSpecial(jsonData));
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : param.keySet()) {
            builder.add(key, param.get(key));
        }
        final FormBody body = builder.build();
        // The shared mOkHttpClient field is read only after initClient(null) has run.
        NetworkService.initClient(null);
        final Request request = new Request.Builder().post(body).url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId="+UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once the activity is finishing, a failure leaves the progress indicator alone.
                // Otherwise it is dismissed and the failure is shown.
                if (isFinishing()) return;
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // If the activity is already finishing, the response is closed unread and nothing
                // else runs, so no view is touched.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                // An OkHttp response body can be consumed only once. It is read here, on the
                // OkHttp callback, and parsed inside the posted Runnable.
                final String json = readBody(response);
                // A null result from readBody ends handling here with no message, after the
                // progress indicator has already been dismissed.
                if (json == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty body is ignored silently; any other body must parse as an
                            // object holding 文档 with a 列表 child.
                            if(TextUtils.isEmpty(json)) return;
                            JSONObject jsonInfo = new JSONObject(json);
                            JSONObject doc = jsonInfo.optJSONObject("文档");
                            JSONObject data = doc.optJSONObject("列表");
                            //直接报销单
                            JSONArray arddf = data.optJSONObject("直接报销单.列表").optJSONArray("数据");
                            JSONObject txtljdj=null;
                            // Only the first row is used. With an empty 数据 array, detail and the
                            // signer choice keep their earlier values and initViews receives null.
                            if (arddf.length() > 0) {
                                txtljdj = arddf.optJSONObject(0);
                                detail = parseJichuData(txtljdj);
                                chooseQianz(detail.jigouId);
                            }
                            //附件
                            JSONArray arfujian = data.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when rows exist: 3 rows give a new list of
                            // 3 entries, while 0 rows leave attachs unchanged and the loop does
                            // nothing.
                            if(arfujian.length()>0) {
                                attachs =  new ArrayList<>();
                            }
                            for (int j = 0; j < arfujian.length(); j++) {
                                JSONObject fj = arfujian.optJSONObject(j);
                                attachs.add(parseFujianData(fj));
                            }
                            // detail and attachs are set before this call. initViews comes last,
                            // so it sees everything parsed above.
                            parseCommonData("直接报销单",data,doc);
                            //流程节点
                            parseStreamData(doc);
                            //数据赋值
                            initViews(txtljdj,data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }

}
