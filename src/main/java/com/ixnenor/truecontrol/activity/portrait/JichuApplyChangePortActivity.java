/*
 * Shows the 基础版申请变更单 notice detail by sending one JSON query and filling the screen from the
 * reply. onCreate calls the inherited init with the change-form code, sets the title from tipName,
 * and only then calls getTipDetailData, which reads ID and threadId. The request is queued on the
 * shared OkHttp client, and its reply arrives on an OkHttp thread, where the progress is dismissed
 * and the body is read. Parsing is then posted to handler: the first record of the main list
 * becomes detail, the attachment list fills attachs, the 文档 object goes to parseStreamData, and
 * initViews gets the first record and the whole 列表 object.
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
 * 消息通知--基础版申请变更单
 */
public class JichuApplyChangePortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);

        // The same form code passed here appears three times in the query below, and tipName and
        // tipNameTv are read only after this call.
        init(EntitySp.BASE_REQUEST_ADJUST_FORM_CODE);
        // A tipName that is empty or is the literal text "null" falls back to the fixed title, so
        // the word null is never shown as a title.
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("基础版申请变更单");
        }

        // Runs last, so the request goes out only after the layout and title are set.
        getTipDetailData();
    }

    public void getTipDetailData() {
        // Built by plain concatenation: ID fills the [主键] filter of the main list and the [单据主键]
        // filter of the attachment, required-attachment and three travel itinerary lists, so ID 42
        // gives "[主键]='42'"; the enum list is filtered by group Expenses.Type, both queries carry
        // the form code, and the 工作流 block sends ID, threadId and the form code with empty step
        // objects.
        String funcArgs = "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版申请变更单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"差旅行程单城市.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"差旅行程单人员.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"差旅行程单.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + EntitySp.BASE_REQUEST_ADJUST_FORM_CODE + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"" + EntitySp.BASE_REQUEST_ADJUST_FORM_CODE + "\"}}},\"工作流\":{\"数据主键\":\"" + ID + "\",\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + EntitySp.BASE_REQUEST_ADJUST_FORM_CODE + "\",\"当前步骤\":{},\"返回步骤\":{},\"退回步骤\":{},\"流转路径\":{}}}}";

        // Progress shown here is dismissed in both callbacks, except when the activity is
        // finishing.
        showLoadingProgress();
        Map<String, String> map = new HashMap<>();
        // sid is the current time in milliseconds, a new value per request, and json is the query
        // after Utils.removeSpecial.
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", Utils.removeSpecial(funcArgs));

        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field, and since HashMap has no fixed order, the order
        // of fields in the body is not defined.
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        RequestBody requestBody = builder.build();
        // Runs before mOkHttpClient is read a few lines below.
        NetworkService.initClient(null);
        // The POST carries the session as an ASP.NET_SessionId cookie built from
        // UserInfoSp.getOpenId().
        Request request = new Request.Builder()
                .post(requestBody)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        // enqueue returns at once, and the outcome arrives in exactly one of the two callbacks
        // below.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback on a background thread. If the activity is finishing,
                // the result is dropped. On failure the progress is hidden and the failure is shown.
                if (isFinishing()) {
                    return;
                }

                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    // The response is closed so its body is released even though the result is
                    // dropped.
                    response.close();
                    return;
                }

                // Progress is dismissed before the body is read, so the early return on a null
                // body leaves nothing on screen to clear.
                dismissLoadingProgress();
                final String respStr = readBody(response);
                // A null from readBody ends handling here without any message to the user.
                if (respStr == null) {
                    return;
                }
                // The body is parsed inside the posted task, on handler's thread, after the
                // progress has been dismissed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty body is ignored without a message, while a malformed one
                            // throws and reaches the catch.
                            if (TextUtils.isEmpty(respStr)) {
                                return;
                            }
                            JSONObject rValue = new JSONObject(respStr);

                            JSONObject rValueWD = rValue.optJSONObject("文档");
                            JSONObject lieBiao = rValueWD.optJSONObject("列表");
                            JSONObject jiChuBanShenQingBianGengDan = lieBiao.optJSONObject("基础版申请变更单.列表");
                            JSONArray jiChuBanShenQingBianGengDanArray = jiChuBanShenQingBianGengDan.optJSONArray("数据");
                            int index = 0;
                            JSONObject obj = null;
                            // Only the first record of 数据 is parsed; with an empty array obj stays
                            // null, detail is not reassigned, chooseQianz is skipped, and
                            // initViews receives null.
                            if (jiChuBanShenQingBianGengDanArray.length() > 0) {
                                obj = jiChuBanShenQingBianGengDanArray.optJSONObject(index++);
                                detail = parseJichuData(obj);
                                chooseQianz(detail.jigouId);
                            }

                            JSONObject fuJian = lieBiao.optJSONObject("附件.列表");
                            JSONArray fuJianArray = fuJian.optJSONArray("数据");
                            // attachs is replaced only when attachments exist; with none, the loop
                            // does nothing and attachs keeps whatever it held before.
                            if (fuJianArray.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < fuJianArray.length(); i++) {
                                JSONObject fuJianJson = fuJianArray.optJSONObject(i);
                                attachs.add(parseFujianData(fuJianJson));
                            }

                            // parseStreamData gets the whole 文档 object, not just its 列表 section.
                            parseStreamData(rValueWD);

                            // The full 列表 object is passed on, so the lists not read in this
                            // method reach initViews unparsed.
                            initViews(obj, lieBiao);
                        } catch (Exception e) {
                            // Any exception during parsing, including a lookup on a missing
                            // section, is logged and shown as one generic failure message, and
                            // initViews is then not called.
                            e.printStackTrace();
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }
}
