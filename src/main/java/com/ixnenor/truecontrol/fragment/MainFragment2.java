/*
 * Shows a paged, pull-to-refresh list of documents, lets the user filter and sort it locally, and
 * lets them withdraw checked entries in an edit mode. loadFirstPageData starts a MyAsyncTask,
 * whose InitData fetches one page in the background. Its onPostExecute then either replaces or
 * extends the shared rows list, hands it to the adapter, stores the total and posts it on the bus.
 * The isLoading and page fields are shared by the refresh, scroll and bus paths so that
 * overlapping loads are skipped and failed pages can be retried. Withdrawal goes from editTv to a
 * confirmation dialog, then to postDeleteData, whose OkHttp callback hands the parsed result back
 * through handler. On success it leaves edit mode and reloads page 1.
 */
package com.ixnenor.truecontrol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.event.RefreshTipListEvent;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.adapter.MainTabAdapter;
import com.ixnenor.truecontrol.dto.RowsDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.AlertUiButtonLayout;
import com.ixnenor.truecontrol.view.AlertUiDialog;
import com.squareup.otto.Subscribe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainFragment2 extends BaseFragment {
    /**
     * The hosting activity, captured in onCreateView; used for toasts, the layout manager and the
     * adapter.
     */
    private Context mContext;
    private MainTabAdapter adapter;
    /**
     * Preferences file named by EntitySp.ENTITYNAME. It supplies the EntitySp.CHAT value sent with
     * list requests and receives the "DoTotal" count after each load.
     */
    public SharedPreferences sp;
    private RecyclerView recyclerView;
    private LinearLayout empty;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLayoutManager;
    /**
     * Set when a list load starts and cleared in onPostExecute. Swipe refresh and scroll paging
     * start no new load while it is set, but success and setOneEvent load regardless.
     */
    protected boolean isLoading;
    /**
     * Last page requested: incremented by the scroll listener, reset to 1 on refreshes, and
     * stepped back when a later page fails so that it can be requested again.
     */
    private int page = 1;
    private boolean isEdit = false;
    private boolean isCheckedAll = false;
    /**
     * Full loaded list, replaced by page 1 and appended to by later pages; stays null until a load
     * reaches the data branch. Search results go into a separate list, so this one survives
     * filtering.
     */
    public List<RowsDTO> rows;
    public ImageView checkAllImg;
    public TextView editTv, cancelTv;
    public EditText searchKey;
    public ImageView deleteTv, timeImage, tipImage;
    /**
     * Bound to the looper of the thread that creates the fragment; postDeleteData posts through it
     * so that JSON parsing and view updates leave the OkHttp callback thread.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // sp is set before initView because initView starts the first load, and InitData reads sp.
        // The fragment registers on the bus only after the views exist, since setOneEvent touches
        // mSwipeRefreshLayout.
        View view = inflater.inflate(R.layout.main_tab_fragment1, container, false);
        mContext = getActivity();
        sp = getActivity().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        initView(view);
        BusProvider.register(this);
        return view;
    }

    /**
     * Runs on the handler thread once the server accepts a withdrawal: posts a bus refresh, leaves
     * edit mode, then reloads page 1 with the spinner shown. isLoading is set first, so a swipe
     * during this reload is ignored.
     */
    public void success() {
        BusProvider.refreshListEvent(1);
        ToastUtil.showToast(mContext, "单据撤回成功");
        isEdit = false;
        editTv.setText("撤回");
        cancelTv.setVisibility(View.GONE);
        adapter.setIsEdit(isEdit);
        adapter.notifyDataSetChanged();
        isLoading = true;
        page = 1;
        mSwipeRefreshLayout.setRefreshing(true);
        loadFirstPageData(1);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register call in onCreateView, so that bus events stop reaching a fragment
        // whose views are gone.
        BusProvider.unregister(this);
    }

    //刷新列表
    @Subscribe
    public void setOneEvent(RefreshTipListEvent event) {
        // Events whose which is 1 are ignored. Any other event clears the list at once and reloads
        // page 1; nothing happens before rows exists, and exceptions are only printed.
        if (event != null && event.which != 1)
            try {
                if (adapter != null && rows != null) {
                    rows.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    isLoading = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    loadFirstPageData(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    //按类型排序
    private void sortByType() {
        // Acts on rows, not on the search matches, so after sorting the adapter shows the full
        // list even while search text remains.
        if (rows == null) {
            return;
        }
        timeImage.setImageResource(R.drawable.auction_no_choice);
        // The first tap sorts ascending with TipNameComparator. The next tap only reverses the
        // current order, so "descending" is the reverse of whatever rows holds at that moment.
        if (!isTipTypeSort) {
            tipImage.setImageResource(R.drawable.auction_asc);
            isTipTypeSort = true;
            Collections.sort(rows, new TipNameComparator());
        } else {
            tipImage.setImageResource(R.drawable.auction_desc);
            isTipTypeSort = false;
            Collections.reverse(rows);
        }
        if (adapter != null) {
            adapter.setDatas(rows);
        }
    }

    //按时间排序
    private void sortByTime() {
        // Same toggle as sortByType, using TimeComparator. The other sort's icon is reset to its
        // neutral image, but its flag is left as it was.
        if (rows == null) {
            return;
        }
        tipImage.setImageResource(R.drawable.auction_no_choice);
        if (!isTimeSort) {
            timeImage.setImageResource(R.drawable.auction_asc);
            isTimeSort = true;
            Collections.sort(rows, new TimeComparator());
        } else {
            timeImage.setImageResource(R.drawable.auction_desc);
            isTimeSort = false;
            Collections.reverse(rows);
        }
        if (adapter != null) {
            adapter.setDatas(rows);
        }
    }


    public void initView(View view) {
        checkAllImg = view.findViewById(R.id.checkAllImg);
        checkAllImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first tap checks every item in the adapter's own list and shows the
                    // checked icon. The second tap unchecks them all, hides the icon, and refills
                    // the adapter list from adapter.cacheRows.
                    if (!isCheckedAll) {
                        checkAllImg.setImageResource(R.drawable.login_rememberme);
                        for (int i = 0; i < adapter.list.size(); i++) {
                            adapter.list.get(i).isChecked = true;
                        }
                    } else {
                        checkAllImg.setVisibility(View.GONE);
                        checkAllImg.setImageResource(R.drawable.login_un_rememberme);
                        for (int i = 0; i < adapter.list.size(); i++) {
                            adapter.list.get(i).isChecked = false;
                        }
                        adapter.list.clear();
                        adapter.list.addAll(adapter.cacheRows);
                    }
                    isCheckedAll = isCheckedAll ? false : true;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancelTv = view.findViewById(R.id.cancelTv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves edit mode and unchecks every entry of rows, not only the entries
                // currently shown by a search filter.
                isEdit = false;
                editTv.setText("撤回");
                cancelTv.setVisibility(View.GONE);
                checkAllImg.setVisibility(View.GONE);
                isCheckedAll = false;
                checkAllImg.setImageResource(R.drawable.login_un_rememberme);
                for (int i = 0; i < rows.size(); i++) {
                    rows.get(i).isChecked = false;
                }
                adapter.setIsEdit(isEdit);
                adapter.notifyDataSetChanged();
            }
        });

        editTv = view.findViewById(R.id.editTv);
        editTv.setVisibility(View.VISIBLE);
        editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing loaded there is nothing to select, so both edit and submit are
                // skipped.
                if (rows == null || rows.size() == 0) {
                    return;
                }
                // In edit mode the tap submits: at least one checked row is required before the
                // confirmation dialog appears.
                if (isEdit) {
                    int sel = 0;
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.get(i).isChecked) {
                            sel = 1;
                            break;
                        }
                    }
                    if (sel == 0) {
                        ToastUtil.showToast(mContext, "请选择要撤回的单据");
                        return;
                    }
                    AlertUiDialog.showDialog(getActivity(), true, "", "确定要撤回选中的单据吗？", "取消", "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which, String t) {
                            // ids joins the receiptId of every checked row with commas and then
                            // drops the trailing comma; checked ids 11 and 12 give "11,12".
                            // receiptCode ends up holding the code of the last checked row.
                            if (which == 1) {
                                String ids = "", receiptCode = "";
                                for (int i = 0; i < rows.size(); i++) {
                                    if (rows.get(i).isChecked) {
                                        ids += rows.get(i).receiptId + ",";
                                        receiptCode = rows.get(i).receiptCode;
                                    }
                                }
                                if (ids.length() > 0) {
                                    ids = ids.substring(0, ids.length() - 1);
                                }
                                postDeleteData(ids, receiptCode);
                            }
                        }
                    });
                } else {
                    // Outside edit mode the tap only enables selection and shows the cancel
                    // button.
                    isEdit = true;
                    editTv.setText("撤回");
                    cancelTv.setVisibility(View.VISIBLE);
                    adapter.setIsEdit(isEdit);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        searchKey = view.findViewById(R.id.searchKey);
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change with text keeps the rows whose receiptName, receiptDept or
                // receiptPerson contains the text as a case-sensitive substring. Typing "Li" keeps
                // a row whose receiptPerson is "Li Ming".
                if (rows != null) {
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                        List<RowsDTO> matches = new ArrayList<>();
                        for (int i = 0; i < rows.size(); i++) {
                            if (rows.get(i).receiptName.contains(s.toString()) ||
                                    rows.get(i).receiptDept.contains(s.toString()) ||
                                    rows.get(i).receiptPerson.contains(s.toString())) {
                                matches.add(rows.get(i));
                            }
                        }
                        adapter.setDatas(matches);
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
                // Empty text restores the full list. This covers deleteTv and the swipe refresh,
                // both of which clear searchKey.
                if (s.toString().length() == 0) {
                    if (rows != null) {
                        deleteTv.setVisibility(View.GONE);
                        adapter.setDatas(rows);
                    }
                }
            }
        });

        deleteTv = view.findViewById(R.id.deleteTv);
        deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which restores rows as well.
                searchKey.setText("");
                deleteTv.setVisibility(View.GONE);
                adapter.setDatas(rows);
            }
        });

        timeImage = view.findViewById(R.id.timeImage);
        view.findViewById(R.id.timeSortLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByTime();
            }
        });
        tipImage = view.findViewById(R.id.tipImage);
        view.findViewById(R.id.tipTypeTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortByType();
            }
        });


        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        empty = view.findViewById(R.id.empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.title_bg);
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while a load runs. Clearing the search restores the full list at once,
                // before the new page 1 arrives.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    searchKey.setText("");
                    deleteTv.setVisibility(View.GONE);
                    loadFirstPageData(1);
                }
            }
        });
        // Initial load; isLoading is set before it starts, so a swipe during the first load does
        // nothing.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);
        adapter = new MainTabAdapter(mContext, checkAllImg);
        adapter.setIsEdit(isEdit);
        recyclerView.setAdapter(adapter);
        loadFirstPageData(1);

        //添加滑动到底部的监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page only on a downward scroll with the last item visible, and
                // only when the adapter size is a non-zero multiple of Constant.tipListPpageSize.
                // With a page size of 20, 40 items request page 3; 35 items mean the last page was
                // partial, so nothing is requested.
                if (dy > 0) {
                    int lastPosition = -1;
                    lastPosition = mLayoutManager.findLastVisibleItemPosition();
                    if (lastPosition >= mLayoutManager.getItemCount() - 1) {
                        if (adapter.getSize() != 0 && adapter.getSize() % (Constant.tipListPpageSize) == 0) {
                            if (!isLoading) {
                                isLoading = true;
                                page++;
                                loadFirstPageData(page);
                            }
                        }
                    }
                }
            }
        });

        adapter.setOnItemClickLitener(new MainTabAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, RowsDTO rowsDTO) {
                // A second tap in quick succession is dropped, so the detail screen opens only
                // once.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                openTipDetail(rowsDTO, true);
            }

            @Override
            public void onCheckClick() {
            }
        });
    }

    /**
     * Public entry to edit mode, with the same effect as the first tap on editTv.
     */
    public void setEdit() {
        isEdit = true;
        editTv.setText("撤回");
        cancelTv.setVisibility(View.VISIBLE);
        adapter.setIsEdit(isEdit);
        adapter.notifyDataSetChanged();
    }


    /**
     * Shows progress, then posts a form with sid (current milliseconds) and json to
     * Constant.BASE_URL, sending the session cookie built from UserInfoSp.getOpenId. The json
     * carries the comma-joined ids, the form code and the withdraw action.
     */
    public void postDeleteData(String ids, String receiptCode) {
        showLoadingProgress("正在撤回，请稍等...");
        String json = "{\"文档\":{\"工作流\":{\"数据主键\":\"" + ids + "\",\"表单编码\":\"" + receiptCode + "\",\"流程处理\":{\"流程动作\":\"撤回\",\"审批意见\":\"\",\"签名\":\"\",\"签名数据\":\"\"}},\"版本\":\"1.0\"}}";
        Map<String, String> params = new HashMap<>();
        params.put("sid", System.currentTimeMillis() + "");
        params.put("json", json);
        // 传递键值对参数
        FormBody.Builder builder = new FormBody.Builder();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            builder.add(key, params.get(key));
        }
        FormBody body = builder.build();
        NetworkService.initClient(null);
        final Request request = new Request.Builder()
                .post(body)
                .url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // OkHttp runs this callback on its own thread; if the activity is gone or
                // finishing, it returns before touching the UI.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
                ToastUtil.showToast(mContext, "单据撤回失败，请稍后再试");
            }

            @Override
            public void onResponse(Call call, final Response response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // Closing the response on the early return releases the connection, since its
                    // body is never read.
                    response.close();
                    return;
                }
                dismissLoadingProgress();
                try {
                    // The body is read on the callback thread; an empty body ends here with only
                    // the progress dismissed.
                    final String finalResponseStr = response.body().string();
                    Log.i("devlog", "-------postDeleteData=" + finalResponseStr);
                    if (TextUtils.isEmpty(finalResponseStr)) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject jsonObject = new JSONObject(finalResponseStr).optJSONObject("文档").optJSONObject("工作流");
                                // A "返回" of "0" means success, and any other non-empty "返回" is
                                // shown as a toast. An empty one falls back to "流程处理"."状态", where
                                // "0" also means success and any other value is shown.
                                if ("0".equals(jsonObject.optString("返回"))) {
                                    success();//单据撤回成功
                                } else if (!TextUtils.isEmpty(jsonObject.optString("返回"))) {
                                    ToastUtil.showToast(mContext, jsonObject.optString("返回"));
                                } else {
                                    //流程处理
                                    JSONObject flowObj = jsonObject.optJSONObject("流程处理");
                                    if (!"0".equals(flowObj.optString("状态"))) {
                                        ToastUtil.showToast(mContext, flowObj.optString("状态"));
                                    } else {
                                        success();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    public void loadFirstPageData(int pageNum) {
        // Loads any page, not only the first. Each call runs a new task on the shared thread pool,
        // so several tasks can run at once; the callers rely on isLoading to avoid that.
        new MyAsyncTask(pageNum).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Fixed when the task is created, so onPostExecute can choose between replacing and
         * appending even after page has changed.
         */
        private int currentPage;

        public MyAsyncTask(int page) {
            this.currentPage = page;
        }

        @Override
        protected String doInBackground(String... arg0) {
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            // Cleared before any branch, so that a failed load never blocks later refreshes or
            // paging.
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // InitData returns "" when the request throws. On page 1 the bus then reports a count
            // of 0, and on a later page page steps back so the same page is requested again.
            if (TextUtils.isEmpty(result)) {
                // Step back only if no newer request has already moved page on.
                if (currentPage > 1) {
                    if (page == currentPage) {
                        page = currentPage - 1;
                    }
                    return;
                }
                BusProvider.changeFirstEvent(2, 0);
                return;
            }
            JSONObject response = null;
            try {
                response = new JSONObject(result);
                JSONArray jsonArray = response.optJSONArray("rows");
                // && binds tighter than ||, so any page after the first takes this branch even
                // with an empty array; page 1 with no rows shows the empty view. A later page
                // whose response has no rows array throws here and lands in the catch.
                if (jsonArray != null && jsonArray.length() != 0 || currentPage != 1) {
                    String total = response.optString("total");
                    if (TextUtils.isEmpty(total)) {
                        total = "0";
                    }
                    // A missing or "0" total falls back to the size of this response; page 1 with
                    // 7 rows and no total gives 7.
                    if ("0".equals(total)) {
                        total = "" + jsonArray.length();
                    }
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("DoTotal", total);
                    editor.apply();
                    // A total that is not numeric makes parseInt throw, so the response is handled
                    // by the catch.
                    BusProvider.changeFirstEvent(2, Integer.parseInt(total));
                    empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // Page 1 replaces rows with a fresh list, while later pages append to the
                    // existing one.
                    if (currentPage == 1) {
                        rows = getDatas(jsonArray);
                    } else {
                        rows.addAll(getDatas(jsonArray));
                    }
                    adapter.setDatas(rows);
                } else {
                    //空数据
                    empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    BusProvider.changeFirstEvent(2, 0);
                }
            } catch (Exception e) {
                if (currentPage > 1 && page == currentPage) {
                    page = currentPage - 1;
                }
                // Status "405" shows a timeout message and keeps the list visible when it is
                // empty; any other failure shows the raw result text.
                if (response != null && "405".equals(response.optString("状态"))) {
                    Utils.showMessage("网络连接超时，请稍后再试！", mContext);
                    if (rows == null || rows.size() == 0) {
                        empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Utils.showMessage(result, mContext);
                }
            }
        }

        protected String InitData() {
            // Runs on the pool thread. It requests the page currentPage with
            // Constant.tipListPpageSize rows, a timer sid and the dto value, posting to
            // EntitySp.LISTPATH with the stored EntitySp.CHAT value. Any exception yields "",
            // which onPostExecute treats as a failed load.
            String result = "";
            try {
                String query = "page=" + currentPage + "&rows=" + Constant.tipListPpageSize + "&sid=" + Utils.getTimer() + "&dto=SAP.R1";
                Log.i("msg", EntitySp.LISTPATH + query);
                result = NetworkService.getPostResult(EntitySp.LISTPATH + query, sp.getString(EntitySp.CHAT, ""));
                Log.i("msg", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

}
