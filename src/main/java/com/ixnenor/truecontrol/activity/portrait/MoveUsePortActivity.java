/*
 * Shows the detail of one asset transfer-and-use document in portrait layout. onCreate sets the
 * title and calls getTipDetailData, which posts one JSON query for every list tied to the document
 * key ID and sends threadId in the workflow part. The reply is handled on the handler's thread:
 * the first request row becomes detail, attachments fill attachs, the workflow data goes to
 * parseStreamData, and initViews builds the screen from the request row and the list section.
 * lstAssetAllocation is an override that adds the transfer detail rows to yewuLayout.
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

//移交领用单据
public class MoveUsePortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.MOVE_USE_CODE);

        // The title falls back to the fixed label when tipName is empty or is the literal text
        // "null".
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("移交领用单");
        }
        // Called last, after the layout is set and init has run with this form's code.
        getTipDetailData();
    }

    @Override
    public void lstAssetAllocation(JSONObject object) {
        // This local tipName reads the content field of baseJson and hides the field of the same
        // name used for the title; only the value "调拨" leads to rows being added.
        String tipName = baseJson.optString("内容");
        if ("调拨".equals(tipName)) {
            try {
                // A missing detail section leaves lstdh1 null, so the next call throws and the
                // catch below logs it; an absent or empty 数据 array adds nothing.
                JSONObject lstdh1 = liejson.optJSONObject("资产调拨申请单明细.列表");
                JSONArray oJSONArray = lstdh1.optJSONArray("数据");
                if (oJSONArray != null && oJSONArray.length() != 0) {
                    setCommonTitleAndList(yewuLayout, object, oJSONArray);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void getTipDetailData() {
        // Every list is filtered by the document key, on [主键] for the request table and on [单据主键]
        // for the related tables, while 工作流节点标识 and 部门 are fetched unfiltered. The 查询 part asks
        // for linked documents, signature data and the user tips for this form code, and the 工作流
        // part names the thread and form and carries empty objects for the current, routing,
        // rejection and return steps.
        String json = "{\"文档\":{\"用户\":{\"状态\":{}},\"列表\":{\"资产调拨申请单.列表\":{\"过滤字符串\":\"[主键]='"
                + ID + "'\"},\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"资产调拨申请单明细.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"单据特殊单据.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"工作流节点标识.列表\":{},\"部门.列表\":{},\"资产调拨申请单明细.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"资产调拨申请单耗材.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"},\"资产调拨申请单汇总.列表\":{\"过滤字符串\":\"[单据主键]='"
                + ID
                + "'\"}},\"查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\""
                + ID + "\",\"包含\":\"否\"}},\"NK.SignatureData\":{\"附加\":{\"iddata\":\""
                + ID
                + "\"}},\"SAP.User.Tips\":{\"附加\":{\"code\":\""
                + EntitySp.MOVE_USE_CODE
                + "\"}}},\"工作流\":{\"数据主键\":\""
                + ID
                + "\",\"线程主键\":\""
                + threadId
                + "\",\"表单编码\":\""
                + EntitySp.MOVE_USE_CODE
                + "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}},\"版本\":\"1.0\"}}";
        showLoadingProgress();
        Map<String, String> params = new HashMap<String, String>();
        // sid is the current time in milliseconds, so each call sends a new value.
        params.put("sid", System.currentTimeMillis() + "");
        params.put("json", Utils.removeSpecial(json));

        FormBody.Builder build = new FormBody.Builder();

        // HashMap keeps no order, so the two form fields may be sent in either order.
        Iterator<String> iterator = params.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            build.add(key, params.get(key));
        }
        FormBody requestBody = build.build();
        // The shared client is set up before mOkHttpClient is read below.
        NetworkService.initClient(null);
        // The session is sent as an ASP.NET_SessionId cookie holding the stored open id.
        final Request request = new Request.Builder().post(requestBody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        // enqueue returns at once and OkHttp runs the callback on a worker thread, which is why
        // the parsing and view work is posted through handler.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once the activity is finishing, a failure is dropped without a message.
                if (isFinishing()) {
                    return;
                }
                // A failed request hides the progress and says so. The screen is left without data
                // and nothing retries.
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    // The unread response is closed so its connection is released when the screen
                    // is gone.
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                final String result = readBody(response);
                // A null body ends the call here without posting anything; an empty body is
                // dropped inside the runnable.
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
                            // The request table's 数据 array holds the document itself; only its
                            // first row is used.
                            JSONArray sqjarr_lst = lbjson.optJSONObject("资产调拨申请单.列表").optJSONArray("数据");
                            JSONObject sqdjson = null;
                            // With no rows, sqdjson stays null, detail keeps its earlier value and
                            // initViews receives null.
                            if (sqjarr_lst.length() > 0) {
                                sqdjson = sqjarr_lst.optJSONObject(0);
                                detail = parseJichuData(sqdjson);
                                chooseQianz(detail.jigouId);
                            }
                            JSONArray arr_fj = lbjson.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when attachments exist; with none the loop
                            // runs zero times and attachs keeps its earlier value.
                            if (arr_fj.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < arr_fj.length(); i++) {
                                JSONObject d = arr_fj.optJSONObject(i);
                                attachs.add(parseFujianData(d));
                            }
                            // The whole document is passed here, not just the list section, so the
                            // workflow part is read before the views are built.
                            parseStreamData(json);
                            initViews(sqdjson, lbjson);
                        } catch (Exception e) {
                            // A missing section throws above and is logged and shown, so the later
                            // steps, including initViews, are skipped.
                            e.printStackTrace();
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }
}
