/*
 * Builds a three-tab home screen on a MyFragmentTabHost whose tabs pair, by index, a fragment
 * class with a title. The title serves as tab tag, as indicator text and as the "title" argument
 * given to each fragment. Each tab change recolours the labels and posts the tab's tag through
 * BusProvider. The activity joins apps on creation and leaves it on destroy, and the back key
 * exits only on a second press within two seconds.
 */
package com.ixnenor.truecontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyFragmentTabHost;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.fragment.FirstTabFragment;
import com.ixnenor.truecontrol.fragment.MainFragment3;
import com.ixnenor.truecontrol.fragment.ShenpiTabFragment;
import com.ixnenor.truecontrol.view.KjService;

/**
 * Home of the approver (opened after login when the app entry mode is not "2", and from
 * ChooseTypeActivity's 审批 tile): bottom tabs 首页 (ShenpiTabFragment: 待审批 / 已审批),
 * 门户 (FirstTabFragment: the server's mobile H5 home page) and 查询 (MainFragment3).
 * The tab bar is built the same way as MainActivity's.
 */
public class ShenpiTabActivity extends BaseActivity {
    private MyFragmentTabHost mTabHost;

    /**
     * Parallel to titleArray: entry i of each makes tab i, so both arrays need the same length and
     * order.
     */
    private Class[] fragmentArray = new Class[]{ShenpiTabFragment.class, FirstTabFragment.class, MainFragment3.class};
    private String[] titleArray = new String[]{"首页", "门户", "查询"};

    /**
     * Starts at 0, so the first back press always lands in the "more than 2000 ms" branch and only
     * shows the toast.
     */
    private long lastBackPressAt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_shenpi_tab_activity);
        mTabHost = (MyFragmentTabHost) findViewById(R.id.tabhost);
        apps.add(this);
        setupTabView();
        getImageDatas();
        // The badge service polls the number of documents waiting for approval.
        if (UserInfoSp.getStartKjService()) {
            startService(new Intent(mContext, KjService.class));
        }
    }

    private void setupTabView() {
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        TabWidget tabWidget = mTabHost.getTabWidget();
        tabWidget.setDividerDrawable(null);
        for (int i = 0; i < fragmentArray.length; i++) {
            // The title doubles as the tab id, so onTabChanged receives "首页", "门户" or "查询".
            TabHost.TabSpec tabSpec = mTabHost.newTabSpec(titleArray[i]).setIndicator(getTabItemView(i));
            Bundle b = new Bundle();
            b.putString("title", titleArray[i]);
            mTabHost.addTab(tabSpec, fragmentArray[i], b);
        }
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                updateTabColors();
                BusProvider.changeTabEvent(tabId);
            }
        });
        // The listener is set only after the tabs are added, so it missed the first tab's
        // selection; this call colours that initial state.
        updateTabColors();
    }

    private View getTabItemView(int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.scr_tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.scr_tab_text);
        tv.setText(titleArray[index]);
        return view;
    }

    private void updateTabColors() {
        TabWidget tabWidget = mTabHost.getTabWidget();
        int current = mTabHost.getCurrentTab();
        for (int i = 0; i < tabWidget.getTabCount(); i++) {
            View tab = tabWidget.getChildTabViewAt(i);
            TextView tv = (TextView) tab.findViewById(R.id.scr_tab_text);
            // Every tab is compared with the current index, so exactly one label gets scr_tab_on.
            tv.setTextColor(getResources().getColor(i == current ? R.color.scr_tab_on : R.color.scr_tab_off));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // A press at 10000 ms after one at 9000 ms gives 1000, not over 2000, so the activity
            // finishes. At 12000 ms the gap is 3000, so only the toast shows and the time is
            // reset.
            if (System.currentTimeMillis() - lastBackPressAt > 2000) {
                ToastUtil.showToast(this, "再按一次返回退出");
                lastBackPressAt = System.currentTimeMillis();
            } else {
                finish();
            }
            // Returning true consumes the back key in both branches, so the default back handling
            // never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        apps.remove(this);
        super.onDestroy();
    }
}
