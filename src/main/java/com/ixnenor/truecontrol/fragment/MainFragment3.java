/*
 * Builds the query screen: a title bar with a logout action and an optional back action, plus a
 * grid of nine cards whose labels and icons come from two parallel arrays. initView fills the grid
 * through a SimpleAdapter keyed by "id" and "name". The click handler picks a destination by the
 * drawable id of the tapped card, so that id also serves as the card's identity. Two cards open
 * WebPortActivity with a URL built from the host, the user's net path and a per-card suffix, and
 * the rest go through accessNextPage.
 */
package com.ixnenor.truecontrol.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.IntentUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;
import com.ixnenor.truecontrol.activity.VersionActivity;
import com.ixnenor.truecontrol.activity.WebPortActivity;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;
import com.ixnenor.truecontrol.activity.search.ApprovalActivity;
import com.ixnenor.truecontrol.activity.search.HetongManagerActivity;
import com.ixnenor.truecontrol.activity.search.ProcurementActivity;
import com.ixnenor.truecontrol.activity.search.ProjectManagerActivity;
import com.ixnenor.truecontrol.activity.search.SearchTipActivity;
import com.ixnenor.truecontrol.activity.search.WorkSearchActivity;
import com.ixnenor.truecontrol.view.CloseAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainFragment3 extends BaseFragment {

    private GridView grid_menu;
    /**
     * Card labels: entry i pairs with cardid[i]. The loop in initView walks cardname.length and
     * indexes cardid with the same i, so both arrays must keep the same length and order.
     */
    private String[] cardname = new String[]{"预算执行进度", "工作执行进度", "审批效率", "采购管理", "项目管理", "合同管理","工资" ,"单据查询","关于版本"};
    /**
     * Icon drawables for each card. The click switch matches on these ids, so each id must be
     * distinct, and a new card needs a case added there or tapping it does nothing.
     */
    private int[] cardid = new int[]{R.drawable.icon_progress, R.drawable.icon_work, R.drawable.icon_shenpi, R.drawable.icon_caigou, R.drawable.icon_project, R.drawable.icon_hetong,R.drawable.huxfpm,R.drawable.xsdcqk,R.drawable.icon_version};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is returned rather than attached, and the fragment manager adds it to
        // container.
        View view = inflater.inflate(R.layout.main_fragment3, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv = (TextView) view.findViewById(R.id.center);
        tv.setText("查询");
        ImageView imgv = (ImageView) view.findViewById(R.id.fore);
        initLeftImg(imgv);
        TextView logoutTv = (TextView) view.findViewById(R.id.last);
        logoutTv.setText("注销");
        // Logout starts CloseAsyncTask on the thread pool, so it runs alongside the navigation
        // below instead of queueing behind other AsyncTasks on the serial executor.
        logoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭任务
                new CloseAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // If a stored alias class name exists, that activity inside the app's own package
                // is launched; an empty or null alias falls back to LoginActivity.
                if (!TextUtils.isEmpty(UserInfoSp.getAlisName())) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.ixnenor.truecontrol", UserInfoSp.getAlisName()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
            }
        });
        TextView backTv = (TextView) view.findViewById(R.id.right2Tv);
        backTv.setText("返回");
        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back opens ChooseTypeActivity and finishes the host activity, so the host does
                // not stay on the back stack beneath it.
                IntentUtil.startActivity(getActivity(), ChooseTypeActivity.class);
                getActivity().finish();
            }
        });
        // The back button is made visible here only when the stored flag is set; otherwise it
        // keeps whatever visibility the layout gives it.
        if (UserInfoSp.getIsShowChooseType()) {
            backTv.setVisibility(View.VISIBLE);
        }
        grid_menu = (GridView) view.findViewById(R.id.gradeView);
        // Each row maps "id" to a drawable and "name" to a label. SimpleAdapter binds these keys
        // to menuImage and menuImgName in the order of from and to; for example, row 0 puts
        // icon_progress in the image and its label in the text.
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (int i = 0; i < cardname.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", cardid[i]);
            map.put("name", cardname[i]);
            dataList.add(map);
        }
        String[] from = new String[]{"id", "name"};
        int[] to = new int[]{R.id.menuImage, R.id.menuImgName};
        SimpleAdapter simpleAdapter = new SimpleAdapter(mContext, dataList, R.layout.main_grid_item, from, to);
        grid_menu.setAdapter(simpleAdapter);
        grid_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes the adapter rows, which were built in array order, so
                // cardid[position] recovers the tapped card's icon. An id with no matching case
                // falls through and nothing happens.
                switch (cardid[position]) {
                    case R.drawable.icon_progress:
                        Intent intent = new Intent(mContext, WebPortActivity.class);
                        Bundle bundle = new Bundle();
                        // The URL is a plain concatenation of Constant.HOST, the user's net path
                        // and the budget progress suffix, so any separator must already be part of
                        // those pieces.
                        bundle.putString("url", Constant.HOST + UserInfoSp.getNetPath() + Constant.YUSUAN_PROGRESS);
                        bundle.putString("title", "预算执行进度");
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                        break;
                    case R.drawable.icon_work:
                        accessNextPage(WorkSearchActivity.class, false);
                        break;
                    case R.drawable.icon_shenpi:
                        accessNextPage(ApprovalActivity.class, false);
                        break;
                    case R.drawable.icon_caigou:
                        accessNextPage(ProcurementActivity.class, false);
                        break;
                    case R.drawable.icon_project:
                        accessNextPage(ProjectManagerActivity.class, false);
                        break;
                    case R.drawable.icon_hetong:
                        accessNextPage(HetongManagerActivity.class, false);
                        break;
                    case R.drawable.huxfpm:
                        // Same pattern as the budget card, but with the GONGZI suffix and its own
                        // title.
                        Intent intentgz = new Intent(mContext, WebPortActivity.class);
                        Bundle bundlegz = new Bundle();
                        bundlegz.putString("url", Constant.HOST + UserInfoSp.getNetPath() + Constant.GONGZI);
                        bundlegz.putString("title", "工资");
                        intentgz.putExtras(bundlegz);
                        getActivity().startActivity(intentgz);
                        break;
                    case R.drawable.xsdcqk:
                        accessNextPage(SearchTipActivity.class, false);
                        break;
                    case R.drawable.icon_version:
                        accessNextPage(VersionActivity.class, false);
                        break;
                }
            }
        });

        // A transparent selector removes the pressed highlight on grid cells.
        grid_menu.setSelector(new ColorDrawable(0));
        grid_menu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returning true for ACTION_MOVE consumes drag gestures, so the grid cannot
                // scroll. Every other action returns false and reaches the grid, which keeps taps
                // and item clicks working.
                return MotionEvent.ACTION_MOVE == event.getAction();
            }
        });
    }
}
