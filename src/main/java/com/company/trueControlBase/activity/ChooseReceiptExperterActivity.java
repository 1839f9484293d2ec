/*
 * Shows experts loaded from the server, lets the user tick them and filter them by name, and
 * returns the ticked ones in a result Intent under "bean". onCreate binds the views, wires the
 * adapter, the refresh, scroll, click and search listeners, then starts the first load. The
 * callback in loadFirstPageData copies identity and bank details from earlier chosen experts onto
 * matching rows before it fills tipListBeans. Those earlier experts come from the launching
 * Intent's "bean" extra, or else from JSON stored in UserInfoSp. tipListBeans is the full list
 * shared by search, deleteTv and send, while isLoading and page coordinate refresh and scroll
 * loads.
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

import com.company.trueControlBase.adapter.ChooseZhuanjiaAdapter;
import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择收货专家
 */

public class ChooseReceiptExperterActivity extends BaseActivity {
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
    @Bind(R.id.empty)
    LinearLayout empty;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * A 1-based page number sent as the "page" parameter; pull-to-refresh resets it to 1 and the
     * scroll listener increments it.
     */
    private int page = 1;
    /**
     * Set before each request and cleared in both callbacks, so refresh and scroll start no second
     * request while one is pending.
     */
    protected boolean isLoading;
    private LinearLayoutManager mLayoutManager;
    private ChooseZhuanjiaAdapter adapter;
    /**
     * The full list received so far. The adapter may show a filtered list instead, but that list
     * holds the same entity objects, so ticks made while searching are seen here by send.
     */
    private List<ZhuanjiaBean.ZhuanjiaEntity> tipListBeans;

    /**
     * Earlier chosen experts whose details are copied onto matching rows; each row is removed once
     * matched, so it is applied only once.
     */
    private ZhuanjiaBean zhuanjiaBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_fore_activity);
        ButterKnife.bind(this);
        center.setText("选择专家");
        searchKey.setHint("请输入专家姓名");
        // Null when the caller passes no "bean" extra; the response handler then falls back to the
        // stored JSON.
        zhuanjiaBean = (ZhuanjiaBean) getIntent().getSerializableExtra("bean");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseZhuanjiaAdapter(mContext);
        recyclerView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_f1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    loadFirstPageData(page);
                }
            }
        });

        // The first load bypasses the refresh listener, so the flag and the spinner are set here
        // by hand.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page);

