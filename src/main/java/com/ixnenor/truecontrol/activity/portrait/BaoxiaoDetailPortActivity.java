/*
 * Loads and shows the detail of one basic reimbursement form: onCreate prepares the layout and
 * title through the inherited init and then starts a single POST request. The request body is a
 * JSON query that selects the form header, its fee, settlement, attachment, travel and other
 * lists, several named queries and the workflow state, all filtered by the inherited ID. The reply
 * is read on the OkHttp thread and then handed to handler, which fills detail and attachs. It then
 * calls the inherited parseCommonData, parseStreamData and initViews in that order.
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

/**
 * Depends on fields and helpers from BasePortActivity, such as ID, threadId, tipName, tipNameTv,
 * liejson, handler and the parse methods, so it only works together with that base class.
 */
public class BaoxiaoDetailPortActivity extends BasePortActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        // init runs before the title is set and the request is sent, so the title and request code
        // below read tipName, tipNameTv and ID only after it has run.
        init(EntitySp.BAOXIAO_TYPE);
        // The literal text "null" counts as missing too, so an empty or "null" tipName falls back
        // to the default title "基础版报销单".
        if(!TextUtils.isEmpty(tipName)&&!"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        }else{
            tipNameTv.setText("基础版报销单");
        }
        // The request is started last, after the layout and title are in place, so the reply
        // always finds the views created.
        getTipDetailData();
    }


    @Override
    public void pnlSupplier(JSONObject list) {
        try {
            // When liejson is null nothing is parsed and the call returns quietly; any exception
            // from parsing is printed and swallowed.
            if (liejson != null) {
                // Only the "基础版报销单费用.列表" entry of liejson is used as the column setup for the
                // supplier data in list.
                parsePnlSupplier(list, liejson.optJSONObject("基础版报销单费用.列表"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Builds the query JSON by string concatenation and inserts ID and threadId unescaped into the
     * filter strings and the workflow section. It then posts it asynchronously, and the reply is
     * handled in the callback below.
     */
    public void getTipDetailData(){
        //根据id查询报销单明细
        String json = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{"+
                "\"枚举数据集.列表\":{"+
                "\"过滤字符串\":\"[组名称]='Expenses.Type'\""+
                "},"+
                "\"基础版报销单.列表\":{"+
                "\"过滤字符串\":\"[主键]='"+ID+"'\""+
                "},"+
                "\"基础版报销单指标.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"基础版报销单费用.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"基础版报销单结算.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"单据结算明细.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"支出事项要素.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"文档模版运行时.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"基础版报销单指标.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"对象扩展分段提醒运行时.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"单据供应商.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"单据采购目录.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"单据预算科目.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"单据计划.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"差旅行程单城市.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"差旅行程单人员.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"差旅行程单.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"附件.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "},"+
                "\"单据特殊单据.列表\":{"+
                "\"过滤字符串\":\"[单据主键]='"+ID+"'\""+
                "}},"+
                "\"查询\":{"+
                "\"我的制单部门\":{"+
                "\"附加\":{"+
                "\"idreceipt\":\""+EntitySp.BAOXIAO_TYPE+"\""+
                "}},"+
                "\"SAP.WF.SubmitKeys\":{"+
                "\"附加\":{"+
                "\"code\":\""+EntitySp.BAOXIAO_TYPE+"\""+
                "}},"+
                "\"NK.Standard.Notice\":{"+
                "\"附加\":{"+
                "\"idreceipt\":\""+ID+"\""+
                "}},"+
                "\"NK.Standard.Bill\":{"+
                "\"附加\":{"+
                "\"idreceipt\":\""+ID+"\""+
                "}},"+
                "\"NK.Standard.Templet\":{"+
                "\"附加\":{"+
                "\"idreceipt\":\""+ID+"\""+
                "}},"+
                "\"NK.Standard.Calculate\":{"+
                "\"附加\":{"+
                "\"idreceipt\":\""+ID+"\""+
                "}},"+
                "\"NK.关联单据\":{"+
                "\"附加\":{"+
                "\"单据主键\":\""+ID+"\","+
                "\"包含\":\"否\""+
                "}"+
                "}"+
                "},"+
                "\"工作流\":{"+
                "\"数据主键\":\""+ID+"\","+
                "\"线程主键\":\""+threadId+"\","+
                "\"表单编码\":\""+EntitySp.BAOXIAO_TYPE+"\","+
                "\"当前步骤\":{},"+
                "\"返回步骤\":{},"+
                "\"退回步骤\":{},"+
                "\"流转路径\":{}"+
                "}"+
                "}"+
                "}";

        // The progress indicator is shown before the call, and every callback path that passes the
        // isFinishing check dismisses it.
        showLoadingProgress();
        Map<String, String> paramsMap = new HashMap<>();
        // sid is the current time in milliseconds as a decimal string, for example
        // "1700000000000".
        paramsMap.put("sid", ""+System.currentTimeMillis());
        // The JSON goes in a form field named json after Utils.removeSpecial has processed it, not
        // as a raw request body.
        paramsMap.put("json",Utils.removeSpecial(json));

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : paramsMap.keySet()) {
            builder.add(key, paramsMap.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        // The session cookie value comes from UserInfoSp.getOpenId(), so the request relies on the
        // user's stored login.
        Request request = new Request.Builder().post(body).url(Constant.BASE_URL).addHeader("Cookie","ASP.NET_SessionId="+ UserInfoSp.getOpenId()).build();
        // enqueue returns at once, and both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the progress indicator is hidden and the failure is shown. Nothing is
                // retried.
                if(isFinishing()) return;
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response){
                // If the activity is closing, the body is never read, so the response is closed
                // here to release its connection.
                if(isFinishing()) {
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                // onResponse runs on an OkHttp worker thread, so the body is read here, and
                // parsing and updating views are posted to handler.
                final String res = readBody(response);
                // A null body from readBody ends the handling with no message; the progress
                // indicator has already been dismissed.
                if (res == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if(TextUtils.isEmpty(res)) return;
                            JSONObject beansupport = new JSONObject(res);
                            JSONObject wendang = beansupport.optJSONObject("文档");
                            JSONObject list = wendang.optJSONObject("列表");
                            // A missing list key or a missing "数据" array throws a
                            // NullPointerException. The catch below logs it and shows a failure, so
                            // the rest of the parsing and initViews are skipped.
                            JSONArray jichuArr = list.optJSONObject("基础版报销单.列表").optJSONArray("数据");
                            JSONObject jibenjson = null;
                            // Only the first row of the form list is used. With an empty list,
                            // jibenjson stays null, detail keeps its previous value and
                            // chooseQianz is not called.
                            if(jichuArr.length()>0) {
                                jibenjson = jichuArr.optJSONObject(0);
                                detail= parseJichuData(jibenjson);
                                //设置选择的签章
                                chooseQianz(detail.jigouId);
                            }
                            JSONArray fujianArr = list.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when the reply has attachments. With zero
                            // attachments the loop does not run and attachs keeps whatever it held
                            // before.
                            if(fujianArr.length()>0) attachs = new ArrayList<>();
                            for(int i=0;i<fujianArr.length();i++){
                                JSONObject fujianjson = fujianArr.optJSONObject(i);
                                attachs.add(parseFujianData(fujianjson));
                            }
                            // Shared parsing for the other lists runs only after detail and
                            // attachs are set, and before parseStreamData and initViews.
                            parseCommonData("基础版报销单",list,wendang);
                            parseStreamData(wendang);
                            // initViews gets jibenjson, which is null when the form list was
                            // empty, together with the full list object.
                            initViews(jibenjson,list);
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
