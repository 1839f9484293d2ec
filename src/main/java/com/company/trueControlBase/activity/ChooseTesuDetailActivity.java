/*
 * Shows the annual plans and indicators for each "支出事项" (expense item) entry of the YusuanBean
 * passed in the intent, lets the user tick some, and returns the ticked ones to the caller.
 * onCreate reads deptId, bean and tipId, sets up the list and calls loadFirstPageData. That method
 * sends one getDatas request per matching entry and counts them in pending. Each callback calls
 * requestDone, which stops the refresh spinner once the count reaches zero. Responses append into
 * the shared tipListBeans, which the adapter shows and send filters by isChecked.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ChooseTesuAdapter;
import com.company.trueControlBase.bean.ChoosePersonBean;
import com.company.trueControlBase.bean.PlanByExpensesItemBean;
import com.company.trueControlBase.bean.YusuanBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选取费用、年度计划和指标
 */
public class ChooseTesuDetailActivity extends BaseActivity {

    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    @Bind(com.ixnenor.truecontrol.R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(com.ixnenor.truecontrol.R.id.empty)
    LinearLayout empty;
    @Bind(com.ixnenor.truecontrol.R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private ChooseTesuAdapter adapter;
    /**
     * True while a load is in progress; cleared by loadFirstPageData when no request is sent, or
     * by requestDone after the last callback.
     */
    protected boolean isLoading;
    private LinearLayoutManager mLayoutManager;
    private int page = 1;
    private String deptId;
    private YusuanBean bean;
    private String tipId;
    /**
     * Number of getDatas requests of the current load that have not yet called back.
     */
    private int pending;
    /**
     * Plans merged from every response of the current load; stays null until the first non-empty
     * response arrives.
     */
    private List<PlanByExpensesItemBean.PlanByExpensesItem> tipListBeans;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.choose_tesu_detail_activity);
        ButterKnife.bind(this);
        center.setText("选取费用、年度计划和指标");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);
        deptId = getIntent().getStringExtra("deptId");
        bean = (YusuanBean) getIntent().getSerializableExtra("bean");
        tipId = getIntent().getStringExtra("tipId");
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseTesuAdapter(mContext, 1);
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.common_f1);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while requests are outstanding is ignored. The list is cleared before
                // reloading because responses append to it, so without the clear every refresh
                // would duplicate the rows.
                if (!isLoading) {
                    isLoading = true;
                    if (tipListBeans != null)
                        tipListBeans.clear();
                    loadFirstPageData(1);
                }
            }
        });

        // Marked as loading before the first request so a pull gesture during it is ignored. The
        // spinner is switched on by hand because onRefresh only fires for user pulls.
        isLoading = true;

        mSwipeRefreshLayout.setRefreshing(true);

        loadFirstPageData(page);
    }

    // 第一页加载数据
    public void loadFirstPageData(int page) {
        // The count is rebuilt from zero on each load and incremented once per request sent.
        pending = 0;
        if (bean != null && bean.dtos != null && bean.dtos.size() > 0) {
            for (int i = 0; i < bean.dtos.size(); i++) {
                // Only dtos entries named "支出事项" trigger a request; text3 becomes the name stamped
                // on each returned plan and feiId the queried id. For example, three entries with
                // two matches give pending 2, and the spinner stops after the second callback.
                if ("支出事项".equals(bean.dtos.get(i).name)) {
                    pending++;
                    getDatas(bean.dtos.get(i).text3, bean.dtos.get(i).feiId);
                }
            }
        }
        // With no matching entry, no callback will ever call requestDone, so the loading state
        // must be ended here.
        if (pending == 0) {
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    private void requestDone() {
        // The counter is decremented before comparing and clamped at zero, so an extra callback
        // cannot push it negative.
        if (--pending <= 0) {
            pending = 0;
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    // 请求支出事项对应的年度计划和指标
    public void getDatas(final String feiName, String feiId) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // sid carries the current time in milliseconds, so it differs on every call.
            params.put("sid", "" + System.currentTimeMillis());
            params.put("Do", "SAVE");

            // The JSON is built by hand as
            // {"文档":{"版本":"1.0","查询":{"NK.R.PlanByExpensesItem":{"附加":{"id":feiId,"iddepartment":deptId,"idreceipt":tipId}}}}}.
            StringBuilder builder = new StringBuilder();

            builder.append("{");
            builder.append("\"文档\":{");
            builder.append("\"版本\":\"1.0\",");
            builder.append("\"查询\":{");
            builder.append("\"NK.R.PlanByExpensesItem\":{");
            builder.append("\"附加\":{");
            builder.append("\"id\":\"");
            builder.append(feiId);
            builder.append("\",");
            builder.append("\"iddepartment\":\"");
            builder.append(deptId);
            builder.append("\",");
            builder.append("\"idreceipt\":\"");
            builder.append(tipId);
            builder.append("\"");
            builder.append("}");
            builder.append("}");
            builder.append("}");
            builder.append("}");
            builder.append("}");

            params.put("json", builder.toString());
            // The session is passed as an ASP.NET_SessionId cookie value taken from
            // UserInfoSp.getOpenId.
            mNewsApi.getPersons(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(),
                    params).enqueue(new BaseEntityCallback<ChoosePersonBean>() {
                @Override
                public void onResponse(ChoosePersonBean response) {
                    // Once the activity is finishing, the callback returns before touching any
                    // view.
                    if (isFinishing())
                        return;

                    // Counted down before the null check, so an empty response still lets the
                    // spinner stop.
                    requestDone();
                    if (response == null)
                        return;

                    try {
                        // A ret of "0" is treated as success; any other ret text is shown as a
                        // toast.
                        if (response.data != null && "0".equals(response.data.ret)) {
                            if (response.data.searchBean != null && response.data.searchBean.planBean != null && response.data.searchBean.planBean.plans != null && response.data.searchBean.planBean.plans.size() > 0) {
                                for (int i = 0; i < response.data.searchBean.planBean.plans.size(); i++) {
                                    // Each plan is tagged with the expense item name it was
                                    // fetched for, since the lists of all items are merged into
                                    // one.
                                    response.data.searchBean.planBean.plans.get(i).zhichuName = feiName;
                                }
                                // The first non-empty list becomes tipListBeans itself and later
                                // ones are appended to it, so rows follow response arrival order
                                // rather than dtos order.
                                if (tipListBeans == null) {
                                    tipListBeans = response.data.searchBean.planBean.plans;
                                } else {
                                    tipListBeans.addAll(response.data.searchBean.planBean.plans);
                                }
                                adapter.setDatas(tipListBeans);
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                // The empty view appears only when nothing has been collected yet,
                                // so an empty response arriving after a full one keeps the earlier
                                // rows visible.
                                if (tipListBeans == null || tipListBeans.size() == 0) {
                                    empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (response.data != null)
                                ToastUtil.showToast(mContext, response.data.ret);
                        }
                    } catch (Exception e) {
                        // Any exception while merging switches to the empty view, even if earlier
                        // responses had filled the list.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A failed request also counts down; otherwise the spinner would never stop.
                    requestDone();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        // No result is set, so the caller receives RESULT_CANCELED.
        finish();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        if (!ClickUtils.isFastDoubleClick()) {
            // With nothing loaded, the tap is ignored without a message.
            if (tipListBeans == null || tipListBeans.size() == 0)
                return;
            // This local bean shadows the YusuanBean field and collects only the ticked plans, in
            // list order.
            PlanByExpensesItemBean bean = new PlanByExpensesItemBean();
            bean.plans = new ArrayList<PlanByExpensesItemBean.PlanByExpensesItem>();
            for (int i = 0; i < tipListBeans.size(); i++) {
                if (tipListBeans.get(i).isChecked) {
                    bean.plans.add(tipListBeans.get(i));
                }
            }

            // When no plan is ticked, a toast asks the user to choose an annual plan indicator and
            // the screen stays open.
            if (bean.plans.size() == 0) {
                ToastUtil.showToast(ChooseTesuDetailActivity.this, "请选择年度计划指标");
                return;
            }

            Intent intent = new Intent();
            // The chosen plans go back under the key "bean" together with RESULT_OK.
            intent.putExtra("bean",bean);
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
