/*
 * An activity that shows six project pages in a swipeable ViewPager, with a row of six text tabs
 * and an image indicator that slides under the selected tab. onCreate injects the views, sets the
 * title bar and calls initView, which builds the six fragments, attaches the page listener and
 * adapter, and marks the first tab. A tap on a tab and a swipe both end in onclick: the page
 * listener turns a swipe into performClick on the matching tab. onclick recolors the tabs,
 * animates the indicator from mCurrentCheckedRadioLeft to the new tab's offset, switches the page
 * and stores that offset.
 */
package com.ixnenor.truecontrol.activity.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.search.fragment.ChengpiFragment;
import com.ixnenor.truecontrol.activity.search.fragment.ContractFragment;
import com.ixnenor.truecontrol.activity.search.fragment.FeiFragment;
import com.ixnenor.truecontrol.activity.search.fragment.FundsFragment;
import com.ixnenor.truecontrol.activity.search.fragment.ProjectDocumentFragment;
import com.ixnenor.truecontrol.activity.search.fragment.ProjectFenFragment;
import com.ixnenor.truecontrol.util.EntitySp;

import java.util.ArrayList;

@ContentView(R.layout.project_manager_fragment)
public class ProjectManagerFragment extends FragmentActivity {
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;

	@ViewInject(R.id.pager)
	private ViewPager mViewPager;
	/**
	 * Indicator under the tabs; it is moved only by TranslateAnimation with fill-after, so its
	 * drawn position comes from the last animation, not from its layout.
	 */
	@ViewInject(R.id.img1)
	private ImageView mImageView;

	@ViewInject(R.id.tv1)
	private TextView tv1;
	@ViewInject(R.id.tv2)
	private TextView tv2;
	@ViewInject(R.id.tv3)
	private TextView tv3;
	@ViewInject(R.id.tv4)
	private TextView tv4;
	@ViewInject(R.id.tv5)
	private TextView tv5;
	@ViewInject(R.id.tv6)
	private TextView tv6;

	public Context context;
	public SharedPreferences sp;

	private ArrayList<Fragment> fragmentList;
	/**
	 * Horizontal offset where the indicator was last left; each tab click animates from here and
	 * then overwrites it with the new tab's target.
	 */
	private float mCurrentCheckedRadioLeft;

