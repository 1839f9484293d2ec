package com.ixnenor.truecontrol.activity;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;

/**
 * Server address setting, opened from the gear of the login screen.
 * <p>
 * The address the user types (e.g. http://127.0.0.1:8080/app) is stored twice, in the two forms
 * the rest of the app derives its URLs from:
 * <ul>
 * <li>preferences EntitySp.ENTITYNAME, key "NetPath" = the whole address without a trailing "/";
 * LoginActivity/AppLoadingActivity/KjService append "/dataportal.ashx", "/ca.ashx?" ... to it.</li>
 * <li>UserInfoSp: Hosts = scheme://host:port, followed by "/" when there is an application path;
 * NetPath = the application path without leading or trailing "/" ("app", or "" for none);
 * BaseUrl = the whole address + "/dataportal.ashx". Login copies them to Constant.HOST,
 * Constant.REFRESH and Constant.BASE_URL, and screens build Constant.HOST + NetPath + "/x", so
 * both http://h:p/app/x and (no path) http://h:p/x come out right; Retrofit's "{url1}/dataportal.ashx"
 * gets the path as one segment.</li>
 * </ul>
 * The login screen applies them in its onResume, which runs when this screen closes.
 */
public class SettingIpActivity extends BaseActivity implements View.OnClickListener {
	private EditText addressEv;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scr_setting_ip_activity);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		TextView center = (TextView) findViewById(R.id.center);
		TextView last = (TextView) findViewById(R.id.last);
		center.setText("设置访问地址");
		last.setText("返回");
		last.setOnClickListener(this);
		addressEv = (EditText) findViewById(R.id.scr_ip_address);
		addressEv.setText(sp.getString("NetPath", ""));
		addressEv.setSelection(addressEv.getText().length());
		findViewById(R.id.scr_ip_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.last:
			finish();
			break;
		case R.id.scr_ip_save:
			String address = addressEv.getText().toString().trim();
			if (TextUtils.isEmpty(address)) {
				Utils.showMessage("访问地址不能为空", mContext);
				return;
			}
			String[] parts = parseAddress(address);
			if (parts == null) {
				Utils.showMessage("访问地址格式不正确", mContext);
				return;
			}
			saveAddress(parts);
			Utils.showMessage("保存成功", mContext);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Splits an address into {whole address, Hosts, application path}. "127.0.0.1:8080/app/" gives
	 * {"http://127.0.0.1:8080/app", "http://127.0.0.1:8080/", "app"}; "https://h" gives
	 * {"https://h", "https://h", ""}. Returns null when there is no host or the scheme is not
	 * http(s), or when the address has a query or fragment.
	 */
	public static String[] parseAddress(String address) {
		if (address == null) {
			return null;
		}
		String s = address.trim();
		if (!s.contains("://")) {
			s = "http://" + s;
		}
		while (s.endsWith("/")) {
			s = s.substring(0, s.length() - 1);
		}
		Uri uri = Uri.parse(s);
		String scheme = uri.getScheme();
		String authority = uri.getEncodedAuthority();
		if (scheme == null || authority == null || TextUtils.isEmpty(uri.getHost())
				|| !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
				|| uri.getEncodedQuery() != null || uri.getEncodedFragment() != null
				|| authority.contains(" ")) {
			return null;
		}
		String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		while (path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		String root = scheme.toLowerCase() + "://" + authority;
		String hosts = TextUtils.isEmpty(path) ? root : root + "/";
		String whole = TextUtils.isEmpty(path) ? root : root + "/" + path;
		return new String[]{whole, hosts, path};
	}

	private void saveAddress(String[] parts) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString("NetPath", parts[0]);
		edit.apply();
		UserInfoSp.saveHosts(parts[1]);
		UserInfoSp.saveNetPath(parts[2]);
		UserInfoSp.saveBaseUrl(parts[0] + "/dataportal.ashx");
	}
}
