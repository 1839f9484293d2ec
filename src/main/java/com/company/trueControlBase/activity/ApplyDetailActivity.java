/*
 * Shows a basic-version request form or change-request form in read mode, with its flow records,
 * first step and a checkable item list, and offers ticket booking and ticket lookup. onCreate
 * reads the id, code and flags from the intent, picks the form name and form code, wires the
 * adapters and calls getDatas. getDatas posts one JSON query to the server and, on the main
 * thread, stores the parsed result in applyDetailEntity, liejson and baseJson before parseMuban
 * and setDatas fill the screen. For change forms a related bill is picked out and shown through
 * setRelate, and relateClick opens it in another instance of this activity. Much of the shared
 * state, such as tipCode, yaosuAdapter, relateTv and memoTv, lives in BaseDetailActivity.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ShenpiAdapter;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.ApplyDetailBean;
import com.company.trueControlBase.bean.JichuBean;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ClientUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyListView;
import com.google.gson.Gson;
import com.evtania.app.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 基础版申请单/申请变更单详情
 */
public class ApplyDetailActivity extends BaseDetailActivity {

    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.splistview)
    MyListView splistview;
    @Bind(com.ixnenor.truecontrol.R.id.tipBottomLayout)
    LinearLayout tipBottomLayout;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    @Bind(com.ixnenor.truecontrol.R.id.lookTv)
    TextView lookTv;

    /**
     * Adapter for the flow records that setDatas takes from workBean.liuzhuanBeans.
     */
    private ShenpiAdapter shenpiAdapter;
    private boolean isChangeTip = false;//是否是申请变更单
    /**
     * Starts as the intent's display name for the title. onCreate then replaces it with the fixed
     * form name, which getDatas and its response parser use as the '<name>.列表' key.
     */
    private String tipName;
    /**
     * Bill code from the intent, passed to gotoDingpiao by send.
     */
    private String code;
    /**
     * Related bill chosen in getDatas for change forms. It stays null when no other bill is found,
     * and setRelate then shows nothing.
     */
    public TipListBean relateBean;
    /**
     * Bill primary key from the intent. It is used in the query filters, as the workflow data key,
     * and to skip the bill itself among its related bills.
     */
    private String id;
    /**
     * When true, the bottom bar is hidden and setDatas shows or hides send by ticket status;
     * relateClick always opens with true.
     */
    private boolean isDo = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.apply_detail_activity);
        ButterKnife.bind(this);

        // The title uses the caller's name before tipName is overwritten below.
        tipName = getIntent().getStringExtra("name");
        center.setText(tipName);
        id = getIntent().getStringExtra("id");
        getImageDatas();

        code = getIntent().getStringExtra("code");
        // Both flags default to false, which means a plain request form with the bottom bar
        // visible.
        isChangeTip = getIntent().getBooleanExtra("isChangeTip", false);
        isDo = getIntent().getBooleanExtra("isDo", false);
        send.setText("订票");
        lookTv.setText("查看");
        if (isChangeTip) {
            tipName = "基础版申请变更单";
        } else {
            tipName = "基础版申请单";
        }

        if (isDo) {
            tipBottomLayout.setVisibility(View.GONE);
        } else {
            tipBottomLayout.setVisibility(View.VISIBLE);
        }

        // tipCode must be chosen before setFormCode and getDatas, which embed it in the query.
        if (isChangeTip) {
            tipCode = EntitySp.BASE_REQUEST_ADJUST_FORM_CODE;
        } else {
            tipCode = EntitySp.BASE_REQUEST_FORM_CODE;
        }

        setFormCode(tipCode, id);
        getTesuTip();
        getMuban();
        shenpiAdapter = new ShenpiAdapter(this);
        splistview.setAdapter(shenpiAdapter);
        yaosuAdapter = new YaosuAdapter(this);
        yaosuListview.setAdapter(yaosuAdapter);
        // Each tap flips isCheck on the entry at the tapped position in the list that setDatas
        // gave the adapter, then redraws the list.
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (!applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck) {
                    applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck = true;
                } else {
                    applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck = false;
                }

                yaosuAdapter.notifyDataSetChanged();
            }
        });
        // Loads the bill last, after the adapters it fills exist.
        getDatas();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.lookTv)
    public void lookTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Opens the ticket view for this bill under the extra key tipId rather than id.
        Intent intent = new Intent(mContext, TicketDetailActivity.class);
        intent.putExtra("tipId", id);
        startActivity(intent);
    }

    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Nothing happens when the base class has no memo view; otherwise the memo text is sent
        // along with the bill code.
        if (memoTv != null) {
            gotoDingpiao(code, memoTv.getText().toString());
        }
    }

    public void getDatas() {
        try {
            showLoadingProgress();
            Map<String, String> params = new HashMap<>();
            // sid is the current time in milliseconds, so each request carries a different value.
            params.put("sid", System.currentTimeMillis() + "");
            // Example: an id of A'1 gives the filter [主键]='A''1', whose quoted JSON form is
            // "[主键]='A''1'", while the id on its own becomes "A'1".
            String idJson = jsonString(id);
            String mainFilterJson = jsonString("[主键]=" + filterLiteral(id));
            String billFilterJson = jsonString("[单据主键]=" + filterLiteral(id));
            // The query asks for the form's own row by primary key, five linked lists filtered by
            // bill key, one enumeration group, three named queries keyed by tipCode or id, and the
            // workflow state of this bill. The parser later reads the '<tipName>.列表' list back, so
            // this key must match it.
            params.put("json", "{" +
                    "\"文档\":{" +
                    "\"版本\":\"1.0\"," +
                    "\"用户\":{" +
                    "\"状态\":{" +
                    "}" +
                    "}," +
                    "\"列表\":{" +
                    "\"" + tipName + ".列表\":{" +
                    "\"过滤字符串\":" + mainFilterJson +
                    "}," +
                    "\"附件.列表\":{" +
                    "\"过滤字符串\":" + billFilterJson +
                    "}," +
                    "\"差旅行程单城市.列表\":{" +
                    "\"过滤字符串\":" + billFilterJson +
                    "}," +
                    "\"差旅行程单人员.列表\":{" +
                    "\"过滤字符串\":" + billFilterJson +
                    "}," +
                    "\"差旅行程单.列表\":{" +
                    "\"过滤字符串\":" + billFilterJson +
                    "}," +
                    "\"单据必传附件.列表\":{" +
                    "\"过滤字符串\":" + billFilterJson +
                    "}," +
                    "\"枚举数据集.列表\":{" +
                    "\"过滤字符串\":\"[组名称]='Expenses.Type'\"" +
                    "}" +
                    "}," +
                    "\"查询\":{" +
                    "\"我的制单部门\":{" +
                    "\"附加\":{" +
                    "\"idreceipt\":\"" + tipCode + "\"" +
                    "}" +
                    "}," +
                    "\"NK.关联单据\":{" +
                    "\"附加\":{" +
                    "\"单据主键\":" + idJson + "," +
                    "\"包含\":\"否\"" +
                    "}" +
                    "}," +
                    "\"SAP.WF.SubmitKeys\":{" +
                    "\"附加\":{" +
                    "\"code\":\"" + tipCode + "\"" +
                    "}" +
                    "}" +
                    "}," +
                    "\"工作流\":{" +
                    "\"数据主键\":" + idJson + "," +
                    "\"表单编码\":\"" + tipCode + "\"," +
                    "\"当前步骤\":{" +
                    "}," +
                    "\"返回步骤\":{" +
                    "}," +
                    "\"退回步骤\":{" +
                    "}," +
                    "\"流转路径\":{" +
                    "}" +
                    "}" +
                    "}" +
                    "}");
            // Each map entry becomes a URL-encoded form field; only sid and json are present.
            FormBody.Builder keyBuilder = new FormBody.Builder();
            for (String key : params.keySet()) {
                //追加表单信息
                keyBuilder.add(key, params.get(key));
            }
            FormBody formBody = keyBuilder.build();
            NetworkService.initClient(null);
            // The session cookie carries the stored open id, and the body is posted to the fixed
            // base URL.
            final Request request = new Request.Builder().post(formBody)
                    .url(Constant.BASE_URL)
                    .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                    .build();
            // OkHttp runs these callbacks on a background thread, so toasts and view updates go
            // through handler.
            NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    // A finishing activity gets no toast and no progress update.
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(mContext, "网络开小差了");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) {

                    if (isFinishing()) {
                        // The body is closed here because this path never reads it.
                        response.close();
                        return;
                    }
                    try {
                        dismissLoadingProgress();
                        final String responseStr = response.body().string();
                        // An empty body ends the call silently, with the spinner already
                        // dismissed.
                        if (TextUtils.isEmpty(responseStr)) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // Gson fills the typed bean. ret equal to "0" is the only
                                    // success case; anything else shows a failure toast.
                                    ApplyDetailBean bean = new Gson().fromJson(responseStr,
                                            ApplyDetailBean.class);
                                    if (bean.data != null && "0".equals(bean.data.ret)) {
                                        // The same text is also parsed with org.json to keep the
                                        // raw list map in liejson and the form's first row in
                                        // baseJson. With no rows, baseJson keeps its previous
                                        // value.
                                        JSONObject jsonObject = new JSONObject(responseStr).optJSONObject("文档");
                                        liejson = jsonObject.optJSONObject("列表");
                                        JSONObject formList = liejson.optJSONObject(tipName + ".列表");

                                        JSONArray rows = formList.optJSONArray("数据");
                                        if (rows != null && rows.length() > 0) {
                                            baseJson = rows.optJSONObject(0);

                                        }
                                        // parseMuban runs before setDatas, and both run after
                                        // liejson, baseJson and applyDetailEntity are assigned.
                                        applyDetailEntity = bean.data;
                                        parseMuban();
                                        setDatas();
                                        try {
                                            // Takes the first related bill whose id differs from
                                            // this bill's id and copies its date, amount, id and
                                            // code. A failure in this block is only logged, so the
                                            // main display stays.
                                            if (isChangeTip) {
                                                //变更单才有关联单
                                                for (int i = 0; i < applyDetailEntity.searchBean.relateBean.relateBean2.size(); i++) {
                                                    TipSearchBean.RelateBean.RelateBean2 related = applyDetailEntity
                                                            .searchBean.relateBean.relateBean2.get(i);
                                                    if (!related.id.equals(id)) {
                                                        relateBean = new TipListBean();
                                                        relateBean.bianzhiDate = related.date;
                                                        relateBean.money = related.money;
                                                        relateBean.id = related.id;
                                                        relateBean.code = related.code;
                                                        break;
                                                    }
                                                }
                                                setRelate();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        ToastUtil.showToast(mContext, "获取数据失败");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            dismissLoadingProgress();
            e.printStackTrace();
        }
    }

    @Override
    public void relateClick() {
        super.relateClick();
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Opens the related bill read-only. isDo true hides its bottom bar, and because no
        // isChangeTip extra is passed, it loads as a plain request form.
        Intent intent = new Intent(mContext, ApplyDetailActivity.class);
        intent.putExtra("code", relateBean.code);
        intent.putExtra("id", relateBean.id);
        intent.putExtra("isDo", true);
        intent.putExtra("name", relateBean.name);
        intent.putExtra("isEdit", false);
        startActivity(intent);
    }

    public void setRelate() {
        try {
            if (relateBean != null) {
                String date = "";
                if (relateBean.bianzhiDate != null) {
                    // Keeps only the text before the first space. A value with no space throws
                    // here, and the catch leaves relateTv as it was.
                    date = relateBean.bianzhiDate.substring(0, relateBean.bianzhiDate.indexOf(" "));
                }
                // Every 元 is removed before trimPoint, and a single one is appended after it.
                String money = relateBean.money.replace("元", "");
                relateTv.setTextColor(Color.parseColor("#2aacff"));
                SpannableString ss = new SpannableString(date + "，" + ClientUtils.trimPoint(money) + "元");
                // The whole text is underlined and coloured blue so it reads as a link to the
                // related bill.
                ss.setSpan(new UnderlineSpan(), 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);//下划线
                relateTv.setText(ss);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setDatas() {
        // Only the first row of the main list is used. Its unit id is passed to chooseQianz, and
        // when isDo is true its ticket status decides which buttons show.
        if (applyDetailEntity != null
                && applyDetailEntity.applyDetailEntity1 != null
                && applyDetailEntity.applyDetailEntity1.applyDetailEntity2 != null
                && applyDetailEntity.applyDetailEntity1.applyDetailEntity2.jichuBeans != null
                && applyDetailEntity.applyDetailEntity1.applyDetailEntity2.jichuBeans.size() > 0) {
            JichuBean firstRow = applyDetailEntity.applyDetailEntity1.applyDetailEntity2.jichuBeans.get(0);
            chooseQianz(firstRow.danweiId);
            // When isDo is false the buttons keep their layout state. A bookable status shows both
            // buttons; any other status hides send and leaves lookTv as it is.
            if (isDo) {
                if ("可订票".equals(firstRow.ticketStatus)) {
                    send.setVisibility(View.VISIBLE);
                    lookTv.setVisibility(View.VISIBLE);
                } else {
                    send.setVisibility(View.GONE);
                }
            }
        }

        // Runs whatever the bill's data, before the lists below are filled.
        setApplyFujian();

        if (applyDetailEntity != null && applyDetailEntity.workBean != null && applyDetailEntity.workBean.liuzhuanBeans != null) {
            shenpiAdapter.setList(applyDetailEntity.workBean.liuzhuanBeans);
        }

        // Items sent by the server are used when present. Otherwise the list is built from the
        // current step's yaosu string, so the item click handler has entries to flip.
        if (applyDetailEntity != null && applyDetailEntity.searchBean != null
                && applyDetailEntity.searchBean.submitBean != null
                && applyDetailEntity.searchBean.submitBean.submitBean2 != null
                && applyDetailEntity.searchBean.submitBean.submitBean2.size() > 0) {
            yaosuAdapter.setCategoryEntityList(applyDetailEntity.searchBean.submitBean.submitBean2);
        } else if (yaosuAdapter != null && applyDetailEntity != null
                && applyDetailEntity.workBean != null && applyDetailEntity.workBean.buzouBean != null) {
            if (applyDetailEntity.searchBean == null) {
                applyDetailEntity.searchBean = new TipSearchBean();
            }
            applyDetailEntity.searchBean.submitBean = new TipSearchBean.SubmitBean();
            applyDetailEntity.searchBean.submitBean.submitBean2 = new ArrayList<>();
            String yaosu = applyDetailEntity.workBean.buzouBean.yaosu;
            // Example: "A~~B" yields two unchecked items named A and B, and a null string yields
            // an empty list.
            String[] yaosus = yaosu == null ? new String[0] : yaosu.split("~~");
            for (int yaosuIndex = 0; yaosuIndex < yaosus.length; yaosuIndex++) {
                TipSearchBean.SubmitBean.SubmitBean2 submitBean = new TipSearchBean.SubmitBean.SubmitBean2();
                submitBean.isCheck = false;
                submitBean.name = yaosus[yaosuIndex];
                applyDetailEntity.searchBean.submitBean.submitBean2.add(submitBean);
            }

            yaosuAdapter.setCategoryEntityList(applyDetailEntity.searchBean.submitBean.submitBean2);
        }


        // The first step in listBuzous is shown and kept as the default buzouTypeId.
        if (applyDetailEntity != null && applyDetailEntity.workBean != null && applyDetailEntity.workBean.listBuzous != null
                && applyDetailEntity.workBean.listBuzous.size() > 0) {
            buzouTypeName.setText(applyDetailEntity.workBean.listBuzous.get(0).name);
            buzouTypeId = applyDetailEntity.workBean.listBuzous.get(0).id;
        }

        // A scroll to the top, posted 350 ms later so it runs after the lists above are
        // populated.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 350);

    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        finish();
    }

    /**
     * Turns a value into a quoted JSON string; null becomes the text null in quotes.
     */
    private static String jsonString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * Wraps the value in single quotes and doubles any single quote inside it, so O'K becomes
     * 'O''K' in the filter expression.
     */
    private static String filterLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
