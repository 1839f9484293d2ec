/*
 * Lets the user pick travelling staff from a list and returns the choice to the caller. onCreate
 * shows a person list cached from an earlier reply at once and also asks the server for it. After
 * the first successful reply, later searches filter that stored list locally instead of calling
 * the server. Entries named in the incoming names extra start checked, and names marked (外) are
 * external people chosen in ChooseWaiActivity. send merges the checked entries with those external
 * people into one PersonBean and returns it with RESULT_OK.
 */
package com.company.trueControlBase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ChoosePersonAdapter;
import com.company.trueControlBase.bean.ChoosePersonBean;
import com.company.trueControlBase.bean.PersonBean;
import com.company.trueControlBase.bean.ZhuanjiaBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ChineseToFirstCharUtil;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePersonActivity extends BaseActivity {

    @Bind(R.id.addWaiTv)
    TextView addWaiTv;
    @Bind(R.id.send)
    TextView send;
    @Bind(com.evtania.app.R.id.center)
    TextView center;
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

    private ChoosePersonAdapter adapter;
    private int page = 1;
    private LinearLayoutManager mLayoutManager;
    /**
     * Guards against overlapping loads: it is set before a load starts, and refresh and scroll
     * paging do nothing while it is true.
     */
    protected boolean isLoading;
    private int requestSeq;
    /**
     * Full person list from the cache or the last successful reply; local searches filter it, and
     * send reads the check marks from it.
     */
    private List<PersonBean.PersonEntity> tipListBeans;
    private String names;
    private List<String> inList = new ArrayList<>();

    @OnClick(R.id.fore)
    public void onClickFore() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_person_activity);
        ButterKnife.bind(this);
        center.setText("选择出行人员（可多选）");
        // names is a comma-separated list of people already chosen, and external ones carry the
        // suffix (外).
        names = getIntent().getStringExtra("names");
        if (!TextUtils.isEmpty(names)) {
            String waiNames = "";
            String[] socialPerson = names.split(",");
            for (int i = 0; i < socialPerson.length; i++) {
                if (TextUtils.isEmpty(socialPerson[i])) {
                    continue;
                } else {
                    inList.add(socialPerson[i]);
                    // Example: names "A,B(外),C(外)," gives inList [A, B(外), C(外)] and waiNames
                    // "B(外),C(外),", and the trim below makes that "B(外),C(外)".
                    if (socialPerson[i].contains("(外)")) {
                        waiNames = waiNames + socialPerson[i] + ",";
                    }
                }
            }
            if (!TextUtils.isEmpty(waiNames)) {
                waiNames = waiNames.substring(0, waiNames.length() - 1);
                addWaiTv.setText(waiNames);
                // The external people themselves are restored from the ZhuanjiaBean JSON kept in
                // UserInfoSp, so send can include them without reopening ChooseWaiActivity.
                Gson gson = new Gson();
                zhuanjiaBean = gson.fromJson(UserInfoSp.getZhuanjiaBean(), ZhuanjiaBean.class);
            }
        }
        send.setText("确定");
        send.setVisibility(View.VISIBLE);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChoosePersonAdapter(mContext, 1);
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
        // Marked as loading before the cache is shown, so a pull or scroll cannot start a second
        // load ahead of the request below.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        try {
            // Any missing level in the cached structure throws and is caught below, leaving the
            // list unfilled until the server replies.
            String result = UserInfoSp.getPersonBean();
            if (!TextUtils.isEmpty(result)) {
                Gson gson = new Gson();
                ChoosePersonBean mRes = gson.fromJson(result, ChoosePersonBean.class);
                tipListBeans = mRes.data.searchBean.personBean.personEntities;
                if (!TextUtils.isEmpty(names)) {
                    for (int i = 0; i < tipListBeans.size(); i++) {
                        // Cached entries are pre-checked by name, as in the network path below.
                        if (inList.contains(tipListBeans.get(i).name)) {
                            tipListBeans.get(i).isChecked = true;
                        }
                    }
                }
                adapter.setDatas(tipListBeans);
                empty.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // isFirst is still true at this point, so this goes to the server, and a successful reply
        // replaces the cached list.
        loadFirstPageData(page);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //判断是否滑到底部
                if (dy > 0) {
                    int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (lastVisibleItemPosition >= mLayoutManager.getItemCount() - 1) {
                        if (adapter.getSize() != 0 && adapter.getSize() % 20 == 0) {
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

        adapter.setOnItemClickLitener(new ChoosePersonAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(int position, PersonBean.PersonEntity personEntity) {
                // Toggles the entry's own flag, which send later reads, then redraws the whole
                // list.
                personEntity.isChecked = !personEntity.isChecked;
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Stays true until the server returns ret "0". While it is true each load goes to the server;
     * afterwards loads only filter tipListBeans.
     */
    public boolean isFirst = true;

    // Escapes backslashes and quotes so the search key stays inside its JSON string value
    private static String escapeJson(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Loads or filters the person list using the current mode and search key. isLoading is cleared
     * at once in the local branch, or in the callback of the newest request.
     */
    public void loadFirstPageData(int page) {
        // Example: two quick searches give seq 1 and 2. If reply 1 arrives after requestSeq has
        // become 2, its callback returns without touching the views or isLoading.
        final int seq = ++requestSeq;
        try {
            if (isFirst) {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("sid", System.currentTimeMillis() + "");
                // By-key mode sends type find with the key as typed. Letter mode sends type
                // findletter with the key upper-cased. Both are scoped to the stored organization
                // and department ids.
                if (isByKey) {
                    maps.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{\"type\":\"find\",\"key\":\"" + escapeJson(searchKey.getText().toString()) + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\",\"iddepartment\":\"" + UserInfoSp.getDeptId() + "\"}}}}}");
                } else {
                    maps.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{\"type\":\"findletter\",\"key\":\"" + escapeJson(searchKey.getText().toString().toUpperCase()) + "\",\"idorganization\":\"" + UserInfoSp.getJigouId() + "\",\"iddepartment\":\"" + UserInfoSp.getDeptId() + "\"}}}}}");
                }
                // The session goes in as an ASP.NET_SessionId value built from the stored open id.
                mNewsApi.getPersons(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), maps).enqueue(new BaseEntityCallback<ChoosePersonBean>() {
                    @Override
                    public void onResponse(ChoosePersonBean mRes) {
                        // A reply that comes after the activity has started finishing is ignored,
                        // so the views of a closing screen are not touched.
                        if (ChoosePersonActivity.this.isFinishing()) {
                            return;
                        }
                        // A reply to an older request is dropped; only the latest one is shown.
                        if (seq != requestSeq) {
                            return;
                        }
                        // Loading state is cleared before the null check, so a null reply still
                        // stops the spinner and re-enables refresh and paging.
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        if (mRes == null) {
                            return;
                        }
                        try {
                            // Only ret "0" counts as success: it ends the network phase and caches
                            // the reply for the next onCreate. Any other ret leaves the shown list
                            // and isFirst as they were.
                            if (mRes.data != null && "0".equals(mRes.data.ret)) {
                                isFirst = false;
                                UserInfoSp.savePersonBean(new Gson().toJson(mRes));
                                // An empty or missing person list shows the empty view but keeps
                                // the previous tipListBeans.
                                if (mRes.data.searchBean != null && mRes.data.searchBean.personBean != null && mRes.data.searchBean.personBean.personEntities != null && mRes.data.searchBean.personBean.personEntities.size() > 0) {
                                    tipListBeans = mRes.data.searchBean.personBean.personEntities;
                                    if (!TextUtils.isEmpty(names)) {
                                        for (int i = 0; i < tipListBeans.size(); i++) {
                                            if (inList.contains(tipListBeans.get(i).name)) {
                                                tipListBeans.get(i).isChecked = true;
                                            }
                                        }
                                    }
                                    adapter.setDatas(tipListBeans);
                                    empty.setVisibility(View.GONE);
                                    recyclerView.setVisibility(View.VISIBLE);
                                } else {
                                    empty.setVisibility(View.VISIBLE);
                                    recyclerView.setVisibility(View.GONE);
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
                        if (ChoosePersonActivity.this.isFinishing()) {
                            return;
                        }
                        if (seq != requestSeq) {
                            return;
                        }
                        isLoading = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        // Failure leaves the list and isFirst untouched, so the next load tries
                        // the server again.
                        ToastUtil.showToast(mContext, "网络连接超时");
                    }
                });
            } else {
                isLoading = false;
                mSwipeRefreshLayout.setRefreshing(false);
                if (isByKey) {
                    // Key mode keeps entries whose name contains the typed key anywhere, so an
                    // empty key matches every entry.
                    List<PersonBean.PersonEntity> finalList = new ArrayList<>();
                    for (int i = 0; i < tipListBeans.size(); i++) {
                        if (tipListBeans.get(i).name.contains(searchKey.getText().toString())) {
                            finalList.add(tipListBeans.get(i));
                        }
                    }
                    adapter.setDatas(finalList);
                } else {
                    // Letter mode keeps only entries whose getSpells result equals the whole typed
                    // key, not just its start.
                    List<PersonBean.PersonEntity> finalList = new ArrayList<>();
                    for (int i = 0; i < tipListBeans.size(); i++) {
                        if (ChineseToFirstCharUtil.getSpells(tipListBeans.get(i).name).equals(searchKey.getText().toString())) {
                            finalList.add(tipListBeans.get(i));
                        }
                    }
                    adapter.setDatas(finalList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.waiLayout)
    public void waiLayout() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent = new Intent(mContext, ChooseWaiActivity.class);
        // The current label is passed as names so the external picker knows who is already chosen.
        if (!TextUtils.isEmpty(addWaiTv.getText().toString())) {
            intent.putExtra("names", addWaiTv.getText().toString());
        }
        startActivityForResult(intent, 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 100 replaces zhuanjiaBean, and the returned bean
        // stands for the whole external choice rather than an addition to the old one.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            zhuanjiaBean = (ZhuanjiaBean) data.getSerializableExtra("bean");
            String waiNames = "";
            // Example: rows named A and B build "A(外),B(外)," and the trim gives "A(外),B(外)"; with
            // no rows the label falls back to the add-external prompt.
            for (int i = 0; i < zhuanjiaBean.rows.size(); i++) {
                waiNames = waiNames + zhuanjiaBean.rows.get(i).name + "(外),";
            }
            if (waiNames.length() > 0)
                waiNames = waiNames.substring(0, waiNames.length() - 1);
            if (!TextUtils.isEmpty(waiNames)) {
                addWaiTv.setText(waiNames);
            } else {
                addWaiTv.setText("添加外单位人员");
            }
        }
    }

    /**
     * Tracks which of the two icons the select-all button shows; each tap flips it and sets every
     * entry in the adapter's list to match.
     */
    private boolean isCheckAll = false;

    @OnClick(R.id.checkAllImg)
    public void checkAllImg() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (!isCheckAll) {
            isCheckAll = true;
            checkAllImg.setImageResource(R.mipmap.login_rememberme);
            if (adapter.getDatas() != null) {
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    adapter.getDatas().get(i).isChecked = true;
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            isCheckAll = false;
            checkAllImg.setImageResource(R.mipmap.login_un_rememberme);
            if (adapter.getDatas() != null) {
                for (int i = 0; i < adapter.getDatas().size(); i++) {
                    adapter.getDatas().get(i).isChecked = false;
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    private ZhuanjiaBean zhuanjiaBean;

    /**
     * true means search by name key and false means search by initial letters; byKeyTv and
     * byZimuTv set it.
     */
    private boolean isByKey = true;
    @OnClick(R.id.byKeyTv)
    public void byKeyTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        // Switching mode restarts at page 1, shows the spinner and resets the select-all icon
        // before loading with the current key. The entries' check flags are left as they are.
        isByKey = true;
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        isCheckAll = false;
        checkAllImg.setImageResource(R.mipmap.login_un_rememberme);
        loadFirstPageData(page);
    }

    @OnClick(R.id.byZimuTv)
    public void byZimuTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        isByKey = false;
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        page = 1;
        isCheckAll = false;
        checkAllImg.setImageResource(R.mipmap.login_un_rememberme);
        loadFirstPageData(page);
    }

    @OnClick(R.id.send)
    public void send() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (tipListBeans == null && zhuanjiaBean == null) {
            ToastUtil.showToast(mContext, "暂未选中出行人员");
            return;
        }
        PersonBean chosen = new PersonBean();
        chosen.personEntities = new ArrayList<>();
        // The local filters put these same entry objects into the adapter's list, so entries
        // checked earlier but hidden by a later search are still sent.
        if (tipListBeans != null) {
            for (int i = 0; i < tipListBeans.size(); i++) {
                if (tipListBeans.get(i).isChecked) {
                    chosen.personEntities.add(tipListBeans.get(i));
                }
            }
        }
        // Every external person is added as a PersonEntity with pType "2", and both personId and
        // id take the external row's id.
        if (zhuanjiaBean != null && zhuanjiaBean.rows != null && zhuanjiaBean.rows.size() > 0) {
            for (int i = 0; i < zhuanjiaBean.rows.size(); i++) {
                ZhuanjiaBean.ZhuanjiaEntity row = zhuanjiaBean.rows.get(i);
                PersonBean.PersonEntity person = new PersonBean.PersonEntity();
                person.name = row.name;
                person.dept = row.work;
                person.clJb = row.cljb;
                person.jbName = row.jibieName;
                person.pType = "2";
                person.personId = row.id;
                person.id = row.id;
                chosen.personEntities.add(person);
            }
        }
        // With nothing checked and no external people, the screen stays open and shows a toast.
        if (chosen.personEntities.size() == 0) {
            ToastUtil.showToast(mContext, "暂未选中出行人员");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("bean", chosen);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick(R.id.deleteTv)
    public void deleteTv() {
        // Clearing the key hides this button and puts the full tipListBeans back into the adapter
        // without a server call.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }
}