//        下拉加载更多的监听事件
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls that reach the last item can trigger a load.
                if (dy > 0) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount();
                    if (lastVisibleItem >= totalItemCount - 1) {
                        // A full last page is assumed when the count is a nonzero multiple of 20:
                        // with 40 items page 2 is requested, with 37 nothing more is loaded.
                        if (adapter.getSize() != 0 && adapter.getSize() % 20 == 0)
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

        //        设置item的点击事件
        adapter.setOnItemClickLitener(new ChooseZhuanjiaAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int pos, ZhuanjiaBean.ZhuanjiaEntity entity) {
                // The flag lives on the shared entity, so the tick survives later filtering and is
                // read by send.
                entity.isChecked = !entity.isChecked;
                adapter.notifyDataSetChanged();
            }
        });

        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //当在输入框中输入的时候
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Nothing is filtered until the first response has set tipListBeans.
                if (tipListBeans != null) {
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                        List<ZhuanjiaBean.ZhuanjiaEntity> searchLists = new ArrayList<>();
                        for (int i = 0; i < tipListBeans.size(); i++) {
                            // A case-sensitive substring test against the typed text.
                            if (tipListBeans.get(i).name.contains(s.toString())) {
                                searchLists.add(tipListBeans.get(i));
                            }
                        }
                        adapter.setDatas(searchLists);
                    } else {
                        deleteTv.setVisibility(View.GONE);
                    }
                }
            }

            //输入框清空时恢复完整列表
            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box puts the whole list back, undoing any filter.
                if (s.toString().length() == 0) {
                    if (tipListBeans != null) {
                        deleteTv.setVisibility(View.GONE);
                        adapter.setDatas(tipListBeans);
                    }
                }
            }
        });

    }

    /**
     * Posts one page request; the callback shows the empty view or the list, merges in the earlier
     * chosen experts' details, and replaces or extends tipListBeans depending on page.
     */
    public void loadFirstPageData(final int page) {
        try {
            Map<String, String> map = new HashMap<>();
            // The current time in milliseconds, sent as text.
            map.put("sid", System.currentTimeMillis() + "");
            map.put("dto", "NK.ProcurementReceiptExperter");
            map.put("idorganization", UserInfoSp.getJigouId());
            map.put("key", "");
            map.put("page", page + "");
            map.put("rows", "10000");
            mNewsApi.getZhuanjia(UserInfoSp.getNetPath()
                    , "ASP.NET_SessionId=" + UserInfoSp.getOpenId()
                    , map).enqueue(new BaseEntityCallback<ZhuanjiaBean>() {
                @Override
                public void onResponse(ZhuanjiaBean baseEntity) {
                    // The activity may have closed while the request ran, so no view is touched
                    // then.
                    if (((Activity) mContext).isFinishing()) return;
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (baseEntity == null) return;
                    try {
                        if (baseEntity.rows != null) {
                            if (baseEntity.rows.size() == 0) {
                                // An empty later page keeps the list already shown and does not
                                // switch to the empty view.
                                if (page > 1) {
                                    adapter.addDatas(new ArrayList<ZhuanjiaBean.ZhuanjiaEntity>());
                                    return;
                                }
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

//                                遍历删除上个页面传递过来的专家
                                if (zhuanjiaBean!=null) {
                                    for (int i = 0; i < baseEntity.rows.size(); i++) {
                                        for (int j = 0; j < zhuanjiaBean.rows.size(); j++) {
                                            if (zhuanjiaBean.rows.get(j).id.equals(baseEntity.rows.get(i).id)) {
                                                baseEntity.rows.get(i).idcard = zhuanjiaBean.rows.get(j).idcard;
                                                baseEntity.rows.get(i).yinhang = zhuanjiaBean.rows.get(j).yinhang;
                                                baseEntity.rows.get(i).yinhangNum = zhuanjiaBean.rows.get(j).yinhangNum;
                                                baseEntity.rows.get(i).isChecked=true;
                                                zhuanjiaBean.rows.remove(j);
                                                j--;
                                            }
                                        }
                                        if (zhuanjiaBean.rows.size() == 0) {
                                            break;
                                        }
                                    }
                                } else{
                                    // Stored experts get their details copied but are not ticked.
                                    // This assigns the field, so later pages take the branch above
                                    // and tick their matches.
                                    String zhuanjia=UserInfoSp.getZhuanjiaBean();
                                    if (!TextUtils.isEmpty(zhuanjia)){
                                        zhuanjiaBean= new Gson().fromJson(zhuanjia,ZhuanjiaBean.class);
                                        for (int i = 0; i < baseEntity.rows.size(); i++) {
                                            for (int j = 0; j < zhuanjiaBean.rows.size(); j++) {
                                                if (zhuanjiaBean.rows.get(j).id.equals(baseEntity.rows.get(i).id)) {
                                                    baseEntity.rows.get(i).idcard = zhuanjiaBean.rows.get(j).idcard;
                                                    baseEntity.rows.get(i).yinhang = zhuanjiaBean.rows.get(j).yinhang;
                                                    baseEntity.rows.get(i).yinhangNum = zhuanjiaBean.rows.get(j).yinhangNum;
                                                    zhuanjiaBean.rows.remove(j);
                                                    j--;
                                                }
                                            }
                                            if (zhuanjiaBean.rows.size() == 0) {
                                                break;
                                            }
                                        }
                                    }
                                }


                                // Page 1 replaces the list; later pages append to it.
                                if (page > 1 && tipListBeans != null) {
                                    tipListBeans.addAll(baseEntity.rows);
                                } else {
                                    tipListBeans = baseEntity.rows;
                                }
                                adapter.setDatas(tipListBeans);
                            }
                        }
                    } catch (Exception e) {
                        // A failure while merging or filling hides the list and shows the empty
                        // view.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // Clearing the flag and spinner lets the user retry by pulling to refresh.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.fore)
    public void onClickFore() {
        finish();
    }

    @OnClick(R.id.send)
    public void send() {
        // A second tap in quick succession is ignored.
        if (ClickUtils.isFastDoubleClick()) return;
        if (tipListBeans == null) {
            ToastUtil.showToast(mContext, "暂未选中专家信息");
            return;
        }
        ZhuanjiaBean zhuanjiaBean = new ZhuanjiaBean();
        zhuanjiaBean.rows = new ArrayList<>();
        // Every ticked expert needs an ID number, bank and account; one missing value cancels the
        // whole result rather than skipping that expert.
        for (int i = 0; i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).isChecked) {
                if (TextUtils.isEmpty(tipListBeans.get(i).idcard) || TextUtils.isEmpty(tipListBeans.get(i).yinhang) || TextUtils.isEmpty(tipListBeans.get(i).yinhangNum)) {
                    ToastUtil.showToast(mContext, "身份证号码、开户行和账号不能为空");
                    return;
                }
                zhuanjiaBean.rows.add(tipListBeans.get(i));
            }
        }
        if (zhuanjiaBean.rows.size() == 0) {
            ToastUtil.showToast(mContext, "暂未选中专家信息");
            return;
        }

        // The caller reads the ticked experts from the "bean" extra of the result.
        Intent intent = new Intent();
        intent.putExtra("bean", zhuanjiaBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.deleteTv)
    public void deleteTv() {
        // Clearing the text also runs the watcher, which restores the full list once tipListBeans
        // is set; the two lines below repeat that for the case where it is still null.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }
}
