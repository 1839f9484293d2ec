/*
 * Shows a selectable list of GongwuBean rows fetched from a server by one of three queries, and
 * returns the rows the user checks to the caller. onCreate reads the type and the preselected ids
 * from the intent, wires the list, refresh, scroll and search listeners, and starts the first
 * load. Each load path raises isLoading and the refresh spinner before calling loadFirstPageData,
 * whose callbacks lower them again. searchType, set by the two search buttons or reset by the
 * clear button, decides which JSON query is sent. tipListBeans holds the latest rows, which item
 * taps, check-all and send all act on.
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

import com.company.trueControlBase.adapter.ChooseGongwuAdapter;
import com.company.trueControlBase.bean.ChooseGongwuBean;
import com.company.trueControlBase.bean.DeptBaoBean;
import com.company.trueControlBase.bean.GongwuBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mContext and mNewsApi used below are not declared here and come from BaseActivity.
 */
public class ChooseGongwuActivity extends BaseActivity {

    /**
     * The Bind fields are assigned by ChooseGongwuActivity$$ViewBinder when onCreate calls
     * ButterKnife.bind, so they must stay non-private and are null before that call.
     */
    @Bind(R.id.gongwuCard)
    TextView gongwuCard;
    @Bind(R.id.gongwuHang)
    TextView gongwuHang;
    @Bind(R.id.send)
    TextView send;
    @Bind(com.evtania.app.R.id.center)
    TextView center;
    @Bind(R.id.chooseTv)
    TextView chooseTv;
    @Bind(R.id.searchKey)
    EditText searchKey;
    @Bind(R.id.checkAllImg)
    ImageView checkAllImg;
    @Bind(R.id.deleteTv)
    ImageView deleteTv;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.empty)
    LinearLayout empty;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    private ChooseGongwuAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Blocks overlapping requests. Every load sets it first; the network callbacks clear it, or
     * loadFirstPageData at once for a later page, which has nothing to fetch.
     */
    protected boolean isLoading;
    /**
     * page starts at 1. Pull-to-refresh, both search buttons and the clear button reset it, and
     * scrolling to the bottom raises it. Any value above 1 makes loadFirstPageData skip the
     * request.
     */
    private int page = 1;
    /**
     * Counts issued list requests. Each callback compares its captured number with this one, so
     * only the newest reply updates the screen or clears isLoading.
     */
    private int requestSeq;
    /**
     * Comma-separated personIds from the intent whose rows start checked. Null or empty means no
     * row is preselected.
     */
    private String ids;
    /**
     * Null until the first list reply that has data. The text watcher, checkAllImg and send all
     * test for null before using it.
     */
    private List<GongwuBean.GongwuEntity> tipListBeans;
    /**
     * Starts as the stored department id and is replaced by getData or by a pick in chooseTv.
     */
    private String typeId = "";
    /**
     * Filled only by getData. chooseTv refuses to open its dialog while this is null.
     */
    private List<DeptBaoBean.DeptBaoEntity> depts;
    /**
     * 0 sends the hot query, 1 a key search and 2 a letter search, as built in loadFirstPageData.
     */
    private int searchType = 0;
    /**
     * Read from the intent with default 0. It switches the title, the column labels, the adapter
     * mode and the toast wording in send.
     */
    private int type;
    /**
     * Mirrors the check-all icon. Only checkAllImg and a department pick in chooseTv change it.
     */
    private boolean isCheckAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_gongwu_activity);
        // Must run after setContentView so the ids can be found, and before any Bind field is
        // touched below.
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        if (type == 0) {
            center.setText("选择公务卡信息");
            gongwuCard.setText("公务卡号");
            gongwuHang.setText("公务卡开户行");
        } else {
            center.setText("选择工资卡信息");
            gongwuCard.setText("工资卡号");
            gongwuHang.setText("工资卡开户行");
        }
        ids = getIntent().getStringExtra("ids");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseGongwuAdapter(mContext, type);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_f1);
        //下拉监听
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A pull during a running load starts nothing new. The spinner is hidden
                        // later by that load's callback.
                        if (!isLoading) {
                            isLoading = true;
                            page = 1;
                            loadFirstPageData(page);
                        }
                    }
                });
        // isLoading is raised before the first request so a refresh pull or a bottom scroll during
        // it cannot start a second one.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        typeId = UserInfoSp.getDeptId();
        loadFirstPageData(page);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls (dy > 0) can lead to a next-page load.
                if (dy <= 0) return;
                //判断是否滚动到底部
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                // A next page is tried only when the last row is visible and the row count is a
                // non-zero multiple of 20. With 40 rows page becomes 2, while 35 or 0 rows do
                // nothing. For any page above 1, loadFirstPageData then only clears isLoading.
                if (lastVisibleItem >= mLayoutManager.getItemCount() - 1 && adapter.getSize() != 0 && (adapter.getSize() % 20 == 0)) {
                    if (!isLoading) {
                        isLoading = true;
                        page++;
                        loadFirstPageData(page);
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

        });
        adapter.setOnItemClickLitener(new ChooseGongwuAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, GongwuBean.GongwuEntity entity) {
                // Flips the flag on the tapped entity itself, which send and checkAllImg later
                // read through tipListBeans, then redraws the whole list.
                entity.isChecked = !entity.isChecked;
                adapter.notifyDataSetChanged();
            }
        });
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon reacts to typing only once a list has loaded. Before that its
                // visibility is left unchanged.
                if (tipListBeans != null) {
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                    } else {
                        deleteTv.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Hides the clear icon again when the field ends empty, so deleting the last
                // character leaves it hidden once a list exists.
                if (s.toString().length() == 0 && tipListBeans != null) {
                    deleteTv.setVisibility(View.GONE);
                }
            }
        });

    }

    @OnClick(R.id.byKeyTv)
    public void byKeyTv() {
        // A fast repeat tap is dropped. Otherwise the key search restarts from page 1 with the
        // spinner showing.
        if (ClickUtils.isFastDoubleClick()) return;
        searchType = 1;
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        loadFirstPageData(page);
    }

    @OnClick(R.id.byZimuTv)
    public void byZimuTv() {
        // Same flow as byKeyTv but with searchType 2, whose query sends the key upper-cased.
        if (ClickUtils.isFastDoubleClick()) return;
        searchType = 2;
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        loadFirstPageData(page);
    }

    /*获取部门*/
    public void getData() {
        try {
            // Requests the department tree for the stored organization. sid carries the current
            // time in milliseconds.
            Map<String, String> params = new HashMap<>();
            params.put("sid", System.currentTimeMillis() + "");
            params.put("enabled", "y");
            params.put("dto", "NK.AssetsKeeper");
            params.put("type", "tree");
            params.put("idorganization", UserInfoSp.getJigouId());
            mNewsApi.getGongwu(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), params).enqueue(new BaseEntityCallback<DeptBaoBean>() {
                @Override
                public void onResponse(DeptBaoBean deptBaoBean) {
                    // Replies that arrive after the activity has started finishing are ignored.
                    if (((Activity) mContext).isFinishing()) return;
                    if (deptBaoBean == null) return;
                    try {
                        if (deptBaoBean.rows != null && deptBaoBean.rows.size() > 0) {
                            // A non-empty reply is saved as JSON through UserInfoSp. Its first
                            // department becomes typeId and the chooseTv label, and page 1 is then
                            // reloaded.
                            UserInfoSp.saveDeptBaoBean(new Gson().toJson(deptBaoBean));
                            depts = deptBaoBean.rows;
                            typeId = deptBaoBean.rows.get(0).id;
                            chooseTv.setText(deptBaoBean.rows.get(0).name);
                            loadFirstPageData(1);
                        } else {
                            ToastUtil.showToast(mContext, "暂未获取到部门信息");
                            // With no departments there is nothing to reload, so the loading flag
                            // and the spinner are cleared here.
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                        }
                    } catch (Exception e) {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*转义 json 字符串中的特殊字符*/
    private static String escapeJson(String value) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added before each quote would itself be doubled. For example a"b\ becomes a\"b\\ and
        // stays one JSON string value.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /*加载数据*/
    public void loadFirstPageData(int page) {
        if (page > 1) {
            // Every row comes with the first load, so there is no further page to fetch.
            isLoading = false;
            adapter.addDatas(new ArrayList<GongwuBean.GongwuEntity>());
            return;
        }
        // This request's number is captured before sending. Any later call raises requestSeq, and
        // this request's callbacks then drop their result.
        final int seq = ++requestSeq;
        try {
            Map<String, String> params = new HashMap<>();
            // The query follows searchType: 1 sends find with the raw text of searchKey, 2 sends
            // findletter with that text upper-cased, and anything else sends hot with no key. Each
            // variant carries the organization and department ids from UserInfoSp. The key goes
            // through escapeJson because it is pasted into a hand-built JSON string.
            if (searchType == 1) {
                params.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{" +
                        "\"type\":\"find\"," +
                        "\"key\":\"" + escapeJson(searchKey.getText().toString()) + "\"," +
                        "\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"," +
                        "\"iddepartment\":\"" + UserInfoSp.getDeptId() + "\"}}}}}");
            } else if (searchType == 2) {
                params.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{" +
                        "\"type\":\"findletter\"," +
                        "\"key\":\"" + escapeJson(searchKey.getText().toString().toUpperCase()) + "\"," +
                        "\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"," +
                        "\"iddepartment\":\"" + UserInfoSp.getDeptId() + "\"}}}}}");
            } else {
                params.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{" +
                        "\"type\":\"hot\"," +
                        "\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"," +
                        "\"iddepartment\":\"" + UserInfoSp.getDeptId() + "\"}}}}}");
            }
            // sid holds the current time in milliseconds, and Do is SAVE for every list request.
            params.put("sid", System.currentTimeMillis() + "");
            params.put("Do", "SAVE");
            mNewsApi.getGongwuList(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), params).enqueue(new BaseEntityCallback<ChooseGongwuBean>() {
                @Override
                public void onResponse(ChooseGongwuBean result) {
                    if (ChooseGongwuActivity.this.isFinishing()) return;
                    // A reply to an older request is dropped; only the latest one is shown.
                    if (seq != requestSeq) return;
                    // The flag and the spinner are cleared before the null check, so even a null
                    // reply ends the load.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    if (result == null) return;
                    try {
                        if (result.data != null && result.data.searchBean != null && result.data.searchBean.personBean != null && result.data.searchBean.personBean.datas != null) {
                            // An empty list is still stored and handed to the adapter, so the old
                            // rows are replaced before the empty view is shown.
                            if (result.data.searchBean.personBean.datas.size() == 0) {
                                tipListBeans = result.data.searchBean.personBean.datas;
                                adapter.setDatas(tipListBeans);
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                tipListBeans = result.data.searchBean.personBean.datas;
                                // With no ids nothing is preselected. With ids 12,345 the loop
                                // searches ,12,345, so personId 345 matches while 34 and 2 do not.
                                if (!TextUtils.isEmpty(ids)) {
                                    for (int i = 0; i < tipListBeans.size(); i++) {
                                        // A row is preselected when its personId is one of the
                                        // comma-separated ids, not part of a longer id.
                                        if (("," + ids + ",").contains("," + tipListBeans.get(i).personId + ",")) {
                                            tipListBeans.get(i).isChecked = true;
                                        }
                                    }
                                }
                                adapter.setDatas(tipListBeans);
                            }
                        } else {
                            // A reply missing data, searchBean, personBean or datas shows the
                            // empty view instead of the list.
                            empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A failed outdated request is ignored as well, so it cannot clear isLoading
                    // while a newer request is still pending.
                    if (seq != requestSeq) return;
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.checkAllImg)
    public void checkAllImg() {
        if (ClickUtils.isFastDoubleClick()) return;
        // Each tap flips isCheckAll and the icon, then sets every loaded row to match. With no
        // rows loaded, only the flag and the icon change.
        if (!isCheckAll) {
            isCheckAll = true;
            checkAllImg.setImageResource(R.mipmap.login_rememberme);
            if (tipListBeans != null) {
                for (int i = 0; i < tipListBeans.size(); i++) {
                    tipListBeans.get(i).isChecked = true;
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            isCheckAll = false;
            checkAllImg.setImageResource(R.mipmap.login_un_rememberme);
            if (tipListBeans != null) {
                for (int i = 0; i < tipListBeans.size(); i++) {
                    tipListBeans.get(i).isChecked = false;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) return;
        // Before any list has loaded nothing is returned, and a toast whose wording depends on
        // type is shown instead.
        if (tipListBeans == null) {
            if (type == 0) {
                ToastUtil.showToast(mContext, "暂未选中公务卡信息");
            } else {
                ToastUtil.showToast(mContext, "暂未选中工资卡信息");
            }
            return;
        }
        GongwuBean gongwuBean = new GongwuBean();
        gongwuBean.rows = new ArrayList<>();
        // Only checked rows are copied into a new GongwuBean, in list order.
        for (int i = 0; i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).isChecked) {
                gongwuBean.rows.add(tipListBeans.get(i));
            }
        }
        // If no row is checked, the same toast is shown and the screen stays open.
        if (gongwuBean.rows.size() == 0) {
            if (type == 0) {
                ToastUtil.showToast(mContext, "暂未选中公务卡信息");
            } else {
                ToastUtil.showToast(mContext, "暂未选中工资卡信息");
            }
            return;
        }
        // The caller reads the rows from the bean extra. RESULT_OK is set only when at least one
        // row is returned.
        Intent intent = new Intent();
        intent.putExtra("bean", gongwuBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.chooseTv)
    public void chooseTv() {
        if (ClickUtils.isFastDoubleClick()) return;
        // Without departments from getData there is nothing to choose from.
        if (depts == null) {
            ToastUtil.showToast(mContext, "暂无部门");
            return;
        }
        // Each department becomes a map with a single text entry, so a dialog position equals the
        // index in depts.
        List<HashMap<String, String>> maps = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < depts.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("text", depts.get(i).name);
            maps.add(map);
        }
        CommonListDialog commonListDialog = new CommonListDialog(this, maps);
        commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                // A pick sets the label and typeId, clears the search text, the clear icon and the
                // check-all state, then reloads page 1 with the spinner showing.
                chooseTv.setText(depts.get(position).name);
                typeId = depts.get(position).id;
                isLoading = true;
                searchKey.setText("");
                deleteTv.setVisibility(View.GONE);
                isCheckAll = false;
                checkAllImg.setImageResource(R.mipmap.login_un_rememberme);
                mSwipeRefreshLayout.setRefreshing(true);
                loadFirstPageData(1);
            }
        });
        commonListDialog.show();
    }

    @OnClick(R.id.deleteTv)
    public void deleteTv() {
        // Clearing the field also resets searchType to 0, so the reload sends the hot query rather
        // than a key search.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        searchType = 0;
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        loadFirstPageData(page);
    }

    @OnClick(R.id.fore)
    public void onClickFore() {
        // The back control closes the screen without setting a result.
        finish();
    }
}
