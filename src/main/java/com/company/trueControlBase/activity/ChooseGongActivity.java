/*
 * Shows the suppliers of one type fetched from the server, lets the user check entries, filter
 * them by typed name and return the checked ones as the activity result. onCreate wires the views,
 * pull-to-refresh, scroll-to-end loading, item toggling and the search watcher, then starts the
 * first load. loadFirstPageData stores the full list in tipListBeans, which filtering, deleteTv
 * and send all read. isLoading is shared by refresh, scroll and the network callbacks so that a
 * new load starts only after the previous one clears it, and the ids extra marks entries checked
 * on arrival.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ChooseGongAdapter;
import com.company.trueControlBase.bean.ChooseGongBean;
import com.company.trueControlBase.bean.GongListBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseGongActivity extends BaseActivity {

    /**
     * Page index: starts at 1, is reset to 1 by a refresh and raised by one on each scroll-to-end
     * load.
     */
    private int page = 1;

    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.searchKey)
    EditText searchKey;
    @Bind(com.ixnenor.truecontrol.R.id.deleteTv)
    ImageView deleteTv;
    @Bind(com.ixnenor.truecontrol.R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(com.ixnenor.truecontrol.R.id.tipLayout)
    LinearLayout tipLayout;
    @Bind(com.ixnenor.truecontrol.R.id.empty)
    LinearLayout empty;

    @Bind(com.ixnenor.truecontrol.R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayoutManager mLayoutManager;
    private ChooseGongAdapter adapter;
    /**
     * Supplier type from the launching intent, sent in the request as idtype.
     */
    String gongTypeId;
    /**
     * Set true before each load; cleared by the network callbacks, or at once for pages above 1.
     */
    protected boolean isLoading;

    /**
     * Full unfiltered list from the last non-empty successful response; null until then, which the
     * watcher and send both check.
     */
    private List<ChooseGongBean.ChooseGongEntity> tipListBeans;
    /**
     * Comma-free handling aside, may be null when the intent lacks the extra; it is only read
     * through TextUtils.isEmpty and containsToken.
     */
    private String ids = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.choose_gong_activity);
        ButterKnife.bind(this);
        center.setText("选择供应商");
        searchKey.setHint("请输入供应商名称");
        gongTypeId = getIntent().getStringExtra("gongTypeId");
        ids = getIntent().getStringExtra("ids");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseGongAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // This call replaces the colour scheme set earlier, so only common_f1 takes effect.
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.common_f1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running is ignored; otherwise the list restarts from page
                // 1.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    loadFirstPageData(page);

                }


            }
        });

        // The first load sets the flag and shows the spinner itself, so a pull made before the
        // response arrives starts no second request.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    //判断是否滚动到底部，并且是向下滚动
                    if (mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) {
                        // More is requested only when the row count is a non-zero multiple of 20:
                        // 40 rows passes, 37 rows is taken as a final short page and stops.
                        if (adapter.getSize() != 0 && adapter.getSize() % 20 == 0) {
                            //加载更多功能的代码
                            if (!isLoading) {
                                isLoading = true;
                                page++;
                                loadFirstPageData(page);

                            }
                        }
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setOnItemClickLitener(new ChooseGongAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(int position, ChooseGongBean.ChooseGongEntity entity) {
                // The flag is flipped on the shared entity object, which filterByName also puts in
                // filtered lists, so a check made while filtering is still seen by send on
                // tipListBeans.
                entity.isCheck = !entity.isCheck;
                adapter.notifyDataSetChanged();

            }
        });

        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Until the first list arrives, typing changes nothing in the list.
                if (tipListBeans != null) {
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                        adapter.setDatas(filterByName(s.toString()));
                    } else {
                        deleteTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list here; onTextChanged only hides the clear
                // button in that case.
                if (s.toString().length() == 0) {
                    if (tipListBeans != null) {
                        deleteTv.setVisibility(View.GONE);
                        adapter.setDatas(tipListBeans);
                    }
                }

            }
        });


    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        // Closes without calling setResult, so the caller receives RESULT_CANCELED.
        finish();
    }

    /** The kept rows whose name contains key. */
    private List<ChooseGongBean.ChooseGongEntity> filterByName(String key) {
        // Match is a case-sensitive String.contains, keeps list order and returns the same entity
        // objects; tipListBeans must already be non-null.
        List<ChooseGongBean.ChooseGongEntity> resultNames = new ArrayList<ChooseGongBean.ChooseGongEntity>();
        for (int i = 0; i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).name.contains(key)) {
                resultNames.add(tipListBeans.get(i));
            }
        }
        return resultNames;
    }

    public void loadFirstPageData(int page) {
        if (page > 1) {
            // Every row comes with the first load, so there is no further page to fetch.
            isLoading = false;
            // Clearing the flag lets later scroll events pass the guard again; the empty list
            // leaves the row count unchanged.
            adapter.addDatas(new ArrayList<ChooseGongBean.ChooseGongEntity>());
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            // sid is the current time in milliseconds, giving each request its own value.
            map.put("sid", System.currentTimeMillis() + "");
            // The query carries an empty key plus the supplier type and the organization id from
            // UserInfoSp.
            String json = "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.FixedSupplier\":{\"附加\":{\"key\":\"\"," +
                    "\"idtype\":\"" + gongTypeId + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}}}}}";
            map.put("json", json);
            // Asynchronous request to the user's server path, with the session cookie built from
            // the stored open id.
            mNewsApi.getGongList(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<GongListBean>() {

                @Override
                public void onResponse(GongListBean entity) {
                    // A response arriving while the activity closes is dropped without touching
                    // views.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    // Flag and spinner are reset before any check, so a null or rejected response
                    // still ends the load.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (entity == null) {
                        return;
                    }
                    try {
                        // Only ret "0" is accepted; any other value leaves the shown list as it
                        // was.
                        if (!"0".equals(entity.doc.ret)) {
                            return;
                        }
                        // An empty result shows the empty view and keeps the previous
                        // tipListBeans.
                        if (entity.doc.search.gongBean.datas.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if(!TextUtils.isEmpty(ids)){
                                for(int i=0;i<entity.doc.search.gongBean.datas.size();i++){
                                    // An entry starts out checked when its id occurs in ids as a
                                    // whole token, not inside a longer id.
                                    if(containsToken(ids, entity.doc.search.gongBean.datas.get(i).id)){
                                        entity.doc.search.gongBean.datas.get(i).isCheck=true;
                                    }
                                }
                            }
                            // The full list replaces tipListBeans before filtering, since
                            // filterByName reads it.
                            tipListBeans = entity.doc.search.gongBean.datas;
                            // Entered search text stays applied to the new list.
                            String key = searchKey.getText().toString();
                            adapter.setDatas(key.length() > 0 ? filterByName(key) : tipListBeans);

                        }
                    } catch (Exception e) {
                        // Any exception while reading the nested response, such as a null part of
                        // the path, shows the empty state instead.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // Network failure ends the load and shows a timeout toast; the current list
                    // stays.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);

                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {

        // Returns at once when ClickUtils reports a fast second tap.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListBeans == null) {
            ToastUtil.showToast(mContext, "暂未选中供应商");
        } else {
            // Checked entries are gathered from the full list, not the filtered view, so checked
            // entries hidden by the search are returned too.
            ChooseGongBean chosen = new ChooseGongBean();
            chosen.datas = new ArrayList<>();
            for (int i = 0; i < tipListBeans.size(); i++) {
                if (tipListBeans.get(i).isCheck) {
                    chosen.datas.add(tipListBeans.get(i));
                }
            }
            if (chosen.datas.size() == 0) {
                ToastUtil.showToast(mContext, "暂未选中供应商");
            } else {
                Intent intent = new Intent();
                // The chosen entries go back to the caller under the key "bean" with RESULT_OK.
                intent.putExtra("bean", chosen);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.deleteTv)
    public void deleteTv() {
        // Clearing the text also fires the watcher; the next two lines apply the same hide and
        // reset directly, even while tipListBeans is still null.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }
}
