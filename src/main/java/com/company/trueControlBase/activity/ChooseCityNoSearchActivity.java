/*
 * Shows a drill-down city list: the first request fetches a root list with type "tree", and
 * tapping an entry either returns it to the caller or fetches that entry's children with type
 * "item". Up to three levels are kept in tipListBeans, tipListBeans2 and tipListBeans3, while
 * names holds the breadcrumb of tapped names shown in namesTv. The back key pops one breadcrumb
 * entry and restores the previous level before default back handling applies. isLoading and the
 * refresh spinner are set before each request and cleared in its callbacks, and the scroll
 * listener checks isLoading so page loads do not overlap.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ProvinceAdapter;
import com.company.trueControlBase.bean.CityBean;
import com.company.trueControlBase.bean.ProvinceListBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.retrofit.NewsApi;
import com.company.trueControlBase.retrofit.RetrofitService;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityNoSearchActivity extends BaseActivity {


    @Bind(com.ixnenor.truecontrol.R.id.cityFeiTv)
    TextView cityFeiTv;
    @Bind(com.ixnenor.truecontrol.R.id.send)
    TextView send;
    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.namesTv)
    TextView namesTv;

    @Bind(com.ixnenor.truecontrol.R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(com.ixnenor.truecontrol.R.id.empty)
    LinearLayout empty;
    @Bind(com.ixnenor.truecontrol.R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while a request is in flight, and reset by every callback unless the activity is
     * finishing.
     */
    protected boolean isLoading;

    private LinearLayoutManager mLayoutManager;

    /**
     * Starts at 1 and is incremented by the scroll listener before each further load.
     */
    private int page = 1;
    /**
     * Root level from the tree request, restored when back leaves the second level.
     */
    private List<CityBean.CityEntity> tipListBeans;
    /**
     * Second level, filled by the first item response that arrives while this list is null or
     * empty.
     */
    private List<CityBean.CityEntity> tipListBeans2;
    /**
     * Third level, filled only while tipListBeans2 already holds entries.
     */
    private List<CityBean.CityEntity> tipListBeans3;


    private ProvinceAdapter adapter;
    /**
     * With "-1", loadFirstPageData requests the tree; any other id requests that entry's children
     * instead.
     */
    private String id = "-1";
    /**
     * Breadcrumb of tapped names, e.g. tapping A then B gives "A->B" in namesTv.
     */
    private List<String> names = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.choosecity_nosearch_activity);
        // Must follow setContentView because it looks views up in the inflated layout.
        ButterKnife.bind(this);
        center.setText("选择城市");
        send.setText("确定");
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ProvinceAdapter(mContext,1);
        recyclerView.setAdapter(adapter);
        // 设置下拉刷新的按钮的颜色
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.common_f1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh only stops the spinner and reloads nothing.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Set before the first request so scrolling cannot start a second load while it runs.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page,id);

        //上拉加载
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //0 是第一个 index，size-1 是最后一个
                if (dy > 0 && mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1
                        && (adapter.getSize() != 0) && (adapter.getSize() % 20 == 0) && !isLoading
                        && names.isEmpty()) {
                    isLoading = true;
                    page++;
                    loadFirstPageData(page,id
                    );
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setOnItemClickLitener(new ProvinceAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, CityBean.CityEntity entity) {
                // When hasChild equals "是", the tapped entry is returned to the caller at once;
                // otherwise the list drills into it.
                if ("是".equals(entity.hasChild)) {
                    CityBean cityBean = new CityBean();
                    List<CityBean.CityEntity> cityEntities = new ArrayList<>();
                    cityEntities.add(entity);
                    cityBean.cityEntities = cityEntities;
                    Intent intent = new Intent();
                    // putExtra with a CityBean requires CityBean to be Serializable or Parcelable.
                    intent.putExtra("bean", cityBean);
                    // The caller reads a CityBean holding only this entry from the "bean" extra.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    // Appends the tapped name and rebuilds the path joined by "->".
                    names.add(entity.name);
                    String name = "";
                    for (int i = 0; i < names.size(); i++) {
                        if (i != names.size() - 1) {
                            name += names.get(i) + "->";
                        } else {
                            name += names.get(i);
                        }
                    }
                    namesTv.setText(name);
                    namesTv.setVisibility(View.VISIBLE);
                    isLoading = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    // Since entity.id is not "-1", this goes to loadCityData, which puts the
                    // children into the first free level slot.
                    loadFirstPageData(1,entity.id);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the breadcrumb has entries; with none, the default handling
        // below runs.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (names.size() > 0) {
                    names.remove(names.size() - 1);
                    if (names.size() == 0) {
                        // An empty breadcrumb shows "全部" in place of a path.
                        namesTv.setText("全部");
                    } else {
                        String name = "";
                        for (int i = 0; i< names.size(); i++) {
                            if (i != names.size() - 1) {
                                name += names.get(i) + "->";
                            } else {
                                name += names.get(i);
                            }
                        }
                        namesTv.setText(name);
                    }
                    // Clearing, not nulling, the deepest filled level frees that slot for the next
                    // loadCityData response and shows the level above. isRoot is true only when
                    // the root list comes back.
                    if (tipListBeans3 != null && tipListBeans3.size() > 0) {
                        tipListBeans3.clear();
                        adapter.setDatas(tipListBeans2);
                        adapter.setIsRoot(false);
                    } else if (tipListBeans2 != null && tipListBeans2.size() > 0) {
                        tipListBeans2.clear();
                        adapter.setDatas(tipListBeans);
                        adapter.setIsRoot(true);
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void loadCityData(String id) {
        try {
            Map<String, String> map = new HashMap<>();
            // sid carries the current time in milliseconds as a string.
            map.put("sid", System.currentTimeMillis() + "");
            map.put("type", "item");
            map.put("id", id);
            map.put("dto", "NK.Travel.CityStandard");
            // The second argument prefixes the stored open id with the ASP.NET session cookie
            // name.
            RetrofitService.createApi(NewsApi.class).getCitys(UserInfoSp.getNetPath(),"ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).
                    enqueue(new BaseEntityCallback<List<CityBean.CityEntity>>() {
                        @Override
                        public void onResponse(List<CityBean.CityEntity> listBeen) {
                            // Once the activity is finishing, the views are left untouched.
                            if (isFinishing()) {
                                return;
                            }
                            try {
                                isLoading = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                                // A null list and an empty list both show the empty view.
                                if (listBeen == null) {
                                    empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                    return;
                                }
                                if (listBeen.size() == 0) {
                                    empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                    // Picks the first free slot, level 2 then level 3. If both
                                    // already hold entries, the list stays unchanged but isRoot is
                                    // still set to false.
                                    if (tipListBeans2 == null || tipListBeans2.size() == 0) {
                                        tipListBeans2 = listBeen;
                                        adapter.setDatas(tipListBeans2);
                                    } else if (tipListBeans3 == null || tipListBeans3.size() == 0) {
                                        tipListBeans3 = listBeen;
                                        adapter.setDatas(tipListBeans3);
                                    }
                                    adapter.setIsRoot(false);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            // Clears the loading state so the scroll listener can try again, then
                            // shows a timeout toast.
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.showToast(mContext, "网络连接超时");
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void loadFirstPageData(int page,String id) {
        try {
            // Any id other than "-1" goes to loadCityData, and this method returns without a tree
            // request.
            if (!"-1".equals(id)) {
                loadCityData(id);
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("sid", System.currentTimeMillis() + "");
            map.put("type", "tree");
            map.put("dto", "NK.Travel.CityStandard");
            // Uses the inherited mNewsApi rather than creating a new API instance as loadCityData
            // does.
            mNewsApi.getProvince(UserInfoSp.getNetPath(),"ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).
                    enqueue(new BaseEntityCallback<ProvinceListBean>() {
                        @Override
                        public void onResponse(ProvinceListBean listBeen) {
                            if (((Activity)mContext).isFinishing()) {
                                return;
                            }
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            // A null response leaves the current list and empty view as they are,
                            // unlike loadCityData, which shows the empty view.
                            if (listBeen == null){
                                return;
                            }
                            try {
                                if (listBeen.rows == null || listBeen.rows.size() == 0) {
                                    empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
                                } else {
                                    // Kept so back can restore the root; isRoot true marks this
                                    // level for the adapter.
                                    tipListBeans = listBeen.rows;
                                    adapter.setDatas(tipListBeans);
                                    adapter.setIsRoot(true);
                                    empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                }
                            }catch (Exception e){
                                // A failure while showing the rows falls back to the empty view.
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure() {
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.showToast(mContext, "网络连接超时");
                        }
                    });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        // Closes the screen whatever the breadcrumb holds, unlike the back key, which first steps
        // up a level.
        finish();
    }
}
