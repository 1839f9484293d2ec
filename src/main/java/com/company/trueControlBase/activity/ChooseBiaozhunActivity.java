/*
 * Lets the user pick one or more standards from a list fetched for the type id passed in the
 * starting intent, and returns the checked ones as the activity result. onCreate binds views, sets
 * up the adapter and starts the first load. Pull-to-refresh and scrolling to the end of a full
 * page both go through loadFirstPageData, with isLoading keeping one request at a time. The
 * fetched list is kept in tipListBeans, and the search box shows a name-filtered view of the same
 * entry objects, so a check made in either view stays on the shared entry. send collects the
 * checked entries and finishes with RESULT_OK.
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

import com.company.trueControlBase.adapter.ChooseBzAdapter;
import com.company.trueControlBase.bean.ChooseBiaozhunBean;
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

public class ChooseBiaozhunActivity extends BaseActivity {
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
    @Bind(com.ixnenor.truecontrol.R.id.text1Tv)
    TextView text1Tv;

    /**
     * Full list from the last successful load with rows; null until then, and the text watcher and
     * send check for that.
     */
    private List<ChooseBiaozhunBean.ChooseBiaozhunEntity> tipListBeans;

    private ChooseBzAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set before each request and cleared on its response or failure; the refresh and scroll
     * handlers skip while it is true, so requests never overlap.
     */
    protected boolean isLoading;
    private int page = 1;
    /**
     * ids and names come from the intent and preselect entries; either may be null if the extra is
     * missing, which TextUtils.isEmpty treats as empty.
     */
    private String ids = "";
    private String names = "";

    String gongTypeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.choose_gong_activity);
        ButterKnife.bind(this);
        center.setText("选择标准");
        searchKey.setHint("请输入标准名称");
        text1Tv.setText("标准");
        // Becomes the parent key in the request filter; if the extra is missing, quoteFilterValue
        // turns the null into the text "null".
        gongTypeId = getIntent().getStringExtra("feiTipId");
        names = getIntent().getStringExtra("names");
        ids = getIntent().getStringExtra("ids");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseBzAdapter(mContext);
        recyclerView.setAdapter(adapter);

        // This call replaces the color scheme set just above, so this is the one in effect.
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.common_f1);
        // 下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (ChooseBiaozhunActivity.this.isLoading) {
                    return;
                }
                ChooseBiaozhunActivity.this.isLoading = true;
                page = 1;
                loadFirstPageData(page);
            }
        });

        // Marking a load as running before the first request means a pull during it is ignored.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // Loads more only when scrolling down, the last row is visible, the list is
                    // non-empty, its size is a multiple of 20 and nothing is loading. Example:
                    // with 40 rows and last visible position 39 of 40, page becomes 2; with 35
                    // rows this never fires.
                    if ((mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) && adapter.getSize() != 0 && adapter.getSize() % 20 == 0 && !ChooseBiaozhunActivity.this.isLoading) {
                        ChooseBiaozhunActivity.this.isLoading = true;
                        page += 1;
                        loadFirstPageData(page);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setOnItemClickLitener(new ChooseBzAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, ChooseBiaozhunBean.ChooseBiaozhunEntity bean) {
                // Toggles the shared entry object, so the check also lands in tipListBeans when
                // the row is shown through a filtered list.
                bean.isCheck = !bean.isCheck;
                adapter.notifyDataSetChanged();
            }
        });

        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Before the first load, typing changes nothing in the list.
                if (ChooseBiaozhunActivity.this.tipListBeans != null) {
                    if (charSequence.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                        // Each keystroke filters the full list, not the previous result, so
                        // deleting characters widens the matches again.
                        adapter.setDatas(filterByName(charSequence.toString()));
                    } else {
                        deleteTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Empty text restores the full list here; onTextChanged only hides the delete icon
                // in that case.
                if ((editable.toString().length() == 0) && ChooseBiaozhunActivity.this.tipListBeans != null) {
                    deleteTv.setVisibility(View.GONE);
                    adapter.setDatas(tipListBeans);
                }
            }
        });
    }

    /** The kept rows whose name contains key. */
    private List<ChooseBiaozhunBean.ChooseBiaozhunEntity> filterByName(String key) {
        // Case-sensitive substring match that keeps the original order and adds the same entry
        // objects, not copies. Example: key "GB" matches "GB 50300" but not "gb 50300".
        List<ChooseBiaozhunBean.ChooseBiaozhunEntity> tempbeans = new ArrayList<>();
        for (int j = 0; j < tipListBeans.size(); j++) {
            if (tipListBeans.get(j).name.contains(key)) {
                tempbeans.add(tipListBeans.get(j));
            }
        }
        return tempbeans;
    }

    public void loadFirstPageData(final int page) {
        if (page > 1) {
            // Every row comes with the first load, so there is no further page to fetch.
            isLoading = false;
            adapter.addDatas(new ArrayList<ChooseBiaozhunBean.ChooseBiaozhunEntity>());
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            // sid is the current time in milliseconds as text, so it changes with each call.
            params.put("sid", System.currentTimeMillis() + "");
            // The filter string compares [上级主键] to gongTypeId inside single quotes, which is why
            // the value goes through quoteFilterValue.
            String json = "{" +
                    "\"文档\":{" +
                    "\"版本\":\"1.0\"," +
                    "\"列表\":{" +
                    "\"对象扩展要素选项.列表\":{" +
                    "\"过滤字符串\":" + "\"[上级主键]='" + quoteFilterValue(gongTypeId) + "'\"" +
                    "}" +
                    "}" +
                    "}" +
                    "}";
            params.put("json", json);

            mNewsApi.getGongList(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), params).enqueue(new BaseEntityCallback<GongListBean>() {
                @Override
                public void onResponse(GongListBean data) {
                    // Returns before touching any view once the activity is closing.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // With null data the spinner has already stopped, and the list stays as it
                    // was.
                    if (data == null) {
                        return;
                    }
                    try {
                        // Only ret "0" updates the screen; any other value leaves the list and
                        // tipListBeans as they were.
                        if ("0".equals(data.doc.ret)) {
                            if (data.doc.list.biaozhunBean.datas.size() == 0) {
                                // An empty result shows the empty layout, but tipListBeans keeps
                                // its previous value.
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // ids wins over names. An id counts as chosen only where it stands
                                // whole in the passed string, not inside a longer id. Names are a
                                // substring test, so a name found anywhere inside it counts.
                                if (!TextUtils.isEmpty(ids)) {
                                    for (int j = 0; j < data.doc.list.biaozhunBean.datas.size(); j++) {
                                        if (containsToken(ids, data.doc.list.biaozhunBean.datas.get(j).id)) {
                                            data.doc.list.biaozhunBean.datas.get(j).isCheck = true;
                                        }
                                    }
                                } else if (!TextUtils.isEmpty(names)) {
                                    for (int j = 0; j < data.doc.list.biaozhunBean.datas.size(); j++) {
                                        if (names.contains(data.doc.list.biaozhunBean.datas.get(j).name)) {
                                            data.doc.list.biaozhunBean.datas.get(j).isCheck = true;
                                        }
                                    }
                                }
                                // Replaces the full list with new objects, so checks made before a
                                // refresh are lost except those restored from ids or names.
                                // Reapplying the current search text keeps a filtered view
                                // filtered after a refresh.
                                tipListBeans = data.doc.list.biaozhunBean.datas;
                                String key = searchKey.getText().toString();
                                adapter.setDatas(key.length() > 0 ? filterByName(key) : tipListBeans);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response, such as a null doc or list,
                        // shows the empty layout.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the loading flag and spinner are cleared, and the list stays
                    // unchanged.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Doubles single quotes so the value stays inside the quoted filter literal, then escapes
     * backslashes and double quotes for the JSON string. Backslashes are doubled before quotes are
     * escaped, so the backslashes added for quotes are not doubled. Example: a'b"c becomes
     * a''b\"c.
     */
    private static String quoteFilterValue(String value) {
        return String.valueOf(value)
                .replace("'", "''")
                .replace("\\", "\\\\")
                .replace("\"", "\\\"");
    }

    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // If nothing has loaded yet, this shows the same toast as an empty selection.
        if (tipListBeans == null) {
            ToastUtil.showToast(mContext, "暂未选中标准");
            return;
        }
        ChooseBiaozhunBean bean = new ChooseBiaozhunBean();
        bean.datas = new ArrayList<>();
        // Walks the full list, not the filtered view, so checked entries hidden by the current
        // search are still returned.
        for (int i = 0; i < tipListBeans.size(); i++) {
            ChooseBiaozhunBean.ChooseBiaozhunEntity entity = tipListBeans.get(i);
            if (entity.isCheck) {
                bean.datas.add(entity);
            }
        }

        if (bean.datas.size() == 0) {
            ToastUtil.showToast(mContext, "暂未选中标准");
            return;
        }
        Intent intent = new Intent();
        // The caller receives a new ChooseBiaozhunBean under "bean" that holds only the checked
        // entries.
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.deleteTv)
    public void deleteTv() {
        // Clearing the text also fires the watcher, but the explicit setDatas restores the full
        // list either way.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        // setResult is never called on this path, so the caller gets RESULT_CANCELED.
        finish();
    }
}
