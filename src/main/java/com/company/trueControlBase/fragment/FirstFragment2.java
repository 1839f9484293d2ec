/*
 * Shows a pull-to-refresh list of tip entries that arrive in one request, and handles taps and
 * long presses on them. onCreateView inflates the layout, registers on the bus and calls initView,
 * which wires the adapter and listeners and starts the first load; onDestroyView unregisters.
 * loadFirstPageData sends the request and, on reply, swaps in the rows and switches between the
 * list and the empty view. The swipe, scroll and bus paths set the shared isLoading flag and page
 * counter, and the reply and failure handlers clear the flag. Taps open a web page or a detail
 * screen chosen by the entry's biaoshi, and long presses delete entries in the 暂存 state.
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

public class FirstFragment2 extends BaseFragment {

    private RecyclerView recyclerView;
    private Context mContext;
    private TipAdapter adapter;

    /**
     * Null until the first reply with rows. It is the same list handed to the adapter, so the
     * delete callback edits it and then notifies the adapter.
     */
    private List<TipListBean> tipListBeans;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * 1-based page index. Swipe refresh and the bus event reset it to 1, and each bottom-of-list
     * scroll with a full multiple of 20 rows adds one.
     */
    private int page = 1;
    private LinearLayoutManager mLayoutManager;
    /**
     * Shown in place of the RecyclerView when a reply has no rows or a delete leaves none.
     */
    private LinearLayout empty;
    /**
     * True from the moment a request starts until onResponse or onFailure runs. The swipe and
     * scroll listeners check it so they do not start a second load.
     */
    protected boolean isLoading;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.first_fragment1, container, false);
        mContext = getActivity();
        // Registration here is paired with unregister in onDestroyView, so the fragment gets bus
        // events only while its view exists.
        BusProvider.register(this);
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void refreshFirstEvent(RefreshFirstEvent bean) {
        if (getActivity().isFinishing() || bean == null) {
            return;
        }
        // Only which == 2 reloads this list, and other values are ignored. Unlike the swipe and
        // scroll paths, this path neither checks nor sets isLoading.
        if (bean.which == 2) {
            page = 1;
            loadFirstPageData(1);
        }
    }

    public void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        empty = (LinearLayout) view.findViewById(R.id.empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        adapter = new TipAdapter(mContext);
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
        // The flag and spinner are set before the first request, so a swipe or scroll during that
        // load is ignored.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(page);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0) {
                    // With 20 rows the last index is 19, and 19 >= 20 - 1, so reaching the final
                    // row counts as the bottom.
                    int LastItemPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (LastItemPosition >= (mLayoutManager.getItemCount() - 1)) {
                        // Asks for another page only when the row count is a non-zero multiple of
                        // 20. For example, 40 rows pass and 35 rows do not.
                        if (adapter.getSize() != 0 && adapter.getSize() % 20 == 0) {
                            // isLoading blocks overlapping requests. loadFirstPageData clears it
                            // at once for this later page, which has nothing to fetch.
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
        adapter.setOnItemClickLitener(new TipAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, TipListBean bean) {
                // Four biaoshi values are handled. Two open WebPortActivity with a built URL, two
                // open native detail screens with different flags, and any other value only shows
                // a toast.
                if ("BASE_REQUEST_FORM".equals(bean.biaoshi)) {
                    // The sid is the current time in milliseconds, so the URL differs on every
                    // tap. The id query parameter selects the entry.
                    String url = Constant.HOST + UserInfoSp.getNetPath() + "/mobile/H5Check.ashx?sid=" + System.currentTimeMillis() + "&app=app&mode=&type=receipt&idreceipt=BASE_REQUEST_FORM&id=" + bean.id;
                    Intent intent = new Intent(mContext, WebPortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("ID", bean.id);
                    bundle.putString("title", bean.tipType);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else if ("BASE_REQUEST_ADJUST_FORM".equals(bean.biaoshi)) {
                    // Adjustment forms open ApplyDetailActivity with isChangeTip and isEdit true
                    // and isDo false. The prepaid branch below sets isDo true instead.
                    Intent intent = new Intent(getActivity(), ApplyDetailActivity.class);
                    intent.putExtra("isChangeTip", true);
                    intent.putExtra("code", bean.code);
                    intent.putExtra("id", bean.id);
                    intent.putExtra("isDo", false);
                    intent.putExtra("name", bean.tipType);
                    intent.putExtra("isEdit", true);
                    startActivity(intent);
                } else if ("BASE_PREPAIDRECEIPT_FORM".equals(bean.biaoshi)) {
                    Intent intent = new Intent(getActivity(), LoanDetailActivity.class);
                    intent.putExtra("code", bean.code);
                    intent.putExtra("id", bean.id);
                    intent.putExtra("name", bean.tipType);
                    intent.putExtra("isDo", true);
                    startActivity(intent);
                } else if (Constant.BAOXIAO_TYPE.equals(bean.biaoshi)) {
                    // Same page as the first branch, but idreceipt is fixed and idsubreceipt
                    // carries the entry's childbiaoshi.
                    String url = Constant.HOST + UserInfoSp.getNetPath() + "/mobile/H5Check.ashx?sid=" + System.currentTimeMillis() + "&app=app&mode=&type=receipt&idreceipt=BASE_DIRECTPAYMENTRECEIPT_FORM&idsubreceipt=" + bean.childbiaoshi + "&id=" + bean.id;
                    Intent intent = new Intent(mContext, WebPortActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("ID", bean.id);
                    bundle.putString("title", bean.tipType);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } else {
                    ToastUtil.showToast(mContext, "单据暂未实现");
                }
            }

            @Override
            public void onLongItemClick(final int position, final TipListBean entity) {
                // Only entries whose liuState equals 暂存 can be deleted. Every other long press
                // only shows a toast.
                if ("暂存".equals(entity.liuState)) {
                    //提示是否删除
                    AlertUiDialog.showDialog(getActivity(), true, "", "确定要删除该单据吗？", "取消", "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which, String content) {
                            // Only which == 1 goes on to delete. Any other button value closes the
                            // dialog without action.
                            if (which == 1) {
                                // The local list changes only when deleteTip invokes this
                                // callback.
                                deleteTip(entity.id, entity.tipType, new DeleteCallBack() {
                                    @Override
                                    public void callback() {
                                        // Removes the entry with the id chosen at long-click
                                        // time, so a refresh in between cannot shift it, then
                                        // reports the new count under which = 2.
                                        for (int k = tipListBeans.size() - 1; k >= 0; k--) {
                                            // The loop walks from the end so that a removal does
                                            // not shift the next index to be checked. A null
                                            // entity id removes nothing.
                                            if (entity.id != null && entity.id.equals(tipListBeans.get(k).id)) {
                                                tipListBeans.remove(k);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        if (tipListBeans.size() == 0) {
                                            empty.setVisibility(View.VISIBLE);
                                            recyclerView.setVisibility(View.GONE);
                                        }
                                        BusProvider.changeFirstEvent(2, tipListBeans.size());
                                    }
                                });
                            }
                        }
                    });
                } else {
                    ToastUtil.showToast(mContext, "只有暂存单据才能删除");
                }
            }
        });
    }

    public void loadFirstPageData(int pageIndex) {
        // Scroll paging reaches this branch. It clears isLoading and appends an empty list, so a
        // later scroll can retry without any network call.
        if (pageIndex > 1) {
            // Every row comes with the first load, so there is no further page to fetch.
            isLoading = false;
            adapter.addDatas(new ArrayList<TipListBean>());
            return;
        }
        try {
            Map<String, String> params = new HashMap<>();
            // The sid is a millisecond timestamp, and dto is fixed for this list.
            params.put("sid", "" + System.currentTimeMillis());
            params.put("dto", "SAP.R1.Base");
            // The session is sent as an ASP.NET_SessionId cookie value built from the stored open
            // id.
            mNewsApi.getListTips(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), params)
                    .enqueue(new BaseEntityCallback<TipBean>() {
                @Override
                public void onResponse(TipBean bean) {
                    // If the hosting activity is finishing, nothing is updated, not even isLoading
                    // or the spinner.
                    if (((Activity) mContext).isFinishing()) {
                        return;
                    }
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    // On a null body the spinner stops but the list and empty view are left as
                    // they were.
                    if (bean == null) {
                        return;
                    }
                    try {
                        // With no rows only the visibility changes, and tipListBeans and the
                        // adapter keep their earlier contents. The count 0 is reported under 2.
                        if (bean.rows == null || bean.rows.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            BusProvider.changeFirstEvent(2, 0);
                        } else {
                            empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The whole reply replaces the list rather than being appended, which
                            // matches every row arriving in this single request.
                            tipListBeans = bean.rows;
                            adapter.setDatas(tipListBeans);
                            BusProvider.changeFirstEvent(2, tipListBeans.size());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    // On failure the flag and spinner are cleared so the user can swipe again, and
                    // the shown rows stay unchanged.
                    isLoading = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                    ToastUtil.showToast(mContext, "网络连接超时");
                }
            });
        } catch (Exception e) {
            // An exception while building or enqueuing the call is only printed, and isLoading
            // stays as the caller set it.
            e.printStackTrace();
        }
    }
}
