/*
 * Lets the user pick annual plans and budget indicators for an expense entry and returns the
 * choice to the caller. onCreate reads the entity and query ids from the Intent, sets up two lists
 * and calls loadFirstPageData. That call posts an OkHttp form request, parses the reply with Gson
 * on the handler and fills yearBeans and yusuanBeans, pre-checking items found in the passed
 * entity. Checking a plan adds its indicator to yusuanBeans, and unchecking may remove it. Each
 * search box filters its own list, and send returns the checked items with setResult.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ChooseTesuAdapter;
import com.company.trueControlBase.adapter.PlanYearAdapter;
import com.company.trueControlBase.bean.ChoosePersonBean;
import com.company.trueControlBase.bean.FeiyongBean;
import com.company.trueControlBase.bean.PlanByExpensesItemBean;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.NetworkService;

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

/**
 * 选择费用信息
 */
public class ChooseFeiAndYearActivity extends BaseActivity {

    @Bind(R.id.send)
    TextView send;
    @Bind(com.evtania.app.R.id.center)
    TextView center;
    @Bind(R.id.searchKey)
    EditText searchKey;
    @Bind(R.id.deleteTv)
    ImageView deleteTv;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.recyclerView2)
    RecyclerView recyclerView2;
    @Bind(R.id.tipLayout)
    LinearLayout tipLayout;
    @Bind(R.id.empty)
    LinearLayout empty;

    @Bind(R.id.oneLayout)
    LinearLayout oneLayout;
    @Bind(R.id.twoLayout)
    LinearLayout twoLayout;
    @Bind(R.id.oneSearchLayout)
    RelativeLayout oneSearchLayout;
    @Bind(R.id.twoSearchLayout)
    RelativeLayout twoSearchLayout;
    @Bind(R.id.deleteTv2)
    ImageView deleteTv2;
    @Bind(R.id.searchKey2)
    EditText searchKey2;


    /**
     * Feeds recyclerView with the plan list, either yearBeans or a filtered subset built by the
     * searchKey watcher.
     */
    private PlanYearAdapter planYearAdapter;
    /**
     * Feeds recyclerView2 with the indicator list, either yusuanBeans or a filtered subset built
     * by the searchKey2 watcher.
     */
    private ChooseTesuAdapter adapter;


    /**
     * zhichuId, deptId and tipId come from the Intent and are embedded in the query JSON of every
     * request.
     */
    private String zhichuId;
    private String tipId;
    private String deptId;

    private String ids = "";
    private String names = "";

    private FeiyongBean.FeiyongEntity feiyongEntity;//传递的费用计划预算指标所有数据
    private String responseJson = "";//接口返回的JSON串

    /**
     * Holds only response items with a non-empty planId; the plan search, the plan click handler
     * and send all read from it.
     */
    private List<PlanByExpensesItemBean.PlanByExpensesItem> yearBeans = new ArrayList<>();//年度计划列表
    /**
     * Starts empty and grows when plans are checked; after a load it may be replaced by the
     * response list itself, so it can be the same object as tipListBeans.
     */
    private List<PlanByExpensesItemBean.PlanByExpensesItem> yusuanBeans = new ArrayList<>();//预算指标列表

    private List<PlanByExpensesItemBean.PlanByExpensesItem> tipListBeans;//接口返回的所有计划指标
    /**
     * True only while a scroll-triggered page load is in flight; it blocks further page requests
     * and tells onFailure to step page back.
     */
    protected boolean isLoading;
    private LinearLayoutManager mLayoutManager;
    /**
     * Starts at 1, is increased before each scroll-triggered load and decreased again if that load
     * fails.
     */
    private int page = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_feiandyear_activity);
        ButterKnife.bind(this);

        center.setText("选择年度计划和指标");

        // feiyongEntity supplies the plans and indicators chosen earlier, which the response
        // handler uses to pre-check matching items.
        feiyongEntity = (FeiyongBean.FeiyongEntity) getIntent().getSerializableExtra("entity");
        zhichuId = getIntent().getStringExtra("zhichuId");
        deptId = getIntent().getStringExtra("deptId");
        tipId = getIntent().getStringExtra("tipId");
        names = getIntent().getStringExtra("names");
        ids = getIntent().getStringExtra("ids");


        send.setText("确定");
        send.setVisibility(View.VISIBLE);

        tipLayout.setVisibility(View.VISIBLE);


        // The plan list's layout manager is kept in a field because the scroll listener asks it
        // for the last visible position and the item count.
        mLayoutManager = new LinearLayoutManager(mContext);
        adapter = new ChooseTesuAdapter(mContext, 10);
        recyclerView2.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView2.setAdapter(adapter);

        planYearAdapter = new PlanYearAdapter(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(planYearAdapter);

        // The first load passes 1 while page already holds 1, so the first scroll-triggered load
        // uses 2.
        loadFirstPageData(1);


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                // Example: with 2000 plans loaded and the last row visible while scrolling down,
                // the size check passes, page becomes 2 and a load starts; with 1999 or 0 items
                // nothing is requested.
                if (dy > 0
                        && lastVisibleItemPosition >= mLayoutManager
                        .getItemCount() - 1) {
                    //大于0表示正在向下滚动
                    if (planYearAdapter.getSize() != 0
                            && planYearAdapter.getSize() % 2000 == 0) {
                        //保证数据条数是2000的倍数才加载下一页
                        if (!isLoading) {
                            isLoading = true;
                            page++;
                            loadFirstPageData(page);
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        // The branch follows bean.isPlanChecked as received: when true the plan item itself is
        // added as an indicator entry, when false it is removed unless another checked plan shares
        // its zhibiaoId.
        planYearAdapter.setOnItemClickLitener(new PlanYearAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, PlanByExpensesItemBean.PlanByExpensesItem bean) {
                if (bean.isPlanChecked) {//选中时
                    boolean alreadyAdded = false;
                    for (int i = 0; i < yusuanBeans.size(); i++) {
                        //判断是否重复
                        PlanByExpensesItemBean.PlanByExpensesItem item = yusuanBeans.get(i);
                        // Duplicates are judged by zhibiaoId only, so two checked plans carrying
                        // the same indicator add it once; a bean with a null or empty zhibiaoId
                        // never matches and is always added.
                        if (!TextUtils.isEmpty(item.zhibiaoId) && item.zhibiaoId.equals(bean.zhibiaoId)) {
                            alreadyAdded = true;
                            break;
                        }
                    }
                    if (!alreadyAdded) {//如果预算和指标没有添加则添加
                        yusuanBeans.add(bean);
                    }
                } else {//取消选中时
                    boolean stillUsed;//其他已选年度计划仍使用该指标时不移除
                    int size = 0;//已选年度计划指标中存在的个数
                    // Counts the checked plans that share this indicator. When at least one does,
                    // the indicator stays in the list; otherwise it is removed.
                    for (int i = 0; i < yearBeans.size(); i++) {
                        PlanByExpensesItemBean.PlanByExpensesItem item = yearBeans.get(i);
                        if (item.isPlanChecked && !TextUtils.isEmpty(item.zhibiaoId) && item.zhibiaoId.equals(bean.zhibiaoId)) {
                            size++;
                        }
                    }
                    // Example: plans A and B both carry indicator Z and are both checked;
                    // unchecking A finds B still checked, size is 1 and Z stays; then unchecking B
                    // gives size 0 and Z is removed.
                    if (size > 0) {
                        stillUsed = true;
                    } else {
                        stillUsed = false;
                    }
                    if (!stillUsed) {
                        yusuanBeans.remove(bean);
                    }
                }
                // Every tap refreshes recyclerView2 with the full yusuanBeans, whatever text
                // searchKey2 currently holds.
                adapter.setDatas(yusuanBeans);
            }
        });
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (yearBeans == null) return;

                // Matching is a case-sensitive substring test on planName; the matches go into a
                // new list, so yearBeans itself is never trimmed.
                if (s.toString().length() > 0) {
                    deleteTv.setVisibility(View.VISIBLE);
                    List<PlanByExpensesItemBean.PlanByExpensesItem> itemList = new ArrayList<>();
                    for (int i = 0; i < yearBeans.size(); i++) {
                        if (yearBeans.get(i).planName.contains(s.toString())) {
                            itemList.add(yearBeans.get(i));
                        }
                    }
                    planYearAdapter.setDatas(itemList);
                    // Typing a plan filter also clears the indicator search box and shows the full
                    // indicator list again.
                    deleteTv2();
                } else {
                    deleteTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The full plan list is restored here once the box is empty, since onTextChanged
                // only hides the clear icon in that case.
                if (s.toString().length() == 0) {
                    if (yearBeans == null) return;
                    deleteTv.setVisibility(View.GONE);
                    planYearAdapter.setDatas(yearBeans);
                }
            }
        });


        searchKey2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (yusuanBeans == null) return;

                if (s.toString().length() > 0) {
                    deleteTv2.setVisibility(View.VISIBLE);
                    List<PlanByExpensesItemBean.PlanByExpensesItem> itemList = new ArrayList<>();
                    for (int i = 0; i < yusuanBeans.size(); i++) {
                        // Same substring test as the plan search, applied to zhibiaoName over
                        // yusuanBeans.
                        if (yusuanBeans.get(i).zhibiaoName.contains(s.toString())) {
                            itemList.add(yusuanBeans.get(i));
                        }
                    }
                    adapter.setDatas(itemList);
                } else {
                    deleteTv2.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 0) {
                    if (yusuanBeans == null) return;
                    deleteTv2.setVisibility(View.GONE);
                    adapter.setDatas(yusuanBeans);
                }
            }
        });


    }


    /**
     * Each call shows the progress dialog and posts a form with two fields: sid set to the current
     * time in milliseconds, and json holding a query built from zhichuId, deptId and tipId.
     */
    public void loadFirstPageData(int page) {


        showLoadingProgress();
        Map<String, String> params = new HashMap<>();
        params.put("sid", System.currentTimeMillis() + "");

        String json = "";
        json = "{\"文档\":{\"查询\":{\"NK.R.PlanByExpensesItem\":{\"附加\":{\"id\":\"" + zhichuId
                + "\",\"iddepartment\":\"" + deptId + "\",\"idreceipt\":\"" + tipId + "\"}}},\"版本\":\"1.0\"}}";
        params.put("json", json);

        FormBody.Builder builder = new FormBody.Builder();
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        RequestBody body = builder.build();
        NetworkService.initClient(null);
        // The session travels as an ASP.NET_SessionId cookie whose value comes from
        // UserInfoSp.getOpenId().
        final Request request = new Request.Builder()
                .post(body)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId" + "=" + UserInfoSp.getOpenId())
                .build();

        // OkHttp runs these callbacks on a worker thread, so each view or field change below is
        // posted through handler instead of done inline.
        NetworkService.mOkHttpClient.newCall(request)
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // Once the activity is finishing, results are dropped; onResponse also
                        // closes the response in that case so its connection is released.
                        if (isFinishing()) {
                            return;
                        }
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Only the scroll listener sets isLoading, so only a failed page
                                // load steps page back and lets the next scroll retry the same
                                // page number.
                                if (isLoading) {
                                    isLoading = false;
                                    ChooseFeiAndYearActivity.this.page--;
                                }
                                dismissLoadingProgress();
                                ToastUtil.showToast(mContext, "网络连接超时");
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        if (isFinishing()) {
                            response.close();
                            return;
                        }
                        try {
                            // string() reads the whole body once; the raw text is also kept in
                            // responseJson so send can hand it back to the caller.
                            final String responseStr = response.body().string();
                            responseJson = responseStr;
                            // An empty body only ends loading; the lists and views keep what they
                            // showed before.
                            if (TextUtils.isEmpty(responseStr)) {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        isLoading = false;
                                        dismissLoadingProgress();
                                    }
                                });
                                return;
                            }
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    isLoading = false;
                                    dismissLoadingProgress();
                                    try {
                                        ChoosePersonBean beans = new Gson().fromJson(responseStr, ChoosePersonBean.class);

                                        // A null parse leaves both lists untouched; past this
                                        // point both are cleared before ret is checked, so a reply
                                        // whose ret is not "0" leaves them empty.
                                        if (beans == null) return;

                                        yearBeans.clear();
                                        yusuanBeans.clear();

                                        if ("0".equals(beans.data.ret)) {

                                            // No plans in the reply shows the empty view in place
                                            // of the plan list and leaves both lists empty.
                                            if (beans.data.searchBean.planBean.plans.size() == 0) {
                                                empty.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            } else {
                                                empty.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                tipListBeans = beans.data.searchBean.planBean.plans;
                                                /**将已选中数据设置为选中状态*/

                                                boolean hasCheckedIndicator = false;
                                                // Items with an empty planId are never added to
                                                // yearBeans here; they reach the screen only through
                                                // the else branch below, taken when no item has a
                                                // planId.
                                                for (int i = 0; i < tipListBeans.size(); i++) {
                                                    if (!TextUtils.isEmpty(tipListBeans.get(i).planId)) {

                                                        // A response plan whose planId matches one in the
                                                        // entity gets isPlanChecked; if its zhibiaoId also
                                                        // matches an entity indicator it gets isChecked, and
                                                        // hasCheckedIndicator records that at least one did.
                                                        if (feiyongEntity.planBeans != null && feiyongEntity.planBeans.plans != null) {
                                                            for (int j = 0; j < feiyongEntity.planBeans.plans.size(); j++) {
                                                                PlanByExpensesItemBean.PlanByExpensesItem item = feiyongEntity.planBeans.plans.get(j);
                                                                if (tipListBeans.get(i).planId.equals(item.planId)) {

                                                                    tipListBeans.get(i).isPlanChecked = true;

                                                                    if (!TextUtils.isEmpty(tipListBeans.get(i).zhibiaoId)) {

                                                                        for (int k = 0; k < feiyongEntity.yusuanBeans.plans.size(); k++) {
                                                                            PlanByExpensesItemBean.PlanByExpensesItem bean = feiyongEntity.yusuanBeans.plans.get(k);

                                                                            if (tipListBeans.get(i).zhibiaoId.equals(bean.zhibiaoId)) {
                                                                                tipListBeans.get(i).isChecked = true;
                                                                                hasCheckedIndicator = true;
                                                                                break;
                                                                            }
                                                                        }
                                                                    }
                                                                    break;
                                                                }
                                                            }
                                                        }

                                                        yearBeans.add(tipListBeans.get(i));
                                                    }
                                                }

                                                if (yearBeans.size() > 0) {//如果计划列表有数据 显示计划布局
                                                    twoSearchLayout.setVisibility(View.VISIBLE);
                                                    oneSearchLayout.setVisibility(View.VISIBLE);

                                                    oneLayout.setVisibility(View.VISIBLE);
                                                    twoLayout.setVisibility(View.VISIBLE);
                                                    planYearAdapter.setDatas(yearBeans);
                                                    // With a pre-checked indicator, the indicator list
                                                    // becomes the whole response list, the same object
                                                    // as tipListBeans; otherwise it stays the empty list
                                                    // cleared above until plans are tapped.
                                                    if (hasCheckedIndicator) {
                                                        yusuanBeans = tipListBeans;
                                                        adapter.setDatas(yusuanBeans);
                                                    }
                                                } else {//如果计划列表为空，预算列表不为空 则显示预算列表
                                                    // Here no item has a planId, so every response item
                                                    // is listed as an indicator and pre-checked by
                                                    // zhibiaoId against the entity, while the empty view
                                                    // replaces the plan list.
                                                    yusuanBeans = tipListBeans;
                                                    if (feiyongEntity.yusuanBeans != null && feiyongEntity.yusuanBeans.plans != null) {
                                                        for (int i = 0; i < yusuanBeans.size(); i++) {
                                                            if (!TextUtils.isEmpty(yusuanBeans.get(i).zhibiaoId)) {
                                                                for (int j = 0; j < feiyongEntity.yusuanBeans.plans.size(); j++) {
                                                                    PlanByExpensesItemBean.PlanByExpensesItem bean = feiyongEntity.yusuanBeans.plans.get(j);
                                                                    if (tipListBeans.get(i).zhibiaoId.equals(bean.zhibiaoId)) {
                                                                        tipListBeans.get(i).isChecked = true;
                                                                        break;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                    twoSearchLayout.setVisibility(View.VISIBLE);
                                                    twoLayout.setVisibility(View.VISIBLE);
                                                    adapter.setDatas(yusuanBeans);
                                                    empty.setVisibility(View.VISIBLE);
                                                    recyclerView.setVisibility(View.GONE);
                                                }

                                            }

                                        }
                                    } catch (Exception e) {
                                        // Any exception while parsing or filling shows the empty
                                        // view; isLoading and the dialog were already reset at the
                                        // top of this runnable.
                                        empty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // Reached when reading the body throws; the user sees the same timeout
                            // toast as for a network failure.
                            e.printStackTrace();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissLoadingProgress();
                                    ToastUtil.showToast(mContext, "网络连接超时");
                                }
                            });
                        }
                    }
                });
    }

    @OnClick(R.id.fore)
    public void onClickFore() {
        finish();
    }

    @OnClick(R.id.send)
    public void send() {
        // ClickUtils.isFastDoubleClick decides whether this tap follows the previous one too
        // closely; such taps return without building a result.
        if (ClickUtils.isFastDoubleClick()) {//防止多次点击
            return;
        }

        PlanByExpensesItemBean yusuan = new PlanByExpensesItemBean();
        yusuan.plans = new ArrayList<>();
        // Indicators are taken by isChecked and plans by isPlanChecked; the two flags are separate
        // fields on the same item type.
        for (int i = 0; i < yusuanBeans.size(); i++) {
            if (yusuanBeans.get(i).isChecked) {
                yusuan.plans.add(yusuanBeans.get(i));
            }
        }
        PlanByExpensesItemBean planByExpensesItemBean = new PlanByExpensesItemBean();
        planByExpensesItemBean.plans = new ArrayList<>();
        for (int i = 0; i < yearBeans.size(); i++) {
            if (yearBeans.get(i).isPlanChecked) {
                planByExpensesItemBean.plans.add(yearBeans.get(i));
            }
        }

        // At least one checked indicator is required before returning; an empty plan selection is
        // accepted.
        if (yusuan.plans.size() == 0) {
            ToastUtil.showToast(mContext, "暂未选中预算指标及经济科目");
            return;
        }

        // The caller receives the checked plans, the checked indicators and the raw last response
        // under these three keys, together with RESULT_OK.
        Intent intent = new Intent();
        intent.putExtra("planBeans", planByExpensesItemBean);
        intent.putExtra("yusuanBeans", yusuan);
        intent.putExtra("responseJson", responseJson);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.deleteTv)
    public void deleteTv() {
        // setText also runs the searchKey watcher, whose empty-text branch restores yearBeans too;
        // the lines after it give the same result for a direct click.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        planYearAdapter.setDatas(yearBeans);
    }

    @OnClick(R.id.deleteTv2)
    public void deleteTv2() {
        // Also called from the plan search watcher, so typing a plan filter always resets the
        // indicator filter and restores yusuanBeans in recyclerView2.
        searchKey2.setText("");
        deleteTv2.setVisibility(View.GONE);
        adapter.setDatas(yusuanBeans);
    }

}
