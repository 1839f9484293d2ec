/*
 * Loads and shows one batch consumables purchase plan document, identified by ID. onCreate sets
 * the layout, calls init with the plan form code and sets the title, then getTipDetailData posts a
 * JSON query as form fields to Constant.BASE_URL with a session cookie. The response is parsed
 * through handler into detail, the catalogue list haocaiMenuDTOS, attachments and workflow data,
 * and then initViews builds the screen. pnltype passes whatever catalogue list has been loaded so
 * far to pnlTypeData, and onDestroy empties and drops that list.
 */
package com.ixnenor.truecontrol.activity.portrait;

import android.os.Bundle;
import android.text.TextUtils;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.HaocaiMenuDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
 * 耗材批量购买
 */
public class HaocaiMoreGouPortActivity extends BasePortActivity {

    /**
     * Holds one entry per row of 耗材目录.列表, keeping its 机构主键 and 名称. It stays null until a response
     * with at least one catalogue row arrives, and later rows are appended rather than replacing
     * earlier ones.
     */
    public List<HaocaiMenuDTO> haocaiMenuDTOS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_tip_port_activity);
        init(EntitySp.HAOCAI_PLAN_CODE);
        // An empty title or the literal text "null" falls back to the fixed heading. For example,
        // a tipName of "null" shows 批量耗材申购单.
        if (!TextUtils.isEmpty(tipName) && !"null".equals(tipName)) {
            tipNameTv.setText(tipName);
        } else {
            tipNameTv.setText("批量耗材申购单");
        }
        getTipDetailData();
    }

    @Override
    public void pnltype(JSONObject jb) {
        super.pnltype(jb);
        pnlTypeData(jb, haocaiMenuDTOS);
    }

    /**
     * 获取单据详情数据
     */
    public void getTipDetailData() {
        // The request document is built by concatenation. The plan list filters on [主键] and the
        // detail, attachment and relation lists filter on [单据主键], all equal to ID; 耗材目录.列表 has an
        // empty filter; the workflow block carries ID, threadId and the plan form code. ID is
        // inserted unescaped between quotes.
        String str = "{\"文档\":{\"用户\":{\"状态\":{}}," +
                "\"列表\":{\"耗材购置计划单.列表\":{\"过滤字符串\":\"[主键]='" + ID + "'\"}," +
                "\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"文档模版运行时.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"单据特殊单据.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"工作流节点标识.列表\":{}," + "\"耗材目录.列表\":{\"过滤字符串\":\"\"},"
                + "\"耗材购置计划单关联.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"},"
                + "\"耗材购置计划单明细.列表\":{\"过滤字符串\":\"[单据主键]='" + ID + "'\"}}," +
                "\"查询\":{\"NK.关联单据\":{\"附加\":{\"单据主键\":\"" + ID + "\",\"包含\":\"否\"}}," +
                "\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + ID + "\"}}," +
                "\"SAP.User.Tips\":{\"附加\":{\"code\":\"" + EntitySp.HAOCAI_PLAN_CODE + "\"}}}," +
                "\"工作流\":{\"数据主键\":\"" + ID + "\"," +
                "\"线程主键\":\"" + threadId + "\",\"表单编码\":\"" + EntitySp.HAOCAI_PLAN_CODE + "\"," +
                "\"当前步骤\":{},\"流转路径\":{},\"退回步骤\":{},\"返回步骤\":{}}," +
                "\"版本\":\"1.0\"}}";
        showLoadingProgress();
        Map<String, String> params = new HashMap<String, String>();
        // sid is the current time in milliseconds, and json is the query document after
        // Utils.removeSpecial.
        params.put("sid", "" + System.currentTimeMillis());
        params.put("json", Utils.removeSpecial(str));
        FormBody.Builder builder = new FormBody.Builder();
        // Each map entry becomes one form field; HashMap iteration order is not fixed, so field
        // order in the body can vary.
        for (String key : params.keySet()) { //追加表单信息
            builder.add(key, params.get(key));
        }
        RequestBody requestBody = builder.build();

        // initClient runs before mOkHttpClient is used below.
        NetworkService.initClient(null);
        // The stored open id is sent as the ASP.NET_SessionId cookie.
        Request request = new Request.Builder()
                .post(requestBody)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        // enqueue runs the callbacks on an OkHttp worker thread, which is why parsing and view
        // building in onResponse are posted to handler.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Once the activity is finishing, a failure is dropped without dismissing the
                // progress or showing a message.
                if (isFinishing()) return;
                dismissLoadingProgress();
                Utils.showMessage("网络连接超时，请稍后再试！", mContext);
            }

            @Override
            public void onResponse(Call call, final Response response) {
                // Closing the unread response releases its body when the screen is already going
                // away.
                if (isFinishing()) {
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                // A null body ends handling silently; the progress indicator has already been
                // dismissed.
                final String res = readBody(response);
                if (res == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (TextUtils.isEmpty(res)) return;
                            JSONObject js = new JSONObject(res).optJSONObject("文档");
                            JSONObject liejson = js.optJSONObject("列表");

                            JSONObject detailjson = null;
                            // Only the first plan row is used. With no rows, detailjson stays
                            // null, chooseQianz is skipped and initViews receives null.
                            JSONArray arr = liejson.optJSONObject("耗材购置计划单.列表").optJSONArray("数据");
                            if (arr.length() > 0) {
                                detailjson = arr.optJSONObject(0);
                                detail = parseJichuData(detailjson);
                                chooseQianz(detail.jigouId); //选出当前单据应该显示的签章
                            }

                            JSONArray list = liejson.optJSONObject("耗材目录.列表").optJSONArray("数据");
                            for (int i = 0; i < list.length(); i++) {
                                // The list is created lazily, so an empty catalogue leaves it
                                // null.
                                if (haocaiMenuDTOS == null) {
                                    haocaiMenuDTOS = new ArrayList<>();
                                }
                                JSONObject json = list.optJSONObject(i);
                                HaocaiMenuDTO haocaiMenuDTO = new HaocaiMenuDTO();
                                haocaiMenuDTO.jigouId = json.optString("机构主键");
                                haocaiMenuDTO.name = json.optString("名称");
                                haocaiMenuDTOS.add(haocaiMenuDTO);
                            }

                            JSONArray jupi = liejson.optJSONObject("附件.列表").optJSONArray("数据");
                            // attachs is replaced only when there is at least one attachment row;
                            // with none, it keeps its earlier value.
                            if (jupi.length() > 0) {
                                attachs = new ArrayList<>();
                            }
                            for (int i = 0; i < jupi.length(); i++) {
                                JSONObject fujianjsonobj = jupi.optJSONObject(i);
                                attachs.add(parseFujianData(fujianjsonobj));
                            }

                            // Runs after the lists are read and before initViews, which gets the
                            // first plan row and the whole 列表 section.
                            parseStreamData(js); //流程数据

                            initViews(detailjson, liejson);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Utils.showMessage("获取数据失败", mContext);
                        }
                    }
                });
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list after the base teardown and sets it to null, so a later pnltype call
        // would pass null.
        if (haocaiMenuDTOS != null) {
            haocaiMenuDTOS.clear();
            haocaiMenuDTOS = null;
        }
    }
}
