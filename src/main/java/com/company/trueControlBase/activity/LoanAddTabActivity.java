/*
 * Loan entry screen with two pages. It reads name, id, code and isEdit from the intent and shows
 * the name as the title. LoanTipFragment and LoanTipFragment2 are hosted in a pager with swiping
 * turned off, so the pages change only through goFore and goNext.
 */
package com.company.trueControlBase.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.fragment.LoanTipFragment;
import com.company.trueControlBase.fragment.LoanTipFragment2;
import com.company.trueControlBase.view.NoScrollViewPager;
import com.evtania.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

public class LoanAddTabActivity extends BaseActivity {
    @Bind(com.ixnenor.truecontrol.R.id.pager1)
    NoScrollViewPager mViewPager;
    @Bind(R.id.center)
    TextView center;
    private ArrayList<Fragment> fragmentList;
    /**
     * Static, so any code can read it without a reference to this activity; each onCreate
     * overwrites it.
     */
    public static boolean isEdit;
    public String uuid, code;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.loan_add_tab_activity);
        ButterKnife.bind(this);
        center.setText(getIntent().getStringExtra("name"));
        uuid = getIntent().getStringExtra("id");
        code = getIntent().getStringExtra("code");
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        // Without an id, a new record gets a random UUID and a code of "592" plus 15 timestamp
        // digits (yyMMddHHmmssSSS), 18 characters in all.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            code = "592" + new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
        }
        fragmentList = new ArrayList<>();
        fragmentList.add(new LoanTipFragment());
        fragmentList.add(new LoanTipFragment2());
        iniVariable();
        mViewPager.setScroll(false);
        mViewPager.setCurrentItem(0);
        // A limit of 2 with only two pages keeps both fragments alive, so switching pages keeps
        // the input on each.
        mViewPager.setOffscreenPageLimit(2);
    }

    public void goFore() {
        mViewPager.setCurrentItem(0);
    }

    public void goNext() {
        mViewPager.setCurrentItem(1);
    }


    private void iniVariable() {
        mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
    }

    @OnClick({com.ixnenor.truecontrol.R.id.fore})
    public void onClickFore() {
        // The fore button closes the screen; going back to the first page is done by goFore.
        finish();
    }

    //fragment适配器
    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Returns the instances built in onCreate, so the position must be 0 or 1.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return "";
        }

    }
}
