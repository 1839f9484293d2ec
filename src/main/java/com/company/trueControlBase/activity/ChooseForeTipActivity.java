/*
 * Shows a searchable list of either pre-application forms or loan forms, chosen by the "name"
 * extra, and hands back the one the user taps. onCreate binds the views, sets up the list,
 * scrolling, search and click handlers, and starts the first request. loadFirstPageData fetches up
 * to 1000 rows, keeps them in tipListBeans and gives them to the adapter. The search box filters
 * that stored list locally, and clearing it restores the whole list. The isLoading flag is shared
 * by swipe refresh, scroll paging and the response callbacks, so only one request runs at a time.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.ChooseForeAdapter;
import com.company.trueControlBase.bean.ForeTipBean;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.port.ApplyTipChangePortActivity;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
    * 功能描述：选择事前申请单、借款单列表
*/

public class ChooseForeTipActivity extends BaseActivity {
    @Bind(com.ixnenor.truecontrol.R.id.searchKey)
    EditText searchKey;
    @Bind(com.ixnenor.truecontrol.R.id.deleteTv)
    ImageView deleteTv;
    @Bind(com.ixnenor.truecontrol.R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(com.ixnenor.truecontrol.R.id.empty)
    LinearLayout empty;
    @Bind(com.ixnenor.truecontrol.R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    private LinearLayoutManager mLayoutManager;
    private ChooseForeAdapter adapter;
    @Bind(R.id.center)
    TextView center;
    /**
     * The document type's display name. It also picks the search hint and the dto value sent to
     * the server, and any value other than the pre-application name is treated as a loan form.
     */
    private String tipName;
    /**
     * Only page 1 sends a request. Higher values are answered locally in loadFirstPageData.
     */
    private int page = 1;
    protected boolean isLoading;//是否正在加载数据
    /**
     * The last non-empty result. Search filtering reads from it, and while it is null the text
     * watcher ignores input.
     */
    private List<TipListBean> tipListBeans;
    private String applyTipName;//传给变更页面的单据名称
    /**
     * When true, the chosen item opens the change screen. Otherwise it is handed back through
     * static fields of BaseBaoxiaoActivity.
     */
    private boolean toTipChange=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.choose_fore_activity);
        // The views must be bound here, before center and searchKey are used below.
        ButterKnife.bind(this);
        tipName=getIntent().getStringExtra("name");
        applyTipName=getIntent().getStringExtra("tipName");
        toTipChange=getIntent().getBooleanExtra("toTipChange",false);
        center.setText("选择"+tipName);
        if("事前申请单".equals(tipName)){
            searchKey.setHint("请输入申请事由");
        }else{
            searchKey.setHint("请输入借款原因");
        }
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new ChooseForeAdapter(mContext);
        recyclerView.setAdapter(adapter);
        mSwipeRefreshLayout.setColorSchemeResources(com.ixnenor.truecontrol.R.color.common_f1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh during a running load is ignored. Otherwise it resets to page 1 and
                // reloads every row.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    loadFirstPageData(page);
                }
            }
        });
        // isLoading is set before the first request so that a pull or scroll during it cannot
        // start a second one.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // Asks for the next page only when scrolling down, the last item is visible,
                    // nothing is loading, and the adapter holds a nonzero multiple of 20 rows. For
                    // example, 40 rows passes, while 37 or 0 rows does not.
                    if (!((mLayoutManager.findLastVisibleItemPosition() < (mLayoutManager.getItemCount() - 1)) ||isLoading || adapter.getSize() == 0 || adapter.getSize() % 20 != 0)) {
                        isLoading = true;
                        page++;
                        loadFirstPageData(page);
                    }
                }
            }
        });
        adapter.setOnItemClickLitener(new ChooseForeAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view,TipListBean qianzhiEntity) {
                // Both branches finish this screen, so when the change screen is started it is
                // left on top in place of this one.
                if(toTipChange){
                    Intent intent = new Intent(mContext,ApplyTipChangePortActivity.class);
                    intent.putExtra("name",applyTipName);
                    intent.putExtra("yuanApplyId",qianzhiEntity.id);
                    intent.putExtra("yuanApplyCode",qianzhiEntity.code);
                    intent.putExtra("yuanApplyName",qianzhiEntity.name);
                    intent.putExtra("yuanApplyMoney",qianzhiEntity.money);
                    intent.putExtra("entity",qianzhiEntity);
                    startActivity(intent);
                }else{
                    // The selection reaches the calling screen through these static fields, not
                    // through a result intent.
                    BaseBaoxiaoActivity.isAddQianzhi = true;
                    BaseBaoxiaoActivity.qianzhiEntity = qianzhiEntity;
                }
                finish();
            }
        });
        searchKey.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Before any rows have loaded there is nothing to filter, so typing changes
                // neither the list nor the delete icon.
                if(tipListBeans==null){
                    return;
                }
                if(s.toString().length()>0){
                    deleteTv.setVisibility(View.VISIBLE);
                    List<TipListBean> tipListBeanTemps = new ArrayList<>();
                    for(int x=0;x<tipListBeans.size();x++){
                        // Matching is a case-sensitive substring test on content. Typing any text
                        // keeps only the rows whose content contains it exactly.
                        if(tipListBeans.get(x).content.contains(s.toString())){
                            tipListBeanTemps.add(tipListBeans.get(x));
                        }
                    }
                    adapter.setDatas(tipListBeanTemps);
                }else{
                    deleteTv.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text means the search was cleared, so the adapter gets the full stored
                // list back.
                if(s.toString().length()==0){//清空了
                    if(tipListBeans==null){
                        return;
                    }
                    deleteTv.setVisibility(View.GONE);
                    adapter.setDatas(tipListBeans);
                }
            }

        });
    }
    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore(){
        // Leaves the screen without choosing anything.
        finish();
    }
    public void loadFirstPageData(int page) {
        if (page > 1) {
            // Every row comes with the first load, so there is no further page to fetch. Adding
            // nothing lets the footer see the unchanged size and show the end of the list.
            isLoading = false;
            adapter.addDatas(new ArrayList<TipListBean>());
            return;
        }
        try {
            Map mapParams = new HashMap();
            // sid is the current time in milliseconds as text, so each request carries a new
            // value.
            mapParams.put("sid", System.currentTimeMillis()+"");
            if("事前申请单".equals(tipName)){
                mapParams.put("dto", "基础版申请单.选择");
            }else{
                mapParams.put("dto", "基础版借款单.选择");
            }
            // No page value is sent. Page 1 asks for up to 1000 rows and replaces the shown list.
            mapParams.put("rows", "1000");
            // The session cookie is built from the stored open id. The call is asynchronous, and
            // its callbacks update the screen later.
            mNewsApi.getForeTips(UserInfoSp.getNetPath(), "ASP.NET_SessionId="+UserInfoSp.getOpenId(), mapParams).enqueue(new BaseEntityCallback<ForeTipBean>() {
                @Override
                public void onResponse(ForeTipBean entity) {
                    // A response that arrives after the screen has started finishing is dropped
                    // before any view is touched.
                    if(((Activity) mContext).isFinishing()){
                        return;
                    }
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    if(entity==null){
                        return;
                    }
                    try {
                        if(entity.rows!=null){
                            // An empty result shows the empty view and leaves tipListBeans and the
                            // adapter as they were.
                            if(entity.rows.size()==0){
                                empty.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }else{
                                empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                tipListBeans = entity.rows;
                                adapter.setDatas(tipListBeans);
                            }
                        }
                    }catch (Exception e){
                        // If showing the rows throws anything, the screen falls back to the empty
                        // view.
                        empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure() {
                    // The flag and the spinner are reset so that a later refresh can try again.
                    // The list already shown stays unchanged.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext,"网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(com.ixnenor.truecontrol.R.id.deleteTv)
    public void deleteTv() {
        // Clearing the text also fires the text watcher, which already restores the list when rows
        // exist. The next two lines do the same work directly.
        searchKey.setText("");
        deleteTv.setVisibility(View.GONE);
        adapter.setDatas(tipListBeans);
    }//清除搜索关键字
}
