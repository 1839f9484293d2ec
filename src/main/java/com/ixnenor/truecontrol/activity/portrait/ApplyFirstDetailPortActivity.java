/*
 * Loads and shows the details of one basic pre-application form, picked by the inherited ID.
 * onCreate sets the layout, calls init with the basic form code and sets the title, falling back
 * to a default name. It then calls getTipDetailData. That method posts one JSON query asking for
 * the form row, attachments, required attachments, itinerary cities, people and itineraries, all
 * filtered by ID, plus an enum group, department and submit-key queries and the form's workflow
 * steps. The reply is parsed on the handler's thread, which fills detail and attachs and passes
 * the stream data to parseStreamData before initViews builds the screen.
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
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事前申请基本的流程详情界面
 */
public class ApplyFirstDetailPortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);

        // tipName and tipNameTv are read only after init has been called with the same form code
        // that the query below uses.
        init(EntitySp.BASE_REQUEST_FORM_CODE);

        // The literal string "null" counts as no name, so a null value that was turned into text
        // still gets the default title.
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("基础版事前申请单");
        }

        getTipDetailData();
    }

    public void getTipDetailData() {
        // ID is placed straight into each filter and the workflow data key, so every list and the
        // workflow refer to the same form. Only the enum list is filtered by a fixed group name
        // instead.
        String requestJson = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{" +
                "\"基础版申请单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"}," +
                "\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                "\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                "\"差旅行程单城市.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                "\"差旅行程单人员.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                "\"差旅行程单.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}," +
                "\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}}," +
                "\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + EntitySp.BASE_REQUEST_FORM_CODE + "\"}}," +
                "\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + EntitySp.BASE_REQUEST_FORM_CODE + "\"}}}," +
                "\"工作流\":{\"数据主键\":\"" + ID + "\"," +
                "\"表单编码\":\"" + EntitySp.BASE_REQUEST_FORM_CODE + "\"," +
                "\"当前步骤\":{},\"返回步骤\":{},\"退回步骤\":{},\"流转路径\":{}}}}";

        // The loading indicator is dismissed in both callbacks, except when the activity is
        // already finishing.
        showLoadingProgress();

        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // sid is the current time in milliseconds, so each call sends a different value.
        paramsMap.put("sid", "" + System.currentTimeMillis());
        paramsMap.put("json", Utils.removeSpecial(requestJson));

        // 添加参数
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keySet = paramsMap.keySet();
        // The fields come from a HashMap, so their order in the form body is not fixed.
        for (String s : keySet) {
            builder.add(s, paramsMap.get(s));
        }

        // 创建参数实体
        FormBody formBody = builder.build();
        // 创建一个请求对象
        NetworkService.initClient(null);
        // The session cookie value comes from UserInfoSp.getOpenId and is sent along with the form
        // post to Constant.BASE_URL.
        Request request = new Request.Builder().post(formBody).url(Constant.BASE_URL).addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
        // 发送请求获取响应
        Call call = NetworkService.mOkHttpClient.newCall(request);
        // 异步执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 如果界面已结束
                if (isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    // The response is closed here because its body is never read on this path.
                    response.close();
                    return;
                }
                dismissLoadingProgress();

                final String responseBody = readBody(response);
                // When readBody returns null, the callback ends with no message and no view
                // update.
                if (responseBody == null) {
                    return;
                }

                // The body is parsed inside the posted runnable.
                handler.post(new Runnable() {
                    // Parsing and view updates run on the handler's thread rather than the OkHttp
                    // callback thread.
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(responseBody)) {
                                return;
                            }

                            // optJSONObject returns null for a missing key, so a reply without one
                            // of these sections throws. The catch below turns that into the
                            // failure message.
                            JSONObject root = new JSONObject(responseBody);
                            JSONObject document = root.optJSONObject("文档");
                            JSONObject lists = document.optJSONObject("列表");
                            JSONArray list = lists.optJSONObject("基础版申请单.列表").optJSONArray("数据");
                            JSONObject fieldJson = null;
                            // Only the first form row is used. If the list is empty, fieldJson
                            // stays null, detail and chooseQianz are left alone, and initViews
                            // receives null.
                            if (list.length() > 0) {
                                fieldJson = list.optJSONObject(0);
                                detail = parseJichuData(fieldJson);
                                // chooseQianz gets detail.jigouId from the row that was just
                                // parsed.
                                chooseQianz(detail.jigouId);
                            }

                            JSONArray fujianArray = lists.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when attachments exist; with zero entries
                            // the loop does not run and attachs keeps its earlier value.
                            if (fujianArray.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int j = 0; j < fujianArray.length(); j++) {
                                JSONObject fujianJson = fujianArray.optJSONObject(j);
                                attachs.add(parseFujianData(fujianJson));
                            }

                            // parseStreamData receives the whole document, not only the lists.
                            parseStreamData(document);

                            // initViews runs last, after detail and attachs are set.
                            initViews(fieldJson, lists);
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
