/*
 * Shows the 基础版借款单 notice detail, titled 基础版备用金申请单 by default, using the same fetch-and-fill flow
 * as the other portrait notice screens. onCreate calls init with the prepaid-receipt form code and
 * sets the title, then getTipDetailData posts a single form-encoded JSON query and queues it on
 * the shared OkHttp client. The reply is read on an OkHttp thread after the progress is dismissed,
 * and parsing runs in a task posted to handler. There the first loan record goes through
 * parseJichuData and chooseQianz, attachments fill attachs, and parseStreamData and initViews
 * finish the screen.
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
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息通知--基础版借款单
 */
public class JichuLoanPortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);

        // The form code given here is also placed three times in the query built by
        // getTipDetailData, which runs only after this call.
        init(EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE);
        // The literal text "null" counts as no name, so the fixed title is used in that case as
        // well as when tipName is empty.
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("基础版备用金申请单");
        }

        // Runs once, after the layout and title are in place.
        getTipDetailData();
    }

    public void getTipDetailData() {
        // ID is inserted as the key filter of 基础版借款单.列表 and as the [单据主键] filter of the attachment
        // and required-attachment lists, so ID 7 gives "[单据主键]='7'"; unlike the change form, no
        // travel lists are requested, and the enum list, the two queries and the 工作流 block follow
        // the same pattern with this form code.
        String funcArgs = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版借款单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE + "\"}}},\"工作流\":{\"数据主键\":\"" + ID + "\",\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE + "\",\"当前步骤\":{},\"返回步骤\":{},\"退回步骤\":{},\"流转路径\":{}}}}";

        // Shown before the call; each callback dismisses it unless the activity is already
        // finishing.
        showLoadingProgress();
        Map<String, String> map = new HashMap<>();
        // The millisecond timestamp makes sid differ between requests, and json carries the query
        // after Utils.removeSpecial.
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", Utils.removeSpecial(funcArgs));

        FormBody.Builder builder = new FormBody.Builder();
        // Every entry is copied into the form body, in the unspecified iteration order of HashMap.
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        RequestBody requestBody = builder.build();
        // Must run before mOkHttpClient is used to create the call below.
        NetworkService.initClient(null);
        // The session travels as an ASP.NET_SessionId cookie whose value comes from
        // UserInfoSp.getOpenId().
        Request request = new Request.Builder()
                .post(requestBody)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This callback arrives off the UI thread. If the activity is already finishing,
                // nothing more is done, and a failure hides the progress and says so.
                if (isFinishing()) {
                    return;
                }

                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    // When the result is dropped, closing the response frees its body.
                    response.close();
                    return;
                }

                // Dismissed before reading, so every later return in this callback already has the
                // progress cleared.
                dismissLoadingProgress();
                final String respStr = readBody(response);
                // If readBody yields null, nothing is posted and no message is shown.
                if (respStr == null) {
                    return;
                }
                // Parsing and all view work happen in this task on handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty reply ends the task silently, while unparseable text throws
                            // into the catch.
                            if (TextUtils.isEmpty(respStr)) {
                                return;
                            }
                            JSONObject rValue = new JSONObject(respStr);

                            JSONObject rValueWD = rValue.optJSONObject("文档");
                            JSONObject lieBiao = rValueWD.optJSONObject("列表");
                            JSONObject baseJKD = lieBiao.optJSONObject("基础版借款单.列表");
                            JSONArray baseJKDArray = baseJKD.optJSONArray("数据");
                            int index = 0;
                            JSONObject obj = null;
                            // With an empty 数据 array obj stays null, detail keeps its previous
                            // value and chooseQianz is not called; otherwise only element 0 is
                            // parsed.
                            if (baseJKDArray.length() > 0) {
                                obj = baseJKDArray.optJSONObject(index++);
                                detail = parseJichuData(obj);
                                chooseQianz(detail.jigouId);
                            }

                            JSONObject fuJian = lieBiao.optJSONObject("附件.列表");
                            JSONArray fuJianArray = fuJian.optJSONArray("数据");
                            // The list is created only when there is at least one attachment, and
                            // the loop never runs for an empty array, so attachs is not touched
                            // then.
                            if (fuJianArray.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < fuJianArray.length(); i++) {
                                JSONObject fuJianJson = fuJianArray.optJSONObject(i);
                                attachs.add(parseFujianData(fuJianJson));
                            }

                            // parseStreamData receives the complete 文档 object.
                            parseStreamData(rValueWD);

                            // initViews gets the first record, or null, together with the whole 列表
                            // object.
                            initViews(obj, lieBiao);
                        } catch (Exception e) {
                            // Parsing errors of any kind, such as a null section, are logged and
                            // shown as a single failure message, and initViews is skipped.
                            e.printStackTrace();
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }
}
