/*
 * Shows a paged, pull-to-refresh list of receipt rows and lets the user filter, sort, select and
 * batch-approve them. Pages load in an AsyncTask: page 1 replaces the shared rows list, later
 * pages append to it, and page and isLoading keep scrolling and refreshing from overlapping. Batch
 * approval makes three kinds of network call in order. postSubmitData checks the selection with
 * the server, getData fetches signature entries for each receipt, and postData sends one approval
 * per entry. OkHttp callbacks hand their work to handler. The chooseTotal, submitCount and
 * failureCount counters tell submitted and success when the whole batch has finished, which closes
 * the progress and reloads the list.
 */
package com.ixnenor.truecontrol.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search, sorting, selection and submission all read and change the same rows list and RowsDTO
 * objects, so an isChecked flag set through one view of the data is seen by every other.
 */
public class MainFragment1 extends BaseFragment {
    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private LinearLayout empty;

    /**
     * Set true before each load and false in onPostExecute. Pull-to-refresh and scroll paging do
     * nothing while it is true, but the bus event and success() start a load without checking it.
     */
    protected boolean isLoading; //是否在加载数据
    /**
     * Null until the first page loads with data. Page 1 replaces it with a new list and later
     * pages append to it, so callers that run before the first load must handle null.
     */
    public List<RowsDTO> rows;

    /**
     * 1-based page number for the next request. Scrolling raises it, refreshing resets it to 1,
     * and onPostExecute steps it back when a later page fails so the same page is requested again.
     */
    private int page = 1;
    /**
     * Opened in onCreateView. It supplies the EntitySp.CHAT value sent with each list request and
     * stores the "notDoTotal" count after each successful page.
     */
    public SharedPreferences sp; //获取本地数据
    private MainTabAdapter adapter;

