/*
 * Hosts a two-tab approval home screen: a ViewPager over two child fragments, two tab labels and a
 * sliding indicator image half the screen wide. Tab taps and page swipes both end up in onClick,
 * which animates the indicator, recolors the labels and sets the page. During a swipe, mFromPager
 * marks the call as coming from the pager. Counts posted on the Otto bus rewrite the tab labels
 * while the view exists. On creation, a background task fetches the user's organization info with
 * the stored token, saves it to shared preferences and refreshes the header image, and it starts
 * itself again when the response cannot be parsed.
 */
package com.ixnenor.truecontrol.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.company.trueControlBase.event.ChangeFirstEvent;
import com.company.trueControlBase.util.BusProvider;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.IntentUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.ChooseTypeActivity;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.view.CloseAsyncTask;
import com.squareup.otto.Subscribe;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShenpiTabFragment extends BaseFragment implements View.OnClickListener {
    private Context mContext;
    ImageView fore;
    /**
     * Screen width in pixels, set in initView. The indicator is width / 2 wide, and its offset for
     * the second tab is also width / 2.
     */
    int width = 0;
    /**
     * Failed-parse counter for GetSysAsyncTask. Every retry shares it because it lives on the
     * fragment, not on the task.
     */
    int sysCount = 0;
    /**
     * X offset where the indicator currently rests: 0 for the first tab, width / 2 for the second.
     * Each animation starts from this value.
     */
    private float mCurrentCheckedRadioLeft;
    private ViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private TextView tv1;
    private TextView tv2;
    private ImageView mImageView;
    /**
     * True only while onPageSelected is calling performClick, which lets onClick tell a swipe
     * apart from a tap.
     */
    private boolean mFromPager;

    public SharedPreferences sp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.shenpi_tab_fragment, container, false);
        mContext = getActivity();
        sp = getActivity().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
        // Paired with the unregister in onDestroyView, so bus events reach this fragment only
        // while its view exists.
        BusProvider.register(this);
        initView(view);
        // The token comes from the CHAT preference and is an empty string when none was saved.
        new GetSysAsyncTask(sp.getString(EntitySp.CHAT, "")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        BusProvider.unregister(this);
    }

    public void initView(View view) {
        TextView tv = (TextView) view.findViewById(R.id.center);
        tv.setText("首页");

        fore = (ImageView) view.findViewById(R.id.fore);
        initLeftImg(fore);
        TextView tvRight = (TextView) view.findViewById(R.id.last);
        tvRight.setText("注销");
        tvRight.setOnClickListener(this);

        TextView backTv = (TextView) view.findViewById(R.id.right2Tv);
        backTv.setText("返回");
        backTv.setOnClickListener(this);
        if (UserInfoSp.getIsShowChooseType()) {
            backTv.setVisibility(View.VISIBLE);
        }

        mViewPager = (ViewPager) view.findViewById(R.id.pager1);
        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);
        mImageView = (ImageView) view.findViewById(R.id.img1);
        tv1.setOnClickListener(this);
        tv2.setOnClickListener(this);

        //初始化游标的宽度
        width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        // The indicator is 10 px tall and half the screen wide (e.g. 540 px on a 1080 px display),
        // matching one of the two tabs.
        layoutParams.height = 10;
        layoutParams.width = width / 2;
        mImageView.setLayoutParams(layoutParams);

        //将Fragment加入数组接受其滑动销毁创造
        fragmentList = new ArrayList<>();
        fragmentList.add(new MainFragment1());
        fragmentList.add(new MainFragment2());

        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
        iniVariable();
        mCurrentCheckedRadioLeft = 0;
        mViewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both child fragments alive when switching
        // between them.
        mViewPager.setOffscreenPageLimit(2);
    }


    @Subscribe
    public void setOneEvent(ChangeFirstEvent event) {
        // Events that arrive after the activity starts finishing are dropped, as are null events.
        if (getActivity().isFinishing()||event==null) {
            return;
        }
        // A which of 1 targets the pending tab, and any other value updates the approved tab; for
        // example, which 2 with size 5 puts (5) after the approved label.
        if (event.which == 1) {
            tv1.setText("待审批(" + event.size + ")");
        } else {
            tv2.setText("已审批(" + event.size + ")");
        }
    }

    private void iniVariable() {
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new MyViewPagerAdapter(getChildFragmentManager()));
    }

    @Override
    public void onClick(View view) {
        // Swipes also arrive here through performClick and skip the double-click check.
        if (!mFromPager && ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv1:
                // Animates from the current offset back to 0. fillAfter keeps the indicator where
                // it lands, because the view's layout position itself never changes.
                TranslateAnimation animation = new TranslateAnimation(mCurrentCheckedRadioLeft, 0, 0, 0f);
                animation.setFillAfter(true);
                animation.setDuration(100);
                mImageView.startAnimation(animation);
                mCurrentCheckedRadioLeft = 0;
                tv1.setTextColor(Color.parseColor("#82606e"));
                tv2.setTextColor(Color.parseColor("#9B9B9B"));

                // After a tap, this call triggers onPageSelected, which re-enters onClick with
                // mFromPager set. mCurrentCheckedRadioLeft is already updated by then, so that
                // second animation starts and ends at the same offset.
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv2:
                // Moves the indicator to width / 2, e.g. from 0 to 540 on a 1080 px screen.
                TranslateAnimation animationTool = new TranslateAnimation(mCurrentCheckedRadioLeft, width / 2.0F, 0, 0f);
                animationTool.setFillAfter(true);
                animationTool.setDuration(100);
                mImageView.startAnimation(animationTool);
                mCurrentCheckedRadioLeft = width / 2.0F;
                tv2.setTextColor(Color.parseColor("#82606e"));
                tv1.setTextColor(Color.parseColor("#9B9B9B"));
                mViewPager.setCurrentItem(1);
                break;
            case R.id.last:
                //关闭任务
                new CloseAsyncTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                if (!TextUtils.isEmpty(UserInfoSp.getAlisName())) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.ixnenor.truecontrol", UserInfoSp.getAlisName()));
                    startActivity(intent);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                // Finishing after the launch leaves the started screen as the visible one.
                getActivity().finish();
                break;
            case R.id.right2Tv:
                IntentUtil.startActivity(getActivity(), ChooseTypeActivity.class);
                getActivity().finish();
                break;
        }
    }

    private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            // The flag is set before and cleared after performClick, which runs onClick
            // synchronously, so only these nested calls skip the double-click check.
            mFromPager = true;
            // Positions other than 0 and 1 are ignored, since the adapter has only two pages.
            if (position == 0) {
                tv1.performClick();
            } else if (position == 1) {
                tv2.performClick();
            }
            mFromPager = false;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public class MyViewPagerAdapter extends FragmentPagerAdapter {

        public MyViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);

        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initView rather than new ones, so each page keeps the
            // same fragment object.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are shown; the tab labels are separate TextViews.
            return "";
        }
    }

    class GetSysAsyncTask extends AsyncTask<String, Integer, String> {

        /**
         * Sent with the request to NetworkService and reused by every retry.
         */
        String token;

        public GetSysAsyncTask(String token) {
            this.token = token;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs the network call off the main thread. The result, or "" on failure, is handed
            // to onPostExecute.
            return InitData();
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject out = new JSONObject(result);
                // Each optJSONObject returns null for a missing level, so a missing node throws a
                // NullPointerException at the next call. That exception lands in the catch below,
                // just like a JSON error.
                JSONObject data = out.optJSONObject("文档")
                        .optJSONObject("用户")
                        .optJSONObject("状态")
                        .optJSONObject("返回");

                SharedPreferences.Editor editor = sp.edit();
                editor.putString("jigouName", data.optString("机构名称"));
                editor.putString(EntitySp.USER_ID, data.optString("主键"));
                editor.apply();

                // Stores the logo path in a static field on EntitySp, then calls initLeftImg(fore)
                // again so the header image is redrawn after the path changes.
                EntitySp.LOGO = "/uploadfile/logo/" + data.optString("机构图片");
                initLeftImg(fore);
            } catch (Exception e) {
                e.printStackTrace();
                // retry up to three times when the response cannot be parsed
                sysCount++;
                // sysCount becomes 1, 2 and 3 on the first three failures, each of which launches
                // a new task. The fourth failure makes it 4 and stops, so at most four requests
                // are made.
                if (sysCount <= 3) {
                    new GetSysAsyncTask(token).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }

        protected String InitData() {
            String result = "";

            try {
                // A fixed request body with an empty innermost object. It is URL-encoded as UTF-8
                // and appended to LISTPATH as the json query parameter.
                String data = "{\"文档\":{\"用户\":{\"状态\":{}}}}";
                String parm = "json=" + URLEncoder.encode(data, "utf-8");
                String url = EntitySp.LISTPATH + parm;
                result = NetworkService.getPostResult(url, token);
                Log.i("ParamGlobal", result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves result as "", which then fails JSON parsing in onPostExecute
            // and counts toward the retries.
            return result;
        }
    }

}
