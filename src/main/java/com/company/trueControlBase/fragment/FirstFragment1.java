/*
 * Fetches the documents in a single request, hands them to TipAdapter and posts their count with
 * BusProvider.changeFirstEvent(1, n), which FirstFragment writes into its first tab label.
 * isLoading is the shared guard: the initial load, pull-to-refresh and the scroll listener each
 * set it before calling loadFirstPageData, and the page-above-1 path, a response or a failure
 * clears it. A pull made while a load is running is therefore dropped. A RefreshFirstEvent with
 * which 1 triggers a reload from other screens. Taps are routed on biaoshi: two types open an H5
 * receipt page in WebPortActivity, and two open a native edit or detail screen chosen by state.
 */
package com.company.trueControlBase.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.company.trueControlBase.activity.ApplyDetailActivity;
import com.company.trueControlBase.activity.LoanDetailActivity;
import com.company.trueControlBase.adapter.TipAdapter;
import com.company.trueControlBase.bean.TipBean;
import com.company.trueControlBase.bean.TipListBean;
import com.company.trueControlBase.event.RefreshFirstEvent;
import com.company.trueControlBase.port.ApplyTipChangePortActivity;
import com.company.trueControlBase.port.LoanTipAddPortActivity;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.DeleteCallBack;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.WebPortActivity;
import com.ixnenor.truecontrol.view.AlertUiButtonLayout;
import com.ixnenor.truecontrol.view.AlertUiDialog;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * First page of the home screen. It shows a document list from the server, whole with the first
 * load, with pull-to-refresh. A tap opens the document by its type, and a long press deletes entries
 * whose liuState is 暂存.
 */
public class FirstFragment1 extends BaseFragment {

