/*
 * Shows the about screen: the title, a back label, and the app's installed version name read from
 * the package manager. Its buttons open EntitySp.GUANWANG, close the screen, or start a version
 * check.
 */
package com.ixnenor.truecontrol.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.version.VersionCheck;

/**
 * 版本信息
 */
public class VersionActivity extends BaseActivity {
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.code)
	private TextView code;
	/**
	 * Created with the activity as its argument when the activity is constructed, and reused for
	 * every tap on the version button.
	 */
	VersionCheck versionCheck=new VersionCheck(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_activity);
		ViewUtils.inject(this);
		initLeftImg(first);
		center.setText("关于版本");
		last.setText("返回");

		try {
			PackageManager packageManager = getPackageManager();
			// Flags of 0 request no extra package details; only versionName is used. If the lookup
			// throws, the code label keeps whatever the layout set.
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
					0);
			code.setText("内控系统 " + packInfo.versionName);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@OnClick({R.id.fore,R.id.last,R.id.version})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.fore:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG));
			startActivity(intent);
			break;
		case R.id.last:
			finish();
			break;
		case R.id.version:
			// Each tap starts a new check through the same VersionCheck instance.
			versionCheck.startCheckVersion(2);
			break;
		default:
			break;
		}
	}
}