	/**
	 * Display width in pixels, set in initView; each tab's offset is a sixth of it times the tab
	 * index, so it must be set before any tab is clicked.
	 */
	int width = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the setText calls below, because the view fields are null until
		// injected.
		ViewUtils.inject(this);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		center.setText("项目管理");
		last.setText("返回");
		initLeftImg(first);
		initView();
	}

	public void initLeftImg(ImageView img) {
		ImageLoader.getInstance().displayImage(
				EntitySp.PATHFILE + EntitySp.LOGO, img);
	}

	/**
	 * Tab handler shared by taps and by page swipes; each tab case recolors all six labels, slides
	 * the indicator, selects page 0 to 5 and records the new offset.
	 */
	@OnClick({ R.id.fore, R.id.last, R.id.tv1, R.id.tv2, R.id.tv3, R.id.tv4,
			R.id.tv5, R.id.tv6 })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.fore:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse(EntitySp.GUANWANG)));
			break;
		case R.id.last:
			finish();
			break;
		case R.id.tv1:
			tv1.setTextColor(Color.parseColor("#33b5e5"));
			tv2.setTextColor(Color.parseColor("#3b3b3b"));
			tv3.setTextColor(Color.parseColor("#3b3b3b"));
			tv4.setTextColor(Color.parseColor("#3b3b3b"));
			tv5.setTextColor(Color.parseColor("#3b3b3b"));
			tv6.setTextColor(Color.parseColor("#3b3b3b"));

			// Slides from the last offset back to 0 over 100 ms; setFillAfter keeps the indicator
			// at the end point instead of snapping back to its layout position.
			TranslateAnimation animation = new TranslateAnimation(
					mCurrentCheckedRadioLeft, 0, 0, 0f);
			animation.setFillAfter(true);
			animation.setDuration(100);
			mImageView.startAnimation(animation);
			mViewPager.setCurrentItem(0);
			// Stores the rdo1 dimension rather than 0, so the next tab's animation starts from
			// that resource offset.
			mCurrentCheckedRadioLeft = getResources().getDimension(R.dimen.rdo1);
			break;
		case R.id.tv2:
			tv2.setTextColor(Color.parseColor("#33b5e5"));
			tv1.setTextColor(Color.parseColor("#3b3b3b"));
			tv3.setTextColor(Color.parseColor("#3b3b3b"));
			tv4.setTextColor(Color.parseColor("#3b3b3b"));
			tv5.setTextColor(Color.parseColor("#3b3b3b"));
			tv6.setTextColor(Color.parseColor("#3b3b3b"));

			// Integer division: with width 1080 the target is 180; with width 1000 it is 166.
			animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					width / 6, 0, 0f);
			animation.setFillAfter(true);
			animation.setDuration(100);
			mImageView.startAnimation(animation);
			mViewPager.setCurrentItem(1);
			mCurrentCheckedRadioLeft = width / 6;
			break;
		case R.id.tv3:
			tv3.setTextColor(Color.parseColor("#33b5e5"));
			tv2.setTextColor(Color.parseColor("#3b3b3b"));
			tv1.setTextColor(Color.parseColor("#3b3b3b"));
			tv4.setTextColor(Color.parseColor("#3b3b3b"));
			tv5.setTextColor(Color.parseColor("#3b3b3b"));
			tv6.setTextColor(Color.parseColor("#3b3b3b"));

			// Width 1080 gives a target of 360, the third sixth of the screen.
			animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					width / 3, 0, 0f);
			animation.setFillAfter(true);
			animation.setDuration(100);
			mImageView.startAnimation(animation);
			mViewPager.setCurrentItem(2);
			mCurrentCheckedRadioLeft = width / 3;
			break;
		case R.id.tv4:
			tv4.setTextColor(Color.parseColor("#33b5e5"));
			tv2.setTextColor(Color.parseColor("#3b3b3b"));
			tv3.setTextColor(Color.parseColor("#3b3b3b"));
			tv1.setTextColor(Color.parseColor("#3b3b3b"));
			tv5.setTextColor(Color.parseColor("#3b3b3b"));
			tv6.setTextColor(Color.parseColor("#3b3b3b"));

			// Animates to width*3/6 but stores width/2; for a non-negative int both floor to the
			// same value, e.g. 1001 gives 500 for each.
			animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					width * 3 / 6, 0, 0f);
			animation.setFillAfter(true);
			animation.setDuration(100);
			mImageView.startAnimation(animation);
			mViewPager.setCurrentItem(3);
			mCurrentCheckedRadioLeft = width / 2;
			break;
		case R.id.tv5:
			tv5.setTextColor(Color.parseColor("#33b5e5"));
			tv2.setTextColor(Color.parseColor("#3b3b3b"));
			tv3.setTextColor(Color.parseColor("#3b3b3b"));
			tv4.setTextColor(Color.parseColor("#3b3b3b"));
			tv1.setTextColor(Color.parseColor("#3b3b3b"));
			tv6.setTextColor(Color.parseColor("#3b3b3b"));

			// Width 1080 gives 720; 1000 gives 666, since 4000/6 is floored.
			animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					width * 4 / 6, 0, 0f);
			animation.setFillAfter(true);
			animation.setDuration(100);
			mImageView.startAnimation(animation);
			mViewPager.setCurrentItem(4);
			mCurrentCheckedRadioLeft = width * 4 / 6;
			break;
		case R.id.tv6:
			tv6.setTextColor(Color.parseColor("#33b5e5"));
			tv2.setTextColor(Color.parseColor("#3b3b3b"));
			tv3.setTextColor(Color.parseColor("#3b3b3b"));
			tv4.setTextColor(Color.parseColor("#3b3b3b"));
			tv5.setTextColor(Color.parseColor("#3b3b3b"));
			tv1.setTextColor(Color.parseColor("#3b3b3b"));
			animation = new TranslateAnimation(mCurrentCheckedRadioLeft,
					width * 5 / 6, 0, 0f);
			animation.setFillAfter(true);
			animation.setDuration(100);
			mImageView.startAnimation(animation);
			mViewPager.setCurrentItem(5);
			mCurrentCheckedRadioLeft = width * 5 / 6;
			break;
		default:
			break;
		}
	}

	public void initView() {
		// getWidth on the default display gives the screen width in pixels that the tab offsets
		// divide.
		width = getWindowManager().getDefaultDisplay().getWidth();
		fragmentList = new ArrayList<Fragment>();
		// List order fixes the page index: tab N shows element N-1, and onPageSelected relies on
		// this same order.
		fragmentList.add(new ProjectDocumentFragment());
		fragmentList.add(new FundsFragment());
		fragmentList.add(new ProjectFenFragment());
		fragmentList.add(new ChengpiFragment());
		fragmentList.add(new ContractFragment());
		fragmentList.add(new FeiFragment());
		// The fragment list must be filled before iniVariable sets the adapter, since the adapter
		// reads fragmentList directly.
		iniListener();
		iniVariable();
		mViewPager.setCurrentItem(0);
		tv1.setTextColor(Color.parseColor("#33b5e5"));
		tv2.setTextColor(Color.parseColor("#3b3b3b"));
		tv3.setTextColor(Color.parseColor("#3b3b3b"));
		tv4.setTextColor(Color.parseColor("#3b3b3b"));
		tv5.setTextColor(Color.parseColor("#3b3b3b"));
		tv6.setTextColor(Color.parseColor("#3b3b3b"));
		// The indicator starts at 0 with no animation, matching tab 1 being selected.
		mCurrentCheckedRadioLeft = 0;
	}

	private void iniVariable() {
		mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));
	}

	private void iniListener() {
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
	}

	private class MyPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		// 页面切换后调用
		// position 新的页面位置
		@Override
		public void onPageSelected(int position) {
			// Maps the new page index to its tab and clicks it, so a swipe runs the same recolor
			// and indicator animation as a tap; indexes outside 0 to 5 do nothing.
			if (position == 0) {
				tv1.performClick();
			} else if (position == 1) {
				tv2.performClick();
			} else if (position == 2) {
				tv3.performClick();
			} else if (position == 3) {
				tv4.performClick();
			} else if (position == 4) {
				tv5.performClick();
			} else if (position == 5) {
				tv6.performClick();
			}
		}

		// position :当前页面，及你点击滑动的页面
		// positionOffset:当前页面偏移的百分比
		// positionOffsetPixels:当前页面偏移的像素位置
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		// 此方法是在状态改变的时候调用，其中state这个参数有三种状态（0，1，2）。
		// state ==1的时辰默示正在滑动，
		// state==2的时辰默示滑动完毕了，
		// state==0的时辰默示什么都没做
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * Hands out the prebuilt fragments; the count follows fragmentList, so it grows or shrinks
	 * with that list.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same instance each time rather than creating a new one, so page state
			// lives in the fragments built in initView.
			return fragmentList.get(position);
		}
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Every page title is empty; the tab labels come from the text views, not from the
			// adapter.
			return "";
		}
	}
}
