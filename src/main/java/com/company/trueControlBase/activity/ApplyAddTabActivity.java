/*
 * Hosts a two-step application form. onCreate reads the id, code, edit flag and title from the
 * intent, and makes a new id and code when no id was passed. It then puts two fragments in a pager
 * with swiping turned off, so pages change only when goNext or goFore is called. uuid, code and
 * the static isEdit are public so other classes can read them, and onDestroy resets isEdit.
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

import com.company.trueControlBase.fragment.ApplyAddFragment1;
import com.company.trueControlBase.fragment.ApplyAddFragment2;
import com.company.trueControlBase.view.NoScrollViewPager;
import com.evtania.app.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * 申请单 添加tab的页面
 */
public class ApplyAddTabActivity extends BaseActivity {
	@Bind(R.id.center)
	TextView center;

	/** 页面切换的ViewPager */
	@Bind(com.ixnenor.truecontrol.R.id.pager1)
	NoScrollViewPager mViewPager;

	/** 装载视图集合 */
	private ArrayList<Fragment> fragmentList;

	public String uuid;

	public String code;

	/**
	 * Static, so one value is shared by every instance and can be read without an activity
	 * reference. onDestroy sets it back to false.
	 */
	public static boolean isEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.ixnenor.truecontrol.R.layout.loan_add_tab_activity);
		ButterKnife.bind(this);

		uuid = getIntent().getStringExtra("id");
		code = getIntent().getStringExtra("code");
		isEdit = getIntent().getBooleanExtra("isEdit",false);
		center.setText(getIntent().getStringExtra("name"));
		// A missing or empty id means a new form, so the extras for id and code are replaced.
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			// "591" followed by the 15 digits of yyMMddHHmmssSSS, giving an 18-character code that
			// changes every millisecond.
			code = "591"
					+ new SimpleDateFormat("yyMMddHHmmssSSS").format(new Date());
		}
		fragmentList = new ArrayList<>();
		fragmentList.add(new ApplyAddFragment1());
		fragmentList.add(new ApplyAddFragment2());
		iniVariable();
		mViewPager.setScroll(false);
		mViewPager.setCurrentItem(0);
		// A limit of 2 keeps both pages alive, so moving between steps does not recreate either
		// fragment.
		mViewPager.setOffscreenPageLimit(2);
	}

	public void goFore() {
		mViewPager.setCurrentItem(0);
	}

	public void goNext() {
		mViewPager.setCurrentItem(1);
	}

	private void iniVariable() {

		// Set only after fragmentList is filled, because getItem and getCount read that list.
		mViewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));

	}

	public class MyViewPagerAdapter extends FragmentPagerAdapter {

		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Returns the instances built in onCreate rather than new ones. The only valid
			// positions are 0 and 1.
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isEdit = false;
	}

	@OnClick({ com.ixnenor.truecontrol.R.id.fore })
	public void onClickFore() {
		finish();
	}

}