    private SwipeRefreshLayout mSwipeRefreshLayout; //刷新控件
    private RecyclerView recyclerView; //列表控件
    private LinearLayoutManager mLayoutManager; //列表布局管理器
    private TipAdapter adapter; //适配器
    private Context mContext; //上下文
    /**
     * Number of the last page asked for; only page 1 reaches the server, and higher numbers return
     * at once.
     */
    private int page = 1;
    protected boolean isLoading;
    /**
     * Rows from the last non-empty response; the delete callback edits this list and then calls
     * notifyDataSetChanged on the adapter.
     */
    private List<TipListBean> tipListBeans;
    private LinearLayout empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.first_fragment1, container, false);
        mContext = getActivity();
        // Registered here and unregistered in onDestroyView, so refreshFirstEvent only runs while
        // this view exists.
        BusProvider.register(this);
        initView(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    /**
     * Reloads from page 1 when which is 1; other values are ignored here.
     */
    @Subscribe
    public void refreshFirstEvent(RefreshFirstEvent event) {
        if (getActivity().isFinishing() || null == event) {
            return;
        }
        if (event.which == 1) {
            page = 1;
            loadFirstPageData(1);
        }
    }

    public void initView(View rootView) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        empty = (LinearLayout) rootView.findViewById(R.id.empty);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TipAdapter(mContext);
        recyclerView.setAdapter(adapter);
        // 设置下拉刷新监听
        mSwipeRefreshLayout.setColorSchemeResources(R.color.common_f1);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull is ignored while a load runs, and that load's response or failure stops
                // the spinner.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    loadFirstPageData(1);
                }
            }
        });
        // The flag and the spinner are set by hand because setRefreshing(true) does not call the
        // refresh listener.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(1);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Acts on a downward scroll once the last row is visible. A row count that is a
                // positive multiple of 20 counts as a full page: 40 rows asks for the next page
                // number, while 35 rows or 0 rows ask for nothing.
                if (dy > 0
                        && mLayoutManager.findLastVisibleItemPosition() >= mLayoutManager.getItemCount() - 1) {
                    int size = adapter.getSize();
                    if (size != 0 && size % 20 == 0) {
                        //未在加载中
                        if (!isLoading) {
                            isLoading = true;
                            page = page + 1;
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
        adapter.setOnItemClickLitener(new TipAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, TipListBean entity) {
                // The sid parameter is the current time in milliseconds, so each URL built here
                // differs from the last.
                if ("BASE_REQUEST_FORM".equals(entity.biaoshi)) {
                    String url = Constant.HOST + UserInfoSp.getNetPath() +
                            "/mobile/H5Receipt.ashx?sid=" + System.currentTimeMillis() +
                            "&app=app&mode=&type=receipt&idreceipt=BASE_REQUEST_FORM&id=" + entity.id;
                    Intent intent = new Intent(mContext, WebPortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("ID", entity.id);
                    bundle.putString("title", entity.tipType);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if ("BASE_REQUEST_ADJUST_FORM".equals(entity.biaoshi)) { //调整
                    Intent intent;
                    // Any other state, including null, opens the read-only detail screen.
                    if ("1".equals(entity.state)) { //可编辑
                        intent = new Intent(getActivity(), ApplyTipChangePortActivity.class);
                    } else {
                        intent = new Intent(getActivity(), ApplyDetailActivity.class);
                    }
                    intent.putExtra("code", entity.code);
                    intent.putExtra("id", entity.id);
                    // isChangeTip is sent only in this branch; the prepaid branch below sends the
                    // same extras without it.
                    intent.putExtra("isChangeTip", true);
                    intent.putExtra("isDo", false);
                    intent.putExtra("name",entity.tipType);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                } else if ("BASE_PREPAIDRECEIPT_FORM".equals(entity.biaoshi)) { //预付
                    Intent intent;
                    if ("1".equals(entity.state)) { //可编辑
                        intent = new Intent(getActivity(), LoanTipAddPortActivity.class);
                    } else {
                        intent = new Intent(getActivity(), LoanDetailActivity.class);
                    }
                    intent.putExtra("code", entity.code);
                    intent.putExtra("id", entity.id);
                    intent.putExtra("isDo", false);
                    intent.putExtra("name",entity.tipType);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                } else if (Constant.BAOXIAO_TYPE.equals(entity.biaoshi)) { //报销
                    // Same page as the first branch, but with a fixed idreceipt and the entry's
                    // childbiaoshi as idsubreceipt.
                    String url = Constant.HOST + UserInfoSp.getNetPath() +
                            "/mobile/H5Receipt.ashx?sid=" + System.currentTimeMillis() +
                            "&app=app&mode=&type=receipt&idreceipt=BASE_DIRECTPAYMENTRECEIPT_FORM&idsubreceipt=" + entity.childbiaoshi + "&id=" + entity.id;
                    Intent intent = new Intent(mContext, WebPortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("ID", entity.id);
                    bundle.putString("title", entity.tipType);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "单据暂未实现");
                }
            }
            @Override
            public void onLongItemClick(final int position, final TipListBean entity) {
                // A null liuState also counts as not 暂存 and gets the toast.
                if (!"暂存".equals(entity.liuState)) {
                    ToastUtil.showToast(mContext, "只有暂存单据才能删除");
                    return;
                }
                AlertUiDialog dialog = AlertUiDialog.showDialog(getActivity(), true,
                        "", "确定要删除该单据吗？", "取消", "确定");
                dialog.setListener(new AlertUiButtonLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(int i, String s) {
                        // Only button index 1 goes on to delete; any other index does nothing.
                        if (i == 1) {
                            deleteTip(entity.id, entity.tipType, new DeleteCallBack() {
                                @Override
                                public void callback() {
                                    // Runs once deleteTip reports success. It removes the entry
                                    // with the id chosen at the long press, so a refresh in
                                    // between cannot shift it. It then republishes the count so
                                    // the first tab's label follows.
                                    for (int k = tipListBeans.size() - 1; k >= 0; k--) {
                                        // Walks backwards so a removal does not shift rows not yet
                                        // checked. With ids [a, b, a] and a target of a, k=2
                                        // removes, k=1 keeps b, and k=0 removes, leaving [b]. A
                                        // null id removes nothing.
                                        if (entity.id != null && entity.id.equals(tipListBeans.get(k).id)) {
                                            tipListBeans.remove(k);
                                        }
                                    }
                                    adapter.notifyDataSetChanged();
                                    // With the last row gone, the placeholder takes the list's
                                    // place, the same as an empty first load.
                                    if (tipListBeans.size() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                        recyclerView.setVisibility(View.GONE);
                                    }
                                    BusProvider.changeFirstEvent(1, tipListBeans.size());
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取待办单据
     *
     * @param pageNumber
     */
    public void loadFirstPageData(int pageNumber) {
        // For page 2 and above the flag is reset here because no network callback will do it, and
        // an empty batch is appended to the adapter.
        if (pageNumber > 1) {
            // Every row comes with the first load, so there is no further page to fetch.
            isLoading = false;
            adapter.addDatas(new ArrayList<TipListBean>());
            return;
        }
        try {
            Map<String, String> map = new HashMap<String, String>();
            // A timestamp sid makes each request's parameters differ.
            map.put("sid", System.currentTimeMillis() + "");
            map.put("dto", "SAP.R0.Base");
            // The stored open id is sent as the ASP.NET session cookie value, and the stored net
            // path is passed as the first argument.
            mNewsApi.getListTips(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
                    .enqueue(new BaseEntityCallback<TipBean>() {
                @Override
                public void onResponse(TipBean bean) {
                    // A response that arrives after the host has begun finishing is dropped before
                    // anything is touched, including isLoading and the spinner.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // For a null bean the flag and spinner are already reset, and the list and the
                    // posted count stay as they were.
                    if (null == bean) return;
                    try {
                        // For an empty result the adapter keeps its previous rows, only hidden,
                        // and a count of 0 is posted.
                        if (bean.rows == null || bean.rows.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            BusProvider.changeFirstEvent(1, 0);
                        } else {
                            empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // Replaces the whole list each time, in line with the single-request
                            // loading.
                            tipListBeans = bean.rows;
                            adapter.setDatas(tipListBeans);
                            BusProvider.changeFirstEvent(1, tipListBeans.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the previous rows stay on screen, and only the flag, the spinner
                    // and a toast change.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
