/*
 * Lets the user pick people from one of two lists, experts or staff of outside units, chosen by
 * the "isWai" intent extra. loadFirstPageData fetches the whole list for the user's organisation
 * in one request. Earlier picks are merged into it, taken from the "bean" extra or else from JSON
 * saved in UserInfoSp. The search box filters that list by name locally. Tapping a row toggles its
 * isChecked flag. send returns the checked entries in a ZhuanjiaBean under the same "bean" key, so
 * the caller can pass it back later to reopen with them preselected.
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

public class ChooseZhuanjiaActivity extends BaseActivity {
    /**
     * Full list from the last non-empty response, and the source for every search filter. It stays
     * null until the first load succeeds, and send and the text watcher test for that.
     */
    private List<ZhuanjiaBean.ZhuanjiaEntity> tipListBeans;
    @Bind(R.id.send)
    TextView send;
    @Bind(com.evtania.app.R.id.center)
    TextView center;
    /**
     * Selects the title, search hint, request dto value and which saved JSON is read.
     */
    private boolean isWai;
    @Bind(R.id.searchKey)
    EditText searchKey;
    @Bind(R.id.deleteTv)
    ImageView deleteTv;
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    @Bind(R.id.empty)
    LinearLayout empty;
    @Bind(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set before each request and cleared in both callbacks, so a pull-to-refresh during a load is
     * ignored.
     */
    protected boolean isLoading;
    private int page = 1;
    private ChooseZhuanjiaAdapter adapter;
    /**
     * Previous selection. Its rows are removed as they are matched during a load.
     */
    private ZhuanjiaBean zhuanjiaBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_fore_activity);
        ButterKnife.bind(this);
        isWai = getIntent().getBooleanExtra("isWai", false);
        if (!isWai) {
            center.setText("选择专家");
            searchKey.setHint("请输入专家姓名");
        } else {
            center.setText("选择外单位人员");
            searchKey.setHint("请输入外单位人员姓名");

        }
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
        // The first load counts as loading too, so pulling down while it runs starts no second
        // request.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // one request returns the whole list, so reaching the end loads nothing more
                if (dy > 0) {
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItem >= mLayoutManager.getItemCount() - 1) {
                        if (adapter.getSize() == 0) {
                            return;
                        }
                        adapter.addDatas(new ArrayList<ZhuanjiaBean.ZhuanjiaEntity>());
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        adapter.setOnItemClickLitener(new ChooseZhuanjiaAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, ZhuanjiaBean.ZhuanjiaEntity bean) {
                // Filtered lists hold the same entity objects as tipListBeans, so a check made
                // while searching survives clearing the search.
                bean.isChecked = !bean.isChecked;
                adapter.notifyDataSetChanged();
            }
        });
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before the first load has finished, typing only changes the text.
                if (tipListBeans != null) {
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);

                        List<ZhuanjiaBean.ZhuanjiaEntity> dataEntities = new ArrayList<>();
                        for (int i = 0; i < tipListBeans.size(); i++) {
                            String name = tipListBeans.get(i).name;
                            // Case-sensitive substring match; typing "王" keeps every entry whose
                            // name contains that character.
                            if (name.contains(s.toString())) {
                                dataEntities.add(tipListBeans.get(i));
                            }
                        }
                        adapter.setDatas(dataEntities);

                    } else {
                        deleteTv.setVisibility(View.GONE);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restoring the full list happens here once the text is empty; onTextChanged only
                // hides the clear button in that case.
                if (s.toString().length() == 0 && tipListBeans != null) {
                    deleteTv.setVisibility(View.GONE);
                    adapter.setDatas(tipListBeans);
                }
            }
        });

    }


    /**
     * Fetches the full list in a single request, whatever page number is passed, and rebuilds the
     * adapter's data from the response.
     */
    public void loadFirstPageData(final int pageNo) {
        try {

            Map<String, String> map = new HashMap<>();
            map.put("sid", System.currentTimeMillis() + "");
            if (!isWai) {
                map.put("dto", "采购专家库.列表");
            } else {
                map.put("dto", "外单位人员.列表");
            }
            // Restricts rows to the organisation key stored in UserInfoSp.
            map.put("filterstring", "[机构主键]='" + UserInfoSp.getJigouId() + "'");
            map.put("page", 1 + "");
            // With page fixed at 1 and 10000 rows per page, the whole list arrives at once.
            // Entries beyond 10000 are not fetched.
            map.put("rows", 10000 + "");
            // The session id is sent as an ASP.NET_SessionId cookie.
            mNewsApi.getZhuanjia(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<ZhuanjiaBean>() {
                @Override
                public void onResponse(ZhuanjiaBean response) {
                    // Stops before touching views once the activity is finishing.
                    if (((Activity) mContext).isFinishing())
                        return;
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A null response leaves whatever list is already shown.
                    if (response == null) {
                        return;
                    }
                    try {
                        if (response.rows != null) {
                            // tipListBeans is not replaced here, so search keeps working on the
                            // previous list, if any.
                            if (response.rows.size() == 0) {
                
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                // Matches previous rows by id, copies the ID card, bank and
                                // account fields and marks the row checked. Each matched previous
                                // row is removed and j is stepped back to stay on the next
                                // element. Example: previous [A,B], response [B,C,A]: i=0 takes B,
                                // leaving [A]; i=1 finds nothing; i=2 takes A, and the empty list
                                // ends the loop.
                                if (zhuanjiaBean != null) {
                                    for (int i = 0; i < response.rows.size(); i++) {
                                        for (int j = 0; j < zhuanjiaBean.rows.size(); j++) {
                                            if (zhuanjiaBean.rows.get(j).id.equals(response.rows.get(i).id)) {//代表选中
                                                response.rows.get(i).idcard = zhuanjiaBean.rows.get(j).idcard;
                                                response.rows.get(i).yinhang = zhuanjiaBean.rows.get(j).yinhang;
                                                response.rows.get(i).yinhangNum = zhuanjiaBean.rows.get(j).yinhangNum;
                                                response.rows.get(i).isChecked = true;
                                                // Because rows are consumed, a later refresh finds
                                                // fewer previous rows to re-check.
                                                zhuanjiaBean.rows.remove(j);
                                                j--;
                                            }
                                        }
                                        if (zhuanjiaBean.rows.size() == 0) {
                                            break;
                                        }
                                    }

                                } else {
                                    String zhuanjiaBeanStr = UserInfoSp.getZhuanjiaBean();
                                    // Each list has its own saved JSON.
                                    if (isWai) {
                                        zhuanjiaBeanStr = UserInfoSp.getWaiBean();
                                    }
                                    if (!TextUtils.isEmpty(zhuanjiaBeanStr)) {
                                        // This branch copies the stored details but does not set
                                        // isChecked, so no row starts checked. zhuanjiaBean is now
                                        // non-null, so later loads take the branch above.
                                        zhuanjiaBean = new Gson().fromJson(zhuanjiaBeanStr, ZhuanjiaBean.class);
                                        for (int i = 0; i < response.rows.size(); i++) {
                                            for (int j = 0; j < zhuanjiaBean.rows.size(); j++) {
                                                if (zhuanjiaBean.rows.get(j).id.equals(response.rows.get(i).id)) {
                                                    response.rows.get(i).idcard = zhuanjiaBean.rows.get(j).idcard;
                                                    response.rows.get(i).yinhang = zhuanjiaBean.rows.get(j).yinhang;
                                                    response.rows.get(i).yinhangNum = zhuanjiaBean.rows.get(j).yinhangNum;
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

                                tipListBeans = response.rows;
                                adapter.setDatas(tipListBeans);
                            }
                        }
                    } catch (Exception e) {
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // On failure the current list stays as it was.
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @OnClick(R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListBeans == null) {
            if(isWai){
                ToastUtil.showToast(mContext, "暂未选中外单位信息");
            }else{
                ToastUtil.showToast(mContext, "暂未选中专家信息");

            }
            return;
        }
        ZhuanjiaBean bean = new ZhuanjiaBean();
        bean.rows = new ArrayList<>();
        for (int i = 0; i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).isChecked) {
                // Every checked entry needs an ID card number, bank and account number. The first
                // incomplete one aborts with a toast and returns nothing.
                if (TextUtils.isEmpty(tipListBeans.get(i).idcard) || TextUtils.isEmpty(tipListBeans.get(i).yinhang)
                        || TextUtils.isEmpty(tipListBeans.get(i).yinhangNum)) {
                    ToastUtil.showToast(mContext, "身份证号码、开户行和账号不能为空");
                    return;
                }
                bean.rows.add(tipListBeans.get(i));
            }
        }
        // Reached when the list loaded but nothing is checked.
        if (bean.rows.size() == 0) {
            if(isWai){
                ToastUtil.showToast(mContext, "暂未选中外单位信息");
            }else{
                ToastUtil.showToast(mContext, "暂未选中专家信息");

            }
            return;
        }

        Intent intent = new Intent();
        // The result carries the same entity objects that the list shows.
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        finish();

    }

    @OnClick(R.id.deleteTv)
    public void deleteTv() {
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        // Clearing the text already resets the list through the watcher. This call sets it again
        // directly and may pass null before the first load.
        adapter.setDatas(tipListBeans);
    }

    @OnClick(R.id.fore)
    public void onClickFore() {
        // Closes without setting a result.
        finish();
    }
}
