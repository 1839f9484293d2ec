/*
 * Shows a searchable list of cities fetched from the server and returns the one the user taps to
 * the calling activity. onCreate binds the views, sets up the RecyclerView with a
 * ChooseCityAdapter and starts the first load. Pull-to-refresh, the key and letter search buttons
 * and scrolling to the bottom all call loadFirstPageData. isLoading keeps refresh and paging from
 * overlapping a running load, and requestSeq lets a response be dropped once a newer request has
 * started.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ChooseCityAdapter;
import com.company.trueControlBase.bean.ChoosePersonBean;
import com.company.trueControlBase.bean.CityBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**********************************
 *
 * 选择城市
 */
public class ChooseCityActivity extends BaseActivity {


    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    /**
     * center is looked up in com.evtania.app.R while the other views use com.ixnenor.truecontrol.R, so
     * the layout must contain ids from both packages.
     */
    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.searchKey)
    EditText searchKey;
    @Bind(com.ixnenor.truecontrol.R.id.checkAllImg)
    ImageView checkAllImg;
    @Bind(com.ixnenor.truecontrol.R.id.deleteTv)
    ImageView deleteTv;
    @Bind(com.ixnenor.truecontrol.R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(com.ixnenor.truecontrol.R.id.empty)
    LinearLayout empty;
    @Bind(com.ixnenor.truecontrol.R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ChooseCityAdapter adapter;
    /**
     * Set true before a load starts and false when the current request's response or failure
     * arrives, or at once for pages after the first; refresh and scroll paging skip their load
     * while it is true.
     */
    protected boolean isLoading;
    /**
     * Page number handed to loadFirstPageData; refresh and the search buttons reset it to 1 and
     * scroll paging increments it.
     */
    private int page = 1;
    /**
     * Chooses the query type: true sends "find" with the raw search text, false sends "findletter"
     * with it upper-cased.
     */
    private boolean isByKey = true;
    private String ids;
    /**
     * Counts started requests; each request keeps its own number so only the newest one's callback
     * changes the UI.
     */
    private int requestSeq;
    private LinearLayoutManager mLayoutManager;
    /**
     * Last non-empty city list from the server; send checks it for null and deleteTv puts it back
     * into the adapter.
     */
    private List<CityBean.CityEntity> tipListBeans;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(com.ixnenor.truecontrol.R.layout.choose_city_activity);
        ButterKnife.bind(this);
        center.setText("选择城市");
        ids = getIntent().getStringExtra("ids");

        send.setText("确定");
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseCityAdapter(mContext, 1);
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.common_f1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh gesture during a running load starts nothing; that load's callback
                // still turns the spinner off.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    loadFirstPageData(page);
                }
            }
        });
        // The first load bypasses onRefresh, so the loading flag and spinner are set by hand here.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {


            /**
             * Callback method to be invoked when the RecyclerView has been scrolled. This will be
             * called after the scroll has completed.
             * <p>
             * This callback will also be called if visible item range changes after a layout
             * calculation. In that case, dx and dy will be 0.
             *
             * @param recyclerView The RecyclerView which scrolled.
             * @param dx           The amount of horizontal scroll.
             * @param dy           The amount of vertical scroll.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging is checked only while scrolling down with the last row visible; layout
                // passes report dy 0 and never page.
                if (dy > 0 && mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) {
                    /*** 判断滑动到底部&&不能重复加载更多---Begin*** */
                    if ((adapter.getSize() != 0) && (adapter.getSize() % 20 == 0) && !isLoading) {
                        isLoading = true;
                        page++;
                        loadFirstPageData(page);
                    }
                    /*** 判断滑动到底部&&不能重复加载更多---End*** */
                }
            }

            /**
             * Callback method to be invoked when RecyclerView's scroll state changes.
             *
             * @param recyclerView The RecyclerView whose scroll state has changed.
             * @param newState     The updated scroll state. One of {@link RecyclerView#SCROLL_STATE_IDLE},
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setOnItemClickLitener(new ChooseCityAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, CityBean.CityEntity cityEntity) {
                // The tapped row goes back alone in a new CityBean under "bean"; putExtra accepts
                // it only because CityBean is Serializable or Parcelable.
                CityBean bean = new CityBean();
                bean.cityEntities = new ArrayList<>();
                bean.cityEntities.add(cityEntity);
                Intent intent = new Intent();
                intent.putExtra("bean", bean);
                setResult(RESULT_OK, intent);
                ChooseCityActivity.this.finish();
            }
        });
    }


    /**
     * 获取数据
     */
    public void loadFirstPageData(int page) {
        if (page > 1) {
            // Every row comes with the first load, so there is no further page to fetch.
            isLoading = false;
            // Appending an empty list leaves the row count unchanged, so 20 rows still pass the
            // multiple-of-20 test and each later scroll to the bottom repeats this with a higher
            // page.
            adapter.addDatas(new ArrayList<CityBean.CityEntity>());
            return;
        }
        // The number is taken before sending, so a later call bumps requestSeq and this call's
        // callbacks return early: a key search started during the first load makes the first reply
        // (seq 1, requestSeq 2) be ignored.
        final int seq = ++requestSeq;
        try {
            Map<String, String> map = new HashMap<>();
            // sid is the current time in milliseconds, so each request's parameters differ.
            map.put("sid", "" + System.currentTimeMillis());
            // Both queries use the same JSON envelope and differ only in type and upper-casing;
            // escapeJson keeps quotes or backslashes typed by the user from breaking the string.
            if (isByKey)
                map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.CityStandard\":{\"附加\":{\"type\":\"find\",\"key\":" +
                        "\"" + escapeJson(searchKey.getText().toString()) + "\"}}}}}");
            else
                map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.CityStandard\":{\"附加\":{\"type\":\"findletter\",\"key\":" +
                        "\"" + escapeJson(searchKey.getText().toString().toUpperCase()) + "\"}}}}}");
            // The second argument carries an ASP.NET_SessionId value built from the stored open
            // id, and the request goes to the path from UserInfoSp.getNetPath().
            mNewsApi.getPersons(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<ChoosePersonBean>() {
                @Override
                public void onResponse(ChoosePersonBean personBean) {
                    // A reply that arrives after the activity began finishing touches no views,
                    // and isLoading and the spinner are left as they were.
                    if (((Activity) mContext).isFinishing())
                        return;
                    if (seq != requestSeq)
                        return;
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A null body ends here after the loading state is cleared, leaving the list
                    // and the empty view unchanged.
                    if (personBean == null)
                        return;
                    try {
                        // Only ret "0" counts as success; any other ret leaves the current list
                        // and visibility as they were.
                        if ((personBean.data != null) && (("0").equals(personBean.data.ret))) {
                            if ((personBean.data.searchBean != null)
                                    && (personBean.data.searchBean.cityBean != null)
                                    && (personBean.data.searchBean.cityBean.cityEntities != null)
                                    && (personBean.data.searchBean.cityBean.cityEntities.size() > 0)) {
                                // The rows replace the adapter's data rather than being appended,
                                // and are kept for deleteTv to restore.
                                tipListBeans = personBean.data.searchBean.cityBean.cityEntities;
                                adapter.setDatas(tipListBeans);
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else {
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the nested reply fields or updating the
                        // adapter falls back to the empty view.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // Failures of superseded requests are dropped too; only the current request's
                    // failure shows the "network connection timeout" toast.
                    if (seq != requestSeq)
                        return;
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            // Exceptions while building or enqueuing the request are only printed, and isLoading
            // is not reset on this path.
            e.printStackTrace();

        }
    }

    /**
     * 转义搜索词中的引号和反斜杠，使其可安全放入 JSON 字符串
     */
    private static String escapeJson(String value) {
        // Backslashes are doubled first so the ones added for quotes are not doubled again: a"b\
        // becomes a"b\\ and then a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }


    /**
     * 回退
     */
    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
        this.finish();
    }


    /**
     * 按条件查询
     */
    @OnClick(com.ixnenor.truecontrol.R.id.byKeyTv)
    public void byKeyTv() {
        if (ClickUtils.isFastDoubleClick())
            return;
        // The mode persists, so later pull-to-refresh loads keep using key search.
        isByKey = true;

        // Unlike the refresh listener, this starts a load even while isLoading is true; requestSeq
        // then discards the older request's callbacks.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        loadFirstPageData(page);
    }

    /**
     * 按条件查询
     */
    @OnClick(com.ixnenor.truecontrol.R.id.byZimuTv)
    public void byZimuTv() {
        if (ClickUtils.isFastDoubleClick())
            return;
        // isByKey stays false afterwards, so later refreshes keep using letter search until
        // byKeyTv is tapped.
        isByKey = false;

        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        loadFirstPageData(page);
    }


    /**
     * 完成
     */
    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick())
            return;
        // tipListBeans stays null until a non-empty city list has arrived, so before that the tap
        // only shows the "no city selected yet" toast.
        if (tipListBeans == null) {
            ToastUtil.showToast(mContext, "暂未选中城市");
            return;
        }
        // no cities are collected into this list, so it is always reported as empty
        CityBean bean = new CityBean();
        bean.cityEntities = new ArrayList<>();
        if (bean.cityEntities.size() == 0) {
            ToastUtil.showToast(mContext, "暂未选中城市");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        ChooseCityActivity.this.finish();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.deleteTv)
    public void deleteTv() {
        // Clearing the text does not start a load; the adapter is reset to the last server list,
        // which may be null before any list arrives.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }
}
