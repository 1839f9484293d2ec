/*
 * Logs in to a VPN through the mobile security SDK's singleton. On create it prefills server
 * address, account and password from shared preferences and registers an auth listener. It also
 * asks for phone-state permission. Submitting validates the three fields and starts password
 * authentication. Success saves the fields, sets the login flag and returns RESULT_OK. Failure
 * shows the SDK's error and clears the flag. The listener is removed in onDestroy.
 */
package com.ixnenor.truecontrol.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.PermissionUtils;
import com.ixnenor.truecontrol.util.Utils;
import com.garsadex.sdk.SFMobileSecuritySDK;
import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFBaseMessage;
import com.garsadex.sdk.base.interval.AuthResultListener;

public class VPNActivity extends BaseActivity  {
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.contentEv)
	private EditText contentEv;
	@ViewInject(R.id.userEv)
	private EditText userEv;//账号
	@ViewInject(R.id.passEv)
	private EditText passEv;//密码
	/**
	 * Points at the EntitySp.ENTITYNAME preferences file. It is only read here; the listener
	 * writes through fresh editors on the same file.
	 */
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vpn_activity);
		sp=getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		// inject fills the annotated views, so it must run before the setText calls that follow.
		ViewUtils.inject(this);
		center.setText("登录VPN");
		last.setText("返回");
		// Defaults of "" leave the fields empty until a successful login has saved values.
		passEv.setText(sp.getString(EntitySp.VPN_PASS, ""));
		userEv.setText(sp.getString(EntitySp.VPN_USER, ""));
		contentEv.setText(sp.getString(EntitySp.VPN_IP, ""));
		initLeftImg(first);



		// The listener is registered once on the SDK singleton. Each callback switches to the UI
		// thread with runOnUiThread before touching dialogs or views.
		SFMobileSecuritySDK.getInstance().setAuthResultListener(new AuthResultListener() {

			@Override
            public void onAuthSuccess(final SFBaseMessage sfBaseMessage) {
				runOnUiThread(new Runnable() {
					@Override
                    public void run() {
						dismissDialogProgress();
						Utils.showMessage("VPN登录成功", mContext);
						// The current field contents are saved so the next visit prefills them,
						// together with the login flag set to true.
						SharedPreferences.Editor edit=getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE).edit();
						edit.putBoolean(EntitySp.IS_VPN_LOGIN, true);
						edit.putString(EntitySp.VPN_IP, contentEv.getText().toString());
						edit.putString(EntitySp.VPN_PASS, passEv.getText().toString());
						edit.putString(EntitySp.VPN_USER, userEv.getText().toString());
						edit.apply();
						// RESULT_OK tells a caller that started this screen for a result that the
						// VPN login succeeded.
						VPNActivity.this.setResult(RESULT_OK);
						finish();
                    }
                });
            }

			@Override
            public void onAuthFailed(SFAuthType authType, final SFBaseMessage sfBaseMessage) {
				runOnUiThread(new Runnable() {
					@Override
                    public void run() {
						dismissDialogProgress();
						Utils.showMessage(sfBaseMessage.mErrStr, mContext);
						// Failure only resets the login flag; previously saved server, account and
						// password are kept.
						getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE).edit().putBoolean(EntitySp.IS_VPN_LOGIN, false).apply();
                    }
                });
            }

			@Override
            public void onAuthProgress(SFAuthType authType, SFBaseMessage sfBaseMessage) {
            }
        });
		CheckStrogePermisson();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the singleton from calling into, or holding, this destroyed
		// activity.
		SFMobileSecuritySDK.getInstance().setAuthResultListener(null);
	}

	@Override
	public void CheckStrogePermisson() {
		// Uses request code 1. On denial it shows a prompt and opens the system Settings screen so
		// the user can grant the permission there.
		PermissionUtils.requestPermissions(mContext, 1, new String[] { Manifest.permission.READ_PHONE_STATE }, new PermissionUtils.OnPermissionListener() {
			@Override
			public void onPermissionGranted() {
			}

			@Override
			public void onPermissionDenied() {
				Utils.showMessage("请打开读取设备信息权限", mContext);
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});
	}

	/**
	 * One handler serves three ids by switching on the clicked view's id.
	 */
	@SuppressWarnings("deprecation")
	@OnClick({R.id.fore,R.id.last,R.id.submitTv})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.fore:
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(EntitySp.GUANWANG));
			startActivity(intent);
			break;
		case R.id.last:
			finish();
			break;
		case R.id.submitTv:
			// Fields are checked in the order server, account, password. The first empty one shows
			// its message and no authentication starts.
			if(TextUtils.isEmpty(contentEv.getText().toString())){
				Utils.showMessage("VPN服务器地址不能为空", VPNActivity.this);
			}else if(TextUtils.isEmpty(userEv.getText().toString())){
				Utils.showMessage("账号不能为空", VPNActivity.this);
			}else if(TextUtils.isEmpty(passEv.getText().toString())){
				Utils.showMessage("密码不能为空", VPNActivity.this);
			}else{
				// The progress dialog is dismissed by the auth listener on either success or
				// failure.
				showDialogProgress();
				SFMobileSecuritySDK.getInstance().startPasswordAuth(contentEv.getText().toString(), userEv.getText().toString(), passEv.getText().toString() );
			}				
			break;
		default:
			break;
		}
	}

}
