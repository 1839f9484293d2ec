/*
 * Shows one 呈批报销单 document in the portrait layout, on top of BasePortActivity. onCreate sets the
 * layout, initialises the base with the receipt form code and sets the title. getTipDetailData
 * then posts one JSON query covering the document, its detail lists, its attachments and its
 * workflow state. The response is read on OkHttp's thread and parsed in a runnable posted to
 * handler, where the base class's parse helpers fill detail, attachs and the views in a fixed
 * order. pnlSupplier overrides the base's hook for the fee list.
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
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//费用申请单页面加载
public class CostApplyPortActivity extends BasePortActivity{

    /**
     * tipNameTv is a field filled by the view binder, so binding has to have happened by the time
     * the title is set below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.APPROVALPAYMENTRECEIPT_FORM_CODE);
        // An empty tipName and the literal text "null" both fall back to the fixed title 费用报销单.
        if(TextUtils.isEmpty(tipName) || "null".equals(tipName)){
            tipNameTv.setText("费用报销单");
        }else{
            tipNameTv.setText(tipName);
        }
        getTipDetailData();
    }

    //呈批报销单费用列表数据组装
    @Override
    public void pnlSupplier(JSONObject jdata){
        // Passes the record along with the fee list's column definition taken from liejson. While
        // liejson is null the call does nothing, and any parse failure is only logged.
        try {
            if (liejson!=null)parsePnlSupplier(jdata,liejson.optJSONObject("呈批报销单费用.列表"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void getTipDetailData() {
        // Each list filter is built by placing ID between single quotes, so an ID of abc123 gives
        // [单据主键]='abc123'. The 支出事项要素 filter also drops rows whose 要素值 is '0.00'. The workflow
        // part carries threadId and the same form code that was passed to init.
        String json="{\"文档\":{\"版本\":\""+Utils.getVersion(this)+"\"" +
                ",\"查询\":{\"NK.呈批预警\":{\"附加\":{\"主键\":\""+ID+"\",\"单据\":\"呈批报销单\"}}" +
                ",\"NK.呈批清单\":{\"附加\":{\"主键\":\""+ID+"\",\"单据\":\"呈批报销单\"}}" +
                ",\"NK.关联单据\":{\"附加\":{\"单据主键\":\""+ID+"\",\"包含\":\"否\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\""+ID+"\",\"包含\":\"否\"}}}" +
                ",\"列表\":{\"呈批报销单.列表\":{\"过滤字符串\":\"[主键]='"+ID+"'\"" +
                "},\"呈批报销单指标.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"呈批报销单费用.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"单据特殊单据.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"呈批报销单结算.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"单据结算明细.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"单据预算科目.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"单据供应商.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"单据采购目录.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"对象扩展分段提醒运行时.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"差旅行程单.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"差旅行程单人员.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"差旅行程单城市.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"支出事项要素.列表\":{\"过滤字符串\":\"[要素值]<>'0.00' AND [单据主键]='"+ID+"'\"" +
                "},\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"" +
                "},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"+ID+"'\"}},\"工作流\":{\"数据主键\":\""+ID+"\"" +
                ",\"线程主键\":\""+threadId+"\",\"表单编码\":\""+EntitySp.APPROVALPAYMENTRECEIPT_FORM_CODE+"\",\"当前步骤\":{}" +
                ",\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";
        showLoadingProgress();
        Map<String, String> params = new HashMap<>();
        // The form has two fields. sid is the current time in milliseconds, and json is the query
        // after Utils.removeSpecial.
        params.put("sid", System.currentTimeMillis()+ "");
        params.put("json", Utils.removeSpecial(json));
        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        FormBody formBody = builder.build();

        // initClient is called before mOkHttpClient is read on the next lines. The session travels
        // as an ASP.NET_SessionId cookie built from the stored open id.
        NetworkService.initClient(null);

        final Request request = new Request.Builder().post(formBody).url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();

        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // When the activity is finishing, a failure is dropped without dismissing the
                // loading dialog or showing a message.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response){
                if (isFinishing()) {
                    // The body is never read on this path, so closing the response here is what
                    // releases it.
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                // OkHttp calls back on a background thread, so the body, which can be read only
                // once, is read here and updating the views happens in the posted runnable.
                final String body = readBody(response);
                // A null body ends the request silently, with the loading dialog already dismissed
                // and no message shown.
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
                            JSONObject obj = new JSONObject(body).optJSONObject("文档");
                            JSONObject list = obj.optJSONObject("列表");
                            // Each optJSONObject returns null for a missing key. An unexpected
                            // response shape therefore throws a NullPointerException, which the
                            // catch turns into the 获取数据失败 message.
                            JSONArray jsonA = list.optJSONObject("呈批报销单.列表").optJSONArray("数据");
                            JSONObject jdata = null;
                            // Only the first record is used. With no record, jdata stays null,
                            // detail is left unchanged, chooseQianz is not called, and initViews
                            // still runs with a null record.
                            if (jsonA.length() > 0) {
                                jdata = jsonA.optJSONObject(0);
                                detail=parseJichuData(jdata);
                                chooseQianz(detail.jigouId);
                            }
                            JSONArray jsona = list.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when there is at least one attachment. With
                            // none, the loop does not run and attachs keeps its earlier value.
                            if (jsona.length()>0){
                                attachs=new ArrayList<>();
                            }
                            for (int i = 0; i < jsona.length(); i++) {
                                JSONObject fujian = jsona.optJSONObject(i);
                                attachs.add(parseFujianData(fujian));
                            }
                            // initViews runs last, after detail, attachs and the common and
                            // workflow data have all been parsed.
                            parseCommonData("呈批报销单",list, obj);
                            parseStreamData(obj);
                            initViews(jdata,list);
                        }catch (Exception e){
                            e.printStackTrace();
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }
}
