/*
 * Shows the detail of one intake registration for goods not bought, in portrait layout. onCreate
 * sets the title and calls getTipDetailData, which posts one JSON query filtered by the document
 * key ID, together with threadId in the workflow part. The reply is parsed through handler: the
 * first registration row becomes detail, attachments fill attachs, the workflow data goes to
 * parseStreamData, and initViews builds the screen from that row and the list section.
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
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

//非购物资入库登记单
public class NotGouSuppliesPortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.NOT_GOU_CODE);

        // An empty tipName, or one holding the text "null", gives way to the fixed title.
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("非购物资入库登记单");
        }
        getTipDetailData();
    }

    public void getTipDetailData() {
        // The registration table is filtered on [主键] and its attachments, templates, special
        // documents and detail rows on [单据主键], while the workflow-marker list and the three
        // asset-catalog field, choice-field and option lists are fetched whole. The 查询 and 工作流
        // parts match the transfer screen but use NOT_GOU_CODE as the form code.
        String json = "{\"文档\":{\"用户\":{\"状态\":{}},\"列表\":{\"资产登记申请单.列表\":{\"过滤字符串\":\"[主键]='"
                + ID + "'\"},\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"单据特殊单据.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"工作流节点标识.列表\":{},\"资产目录字段.列表\":{},\"资产目录选择字段.列表\":{},\"资产目录字段选项.列表\":{},\"资产登记申请单明细.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"}},\"查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\""
                + ID + "\",\"包含\":\"否\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\""
                + ID
                + "\"}},\"SAP.User.Tips\":{\"附加\":{\"code\":\""
                + EntitySp.NOT_GOU_CODE
                + "\"}}},\"工作流\":{\"数据主键\":\""
                + ID
                + "\",\"线程主键\":\""
                + threadId
                + "\",\"表单编码\":\""
                + EntitySp.NOT_GOU_CODE
                + "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}},\"版本\":\"1.0\"}}";
        showLoadingProgress();
        Map<String, String> params = new HashMap<String, String>();
        // sid is the current time in milliseconds, so every call sends a fresh value.
        params.put("sid", System.currentTimeMillis() + "");
        params.put("json", Utils.removeSpecial(json));

        FormBody.Builder build = new FormBody.Builder();

        // The order in which the two form fields are added follows HashMap iteration and is not
        // fixed.
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            build.add(key, params.get(key));
        }
        FormBody requestBody = build.build();
        // The client must be set up before mOkHttpClient is used on the lines below.
        NetworkService.initClient(null);
        // The stored open id goes in the ASP.NET_SessionId cookie so the server sees the user's
        // session.
        final Request request = new Request.Builder().post(requestBody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        // The callback runs on an OkHttp worker thread; the JSON and view work is handed to
        // handler.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After the activity starts finishing, the failure is ignored.
                if (isFinishing()) {
                    return;
                }
                // A failed request hides the progress and says so; nothing retries.
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    // Closing the response releases its connection when its body will not be read.
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                final String result = readBody(response);
                // A null body stops here; an empty body is dropped later, inside the runnable.
                if (result == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(result)) {
                                return;
                            }
                            JSONObject wjson = new JSONObject(result);
                            JSONObject json = wjson.optJSONObject("文档");
                            JSONObject lbjson = json.optJSONObject("列表");
                            // Only the first row of the registration table is used as the
                            // document.
                            JSONArray sqjarr_lst = lbjson.optJSONObject("资产登记申请单.列表").optJSONArray("数据");
                            JSONObject sqdjson = null;
                            // With no rows, detail is left as before and initViews gets a null
                            // row.
                            if (sqjarr_lst.length() > 0) {
                                sqdjson = sqjarr_lst.optJSONObject(0);
                                detail = parseJichuData(sqdjson);
                                chooseQianz(detail.jigouId);
                            }
                            JSONArray arr_fj = lbjson.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs gets a new list only when there is at least one attachment;
                            // otherwise it keeps its earlier value and nothing is added.
                            if (arr_fj.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < arr_fj.length(); i++) {
                                JSONObject d = arr_fj.optJSONObject(i);
                                attachs.add(parseFujianData(d));
                            }
                            // parseStreamData takes the whole document rather than just the lists.
                            parseStreamData(json);
                            initViews(sqdjson, lbjson);
                        } catch (Exception e) {
                            // A missing section throws above and is logged and shown, so initViews
                            // is skipped.
                            e.printStackTrace();
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }
}
