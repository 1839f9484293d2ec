/*
 * Shows one loan form and lets the user act on it. onCreate reads id, name, code and isDo from the
 * intent, sets up the adapters and starts getDatas. getDatas posts a JSON query as form data to
 * Constant.BASE_URL with a session cookie. The OkHttp callback hands the response to handler,
 * which stores baseJson and applyDetailEntity and then calls parseMuban and setDatas. setDatas
 * fills the approval list, the yaosu checklist and the step name, and yaosu item clicks toggle
 * entries of that same list in place. When isDo is true, the send button calls gotoDingpiao with
 * code and the memo text.
 */
package com.company.trueControlBase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ShenpiAdapter;
import com.company.trueControlBase.adapter.YaosuAdapter;
import com.company.trueControlBase.bean.ApplyDetailBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.util.ClickUtils;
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
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanDetailActivity extends BaseDetailActivity {

    @Bind(R.id.center)
    TextView center;

    @Bind(com.ixnenor.truecontrol.R.id.splistview)
    MyListView splistview;

    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    private ShenpiAdapter shenpiAdapter;

    /**
     * Taken from the intent extra "isDo". True hides tipBottomLayout and shows the send button;
     * false leaves the bottom layout visible and send untouched.
     */
    private boolean isDo = false;

    /**
     * id is spliced into the query filters and used as the workflow data key; code is only passed
     * on by send.
     */
    private String id, code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.apply_detail_activity);
        ButterKnife.bind(this);
        // tipCode is set here because setFormCode(tipCode, id) reads it a few lines below.
        tipCode = EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE;
        isDo = getIntent().getBooleanExtra("isDo", false);
        center.setText(getIntent().getStringExtra("name"));
        id = getIntent().getStringExtra("id");
        getImageDatas();
        setFormCode(tipCode, id);
        getTesuTip();
        getMuban();
        code = getIntent().getStringExtra("code");
        shenpiAdapter = new ShenpiAdapter(this);
        splistview.setAdapter(shenpiAdapter);

        if (isDo) {
            tipBottomLayout.setVisibility(View.GONE);
            send.setVisibility(View.VISIBLE);
            send.setText("订票");
        } else {
            tipBottomLayout.setVisibility(View.VISIBLE);
        }
        yaosuAdapter = new YaosuAdapter(this);
        yaosuListview.setAdapter(yaosuAdapter);
        // Flips isCheck on the entry at position in the list that setDatas gave to yaosuAdapter,
        // then redraws the list.
        yaosuListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck) {
                    applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck = true;
                } else {
                    applyDetailEntity.searchBean.submitBean.submitBean2.get(position).isCheck = false;
                }
                yaosuAdapter.notifyDataSetChanged();
            }
        });
        // Runs last so the adapters and fields exist before the response can reach setDatas.
        getDatas();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        // Ignores a fast double click and does nothing when memoTv is null.
        if (!ClickUtils.isFastDoubleClick()&&memoTv!=null) {
            gotoDingpiao(code, memoTv.getText().toString());
        }
    }

    public void getDatas() {
        try {
            showLoadingProgress();
            Map<String, String> map = new HashMap<>();
            // sid is the current time in milliseconds, so it differs between calls.
            map.put("sid", System.currentTimeMillis() + "");
            // id is escaped for a single-quoted filter inside a JSON string. The workflow key sits
            // in no filter, so it only gets jsonText(id).
            String filterId = filterValue(id);
            map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"用户\":{\"状态\":{}},\"列表\":{\"基础版借款单.列表\":{\"过滤字符串\":\"[主键]='" + filterId + "'\"},\"附件.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"},\"单据必传附件.列表\":{\"过滤字符串\":\"[单据主键]='" + filterId + "'\"},\"枚举数据集.列表\":{\"过滤字符串\":\"[组名称]='Expenses.Type'\"}},\"查询\":{\"我的制单部门\":{\"附加\":{\"idreceipt\":\"" + EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE + "\"}},\"SAP.WF.SubmitKeys\":{\"附加\":{\"code\":\"BASE_PREPAIDRECEIPT_FORM\"}}},\"工作流\":{\"数据主键\":\"" +
                    jsonText(id) + "\",\"表单编码\":\"BASE_PREPAIDRECEIPT_FORM\",\"当前步骤\":{},\"返回步骤\":{},\"退回步骤\":{},\"流转路径\":{}}}}");

            FormBody.Builder builder = new FormBody.Builder();
            // Each map entry becomes one form field; HashMap gives no fixed field order.
            for (String key : map.keySet()) {
                builder.add(key, map.get(key));
            }
            FormBody requestBody = builder.build();
            NetworkService.initClient(null);
            Request request = new Request.Builder().post(requestBody).url(Constant.BASE_URL)
                    .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId()).build();
            NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Once the activity is finishing, a failure is dropped: no dismiss and no
                    // toast.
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
                public void onResponse(Call call, Response response) {
                    if (isFinishing()) {
                        // The body is never read on this path, so it is closed here.
                        response.close();
                        return;
                    }
                    try {
                        dismissLoadingProgress();
                        // string() reads the whole body on the callback thread. An empty body
                        // returns after dismissing the loading progress, with no toast.
                        final String responseStr = response.body().string();
                        if (TextUtils.isEmpty(responseStr)) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ApplyDetailBean bean = new Gson().fromJson(responseStr, ApplyDetailBean.class);
                                    // Success needs data.ret equal to "0". The raw string is also
                                    // parsed with JSONObject to pick out the first row of the loan
                                    // list. If a level of that chain is missing, the chain throws,
                                    // and the catch below only logs it, so applyDetailEntity keeps
                                    // its old value.
                                    if (bean.data != null && "0".equals(bean.data.ret)) {
                                        JSONObject jsonObject = new JSONObject(responseStr);
                                        JSONArray jsonArray = jsonObject.optJSONObject("文档")
                                                .optJSONObject("列表").optJSONObject("基础版借款单.列表")
                                                .optJSONArray("数据");
                                        // baseJson keeps its previous value when the array is
                                        // absent or empty.
                                        if (jsonArray != null && jsonArray
                                                .length() > 0) {
                                            baseJson = jsonArray.optJSONObject(0);
                                        }
                                        // applyDetailEntity is set before parseMuban and setDatas,
                                        // which both read it.
                                        applyDetailEntity = bean.data;
                                        parseMuban();
                                        setDatas();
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

    /**
     * JSONObject.quote escapes quotes, backslashes and control characters and wraps the result in
     * double quotes; dropping the first and last character leaves text ready to splice into a JSON
     * string. For example, a"b becomes "a\"b", which is returned as a\"b. A null value becomes the
     * text null through String.valueOf.
     */
    private static String jsonText(String value) {
        String quoted = JSONObject.quote(String.valueOf(value));
        return quoted.substring(1, quoted.length() - 1);
    }

    /**
     * Single quotes are doubled before JSON escaping, so O'Neil becomes O''Neil and stays inside
     * the filter's quotes.
     */
    private static String filterValue(String value) {
        return jsonText(String.valueOf(value).replace("'", "''"));
    }

    /**
     * 设置界面数据
     */
    private void setDatas() {
        // chooseQianz gets the danweiId of the first jichuBeans entry, and only when every nested
        // level is present and the list is not empty.
        if (applyDetailEntity!=null&&applyDetailEntity.applyDetailEntity1!=null) {
               if (applyDetailEntity.applyDetailEntity1.applyDetailEntity3 != null
                       && applyDetailEntity.applyDetailEntity1.applyDetailEntity3.jichuBeans != null
                       && applyDetailEntity.applyDetailEntity1.applyDetailEntity3.jichuBeans.size() > 0) {
                   chooseQianz(applyDetailEntity.applyDetailEntity1.applyDetailEntity3.jichuBeans.get(0).danweiId);
               }
           }
        // setApplyFujian runs whether or not applyDetailEntity was filled.
        setApplyFujian();
        if (applyDetailEntity!=null&&applyDetailEntity.workBean!=null&&applyDetailEntity.workBean.liuzhuanBeans!=null) {
            shenpiAdapter.setList(applyDetailEntity.workBean.liuzhuanBeans);
        }
        // An existing non-empty submitBean2 is used as is. Otherwise, when workBean.buzouBean
        // exists, a new submitBean replaces any old one, and its list is built from yaosu.
        if (applyDetailEntity != null && applyDetailEntity.searchBean != null && applyDetailEntity.searchBean.submitBean != null
                && applyDetailEntity.searchBean.submitBean.submitBean2 != null && applyDetailEntity.searchBean.submitBean.submitBean2.size() > 0) {
            yaosuAdapter.setCategoryEntityList(applyDetailEntity.searchBean.submitBean.submitBean2);
        }else if (yaosuAdapter != null && applyDetailEntity != null && applyDetailEntity.workBean != null && applyDetailEntity.workBean.buzouBean != null) {
            if (applyDetailEntity.searchBean == null) {
                applyDetailEntity.searchBean = new TipSearchBean();
            }
            applyDetailEntity.searchBean.submitBean = new TipSearchBean.SubmitBean();
            applyDetailEntity.searchBean.submitBean.submitBean2 = new ArrayList<>();
            String yaosu = applyDetailEntity.workBean.buzouBean.yaosu;
            // yaosu is split on "~~", so "A~~B" gives two unchecked entries, A and B. split drops
            // trailing empty strings, so "A~~" gives only A, and a null yaosu gives an empty list.
            String[] result = yaosu == null ? new String[0] : yaosu.split("~~");
            for (int i = 0; i < result.length; i++) {
                TipSearchBean.SubmitBean.SubmitBean2 categoryEntity = new TipSearchBean.SubmitBean.SubmitBean2();
                categoryEntity.isCheck = false;
                categoryEntity.name = result[i];
                applyDetailEntity.searchBean.submitBean.submitBean2.add(categoryEntity);
            }
            yaosuAdapter.setCategoryEntityList(applyDetailEntity.searchBean.submitBean.submitBean2);
        }
        // The first step in listBuzous is shown and its id is stored in buzouTypeId.
        if (applyDetailEntity != null && applyDetailEntity.workBean != null
                && applyDetailEntity.workBean.listBuzous != null && applyDetailEntity.workBean.listBuzous.size() > 0) {
            buzouTypeName.setText(applyDetailEntity.workBean.listBuzous.get(0).name);
            buzouTypeId = applyDetailEntity.workBean.listBuzous.get(0).id;
        }
        // Scrolls back to the top 100 ms later, after the lists above were just filled. new
        // Handler() uses the looper of the thread running setDatas.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView.smoothScrollTo(0, 0);
            }
        }, 100);
    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        // Bound to the fore view by the ViewBinder; it only closes the activity.
        finish();
    }

}
