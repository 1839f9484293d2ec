/*
 * Lets the user pick suppliers from one category at a time and returns the picks to the caller.
 * getData fetches the category list, caches it as JSON in UserInfoSp and selects the last
 * category. loadFirstPageData then fetches every supplier row of the selected category in one
 * request and shows it. Taps, select-all and the ids extra build the selection in bean.rows, which
 * survives category switches and is matched by id because row objects are replaced on each load.
 * Search filters tipListBeans locally, and isLoading keeps pull-to-refresh and scroll loading from
 * starting a second request while one is pending.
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

import com.company.trueControlBase.adapter.GongyingAdapter;
import com.company.trueControlBase.bean.GongyingBean;
import com.company.trueControlBase.bean.GongyingListBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseGongyingActivity extends BaseActivity {


    @Bind(R.id.send)//确定
            TextView send;
    @Bind(com.evtania.app.R.id.center)//标题
            TextView center;
    @Bind(R.id.chooseTv)//供应商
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


    private GongyingAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Categories from the last category response or the cache; the last entry is the one selected
     * on load, and the picker dialog's positions index into this list.
     */
    private List<GongyingBean.GongyingEntity> gongyingEntities;
    /**
     * Stays at 1 except when scrolling past a full page raises it; any value above 1 only makes
     * loadFirstPageData append nothing.
     */
    private int page = 1;
    /**
     * Id of the shown category, sent both as idtype and inside the filterstring of the supplier
     * request.
     */
    private String typeId = "";
    /**
     * Full supplier list of the shown category, null until the first supplier response; search
     * filters copies of it and select-all works over all of it, not just the filtered rows.
     */
    private List<GongyingListBean.GongyingListEntity> tipListBeans;
    /**
     * Selected suppliers across all categories and the object returned by send; each id occurs in
     * it at most once, since every path that adds first checks for the id.
     */
    private GongyingListBean bean = new GongyingListBean();
    /**
     * Comma-joined ids passed in by the caller. Rows whose id is one of them start checked.
     */
    private String ids;
    /**
     * Ids from ids whose rows have already been checked once, so a later deselection stays.
     */
    private Set<String> presetIds = new HashSet<>();

    /**
     * Set when a category or supplier request starts and cleared when the chain ends or fails, so
     * refresh and scroll loading skip while it is true.
     */
    protected boolean isLoading;

    /**
     * Tracks the select-all button's state; a category switch resets it to off without touching
     * bean.rows.
     */
    private boolean isCheckAll = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_gongying_activity);
        ButterKnife.bind(this);
        center.setText("选择供应商");
        ids = getIntent().getStringExtra("ids");

        send.setText("确定");
        send.setVisibility(View.VISIBLE);

        // Must be set before any callback or tap handler reads bean.rows.
        bean.rows = new ArrayList<>();

        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);

        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new GongyingAdapter(mContext);
        recyclerView.setAdapter(adapter);

        //设置颜色，通过资源文件来改变； 下来刷新过程中，小圈圈的颜色变换。
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_f1);
        /**
         * 设置下拉刷新监听器
         */
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh while a request is pending is ignored; otherwise it reloads the whole
                // category.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    loadFirstPageData(page);
                }
            }
        });
        // Marks loading and shows the spinner up front, since both the cached path and getData end
        // in a supplier request whose callback clears them.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);

        try {
            // With a cached category list the suppliers load at once without waiting for getData;
            // a malformed or empty cache throws inside the try, is printed, and leaves the network
            // fetch to fill things in.
            if (!TextUtils.isEmpty(UserInfoSp.getGongyingBean())) {
                Gson gson = new Gson();
                GongyingBean bean = gson.fromJson(UserInfoSp.getGongyingBean(), GongyingBean.class);

                gongyingEntities = bean.rows;
                typeId = gongyingEntities.get(gongyingEntities.size() - 1).id;

                chooseTv.setText(gongyingEntities.get(gongyingEntities.size() - 1).name);

                loadFirstPageData(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Always refetches the categories; on success it resets the category to the last one and
        // loads page 1 again, even when the cache already did.
        getData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()

        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // More is asked for only when scrolling down with the last row visible and the
                // adapter size a non-zero multiple of 20; for example, 40 rows asks for page 2,
                // but 37 rows does not.
                if (dy > 0 &&
                        mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1 &&
                        adapter.getSize() != 0 && adapter.getSize() % 20 == 0) {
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


        adapter.setOnItemClickLitener(new GongyingAdapter.OnItemClickLitener()

                                      {
                                          @Override
                                          public void onItemClick(int position, GongyingListBean.GongyingListEntity entity) {
                                              // Flips the row's flag, then removes the entry with
                                              // the same id from bean.rows or, if there is none,
                                              // adds the row, so the selection follows the flag.
                                              entity.isChecked = !entity.isChecked;
                                              boolean isIn = false;
                                              for (int i = 0; i < bean.rows.size(); i++) {
                                                  if (bean.rows.get(i).id.equals(entity.id)) {
                                                      bean.rows.remove(i);
                                                      isIn = true;
                                                      break;
                                                  }
                                              }
                                              if (!isIn) {
                                                  bean.rows.add(entity);
                                              }

                                              adapter.notifyDataSetChanged();
                                          }
                                      }

        );


        searchKey.addTextChangedListener(new TextWatcher()

                                         {
                                             @Override
                                             public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                 // Filtering waits for the first supplier list; each
                                                 // keystroke rebuilds the shown list from all of
                                                 // tipListBeans, keeping rows whose name contains the
                                                 // text as an exact, case-sensitive substring.
                                                 if (tipListBeans != null) {
                                                     if (s.toString().length() > 0) {
                                                         deleteTv.setVisibility(View.VISIBLE);
                                                         List<GongyingListBean.GongyingListEntity> datas = new ArrayList<GongyingListBean.GongyingListEntity>();
                                                         for (int i = 0; i < tipListBeans.size(); i++) {
                                                             if (tipListBeans.get(i).name.contains(s.toString())) {
                                                                 datas.add(tipListBeans.get(i));
                                                             }
                                                         }

                                                         adapter.setDatas(datas);
                                                     } else {
                                                         // Clearing the text only hides the clear button
                                                         // here; afterTextChanged puts the full list back.
                                                         deleteTv.setVisibility(View.GONE);
                                                     }
                                                 }
                                             }

                                             @Override
                                             public void beforeTextChanged(CharSequence s, int start, int count,
                                                                           int after) {
                                             }

                                             @Override
                                             public void afterTextChanged(Editable s) {
                                                 // Restores the unfiltered list once the box is
                                                 // empty, which also covers the clear button and
                                                 // category switches that set the text to empty.
                                                 if (s.toString().length() == 0 && tipListBeans != null) {
                                                     deleteTv.setVisibility(View.GONE);
                                                     adapter.setDatas(tipListBeans);
                                                 }
                                             }
                                         }

        );

    }

    /**
     * Requests the category list with a timestamp sid and the session cookie from UserInfoSp. On
     * success it caches the response and hands off to loadFirstPageData, whose callback is what
     * clears isLoading and the spinner on that path.
     */
    public void getData() {
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("sid", System.currentTimeMillis() + "");
            map.put("dto", "定点供应商分类.列表");

            mNewsApi.getGongying(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<GongyingBean>() {
                @Override
                public void onResponse(GongyingBean entity) {
                    // Nothing is touched once the activity is finishing; isLoading and the spinner
                    // are left as they are.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    if (entity == null) {
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        return;
                    }
                    try {
                        // With no categories there is nothing to select, so it stops loading and
                        // tells the user instead of indexing an empty list.
                        if (entity.rows == null || entity.rows.size() <= 0) {
                            isLoading = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                            ToastUtil.showToast(mContext, "暂未获取到供应商信息");
                            return;
                        }
                        Gson gson = new Gson();
                        UserInfoSp.saveGongyingBean(gson.toJson(entity));

                        gongyingEntities = entity.rows;
                        // The last category is chosen, matching the cached path in onCreate.
                        typeId = entity.rows.get(gongyingEntities.size() - 1).id;
                        chooseTv.setText(entity.rows.get(gongyingEntities.size() - 1).name);
                        loadFirstPageData(1);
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

    /**
     * 加载第一页数据
     */
    public void loadFirstPageData(int page) {
        if (page > 1) {
            // Every row comes with page 1, so there is no further page to fetch.
            isLoading = false;
            // Adding nothing lets the footer see the unchanged size and show the end of the list.
            adapter.addDatas(new ArrayList<GongyingListBean.GongyingListEntity>());
            return;
        }
        try {
            // Asks for up to 10000 rows of the category as page 1, which is why later pages are
            // never requested.
            Map<String, String> map = new HashMap<String, String>();
            map.put("sid", System.currentTimeMillis() + "");
            map.put("dto", "NK.FixedSupplier");
            map.put("idorganization", UserInfoSp.getJigouId());
            map.put("filterstring", "[分类主键]='" + typeId + "'");
            map.put("idtype", typeId);
            map.put("key", "");
            map.put("page", "1");
            map.put("rows", "10000");

            mNewsApi.getGongyingType(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<GongyingListBean>() {
                @Override
                public void onResponse(GongyingListBean entity) {
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    // Loading state is cleared before the null check so a null body still stops
                    // the spinner.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);

                    if (entity == null) {
                        return;
                    }
                    try {
                        if (entity.rows != null) {
                            // An empty category shows the empty view and leaves tipListBeans empty.
                            if (entity.rows.size() == 0) {
                                tipListBeans = entity.rows;
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                                return;
                            }

                            empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            tipListBeans = entity.rows;
                            // Checks rows already picked and stores the new objects in bean.rows.
                            // Rows whose id is one of the comma-separated ids are checked and
                            // added to bean.rows the first time they load.
                            for (int i = 0; i < tipListBeans.size(); i++) {
                                GongyingListBean.GongyingListEntity row = tipListBeans.get(i);
                                // Wrapping both sides in commas matches whole ids only: with ids
                                // "3,15", the text ",3,15," contains ",15," but not ",5,".
                                // presetIds.add is false for an id seen before, so a preset that
                                // was unchecked is not added again on reload.
                                boolean isPreset = !TextUtils.isEmpty(ids) && ("," + ids + ",").contains("," + row.id + ",") && presetIds.add(row.id);
                                boolean isIn = false;
                                for (int j = 0; j < bean.rows.size(); j++) {
                                    if (bean.rows.get(j).id.equals(row.id)) {
                                        // The stored entry is swapped for the fresh row so the
                                        // selection and the shown list share the same object and
                                        // its isChecked flag.
                                        bean.rows.set(j, row);
                                        isIn = true;
                                        break;
                                    }
                                }
                                if (!isIn && isPreset) {
                                    bean.rows.add(row);
                                    isIn = true;
                                }
                                // A row is shown checked exactly when its id is in the selection,
                                // which also carries picks across category switches.
                                row.isChecked = isIn;
                            }
                            adapter.setDatas(tipListBeans);
                        }


                    } catch (Exception e) {
                        // A failure while processing the rows shows the empty view.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // A network failure stops loading and keeps whatever list was shown before.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.fore)//返回
    public void onClickFore() {
        // Closes without setting a result, so the caller receives no selection.
        finish();
    }

    @OnClick(R.id.checkAllImg)//全选
    public void checkAllImg() {

        // ClickUtils.isFastDoubleClick screens out repeated taps before the toggle flips.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!isCheckAll) {//全选
            isCheckAll = true;
            checkAllImg.setImageResource(R.mipmap.login_rememberme);

            // Select-all covers every row of the current category, including rows hidden by a
            // search, and adds only those whose id is not yet selected.
            if (tipListBeans != null) {
                for (int i = 0; i < tipListBeans.size(); i++) {
                    tipListBeans.get(i).isChecked = true;

                    boolean isIn = false;
                    for (int j = 0; j < bean.rows.size(); j++) {
                        if (bean.rows.get(j).id.equals(tipListBeans.get(i).id)) {
                            isIn = true;
                            break;
                        }
                    }

                    if (!isIn) {
                        bean.rows.add(tipListBeans.get(i));
                    }

                }

                adapter.notifyDataSetChanged();
            }
        } else {
            isCheckAll = false;
            checkAllImg.setImageResource(R.mipmap.login_un_rememberme);

            // Deselect-all removes only this category's rows from bean.rows, so picks from other
            // categories stay selected; one removal per row is enough because each id is stored
            // once.
            if (tipListBeans != null) {
                for (int i = 0; i < tipListBeans.size(); i++) {
                    tipListBeans.get(i).isChecked = false;

                    for (int j = 0; j < bean.rows.size(); j++) {
                        if (bean.rows.get(j).id.equals(tipListBeans.get(i).id)) {
                            bean.rows.remove(j);
                            break;
                        }
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }

    }

    @OnClick(R.id.deleteTv)//清空
    public void deleteTv() {
        // Emptying the text also fires the watcher, which restores the full list; the explicit
        // setDatas repeats that.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }

    @OnClick(R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // Sending needs a loaded supplier list and at least one pick; the result may include
        // suppliers from categories other than the shown one.
        if (tipListBeans == null) {
            ToastUtil.showToast(mContext, "暂未选中代理商");
            return;
        }

        if (bean.rows.size() == 0) {
            ToastUtil.showToast(mContext, "暂未选中代理商");
            return;
        }

        Intent intent = new Intent();
        // The whole selection object goes back under the "bean" key with RESULT_OK.
        intent.putExtra("bean", bean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.chooseTv)
    public void chooseTv() {

        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        // The picker is offered only after categories have arrived from the cache or the network.
        if (gongyingEntities == null) {
            ToastUtil.showToast(mContext, "暂无供应商");
            return;
        }
        // Each dialog entry carries only the category name under "text", so the clicked position
        // maps straight back into gongyingEntities.
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < gongyingEntities.size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("text", gongyingEntities.get(i).name);
            list.add(map);
        }
        CommonListDialog dialogs = new CommonListDialog(ChooseGongyingActivity.this, list);
        dialogs.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                chooseTv.setText(gongyingEntities.get(position).name);
                typeId = gongyingEntities.get(position).id;
                // Switching category clears the search and select-all state and reloads page 1,
                // but leaves bean.rows so earlier picks survive and come back checked.
                isLoading = true;
                searchKey.setText("");
                deleteTv.setVisibility(View.GONE);
                isCheckAll = false;
                checkAllImg.setImageResource(R.mipmap.login_un_rememberme);
                mSwipeRefreshLayout.setRefreshing(true);
                loadFirstPageData(1);
            }
        });
        dialogs.show();
    }
}