    /**
     * False means a tap opens a row. The first allTv tap sets it true (selection mode), and
     * cancelTv or a finished batch set it false again.
     */
    private boolean isEdit = false;
    public TextView cancelTv, allTv; //取消，批量审批通过
    public EditText searchKey;
    public ImageView deleteTv, timeImage, tipImage;
    public ImageView checkAllImg;
    private boolean isCheckedAll = false;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built the
     * fragment. Network callbacks and getAllTvShow use it to get back there before touching views
     * or counters.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.main_tab_fragment1, container, false);
        mContext = getActivity();
        // Must be opened before initView, because initView starts the first load and InitData
        // reads sp on the background thread.
        sp = getActivity().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        initView(root);
        // Registered only after initView has created the views and adapter, because event handlers
        // use them. The matching unregister in onDestroyView stops events from reaching a view
        // that no longer exists.
        BusProvider.register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    @Subscribe
    public void setOneEvent(RefreshTipListEvent event) {
        // A which value of 0 is ignored. Any other value clears the list and reloads page 1.
        if (event != null && event.which != 0) {
            try {
                if (adapter != null && rows != null) {
                    // Clearing first empties the screen while the reload runs. The page-1 result
                    // then replaces rows with a new list.
                    rows.clear();
                    adapter.notifyDataSetChanged();

                    page = 1;
                    // Marked as loading so a pull or scroll during this reload does not start a
                    // second request.
                    isLoading = true;
                    mSwipeRefreshLayout.setRefreshing(true);
                    loadFirstPageData(page);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 按类型排序
     */
    private void sortByType() {
        // Resets the time indicator so only one column shows a sort direction.
        timeImage.setImageResource(R.drawable.auction_no_choice);
        if (rows == null) {
            return;
        }
        // First tap sorts with TipNameComparator and shows ascending. The next tap only reverses
        // the current order and shows descending. For example, B,A,C becomes A,B,C, then C,B,A,
        // then A,B,C again. Pages appended later are not re-sorted.
        if (!isTipTypeSort) {
            tipImage.setImageResource(R.drawable.auction_asc);
            isTipTypeSort = true;
            // Sorts rows in place, so the selection loops in postSubmitData and cancel also walk
            // the rows in the new order.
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

    /**
     * 按时间排序
     */
    private void sortByTime() {
        // Mirror of sortByType for the time column: clears the type indicator, then alternates
        // between TimeComparator order and a reversal of whatever order rows is in.
        tipImage.setImageResource(R.drawable.auction_no_choice);
        if (rows == null) {
            return;
        }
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

    /**
     * Finds and wires every control, then creates the adapter and starts the first page-1 load.
     * checkAllImg must be found before the adapter because the adapter constructor receives it.
     */
    public void initView(View view) {
        checkAllImg = view.findViewById(R.id.checkAllImg);
        checkAllImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Works on adapter.list, the rows currently shown, which may be a search
                    // result. Checking marks each shown item. Unchecking clears each one, hides
                    // the image and refills adapter.list from adapter.cacheRows.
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
                    // Flipped only after the list is updated. An exception in the loop skips the
                    // flip and leaves the state as it was.
                    isCheckedAll = !isCheckedAll;
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        cancelTv = view.findViewById(R.id.cancelTv);
        allTv = view.findViewById(R.id.allTv);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves selection mode and unchecks every row in rows, not just the filtered ones
                // shown, so the next batch starts with nothing selected.
                isEdit = false;
                allTv.setText("批量审批通过");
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

        searchKey = view.findViewById(R.id.searchKey);
        searchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters only after the first page has loaded. Each change builds a new list from
                // rows and leaves rows itself untouched, so clearing the text can restore it.
                if (rows != null) {
                    if (s.toString().length() > 0) {
                        deleteTv.setVisibility(View.VISIBLE);
                        List<RowsDTO> searchRows = new ArrayList<>();
                        for (int i = 0; i < rows.size(); i++) {
                            // A row is kept if the typed text appears as a case-sensitive
                            // substring of its name, department or person. For example, "ab" keeps
                            // a row named "xaby".
                            if (rows.get(i).receiptName.contains(s.toString()) || rows.get(i).receiptDept.contains(s.toString()) || rows.get(i).receiptPerson.contains(s.toString())) {
                                searchRows.add(rows.get(i));
                            }

                        }
                        adapter.setDatas(searchRows);
                    } else {
                        deleteTv.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Restores the full list whenever the text becomes empty, whether cleared by the
                // delete button or by deleting characters by hand.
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
                // setText("") also triggers the watcher, which restores rows. The explicit
                // setDatas call repeats that step.
                searchKey.setText("");
                deleteTv.setVisibility(View.GONE);
                adapter.setDatas(rows);
            }
        });

        timeImage = view.findViewById(R.id.timeImage);
        view.findViewById(R.id.timeSortLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        //配置布局管理器
        mLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(mLayoutManager);

        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load is running is ignored. Resetting page to 1 makes
                // onPostExecute replace rows instead of appending.
                if (!isLoading) {
                    isLoading = true;
                    page = 1;
                    loadFirstPageData(page);
                }
            }
        });

        // The first load is flagged before the scroll and refresh listeners can run, so neither
        // can start a duplicate page-1 request.
        isLoading = true;
        mSwipeRefreshLayout.setRefreshing(true);

        //配置适配器
        adapter = new MainTabAdapter(mContext, checkAllImg);
        recyclerView.setAdapter(adapter);

        loadFirstPageData(page);

        /**
         * 上滑翻页
         */
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Requests the next page only when scrolling down with the last item visible, the
                // adapter not empty, and no load running. The adapter size must also be an exact
                // multiple of the page size N: after two full pages it holds 2N items and page 3
                // is requested, but a short page leaves a remainder and stops paging.
                if (dy > 0 && mLayoutManager.findLastVisibleItemPosition() >= (mLayoutManager.getItemCount() - 1) &&
                        adapter.getSize() != 0 && adapter.getSize() % Constant.tipListPpageSize == 0 &&
                        !isLoading) {
                    isLoading = true;
                    // Raised before the request. onPostExecute lowers it again if this page fails.
                    page++;
                    loadFirstPageData(page);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        adapter.setOnItemClickLitener(new MainTabAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, RowsDTO item) {
                // Drops a second tap that comes too quickly after the first, so the detail does
                // not open twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                openTipDetail(item, false);
            }

            @Override
            public void onCheckClick() {
            }
        });

        // Two-stage button: outside selection mode a tap only turns selection on, and inside it a
        // tap confirms and starts the batch.
        allTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (rows == null || rows.size() == 0) {
                    return;
                }
                if (isEdit) {
                    boolean hasChoose = false;
                    // At least one row in rows must be checked. Otherwise a toast is shown and no
                    // request is made.
                    for (int i = 0; i < rows.size(); i++) {
                        if (rows.get(i).isChecked) {
                            hasChoose = true;
                            break;
                        }
                    }
                    if (!hasChoose) {
                        ToastUtil.showToast(mContext, "请选择要审批的单据");
                        return;
                    }
                    // Button index 1 confirms and starts postSubmitData. Index 0 closes the dialog
                    // and does nothing.
                    AlertUiDialog.showDialog(getActivity(), true, "", "确定要审批选中的单据吗？", "取消", "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                        @Override
                        public void onItemClick(int which, String name) {
                            switch (which) {
                                case 0:
                                    //取消
                                    break;
                                case 1:
                                    //确定
                                    postSubmitData();
                                    break;
                            }
                        }
                    });
                } else {
                    // Turns on selection mode and shows the cancel button. The adapter is told so
                    // it can show check boxes.
                    isEdit = true;
                    allTv.setText("批量审批通过");
                    cancelTv.setVisibility(View.VISIBLE);

                    adapter.setIsEdit(isEdit);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 判断是否显示批量示批通过按钮
     */
    public void getAllTvShow() {
        // Runs on the worker thread that onPostExecute starts. It collects the distinct
        // signature-type and signature-enable values for the organisations of all rows, then posts
        // the visibility decision to handler because views may only change there.
        final List<String> signTypes = new ArrayList<>();
        final List<String> signEnables = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            // Each lookup parses the whole cached JSON again, so the cost grows with the number of
            // rows times the number of entries.
            String sign = chooseQianz(rows.get(i).jigouId);
            if (!signTypes.contains(sign)) {
                signTypes.add(sign);
            }

            String open = chooseOpens(rows.get(i).jigouId);
            if (!signEnables.contains(open)) {
                signEnables.add(open);
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Rows from organisations with different type or enable settings hide the button.
                // For example, types A and B give signTypes of size 2.
                if (signTypes.size() > 1 || signEnables.size() > 1) {
                    allTv.setVisibility(View.GONE);
                } else {
                    // Removes the three accepted type values, using i-- so the element that shifts
                    // into slot i is checked too. A single accepted type leaves the list empty and
                    // shows the button. A missing type ("") stays in the list and hides it. No
                    // rows leave both lists empty, which shows it.
                    for (int i = 0; i < signTypes.size(); i++) {
                        if ("印刷体".equals(signTypes.get(i)) || "系统图片".equals(signTypes.get(i)) || "手写签名".equals(signTypes.get(i))) { //单位一致，且签名为电子签名
                            signTypes.remove(i);
                            i--;
                        }
                    }
                    if (signTypes.size()>0) {
                        allTv.setVisibility(View.GONE);
                    } else {
                        allTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 获取机构签名方式
     *
     * @param orgId
     * @return
     */
    public String chooseQianz(String orgId) {
        // Scans the "rows" array of the cached signature settings for an entry with this
        // organisation key and code "SYS.SIGNATURE.TYPE", and returns its value. It returns ""
        // when nothing is cached or nothing matches. Any exception, including a null orgId or a
        // missing array, is caught and also returns "".
        try {
            String jsonStr = UserInfoSp.getSignmingList();
            JSONObject object;
            JSONArray array;
            if (!TextUtils.isEmpty(jsonStr)) {
                object = new JSONObject(jsonStr);
                array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.optJSONObject(i);
                    if (orgId.equals(row.optString("机构主键"))) {
                        String bianma = row.optString("编码");
                        if ("SYS.SIGNATURE.TYPE".equals(bianma)) {
                            return row.optString("参数值");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 获取机构是否启用签名
     *
     * @param orgId
     * @return
     */
    public String chooseOpens(String orgId) {
        // Same scan as chooseQianz but matches code "SYS.SIGNATURE.Enable". The comparison is
        // exact, so a code with other letter case does not match.
        try {
            String jsonStr = UserInfoSp.getSignmingList();
            JSONObject object;
            JSONArray array;
            if (!TextUtils.isEmpty(jsonStr)) {
                object = new JSONObject(jsonStr);
                array = object.optJSONArray("rows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject row = array.optJSONObject(i);
                    if (orgId.equals(row.optString("机构主键"))) {
                        String bianma = row.optString("编码");
                        if ("SYS.SIGNATURE.Enable".equals(bianma)) {
                            return row.optString("参数值");
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Starts as the number of checked rows. It drops for receipts the server flags and grows in
     * getData for extra signature entries. submitted and success compare it with submitCount.
     */
    int chooseTotal = 0; //选中几条
    int submitCount = 0; //提交几条数据了
    int failureCount = 0; //提交失败的条数

    /**
     * 批量审批通过，先检查选中单据是否含特殊操作
     */
    private void postSubmitData() {
        // The three counters are reset for each batch. Every submission counted in chooseTotal
        // must end by raising submitCount exactly once. They are only changed on the main thread.
        chooseTotal = 0; //选中几条
        submitCount = 0; //提交几条数据了
        failureCount = 0; //提交失败的条数
        // Joins each checked row as "number,code,childCode" with "@" between rows. For example,
        // two rows give "N1,C1,K1@N2,C2,K2" once the trailing "@" is removed.
        String data = "";
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).isChecked) {
                chooseTotal++;
                data += rows.get(i).receiptNumber + "," + rows.get(i).receiptCode + "," + rows.get(i).receiptChildCode + "@";
            }
        }
        if (data.length() > 0) {
            data = data.substring(0, data.length() - 1);
        }
        // The progress opens before the check request and is closed in both callbacks.
        showLoadingProgress("正在审批单据，共" + chooseTotal + "条，请稍等...");

        HashMap<String, String> params = new HashMap<>();
        // A timestamp sid is sent with each request. Iteration order of the HashMap does not
        // matter because form fields are named.
        params.put("sid", "" + System.currentTimeMillis());
        params.put("data", data);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : params.keySet()) {
            formBuilder.add(key, params.get(key));
        }
        FormBody body = formBuilder.build();
        // The shared client is prepared before every request in this class.
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(body).url(Constant.HOST + Constant.REFRESH + "/interface/checkspecialoption.ashx")
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // If the activity is gone the result is dropped. On a network failure only the
                // progress closes, nothing is submitted and the counters stay unchanged.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // The response is closed when it is not read, so its connection is released.
                    response.close();
                    return;
                }
                try {
                    dismissLoadingProgress();
                    // The body is read here on the OkHttp thread, before posting, because reading
                    // it does I/O.
                    final String finalResponseStr = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int count = 0;
                                // The reply is treated as plain text. Any checked row whose
                                // receiptId appears anywhere in it is unchecked and taken out of
                                // chooseTotal. For example, three checked rows with one id found
                                // give count 1 and chooseTotal 2.
                                if (!TextUtils.isEmpty(finalResponseStr)) {
                                    for (int i = 0; i < rows.size(); i++) {
                                        if (rows.get(i).isChecked) {
                                            if (finalResponseStr.contains(rows.get(i).receiptId)) {
                                                rows.get(i).isChecked = false;
                                                chooseTotal--;
                                                count++;
                                            }
                                        }
                                    }
                                    // Nothing was flagged, so each checked row is sent to getData
                                    // right away.
                                    if (count == 0) { //不包含特殊操作的单据
                                        for (int j = 0; j < rows.size(); j++) {
                                            if (rows.get(j).isChecked) {
                                                getData(rows.get(j).receiptId, rows.get(j).receiptCode);
                                            }
                                        }
                                    } else {
                                        // The flagged rows are already unchecked before the dialog
                                        // shows, so they stay unchecked whichever button is
                                        // pressed. Cancel submits nothing.
                                        AlertUiDialog.showDialog(getActivity(), true, "", "当前有" + count + "张单据含必须审核的特殊操作，点击【确定】后会取消勾选对应单据", "取消", "确定").setListener(new AlertUiButtonLayout.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int which, String name) {
                                                switch (which) {
                                                    case 0:
                                                        //取消
                                                        break;
                                                    case 1:
                                                        //确定
                                                        boolean hasChoose = false;
                                                        for (int i = 0; i < rows.size(); i++) {
                                                            if (rows.get(i).isChecked) {
                                                                hasChoose = true;
                                                                getData(rows.get(i).receiptId, rows.get(i).receiptCode);
                                                            }
                                                        }
                                                        if (!hasChoose) { //没有选中的数据
                                                            adapter.list.clear();
                                                            adapter.list.addAll(adapter.cacheRows);
                                                        }
                                                        adapter.notifyDataSetChanged();
                                                        break;
                                                }
                                            }
                                        });
                                    }
                                } else {
                                    // An empty reply flags nothing, so every checked row is
                                    // submitted.
                                    for (int j = 0; j < rows.size(); j++) {
                                        if (rows.get(j).isChecked) {
                                            getData(rows.get(j).receiptId, rows.get(j).receiptCode);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交前的查询
     */
    public void getData(final String receiptId, final String receiptCode) {
        // postSubmitData has already closed the progress by now, so the first getData call of a
        // batch shows it again.
        if (!isShowing()) {
            showLoadingProgress("正在审批单据，共" + chooseTotal + "条，请稍等...");
        }
        // Query for this receipt: filter the list by its key and request signature data with
        // iddata set to the receipt id.
        String data = "{\"文档\":{\"列表\":{\"数据缓存.列表\":{\"过滤字符串\":\"[单据主键]='" + receiptId + "'\"}}," +
                "\"查询\":{\"NK.SignatureData\":{\"附加\":{\"iddata\":\"" + receiptId + "\"}}},\"版本\":\"1.0\"}}";
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", data);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : map.keySet()) {
            formBuilder.add(key, map.get(key));
        }
        FormBody body = formBuilder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(body).url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A network failure counts as one failed submission toward the batch total.
                submitted(true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    response.close();
                    return;
                }
                try {
                    final String finalResponseStr = response.body().string();
                    // An empty reply counts as finished but not failed, and nothing is sent for
                    // this receipt.
                    if (TextUtils.isEmpty(finalResponseStr)) {
                        submitted(false);
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(finalResponseStr);
                                //拿到数据
                                JSONObject signatureData = object.optJSONObject("文档").optJSONObject("查询").optJSONObject("NK." +
                                        "SignatureData");
                                JSONArray jsonArr = signatureData.optJSONArray("数据");
                                // No entry means nothing is sent, so it counts as a failure below.
                                if (jsonArr.length() == 0) {
                                    throw new IllegalStateException();
                                }
                                // Every entry is sent below, so each one counts toward chooseTotal.
                                chooseTotal += jsonArr.length() - 1;
                                // Each entry's "data" is sent as the signature data of one
                                // approval. For example, three entries raise chooseTotal by 2 and
                                // lead to three postData calls and three submitted calls.
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject entry = jsonArr.optJSONObject(i);
                                    postData(entry.optString("data"), receiptId, receiptCode);
                                }
                            } catch (Exception e) {
                                submitted(true);
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 提交数据
     */
    public void postData(String value, String receiptId, String receiptCode) {
        // Approval request for one signature entry: the workflow action is approve, the result is
        // pass, the opinion text is batch approval, and value is the signature data.
        String data = "{\"文档\":{\"删除\":{\"数据缓存\":[]},\"工作流\":{\"数据主键\":\""
                + receiptId + "\",\"表单编码\":\"" + receiptCode + "\"," +
                "\"流程处理\":{\"流程动作\":\"审批\",\"审批结果\":\"通过\",\"审批意见\":\"批量审批\",\"审批要素\":\"\"," +
                "\"签名\":\"\",\"签名数据\":\"" + value + "\",\"附加数据\":\"\"}},\"版本\":\"1.0\"}}";
        HashMap<String, String> map = new HashMap<>();
        map.put("sid", "" + System.currentTimeMillis());
        map.put("json", data);
        FormBody.Builder formBuilder = new FormBody.Builder();
        for (String key : map.keySet()) {
            formBuilder.add(key, map.get(key));
        }
        FormBody body = formBuilder.build();
        NetworkService.initClient(null);
        Request request = new Request.Builder().post(body).url(Constant.BASE_URL)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // A network failure counts as a failed submission.
                submitted(true);
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    response.close();
                    return;
                }
                // Any response counts as a finished, non-failed submission before its body is
                // checked. A rejection from the server is shown as a toast but does not raise
                // failureCount.
                submitted(false);

                try {
                    final String finalResponseStr = response.body().string();
                    if (TextUtils.isEmpty(finalResponseStr)) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject object = new JSONObject(finalResponseStr);
                                //拿到数据
                                JSONObject workflow = object.optJSONObject("文档").optJSONObject("工作流");
                                // A "返回" value of "0" means success, and any other non-empty value
                                // is shown as a toast. When it is empty, the nested "状态" under
                                // "流程处理" decides in the same way. submitted(false) was posted to
                                // handler before this runnable, so success sees this submission
                                // already counted.
                                if ("0".equals(workflow.optString("返回"))) {
                                    success();
                                } else if (!TextUtils.isEmpty(workflow.optString("返回"))) {
                                    ToastUtil.showToast(mContext, workflow.optString("返回"));
                                } else {
                                    JSONObject flowObj = workflow.optJSONObject("流程处理");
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Counts one finished submission of the batch, on the main thread. The one that brings
     * submitCount to chooseTotal closes the progress and reports the failures.
     */
    private void submitted(final boolean failed) {
        // Calls from OkHttp threads post themselves to handler, so the counters only change on the
        // main looper.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    submitted(failed);
                }
            });
            return;
        }
        if (failed) {
            failureCount++;
        }
        submitCount++;
        // Uses exact equality, so only the call that reaches chooseTotal closes the progress. For
        // example, with chooseTotal 3 and one failure, the third call closes it and reports 1
        // failure.
        if (submitCount == chooseTotal) {
            dismissLoadingProgress();
            if (failureCount > 0) {
                ToastUtil.showToast(mContext, failureCount + "条单据审批失败，请重试");
            }
        }
    }

    public void success() {
        // Acts only when every submission has been counted. If the last submission to finish was
        // not a success, no earlier success call saw equal counts and the list is not reloaded.
        if (submitCount == chooseTotal) {
            BusProvider.refreshListEvent(2);
            ToastUtil.showToast(mContext, "单据批量审批成功");

            isEdit = false;
            cancelTv.setVisibility(View.GONE);

            adapter.setIsEdit(isEdit);
            adapter.notifyDataSetChanged();

            // Reloads page 1 the same way a pull-to-refresh does, so rows is replaced with the
            // server's current list.
            isLoading = true;
            page = 1;
            mSwipeRefreshLayout.setRefreshing(true);
            loadFirstPageData(page);
        }
    }

    /**
     * 获取初始数据
     */
    public void loadFirstPageData(int currentPage) {
        (new MyAsyncTask(currentPage)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取网络数据
     */
    class MyAsyncTask extends AsyncTask<String, Integer, String> {
        /**
         * Holds the page this task was started for. onPostExecute compares it with the page field
         * to tell whether a refresh or a newer scroll has moved on since.
         */
        private int currentPage;

        public MyAsyncTask(int page) {
            super();
            currentPage = page;
        }

        @Override
        // 后台运行的子线程
        protected String doInBackground(String... params) {
            // The params are not used. The whole request runs in InitData.
            return InitData();

        }

        @Override
        //主线程更新
        protected void onPostExecute(String result) {
            // Cleared before any check, so a failed load still allows the next pull or scroll.
            isLoading = false;
            mSwipeRefreshLayout.setRefreshing(false);
            // An empty result, including any exception caught in InitData, leaves the list
            // untouched. On page 1 it resets the tab count to 0, and on a later page it steps page
            // back so the same page is requested again.
            if (TextUtils.isEmpty(result)) {
                if (currentPage > 1) {
                    // The page is stepped back only if it still equals this task's page, so a
                    // refresh that reset page to 1 in the meantime is not undone.
                    if (page == currentPage) {
                        page = currentPage - 1;
                    }
                    return;
                }
                BusProvider.changeFirstEvent(1, 0);
                return;
            }

            JSONObject object = null;
            try {
                object = new JSONObject(result);
                JSONArray jsonArr = object.optJSONArray("rows");
                // Processes the reply when it has rows or is a later page. A later page with no
                // rows still updates the total and appends nothing. Only an empty page 1 switches
                // to the empty view.
                if ((jsonArr != null && jsonArr.length() != 0) || currentPage != 1) {
                    String total = object.optString("total");
                    if (TextUtils.isEmpty(total)) {
                        total = "0";
                    }
                    // A missing or zero total falls back to the array length. For example, total
                    // "0" with 5 rows gives "5".
                    if ("0".equals(total)) {
                        total = jsonArr.length() + ""; //接口返回总数为0，但是数据集合不空时显示数据集合长度
                    }
                    SharedPreferences.Editor editor = sp.edit(); //同步修改底部总数
                    editor.putString("notDoTotal", total);
                    editor.apply();
                    // A total that is not an integer throws here, and the catch below handles it.
                    BusProvider.changeFirstEvent(1, Integer.parseInt(total));
                    empty.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);

                    if (currentPage == 1) {
                        // Page 1 replaces rows, and later pages append to the same list.
                        rows = getDatas(jsonArr);
                    } else {
                        rows.addAll(getDatas(jsonArr));
                    }
                    adapter.setDatas(rows);

                    // getAllTvShow runs on a new thread and changes the button's visibility only
                    // through handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            getAllTvShow(); //判断是否显示批量审批通过按钮
                        }
                    }).start();
                } else {
                    //第一页无数据时显示空界面
                    empty.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);

                    // With no rows there is nothing to approve, so the batch button is hidden.
                    allTv.setVisibility(View.GONE);

                    BusProvider.changeFirstEvent(1, 0);
                }
            } catch (Exception e) {
                // On a parse or processing error the page is stepped back as for an empty result.
                // A "状态" of "405" shows a timeout message and keeps the list visible. Any other
                // error shows the raw reply text.
                if (currentPage > 1 && page == currentPage) {
                    page = currentPage - 1;
                }
                if (object != null && "405".equals(object.optString("状态"))) {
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

        /**
         * Builds the query from the page, the page size, a timestamp from Utils.getTimer and a
         * fixed dto value, and posts it with the stored EntitySp.CHAT value. Any exception returns
         * "", which onPostExecute handles as an empty result.
         */
        protected String InitData() {
            String result = "";
            try {
                String query = "page=" + currentPage + "&rows=" + Constant.tipListPpageSize + "&sid=" + Utils.getTimer() + "&dto=SAP.R0";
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
