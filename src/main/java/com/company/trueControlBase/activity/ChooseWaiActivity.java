/*
 * Shows a searchable, checkable list of person rows fetched from the server, and returns the
 * checked rows to the caller as the result. onCreate reads preselected names and a bean from the
 * intent, sets up the RecyclerView and swipe refresh, and starts loadFirstPageData(1). That load's
 * callback fills tipListBeans, marks or enriches rows from the intent data or a local cache, and
 * hands the list to the adapter. tipListBeans is the shared full list that search filtering, send,
 * edit and delete all read, and isLoading blocks overlapping loads. Add and edit open
 * EditWaiPersonDialog, whose submit posts a save and reloads page 1, while delete posts a removal
 * and drops the checked row locally.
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

import com.company.trueControlBase.adapter.ChooseWaiAdapter;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.company.trueControlBase.dialog.EditWaiPersonDialog;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.evtania.app.R;
import com.ixnenor.truecontrol.view.AlertUiButtonLayout;
import com.ixnenor.truecontrol.view.AlertUiDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseWaiActivity extends BaseActivity {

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

    /**
     * Page number passed to loadFirstPageData; reset to 1 by pull-to-refresh and after a save,
     * raised by the scroll listener, though only page 1 ever queries the server.
     */
    private int page = 1;
    private ChooseWaiAdapter adapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set true before each load and cleared in the load callbacks or the page > 1 branch; while it
     * is true, pull-to-refresh and scroll-to-end start nothing.
     */
    protected boolean isLoading;
    /**
     * Comma-separated names from the intent; each non-empty piece is copied into inList.
     */
    private String names;

    /**
     * Full unfiltered list from the last non-empty load; it stays null until then, which is why
     * the search watcher, send and the edit and delete loops test it for null.
     */
    private List<ZhuanjiaBean.ZhuanjiaEntity> tipListBeans; //外单位人员列表
    /**
     * Preselected people from the intent's "bean" extra, or later the parsed local cache; the
     * matching loops remove rows from it as they match, so after one load it no longer holds its
     * starting rows.
     */
    private ZhuanjiaBean zhuanjiaBean;
    /**
     * A loaded row counts as preselected when its name plus the suffix "(外)" equals an entry here,
     * e.g. row name "A" matches the entry "A(外)".
     */
    private List<String> inList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.choose_wai_activity);
        // Binding must happen before center, searchKey and the other bound views are touched
        // below.
        ButterKnife.bind(this);
        center.setText("选择外单位人员");
        searchKey.setHint("请输入外单位人员姓名");

        // E.g. names "A(外),,B(外)" gives inList [A(外), B(外)], because the empty piece between the
        // two commas is skipped.
        names = getIntent().getStringExtra("names");
        if (!TextUtils.isEmpty(names)) {
            String[] split = names.split(",");
            for (int i = 0; i < split.length; i++) {
                if (!TextUtils.isEmpty(split[i])) {
                    inList.add(split[i]);
                }
            }
        }
        // May be null, in which case the response handler falls back to the locally cached bean.
        zhuanjiaBean = (ZhuanjiaBean)getIntent().getSerializableExtra("bean");
        send.setText("确定");
        send.setVisibility(View.VISIBLE);
        tipLayout.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.title_bg);
        // Kept in a field because the scroll listener asks it for the last visible position and
        // the item count.
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseWaiAdapter(mContext);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.common_f1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) { //判断是否刷新中
                    // Page is reset before reloading so that a later scroll-to-end counts up from
                    // 1 again.
                    isLoading = true;
                    page = 1; //重置页数
                    loadFirstPageData(1);
                }
            }
        });
        // The spinner and flag are set before the first request, so a pull or a scroll while it
        // runs is ignored.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true); //加载第一页数据
        loadFirstPageData(1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) { //向下滑动
                    // 最后一个可见item的位置
                    int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                    int totalItemCount = mLayoutManager.getItemCount(); //总个数
                    // A next page is requested only when the last item is visible and the adapter
                    // holds a non-zero multiple of 20 rows, e.g. 40 rows gives page++ and 37 does
                    // not; the page > 1 branch then answers without a request.
                    if (lastVisibleItem >= totalItemCount - 1 && adapter.getSize() != 0
                            && adapter.getSize() % 20 == 0 && !isLoading) { //总item内容大于0，能整除20，并且不是加载中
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

        adapter.setOnItemClickLitener(new ChooseWaiAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(int position, ZhuanjiaBean.ZhuanjiaEntity bean)
            {
                // Toggles the row's flag and redraws all rows; send, edit and delete later count
                // the flags set on the tipListBeans entries.
                bean.isChecked = !bean.isChecked;
                adapter.notifyDataSetChanged();
            }
        });

        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Until the first load has filled tipListBeans, typing changes neither the list
                // nor the clear icon.
                if (tipListBeans != null) {
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                        // Each change filters the full list, not the list shown now, so deleting
                        // characters widens the result again.
                        adapter.setDatas(filterByName(s.toString()));
                    } else {
                        deleteTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text restores the full list here, because onTextChanged only hides the
                // icon in that case.
                if (s.toString().length() == 0 && tipListBeans != null) {
                    deleteTv.setVisibility(View.GONE);
                    adapter.setDatas(tipListBeans);
                }
            }
        });
    }

    /** The full list's rows whose name contains key. */
    private List<ZhuanjiaBean.ZhuanjiaEntity> filterByName(String key) {
        List<ZhuanjiaBean.ZhuanjiaEntity> search = new ArrayList<>();
        // Case-sensitive substring match through String.contains, e.g. key "B" keeps "AB" and "BC"
        // but not "b"; tipListBeans must already be loaded.
        for (int i = 0; i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).name.contains(key)) {
                search.add(tipListBeans.get(i));
            }
        }
        return search;
    }

    /**
     * Page 1 fetches up to 10000 enabled people for the user's organization and department and
     * replaces the full list.
     */
    public void loadFirstPageData(final int page) {
        if (page > 1) {
            // Every row comes with the first load, so there is no further page to fetch.
            isLoading = false;
            adapter.addDatas(new ArrayList<ZhuanjiaBean.ZhuanjiaEntity>());
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            // sid is the current time in milliseconds, so it changes from request to request.
            map.put("sid", System.currentTimeMillis() + "");
            map.put("dto", "NK.Travel.PersonOutside");
            map.put("idorganization", UserInfoSp.getJigouId());
            map.put("iddepartment", UserInfoSp.getDeptId());
            map.put("enabled", "y"); //已启用人员
            map.put("rows", "10000");
            // enqueue sends the request asynchronously; the callback below updates the views, the
            // flag and the shared list.
            mNewsApi.getZhuanjia(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<ZhuanjiaBean>() {

                @Override
                public void onResponse(ZhuanjiaBean bean) {
                    // If the activity is finishing, the result is dropped before any view is
                    // touched, and isLoading is left as it was.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // A null body stops here after the spinner is cleared, which leaves any
                    // earlier list on screen.
                    if (bean == null)
                        return;
                    try {
                        if (bean.rows != null) {
                            // An empty rows list shows the empty view but keeps the earlier
                            // tipListBeans, so search still works on the previous list.
                            if (bean.rows.size() == 0) {
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            } else {
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                tipListBeans = bean.rows;
                                // The response is stored before the selection passes below change
                                // any of its rows.
                                UserInfoSp.saveZhuanjiaBean(new Gson().toJson(bean)); //保存
                                // Preselection comes from one source only, tried in this order:
                                // the names list, then the passed bean, then the local cache.
                                if (inList.size() > 0) { //编辑时候，传入的名称集合，选中本地数据-----
                                    for (int i = 0; i < tipListBeans.size(); i++) {
                                        String tipName = tipListBeans.get(i).name + "(外)";
                                        if (inList.contains(tipName)) {
                                            tipListBeans.get(i).isChecked = true;
                                        }
                                    }
                                } else {
                                    if (zhuanjiaBean != null) { //传入了已选的外单位人员---------
                                        //遍历列表中的数据
                                        for (int h = 0; h < bean.rows.size(); h++) {
                                            ZhuanjiaBean.ZhuanjiaEntity entity = bean.rows.get(h);
                                            //在传入的数据中查找同一人员
                                            for (int j = 0; j < zhuanjiaBean.rows.size(); j++) {
                                                ZhuanjiaBean.ZhuanjiaEntity passed = zhuanjiaBean.rows.get(j);
                                                //找到就带入其信息并选中
                                                if (passed.id.equals(entity.id)) {
                                                    entity.idcard = passed.idcard; //身份证
                                                    entity.yinhang = passed.yinhang; //开户行
                                                    entity.yinhangNum = passed.yinhangNum; //银行账号
                                                    entity.isChecked = true;
                                                    zhuanjiaBean.rows.remove(j);
                                                    // Steps back so the element that shifted into slot j
                                                    // is checked too.
                                                    j--;
                                                }
                                            }
                                            if (zhuanjiaBean.rows.size() == 0) {
                                                break;
                                            }
                                        }

                                    } else { //没有传入数据，读取本地缓存-----------
                                        String localWaiBean = UserInfoSp.getWaiBean();
                                        if (!TextUtils.isEmpty(localWaiBean)) {
                                            // The cache copy only fills in the ID card and bank
                                            // fields and never sets isChecked, so no row starts
                                            // out selected from it.
                                            zhuanjiaBean = new Gson().fromJson(localWaiBean, ZhuanjiaBean.class);
                                            for (int k = 0; k < bean.rows.size(); k++) {
                                                ZhuanjiaBean.ZhuanjiaEntity entity = bean.rows.get(k);
                                                for (int i = 0; i < zhuanjiaBean.rows.size(); i++) {
                                                    ZhuanjiaBean.ZhuanjiaEntity cached = zhuanjiaBean.rows.get(i);
                                                    if (cached.id.equals(entity.id)) {
                                                        entity.idcard = cached.idcard; //身份证
                                                        entity.yinhang = cached.yinhang; //开户行
                                                        entity.yinhangNum = cached.yinhangNum; //银行账号
                                                        // The same remove-and-step-back is done on the
                                                        // parsed cache, which now replaces zhuanjiaBean, so
                                                        // a later reload takes the passed-bean branch with
                                                        // whatever cached rows are left and checks those.
                                                        zhuanjiaBean.rows.remove(i);
                                                        i--;
                                                    }
                                                }
                                                if (zhuanjiaBean.rows.size() == 0) {
                                                    break;
                                                }
                                            }

                                        }
                                    }
                                }
                                // The adapter gets the full list even if a search key is typed;
                                // the watcher only filters again on the next text change.
                                adapter.setDatas(tipListBeans);
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while the response is applied, for example from a null id
                        // or null rows in the passed bean, shows the empty state.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the spinner and the flag are cleared and the current list is
                    // kept.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        finish();
    }

    @OnClick(com.ixnenor.truecontrol.R.id.deleteTv)
    public void deleteTv() {
        // Clearing the text also triggers the watcher; the two lines after it reset the icon and
        // the list directly as well.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }

    //确定
    @OnClick(com.ixnenor.truecontrol.R.id.send)
    public void send() {
        // Rapid repeat taps, as judged by ClickUtils, return early here, on top of the binder's
        // debouncing.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListBeans == null) {
            ToastUtil.showToast(mContext, "暂未选中外单位信息");
            return;
        }
        // Only checked rows of the full list are collected, so checked rows hidden by the current
        // search still count; with none checked the result is RESULT_OK with an empty rows list.
        ZhuanjiaBean waiBean = new ZhuanjiaBean();
        waiBean.rows = new ArrayList();
        for (int i = 0; i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).isChecked) {
                waiBean.rows.add(tipListBeans.get(i));
            }
        }
        Intent intent = new Intent();
        // Uses the same "bean" key that onCreate reads its preselection from.
        intent.putExtra("bean", waiBean);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    //添加
    @OnClick(com.ixnenor.truecontrol.R.id.addTv)
    public void addTv(){
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // A null entity opens the dialog for a new person.
        showEditDialog(null);
    }

    //编辑
    @OnClick(com.ixnenor.truecontrol.R.id.editTv)
    public void editTv(){
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int num = 0;
        String bzId = "";
        ZhuanjiaBean.ZhuanjiaEntity bean = null;
        // Counts the checked rows and keeps the last one; editing goes ahead only when exactly one
        // is checked and its bzId equals the current user id. E.g. two checked rows, or one row
        // created by another user, only show a toast.
        for (int i = 0; tipListBeans != null && i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).isChecked) {
                num++;
                bzId = tipListBeans.get(i).bzId;
                bean = tipListBeans.get(i);
            }
        }
        if (num != 1) {
            ToastUtil.showToast(mContext, "请选择一行需要修改的外单位出行人员数据");
        } else {
            if (!TextUtils.isEmpty(bzId) && bzId.equals(UserInfoSp.getUserId())) {
                showEditDialog(bean);
            } else {
                ToastUtil.showToast(mContext, "只能修改自己创建的外单位出行人员数据");
            }
        }
    }

    /**
     * Kept in a field so that edit's success callback can dismiss it after the save.
     */
    EditWaiPersonDialog dialog;
    public void showEditDialog(ZhuanjiaBean.ZhuanjiaEntity bean) {
        dialog = new EditWaiPersonDialog(mContext, bean);
        // On submit, the entity the dialog hands back goes to edit, which posts it.
        dialog.setOnItemListener(new EditWaiPersonDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(ZhuanjiaBean.ZhuanjiaEntity bean) {
                edit(bean);
            }
        });
        dialog.show();
    }

    //转义JSON字符串中的特殊字符
    private static String escapeJson(Object value) {
        // A null value becomes the text "null" through String.valueOf.
        String text = String.valueOf(value);
        // Backslashes are escaped first so the backslashes added for quotes and control characters
        // are not doubled again, e.g. a"b becomes a\"b.
        return text.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
    }

    public void edit(ZhuanjiaBean.ZhuanjiaEntity entity) {
        try {
            // The year field comes from the device clock at the moment of saving.
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            showLoadingProgress("正在保存，请稍等...");
            StringBuilder save = new StringBuilder();
            // The payload is built by hand as one save document holding a single record; fields
            // from entity pass through escapeJson, while the year and organization id go in as
            // they are.
            save.append("{\"文档\":{\"版本\":\"1.0\",\"保存\":{\"外单位人员\":[{").append("\"主键\":");
            save.append("\"" + escapeJson(entity.id) + "\"").append(",");  //主键
            save.append("\"年度\":").append("\"" + year + "\"").append(",");  //年度
            save.append("\"机构主键\":").append("\"" + UserInfoSp.getJigouId() + "\"").append(",");  //机构主键
            save.append("\"备注\":").append("\"" + escapeJson(entity.memo) + "\"").append(",");  //备注
            save.append("\"编码\":").append("\"" + escapeJson(entity.code) + "\"").append(",");
            save.append("\"名称\":").append("\"" + escapeJson(entity.name) + "\"").append(",");
            save.append("\"性别\":").append("\"" + escapeJson(entity.sex) + "\"").append(",");
            save.append("\"差旅级别\":").append("\"" + escapeJson(entity.cljb) + "\"").append(",");
            save.append("\"级别名称\":").append("\"" + escapeJson(entity.jibieName) + "\"").append(",");
            save.append("\"级别序号\":").append("\"" + escapeJson(entity.jibieCode) + "\"").append(",");
            save.append("\"地址\":").append("\"" + escapeJson(entity.address) + "\"").append(",");
            save.append("\"级别主键\":").append("\"" + escapeJson(entity.jibieId) + "\"").append(",");
            save.append("\"单位\":").append("\"" + escapeJson(entity.work) + "\"").append(",");
            save.append("\"电话号码\":").append("\"" + escapeJson(entity.phone) + "\"").append(",");
            save.append("\"开户行号\":").append("\"" + escapeJson(entity.account) + "\"").append(",");
            save.append("\"开户行\":").append("\"" + escapeJson(entity.yinhang) + "\"").append(",");
            save.append("\"账号\":").append("\"" + escapeJson(entity.yinhangNum) + "\"");
            // Closes, in order, the record, the array, the save object, the document object and
            // the root.
            save.append("}]}}}");
            Map<String, String> map = new HashMap<>();
            map.put("json", save.toString());
            map.put("sid", System.currentTimeMillis() + "");
            // The same request path as the load, with the document sent in the json field and a
            // fresh sid.
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean saveBean) {
                    if (ChooseWaiActivity.this.isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (saveBean == null)
                        return;
                    try {
                        // A ret of "0" counts as success: the list reloads from page 1 with the
                        // spinner shown and the dialog closes; any other ret text is shown as a
                        // toast.
                        if (saveBean.data != null && "0".equals(saveBean.data.ret)) {
                            // Setting the flag before the reload keeps pull-to-refresh and scroll
                            // from starting a second load while this one runs.
                            isLoading = true;
                            page = 1;
                            mSwipeRefreshLayout.setRefreshing(true);
                            loadFirstPageData(1);
                            dialog.dismiss();
                            ToastUtil.showToast(mContext, "保存成功");
                        } else {
                            ToastUtil.showToast(mContext, saveBean.data.ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除
    @OnClick(com.ixnenor.truecontrol.R.id.delTv)
    public void delTv(){
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        int num = 0;
        String bzId = "";
        String id = "";
        // Same single-selection and creator check as editTv; the id of the single checked row is
        // kept for the confirmation callback.
        for (int i = 0; tipListBeans != null && i < tipListBeans.size(); i++) {
            if (tipListBeans.get(i).isChecked) {
                num++;
                id = tipListBeans.get(i).id;
                bzId = tipListBeans.get(i).bzId;
            }
        }
        if (num != 1) {
            ToastUtil.showToast(mContext, "请选择一行需要删除的外单位出行人员数据");
        } else {
            if (!TextUtils.isEmpty(bzId) && bzId.equals(UserInfoSp.getUserId())) {
                // Copied into a final local so the anonymous listener can use it.
                final String finalId = id;
                AlertUiDialog.showDialog(this, true,
                        "",
                        "确定要删除选定的外单位人员吗？",
                        "取消",
                        "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position, String info) {
                        // Only the button at position 1 starts the delete; any other position does
                        // nothing.
                        if (position==1){
                            delete(finalId);
                        }
                    }
                });
            } else {
                ToastUtil.showToast(mContext, "只能删除自己创建的外单位出行人员数据");
            }
        }
    }

    public void delete(String id) {
        try {
            showLoadingProgress("正在删除，请稍等...");
            // The deletion document carries only the primary key of the one record.
            String json = "{\"文档\":{\"删除\":{\"外单位人员\":[{\"主键\":\"" + id + "\"}]},\"版本\":\"1.0\"}}";
            Map<String, String> map = new HashMap<>();
            map.put("json", json);
            map.put("sid", System.currentTimeMillis() + "");
            mNewsApi.postSaveDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<SaveBean>() {
                @Override
                public void onResponse(SaveBean saveBean) {
                    if (ChooseWaiActivity.this.isFinishing()) {
                        return;
                    }
                    dismissLoadingProgress();
                    if (saveBean == null)
                        return;
                    try {
                        if (saveBean.data != null && "0".equals(saveBean.data.ret)) {
                            // Removes the first checked row of the full list, which is the row
                            // chosen in delTv as long as the selection did not change while the
                            // request ran.
                            for (int i = 0; i < tipListBeans.size(); i++) {
                                if (tipListBeans.get(i).isChecked) {
                                    tipListBeans.remove(i);
                                    break;
                                }
                            }
                            // With a search key the filtered view is rebuilt from the updated
                            // list; otherwise only notifyDataSetChanged is called and no new list
                            // is handed to the adapter.
                            String key = searchKey.getText().toString();
                            if (key.length() > 0) {
                                adapter.setDatas(filterByName(key));
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            BusProvider.DeleteFileEvent();
                            ToastUtil.showToast(mContext, "删除成功");
                        } else {
                            // Any ret other than "0" is shown to the user as it is.
                            ToastUtil.showToast(mContext, saveBean.data.ret);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    dismissLoadingProgress();
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
