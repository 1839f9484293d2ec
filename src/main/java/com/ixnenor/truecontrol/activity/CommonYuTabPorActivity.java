/*
 * Manages common phrases on two tabs: a ViewPager holds two fragments, and two text tabs plus a
 * sliding indicator image mirror the current page. onCreate sizes the indicator to half the screen
 * width, reuses pager fragments that may have been restored, and then starts GetYuAsyncTask. That
 * task posts a query, parses the returned records into commonYuBeans and calls setData on both
 * fragments. mCurrentCheckedRadioLeft doubles as the selected-tab state: 0 means tab one and width
 * / 2 means tab two, and the add and submit controls go to the fragment it points at. Swipes and
 * taps stay in sync because onPageSelected clicks the matching tab.
 */
package com.ixnenor.truecontrol.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.CommonYuBean;
import com.ixnenor.truecontrol.fragment.CommonYuTabFragment1;
import com.ixnenor.truecontrol.fragment.CommonYuTabFragment2;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.FileOuterClass;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonYuTabPorActivity extends BaseActivity {
	@ViewInject(R.id.tv1)
	TextView tv1;
	@ViewInject(R.id.tv2)
	TextView tv2;
	@ViewInject(R.id.img1)
	ImageView mImageView;
	@ViewInject(R.id.pager)
	ViewPager mViewPager;
	@ViewInject(R.id.center)
	private TextView center;

	/**
	 * Index 0 must hold a CommonYuTabFragment1 and index 1 a CommonYuTabFragment2, because the
	 * casts in onClick and onPostExecute rely on this order.
	 */
	private ArrayList<Fragment> fragmentList;

	/**
	 * Screen width in pixels, set in onCreate. Tab two's indicator offset is width / 2.
	 */
	int width = 0;
	/**
	 * Only 0 and width / 2.0F are ever stored here, so the exact == 0 comparisons in onClick are
	 * reliable.
	 */
	private float mCurrentCheckedRadioLeft;// 当前被选中的RadioButton距离左侧的距离

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_yutab_activity);
		ViewUtils.inject(CommonYuTabPorActivity.this);

		center.setText("常用语管理");

		WindowManager wm = getWindowManager();
		// With a width of 1080 px, for example, the indicator becomes 540 px wide and 10 px high.
		width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams params = mImageView.getLayoutParams();
		params.height = 10;
		params.width = width / 2;
		mImageView.setLayoutParams(params);

		fragmentList = new ArrayList<Fragment>();
		// After the activity is recreated, the FragmentManager may already hold fragments under
		// the pager's tags, and the pager shows those instead of calling getItem. Reusing them
		// keeps fragmentList pointing at the fragments actually on screen, so setData, add and
		// submit reach the visible pages.
		Fragment restored1 = findPagerFragment(0);
		Fragment restored2 = findPagerFragment(1);
		fragmentList.add(restored1 != null ? restored1 : new CommonYuTabFragment1());
		fragmentList.add(restored2 != null ? restored2 : new CommonYuTabFragment2());
		mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener());
		iniVariable();
		mCurrentCheckedRadioLeft = 0;
		mViewPager.setCurrentItem(0); // 设置ViewPager当前页面为第一个页面
		// The list must exist before the task starts, because onPostExecute appends to it.
		commonYuBeans = new ArrayList<CommonYuBean>();
		GetYuAsyncTask myAsyncTask = new GetYuAsyncTask();
		// THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
		// behind them on the default serial executor.
		myAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private Fragment findPagerFragment(int position) {
		// This tag matches the "android:switcher:<pager id>:<position>" format that
		// FragmentPagerAdapter uses when an item id equals its position.
		return getSupportFragmentManager().findFragmentByTag(
				"android:switcher:" + mViewPager.getId() + ":" + position);
	}

	private void iniVariable() {
		// 创建适配器
		MyViewPagerAdapter mFragmentAdapter = new MyViewPagerAdapter(
				this.getSupportFragmentManager());
		// 关联适配器
		mViewPager.setAdapter(mFragmentAdapter);
	}

	public void onManager1() {
		// 1.1.构建移动动画
		/**
		 * fromXDelta:开始位置在X轴的坐标 toXDelta:结束位置在X轴的坐标 fromYDelta:开始位置在Y轴的坐标
		 * toYDelta:结束位置在Y轴的坐标
		 */
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, 0, 0, 0);
		mTranslateAnimation.setFillAfter(true); // 设置一个动画效果执行完毕后，View对象保留在终止的位置。
		mTranslateAnimation.setDuration(100); // 设置动画持续时间
		mImageView.startAnimation(mTranslateAnimation);

		mViewPager.setCurrentItem(0); // 设置ViewPager当前页面为第一个页面

		// Updated after the animation starts, because the animation needs the old offset as its
		// starting point.
		mCurrentCheckedRadioLeft = 0;
		// The selected tab gets the darker text colour and the other tab the lighter one.
		tv1.setTextColor(Color.parseColor("#333333"));
		tv2.setTextColor(Color.parseColor("#999999"));
	}

	public void onManager2() {
		// Slides from the current offset to half the screen width, the left edge of tab two.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(
				mCurrentCheckedRadioLeft, width / 2.0F, 0, 0);
		mTranslateAnimation.setFillAfter(true);
		mTranslateAnimation.setDuration(100); // 设置动画持续时间
		mImageView.startAnimation(mTranslateAnimation);

		mViewPager.setCurrentItem(1); // 设置ViewPager当前页面为第2个页面

		mCurrentCheckedRadioLeft = width / 2.0F;
		tv2.setTextColor(Color.parseColor("#333333"));
		tv1.setTextColor(Color.parseColor("#999999"));
	}

	@OnClick({ R.id.fore, 
		R.id.last,
		R.id.add,
		R.id.tv1, 
		R.id.tv2 })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fore:
			finish();
			break;
		case R.id.tv1:
			onManager1();
			break;
		case R.id.tv2:
			onManager2();
			break;
		case R.id.last:
			// The indicator offset decides which fragment submits: 0 means tab one, anything else
			// means tab two.
			if (mCurrentCheckedRadioLeft == 0) {
				((CommonYuTabFragment1) fragmentList.get(0)).submit();
			} else {
				((CommonYuTabFragment2) fragmentList.get(1)).submit();
			}
			break;
		case R.id.add:
			// Add is routed to a fragment the same way as submit.
			if (mCurrentCheckedRadioLeft == 0) {
				((CommonYuTabFragment1) fragmentList.get(0)).add();
			} else {
				((CommonYuTabFragment2) fragmentList.get(1)).add();
			}
			break;
		default:
			break;

		}

	}

	/**
	 * 定义一个ViewPager页面切换监听器
	 * 
	 */
	private class MyPagerOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (position == 0) {
				// performClick runs onManager1 or onManager2, which moves the indicator and sets
				// the same page again. Setting the page that is already current does not report a
				// new selection, so this does not loop.
				tv1.performClick();
			} else if (position == 1) {
				tv2.performClick();
			}
		}

	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances. The adapter asks for an item only when no fragment
			// with its tag exists yet.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The tabs are the text views, so pages have no titles.
			return "";
		}
	}

	/**
	 * 异步获取常用语
	 * 
	 */
	class GetYuAsyncTask extends AsyncTask<String, Integer, String> {
		Dialog progressDialog = null;

		/**
		 * The dialog is created and shown in the constructor, so the task must be constructed on
		 * the UI thread. onPostExecute dismisses it.
		 */
		public GetYuAsyncTask() {
			progressDialog = LoadingDialog.createLoadingDialog(mContext,
					"正在加载数据，请稍等");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... urls) {
			// Runs on a worker thread, and its result is handed to onPostExecute on the UI thread.
			return InitData();
		}

		/**
		 * 解析返回的常用语数据
		 */
		@Override
		protected void onPostExecute(String msg) {
			JSONObject jsonObject = null;
			try {
				// Dismissed first, so the dialog closes even when parsing fails.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				jsonObject = new JSONObject(msg);
				// Expects an object under key 文档, which holds 查询, which holds SAP.CommonWords with
				// an array under 数据. Each level is read as text and parsed again, so it works
				// whether the value arrives as a nested object or as a JSON string.
				JSONObject docObject = new JSONObject(jsonObject.getString("文档"));
				JSONObject queryObject = new JSONObject(docObject.optString("查询"));
				JSONArray jsonArray = new JSONObject(
						queryObject.optString("SAP.CommonWords")).optJSONArray("数据");
				// If the array is missing, no records are added and neither fragment is told to
				// setData.
				if (jsonArray != null) {
					// Each element becomes a CommonYuBean, with optString giving "" for any
					// missing field. Both fragments are refreshed only after every element has
					// been added.
					for (int i = 0; i < jsonArray.length(); i++) {
						CommonYuBean commonYuBean = new CommonYuBean();
						JSONObject jsonObject2 = jsonArray.optJSONObject(i);
						commonYuBean.id = jsonObject2.optString("主键");
						commonYuBean.code = jsonObject2.optString("编码");
						commonYuBean.type = jsonObject2.optString("分类");
						commonYuBean.type2 = jsonObject2.optString("分类2");
						commonYuBean.content=jsonObject2.optString("内容");
						commonYuBeans.add(commonYuBean);
					}
					((CommonYuTabFragment1) fragmentList.get(0))
							.setData();
					((CommonYuTabFragment2) fragmentList.get(1))
							.setData();
				}

			} catch (Exception ex) {
				// Once the activity is finishing, parse errors are dropped without any message or
				// log entry.
				if (isFinishing()) {
					return;
				}
				ex.printStackTrace();
				// A status field of "405" is shown as a timeout message. Otherwise the raw
				// response text is shown, which is empty when InitData caught an exception.
				if (jsonObject != null
						&& "405".equals(jsonObject
								.optString("状态"))) {
					Utils.showMessage("网络超时", mContext);
				} else {
					Utils.showMessage(msg, mContext);
				}
				// The error message is also appended, with a prefix, to the file at
				// EntitySp.LOCALPATH.
				FileOuterClass.writeFile("获取快捷回复接口:" + ex.getMessage(),
						EntitySp.LOCALPATH);
			}

		}

		/**
		 * 获取常用语
		 */
		@SuppressWarnings("deprecation")
		protected String InitData() {
			String backString = "";
			String parm = "";
			// Fixed query document asking for SAP.CommonWords with empty criteria.
			String json = "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"SAP.CommonWords\":{}}}}";
			try {
				// xsid takes the current time in milliseconds, so the URL changes from call to
				// call. The JSON is URL-encoded as UTF-8 so that its non-ASCII keys survive in the
				// query string.
				parm = "xsid=" + System.currentTimeMillis() + "&Do=SAVE&json="
						+ URLEncoder.encode(json, "utf-8");
				// Posts to EntitySp.LISTPATH plus the parameters, passing the preference value
				// stored under EntitySp.CHAT, or "" if none is stored.
				backString = NetworkService.getPostResult(EntitySp.LISTPATH
						+ parm, getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE)
						.getString(EntitySp.CHAT, ""));
				Log.i("msg", backString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns "" on any failure, which makes the JSONObject constructor in onPostExecute
			// throw and send control to its catch block.
			return backString;
		}

	}

}
