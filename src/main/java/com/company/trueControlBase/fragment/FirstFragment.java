/*
 * Builds the home screen: a title bar with logout, Bluetooth and an optional return action, and a
 * two-page ViewPager holding FirstFragment1 and FirstFragment2 under two tab labels with a sliding
 * indicator bar. Tab taps and page swipes both end up in onClick. A swipe's onPageSelected calls
 * performClick on the matching label with mFromPager set, so the indicator, the label colours and
 * the current page move together whichever way the change began. mCurrentCheckedRadioLeft carries
 * the indicator's offset from one slide animation to the next. Document counts arrive as
 * ChangeFirstEvent on the Otto bus and are written into the label text.
 */
package com.company.trueControlBase.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.activity.BaseActivity;
import com.company.trueControlBase.activity.BluetoothActivity;
import com.company.trueControlBase.event.ChangeFirstEvent;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.IntentUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

public class FirstFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private ImageView mImageView;//动画图片
    private TextView tv1, tv2;
    /**
     * Only two values are ever stored here: 0 by the tv1 branch of onClick and width / 2 by the
     * tv2 branch.
     */
    private float mCurrentCheckedRadioLeft;//当前处于选中状态的radiobutton距离左边的距离
    /**
     * True only while onPageSelected runs its performClick, so onClick lets that synthetic click
     * through the fast double-click filter.
     */
    private boolean mFromPager;
    /**
     * Screen width in pixels, set in initView; the indicator is half of it wide and moves in steps
     * of half of it.
     */
    int width = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.first_fragment, container, false);
        mContext = getActivity();
        // Registered here and unregistered in onDestroyView, so setOneEvent only receives events
        // while this view exists.
        BusProvider.register(this);
        initView(root);

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    public void initView(View rootView) {
        ImageView foreImage = (ImageView) rootView.findViewById(R.id.foreImage);
        foreImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG));
                startActivity(intent);
            }
        });
        initLeftImg(foreImage);
        TextView center = (TextView) rootView.findViewById(com.evtania.app.R.id.center);
        center.setText("首页");
        TextView lookTv = (TextView) rootView.findViewById(R.id.lookTv);
        lookTv.setText("注销");
        lookTv.setVisibility(View.VISIBLE);
        lookTv.setOnClickListener(this);
        rootView.findViewById(R.id.connectTv).setOnClickListener(this);
        TextView sendTv = (TextView) rootView.findViewById(R.id.send);
        sendTv.setText("返回");
        sendTv.setOnClickListener(this);
        // The return action stays hidden unless the stored flag asks for the type chooser.
        if (UserInfoSp.getIsShowChooseType()) {
            sendTv.setVisibility(View.VISIBLE);
        }
        mViewPager = (ViewPager) rootView.findViewById(R.id.pager1);
        tv1 = (TextView) rootView.findViewById(R.id.tv1);
        tv2 = (TextView) rootView.findViewById(R.id.tv2);
        mImageView = (ImageView) rootView.findViewById(R.id.img1);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);
        // For example, on a screen 1080 px wide the indicator becomes 540 px by 10 px and slides
        // between x 0 and x 540.
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth(); //获取屏幕宽度
        //获取图片对象中的布局参数
        ViewGroup.LayoutParams para = mImageView.getLayoutParams();
        para.height = 10;//设定图片的高度
        para.width = width / 2;//设定图片的宽度
        mImageView.setLayoutParams(para);
        // Order matters: index 0 pairs with tv1 and index 1 with tv2, both in onPageSelected and
        // in the setCurrentItem calls of onClick.
        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(new FirstFragment1());
        fragmentList.add(new FirstFragment2());
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        // 初始化数据
        iniVariable();
        mCurrentCheckedRadioLeft = 0;
        mViewPager.setCurrentItem(0);
        // A limit of 2 covers both pages, so neither page fragment is torn down while switching
        // between them.
        mViewPager.setOffscreenPageLimit(2);
    }


    /**
     * Event value which 1 updates the first label and any other value the second; for example
     * which 1 with size 3 shows 未完成单据(3). Events are ignored once the host activity is finishing.
     */
    @Subscribe
    public void setOneEvent(ChangeFirstEvent event) {
        if (getActivity().isFinishing() || null == event) {
            return;
        }
        if (event.which == 1) {
            tv1.setText("未完成单据(" + event.size + ")");
        } else {
            tv2.setText("已完成单据(" + event.size + ")");
        }
    }

    private void iniVariable() {
        mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickUtils judges too fast are dropped. The performClick calls made after a
        // swipe skip this check.
        if (!mFromPager && ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.send:
                IntentUtil.startActivity(getActivity(), ChooseTypeActivity.class);
                // Finishing the host makes the chooser replace this screen instead of stacking on
                // top of it.
                getActivity().finish();
                break;
            case R.id.connectTv:
                IntentUtil.startActivity(getActivity(), BluetoothActivity.class);
                break;
            case R.id.lookTv:
                ((BaseActivity) getActivity()).logout();
                break;
            case R.id.tv1:
                // Starts from the stored offset rather than a fixed point, so the bar slides from
                // wherever the last animation left it. Fill-after keeps it drawn there, because
                // the view's layout position itself never moves.
                TranslateAnimation slideToFirst = new TranslateAnimation(mCurrentCheckedRadioLeft, 0, 0f, 0f);
                slideToFirst.setFillAfter(true);// True:图片停在动画结束位置
                slideToFirst.setDuration(100);
                mImageView.startAnimation(slideToFirst);
                mCurrentCheckedRadioLeft = 0;
                tv1.setTextColor(Color.parseColor("#82606e"));
                tv2.setTextColor(Color.parseColor("#9B9B9B"));
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv2:
                // With width 1080 the bar slides from its current offset to 540f, and 540f is
                // stored for the next animation.
                TranslateAnimation slideToSecond = new TranslateAnimation(mCurrentCheckedRadioLeft, width / 2f, 0f, 0f);
                slideToSecond.setFillAfter(true);// True:图片停在动画结束位置
                slideToSecond.setDuration(100);
                mImageView.startAnimation(slideToSecond);
                mCurrentCheckedRadioLeft = width / 2f;
                tv2.setTextColor(Color.parseColor("#82606e"));
                tv1.setTextColor(Color.parseColor("#9B9B9B"));
                mViewPager.setCurrentItem(1);
                break;
        }
    }

    /**
     * Only onPageSelected acts; it turns a swipe into the same path a tab tap takes.
     */
    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
        @Override
        public void onPageSelected(int position) {
            // Set before and cleared after the click, so the flag never stays on for a real tap.
            mFromPager = true;
            if (position == 0) {
                tv1.performClick();
            } else if (position == 1) {
                tv2.performClick();
            }
            mFromPager = false;
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }


    // FragmentPagerAdapter继承PagerAdapter，为Fragment提供页面。 每个页面的Fragment将保留在内存中，尽管他们的状态可以保存到Fragment.SavedState。
    public class MyViewPagerAdapter extends FragmentPagerAdapter {
        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Hands out the instances created in initView instead of building new ones per call.
         */
        @Override
        public Fragment getItem(int position) {
            // 返回该位置相应的Fragment
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            // 返回要显示的页面数
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles stay empty because the tabs are the separate tv1 and tv2 views, not a strip
            // driven by this adapter.
            return "";
        }
    }
}
