/*
 * Shows the 结项申请单 notice detail through the same request-and-parse flow as the base-form screens,
 * but with its own query. onCreate calls init with the closing-receipt code, sets the title, and
 * then calls getTipDetailData, which posts the query and queues it on the shared OkHttp client.
 * The reply is read on an OkHttp thread once the progress is dismissed, then parsed in a task
 * posted to handler. That task feeds the first closing record to parseJichuData and chooseQianz,
 * fills attachs, and hands the 文档 and 列表 objects to parseStreamData and initViews.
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
 * 消息通知--结项申请单
 */
public class JiexiangPortActivity extends BasePortActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);

        // CLOSINGRECEIPT_CODE is passed here and appears once more in the query, as the 表单编码 of
        // the 工作流 block.
        init(EntitySp.CLOSINGRECEIPT_CODE);
        // The title falls back to the fixed text when tipName is empty or equals the text "null".
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("结项申请单");
        }

        // Called last in onCreate, after init and the title are set.
        getTipDetailData();
    }

    public void getTipDetailData() {
        // Unlike the base forms, the version is taken from Utils.getVersion(this) and there is no
        // 用户 section; ID fills the key filter of the main list and the [单据主键] filter of the 指标,
        // 费用, 单据预算科目 and 附件 lists, and the NK.SignatureData and NK.关联单据 queries both carry ID, the
        // latter with 包含 set to 否.
        String funcArgs = "{\"文档\":{\"版本\":\"" + Utils.getVersion(this) + "\",\"列表\":{\"结项申请单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"},\"结项申请单指标.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"结项申请单费用.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"单据预算科目.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}},\"查询\":{\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\"}},\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"否\"}}},\"工作流\":{\"数据主键\":\"" + ID + "\",\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + EntitySp.CLOSINGRECEIPT_CODE + "\",\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}}}";

        // Progress stays on screen until a callback dismisses it, which neither callback does when
        // the activity is finishing.
        showLoadingProgress();
        Map<String, String> map = new HashMap<>();
        // sid is a fresh millisecond timestamp per request, and json is the query after
        // Utils.removeSpecial.
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", Utils.removeSpecial(funcArgs));

        FormBody.Builder builder = new FormBody.Builder();
        // Fields are added in HashMap iteration order, which is not fixed.
        for (String key : map.keySet()) {
            builder.add(key, map.get(key));
        }
        RequestBody requestBody = builder.build();
        // Runs before mOkHttpClient is read for the call below.
        NetworkService.initClient(null);
        // The session id from UserInfoSp.getOpenId() is sent as the ASP.NET_SessionId cookie.
        Request request = new Request.Builder()
                .post(requestBody)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This callback runs on a background thread. A finishing activity ignores the
                // result, and a failure dismisses the progress and says so.
                if (isFinishing()) {
                    return;
                }

                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (isFinishing()) {
                    // Closing the unused response releases its body.
                    response.close();
                    return;
                }

                // The progress is cleared first, so the null-body return below leaves nothing on
                // screen.
                dismissLoadingProgress();
                final String respStr = readBody(response);
                // A null body stops here without posting work or showing a message.
                if (respStr == null) {
                    return;
                }
                // Parsing and view updates run on handler's thread, not on the OkHttp callback
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An empty reply is dropped without a message.
                            if (TextUtils.isEmpty(respStr)) {
                                return;
                            }
                            JSONObject rValue = new JSONObject(respStr);

                            // Each lookup assumes its section exists. A missing one throws on
                            // null, the catch below reports it, and initViews is skipped.
                            JSONObject rValueWD = rValue.optJSONObject("文档");
                            JSONObject lieBiao = rValueWD.optJSONObject("列表");
                            JSONObject baseJKD = lieBiao.optJSONObject("结项申请单.列表");
                            JSONArray baseJKDArray = baseJKD.optJSONArray("数据");
                            int index = 0;
                            JSONObject obj = null;
                            // The closing record is parsed with parseJichuData, the same method
                            // the base forms use, and only element 0 is taken; an empty array
                            // leaves obj null and detail unchanged.
                            if (baseJKDArray.length() > 0) {
                                obj = baseJKDArray.optJSONObject(index++);
                                detail = parseJichuData(obj);
                                chooseQianz(detail.jigouId);
                            }

                            JSONObject fuJian = lieBiao.optJSONObject("附件.列表");
                            JSONArray fuJianArray = fuJian.optJSONArray("数据");
                            // A new list is made only when attachments exist, so an empty 数据 array
                            // leaves attachs as it was.
                            if (fuJianArray.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < fuJianArray.length(); i++) {
                                JSONObject fuJianJson = fuJianArray.optJSONObject(i);
                                attachs.add(parseFujianData(fuJianJson));
                            }

                            // parseStreamData is handed the whole 文档 object.
                            parseStreamData(rValueWD);

                            // The 指标, 费用 and 单据预算科目 lists are not read here and reach initViews
                            // only inside lieBiao.
                            initViews(obj, lieBiao);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Every failure in parsing or view setup ends in this one generic
                            // message after the stack trace is logged.
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }
}
