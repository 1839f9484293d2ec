/*
 * Launch screen that decides how a user signs in and then opens the matching screen. It leaves at
 * once if the launch only brought an existing task to the front, or if RootManager.RootCommand
 * reports true. Otherwise it reads a usercode from a deep-link URI or from intent extras; with no
 * usercode it opens LoginActivity. With a usercode, login() rebuilds the server endpoints from the
 * stored NetPath and fires two parameter requests. It then turns the code into loginId, either
 * used directly or exchanged first, and GetAsyncTask signs in. On status "0", getMyParameter signs
 * in again with a parameter query, stores session and watermark settings, and picks the next
 * activity from the entry mode and the role categories. State is shared through the loginId field,
 * the sp preferences and static fields on EntitySp, Constant and UserInfoSp.
 */
package com.ixnenor.truecontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.widget.Toast;

import com.welterel.wulansdk.sdk.WLData;
import com.welterel.wulansdk.sdk.interfaces.DoSerifyListener;
import com.company.trueControlBase.BaseApplication;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.retrofit.RetrofitService;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.PermissionUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.activity.portrait.LoginActivity;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.RootManager;
import com.ixnenor.truecontrol.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class AppLoadingActivity extends BaseActivity {
	/**
	 * Sent as 标识 in both sign-on bodies. It starts as the incoming usercode and is replaced by the
	 * value from GetNKHDCodeAsyncTask or GetUserCodeAsyncTask before GetAsyncTask runs.
	 */
	private String loginId;
	/**
	 * Private preferences file named by EntitySp.ENTITYNAME. It holds ISLOGIN, NetPath, caller
	 * details and the session under EntitySp.CHAT.
	 */
	SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int flag = getIntent().getFlags();
		// A launch that only brought the task forward finishes here, so the login flow is not
		// started twice.
		if((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
			finish();
			return;
		}
		sp = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		// Tests the PATHFILE value held before login() overwrites it from NetPath. The same "nkhd"
		// test later selects the sso.aspx exchange.
		if(EntitySp.PATHFILE.contains("nkhd")){
			EntitySp.useBjca = true;
		}
		if(RootManager.RootCommand("chmod 777 "+getPackageCodePath())) {
			Toast.makeText(AppLoadingActivity.this, "检测到root权限，无法使用软件", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}
		redirectTo();
	}

	/**
	 * ISLOGIN true marks the manual-login route to LoginActivity; false marks sign-on with a
	 * usercode passed in by the caller.
	 */
	private void redirectTo() {
		SharedPreferences.Editor editor = sp.edit();
		Intent intent = getIntent();
		Uri uri = intent.getData();
		if (uri != null) {
			// A URI without the parameter yields null, which fails the 32-character test in
			// login() and takes the exchange route.
			String usercode = uri.getQueryParameter("usercode");
			editor.putBoolean("ISLOGIN",false);
			editor.apply();
			login(usercode);
		} else {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				String usercode = extras.getString("usercode");
				if(TextUtils.isEmpty(usercode)){
					editor.putBoolean("ISLOGIN",true);
					editor.apply();
					Intent intent2 = new Intent(AppLoadingActivity.this, LoginActivity.class);
					startActivity(intent2);
					finish();
				  }else{
					  editor.putBoolean("ISLOGIN",false);
					  editor.putBoolean("isFromOA", extras.getBoolean("isFromOA"));
					  editor.putString("className", extras.getString("className"));
					  editor.putString("packageName", extras.getString("packageName"));
					  editor.apply();
					  login(usercode);
				  }
			}else{
				editor.putBoolean("ISLOGIN",true);
				editor.apply();
				Intent intent2 = new Intent(AppLoadingActivity.this, LoginActivity.class);
				startActivity(intent2);
				finish();
			}
		}
	}


	/**
	 * Endpoints are reset before any request is made, so the tasks started below use the address
	 * saved as NetPath.
	 */
	public void login(String loginId) {
		String url = sp.getString("NetPath", "");
		if(!TextUtils.isEmpty(url)) {
			// With a NetPath of "base", PATH becomes "base/dataportal.ashx?json=" and POSTPATH
			// becomes "base/dataportal.ashx".
			EntitySp.PATH = url + "/dataportal.ashx?json=";
			EntitySp.LISTPATH = url + "/dataportal.ashx?";
			EntitySp.POSTPATH = url + "/dataportal.ashx";
			EntitySp.PHOTOPATH = url + "/ca.ashx?";
			EntitySp.UPDATE_PATH = url + "/app/update.xml";
			EntitySp.UPLOAD_PATH = url + "/html/contractreceipt/word.ashx";
			EntitySp.UPLOAD_FILE_PATH = url + "/fileportal.ashx";
			EntitySp.PATHFILE = url;
			Constant.HOST = UserInfoSp.getHosts();
			Constant.REFRESH = UserInfoSp.getNetPath();
			Constant.BASE_URL = UserInfoSp.getBaseUrl();
			// Nulling the cached RetrofitService instances drops any client built for a previous
			// address.
			RetrofitService.mDefaultRetrofit = null;
			RetrofitService.mOkHttpClient = null;
		}else{
			// An empty NetPath only shows a hint; the flow still continues with whatever endpoint
			// values are already set.
			Utils.showMessage("请先打开[真内控系统APP]设置访问地址",mContext);
		}
		this.loginId = loginId;
		// Both parameter requests are enqueued and not awaited, so they run alongside the login
		// tasks started below.
		getParamGlobalData();
		getSystemData();
		// A 32-character value is taken as the sign-on id as-is. Any other length, including
		// empty, is exchanged first; for example, a 10-character code goes to one of the two
		// exchange tasks.
		if (!TextUtils.isEmpty(loginId) && loginId.length() == 32) {
			new GetAsyncTask(AppLoadingActivity.this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (EntitySp.PATHFILE.contains("nkhd")) {
				new GetNKHDCodeAsyncTask(AppLoadingActivity.this)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new GetUserCodeAsyncTask(AppLoadingActivity.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * 通过 sso.aspx 换取登录标识，成功后继续单点登录
	 */
	class GetNKHDCodeAsyncTask extends AsyncTask<String, Integer, String> {
		public GetNKHDCodeAsyncTask(Context context) {

		}
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {// result是从服务器端返回的
			try{
				JSONObject object = new JSONObject(result);
				AppLoadingActivity.this.loginId = object.optString("data");
				if(TextUtils.isEmpty(AppLoadingActivity.this.loginId)){
					Utils.showMessage(result,mContext);
				}else{
					new GetAsyncTask(AppLoadingActivity.this.mContext).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}catch(Exception e){
				e.printStackTrace();
				Utils.showMessage(result,mContext);
			}
		}

		protected String InitData() {
			String msg = "";
			try{
				msg = EntitySp.PATHFILE + "/sso.aspx?" + "sid=" + loginId + "&act=getuser";
				// Spaces are turned into "+" so that spaces in loginId stay legal in the query
				// string.
				msg = NetworkService.getPostResult(msg.replace(" ", "+"),"");
			}catch(Exception e){
				// Appending the error after "=" keeps the result non-JSON, so onPostExecute shows
				// this text.
				msg += "="+e.getMessage();
				e.printStackTrace();
			}
			return msg;
		}
	}

	class GetUserCodeAsyncTask extends AsyncTask<String, Integer, String> {

		public GetUserCodeAsyncTask(Context context) {
			// Uses the inherited progressDialog field. The dialog cannot be cancelled and stays up
			// until the finally block below dismisses it.
			progressDialog = LoadingDialog.createLoadingDialog(context,"正在加载数据，请稍等...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}
		@Override
		protected void onPostExecute(String result) {
			try{
				JSONObject object = new JSONObject(result);
				// The exchanged id is read from "usercode"; an empty value shows the raw response
				// instead of signing in.
				AppLoadingActivity.this.loginId = object.optString("usercode");
				//登录
				if(!TextUtils.isEmpty(AppLoadingActivity.this.loginId)){
					new GetAsyncTask(AppLoadingActivity.this.mContext).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}else{
					Utils.showMessage(result,mContext);
				}
			}catch(Exception e){
				// This return still runs the finally block, so the dialog is dismissed even while
				// the activity is finishing.
				if (isFinishing()) {
					return;
				}
				e.printStackTrace();
				Utils.showMessage(result,mContext);
			}finally{
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}
		}

		protected String InitData() {
			String msg = "";
			try {
				// Sends the original code as token to PHOTOPATH. An exception leaves msg empty,
				// which makes the JSON parse fail and shows an empty message.
				msg = NetworkService.getPostResult(EntitySp.PHOTOPATH
						+ "token=" + loginId,"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}
	}

	/**
	 * 获取 SAP.Param，有数据时缓存
	 */
	public void getSystemData() {
		// The client is initialised before use because mOkHttpClient is read directly on the next
		// statements.
		NetworkService.initClient(null);
		Request request = new Request.Builder().get()
				.url(Constant.BASE_URL+"?dto=SAP.Param")
				.build();
		NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
			}
			@Override
			public void onResponse(Call call, Response response) {
				if (isFinishing()) {
					// The response is closed unread when the activity is finishing, which releases
					// its connection.
					response.close();
					return;
				}
				try {
					String body = response.body().string();
					Log.i("yanfei", "-------getSystemData="+body);
					if (TextUtils.isEmpty(body)) {
						return;
					}
					JSONObject object = new JSONObject(body);
					JSONArray array = new JSONArray(object.optString("rows"));
					// The whole body is cached only when rows is non-empty, so an empty list keeps
					// any earlier cached data.
					if (array.length() > 0) {
						UserInfoSp.saveSignmingList(body);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void getParamGlobalData() {
		NetworkService.initClient(null);
		Request request = new Request.Builder().get()
				.url(Constant.BASE_URL+"?dto=SAP.ParamGlobal")
				.build();
		NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
				// The loading indicator is dismissed on failure as well as on success.
				dismissLoadingProgress();
			}
			@Override
			public void onResponse(Call call, Response response) {
				if (isFinishing()) {
					response.close();
					return;
				}
				try {
					dismissLoadingProgress();
					String body = response.body().string();
					Log.i("yanfei", "-------getParamGlobalData="+body);
					if (TextUtils.isEmpty(body)) {
						return;
					}
					JSONObject object = new JSONObject(body);
					JSONArray array = new JSONArray(object.optString("rows"));
					// Each row's UserInfoSp values are saved right away on the callback thread,
					// and its UI and preference work is posted to the handler. With several rows,
					// the last row's values win.
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.optJSONObject(i);
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									// App接入参数 holds a nested JSON string with APPID and APPKEY. If
									// it fails to parse, only those two values are skipped and the
									// rest of the row is still applied.
									String rulst = json.optString("App接入参数");
									if (!TextUtils.isEmpty(rulst)) {
										JSONObject obj = new JSONObject(rulst);
										Constant.WLData_APPID = obj.optString("APPID");
										Constant.WLData_APPKEY = obj.optString("APPKEY");
										UserInfoSp.saveAPPID(Constant.WLData_APPID);
										UserInfoSp.saveAPPKEY(Constant.WLData_APPKEY);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								EntitySp.GUANWANG = json.optString("厂商网站");
								SharedPreferences.Editor editor = sp.edit();
								editor.putString(EntitySp.COMPANY_NAME, json.optString("单位名称"));
								editor.putString(EntitySp.SYSTEM_NAME, json.optString("系统名称"));
								editor.putString(EntitySp.COMPANY_URL, json.optString("厂商网站"));
								editor.apply();

								// A value of "1" requests storage permission with request code 2.
								// Once granted, it initialises the SDK and registers a listener
								// with the APPKEY stored above.
								if ("1".equals(json.optString("App集成模块"))) {
									Constant.isHideTipType = true;
									PermissionUtils.requestPermissions(mContext, 2, new String[]{
											"android.permission.WRITE_EXTERNAL_STORAGE"
									}, new PermissionUtils.OnPermissionListener() {
										@Override
										public void onPermissionGranted() {
											BaseApplication.mApp.initWLData();
											WLData.setDoSerifyListener(UserInfoSp.getAPPKEY(), new DoSerifyListener() {
												@Override
												public void success(int code, String msg) {
												}

												@Override
												public void fail(int code, String msg) {
												}
											});
										}
										@Override
										public void onPermissionDenied() {
											ToastUtil.showToast(mContext,"请打开读取SD卡权限");
										}
									});
								} else {
									Constant.isHideTipType = false;
								}
							}
						});
						UserInfoSp.saveAppEnter(json.optString("App入口模式"));
						UserInfoSp.saveAppImploded(json.optString("App集成模块"));
						UserInfoSp.saveTicketGong(json.optString("订票供应商"));
						UserInfoSp.saveCompanyName(json.optString("单位名称"));
						UserInfoSp.saveSystemName(json.optString("系统名称"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Year in the GMT+8 zone, sent as 年度; a year Y is written as "Y年".
	 */
	private int getYear() {
		Time t = new Time("GMT+8");
		t.setToNow();
		return t.year;
	}

	class GetAsyncTask extends AsyncTask<String, Integer, String> {
		/**
		 * Shadows the activity's mContext. It is used for the version lookup and for messages.
		 */
		Context mContext;

		public GetAsyncTask(Context context) {
			mContext = context;
			// Shows progress in the constructor, so the task must be created on the main thread.
			showLoadingProgress("正在登录，请稍等...");

		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// result是从服务器端返回的
			JSONObject object = null;
			try {
				// The status is read along the path 文档 → 用户 → 登录 → 状态. A missing level gives a
				// null that throws into the catch below.
				object = new JSONObject(result);
				JSONObject document = object.optJSONObject("文档");
				JSONObject user = document.optJSONObject("用户");
				JSONObject login = user.optJSONObject("登录");
				String status = login.optString("状态");
				// On "0" the progress stays visible through getMyParameter. Any other status
				// dismisses it, stores the returned 会话 and shows the status text.
				if ("0".equals(status)) {
					getMyParameter();
				} else {
					dismissLoadingProgress();
					gotoUpdatePass(login.optString("会话"));
					Utils.showMessage(status,mContext);
				}
			} catch (Exception e) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingProgress();
				e.printStackTrace();
				// object is non-null only if the body parsed. A top-level 状态 of "405" is reported
				// as a network timeout.
				if (object != null && "405".equals(object.optString("状态"))) {
					Utils.showMessage("网络连接超时",mContext);
				} else {
					Utils.showMessage("单点登录失败："+result,mContext);
				}

			}
		}

		protected String InitData() {
			String msg = "";
			try {
				String urlmsg = "{\"文档\":{\"版本\":\""
						+ Utils.getVersion(mContext)
						+ "\",\"用户\":{\"单点登录\":{\"帐户\":\"主管会计\",\"密码\":\"123456\",\"标识\":\""
						+ loginId + "\",\"年度\":\"" + getYear() + "年\"}}}}";
				try {
					// The JSON is URL-encoded because it is appended to PATH as the json query
					// value; an encoding error leaves it unencoded.
					urlmsg = URLEncoder.encode(urlmsg, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = EntitySp.PATH + urlmsg;
				// The stored session under EntitySp.CHAT is passed along with the request.
				msg = NetworkService.getPostResult(url, sp.getString(EntitySp.CHAT, ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return msg;
		}

	}

	/**
	 * 单点登录并读取 SAP.MyParameter，随后进入对应页面
	 */
	public void getMyParameter() {
		// Same sign-on as GetAsyncTask, plus a SAP.MyParameter query and an empty 状态 block that
		// asks for the user state. Both are sent as form fields to BASE_URL.
		String msgPost = "{\"文档\":{\"查询\":{\"SAP.MyParameter\":{}},\"版本\":\"" +
				Utils.getVersion(AppLoadingActivity.this) +
				"\",\"用户\":{\"单点登录\":{\"帐户\":\"主管会计\",\"密码\":\"123456\",\"标识\":\"" +
				loginId + "\",\"年度\":\"" + getYear() + "年\"},\"状态\":{}}}}";
		HashMap<String, String> map = new HashMap<>();
		// sid carries the current time in milliseconds.
		map.put("sid", System.currentTimeMillis()+"");
		map.put("json", msgPost);
		FormBody.Builder builder= new FormBody.Builder();
		for(String key : map.keySet()){
			builder.add(key, map.get(key));
		}
		FormBody requestBody =builder.build();
		NetworkService.initClient(null);
		Request request = new Request.Builder().post(requestBody)
				.url(Constant.BASE_URL)
				.build();

		NetworkService.mOkHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (isFinishing()) {
					return;
				}
				dismissLoadingProgress();
				Utils.showMessage("登录失败：" + e.getMessage(), mContext);
			}
			@Override
			public void onResponse(Call call, Response response) {
				if (isFinishing()) {
					response.close();
					return;
				}
				try {
					// Progress is dismissed before the body is read. An empty body returns
					// silently and leaves this screen open.
					dismissLoadingProgress();
					String body = response.body().string();
					if (TextUtils.isEmpty(body)) {
						return;
					}
					final String responseStr = body;
					// Parsing and navigation are posted to the handler because they start
					// activities and show messages.
					handler.post(new Runnable() {
						@Override
						public void run() {
							JSONObject resultObject = null;
							try {
								resultObject = new JSONObject(responseStr);
								JSONObject doc = resultObject.optJSONObject("文档");
								JSONObject user = doc.optJSONObject("用户");
								JSONObject login = user.optJSONObject("登录");
								String status = login.optString("状态");
								if ("0".equals(status)) {
									// The session is stored twice: in sp under EntitySp.CHAT and
									// as the open id in UserInfoSp.
									SharedPreferences.Editor editor = sp.edit();
									editor.putString(EntitySp.CHAT, login.optString("会话"));
									editor.apply();
									UserInfoSp.saveIsLogin(true);
									UserInfoSp.saveOpenId(login.optString("会话"));
									try {
										JSONObject query = doc.optJSONObject("查询");
										JSONObject optJSONObject = query.optJSONObject("SAP.MyParameter");
										JSONArray dataArray = optJSONObject.optJSONArray("数据");
										// Each row overwrites the watermark settings, so the last
										// row wins. A missing query section is caught here and
										// sign-on still proceeds.
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject obj = dataArray.optJSONObject(i);
											UserInfoSp.saveWaterType(obj.optString("水印模式"));
											UserInfoSp.saveWaterTxt(obj.optString("水印文本"));
											UserInfoSp.saveWaterTxtSize(obj.optString("水印字号"));
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// The entry mode comes from the App入口模式 value saved by
									// getParamGlobalData. Only mode "2" reads the role; every
									// other value opens ShenpiTabActivity.
									if ("2".equals(UserInfoSp.getAppEnter())) {
										JSONObject userstat = user.optJSONObject("状态");
										try {
											JSONObject loginobj = userstat.optJSONObject("返回");
											UserInfoSp.saveUserId(loginobj.optString("主键"));
											UserInfoSp.saveJigouId(loginobj.optString("机构主键"));
											changeIcon(loginobj.optString("机构名称"));
											String typeStr = loginobj.optString("角色类别");
											UserInfoSp.saveIsShowChooseType(false);
											if (!TextUtils.isEmpty(typeStr)) {
												// Uses substring checks. For example, "CHECK,CREATE"
												// opens ChooseTypeActivity and sets the choose flag,
												// "CREATE" alone opens MainActivity, and anything
												// else or empty opens ShenpiTabActivity.
												if (typeStr.contains("CHECK") && typeStr.contains("CREATE")) {
													UserInfoSp.saveIsShowChooseType(true);
													accessNextPage(ChooseTypeActivity.class, true);
												} else if (typeStr.contains("CREATE")) {
													accessNextPage(MainActivity.class, true);
												} else {
													accessNextPage(ShenpiTabActivity.class, true);
												}
											} else {
												accessNextPage(ShenpiTabActivity.class, true);
											}
										} catch (Exception e) {
											//会话保存
											gotoUpdatePass(userstat.optString("会话"));
											Utils.showMessage(userstat.optString("状态"), mContext);
											e.printStackTrace();
										}
									} else {
										UserInfoSp.saveIsShowChooseType(false);
										accessNextPage(ShenpiTabActivity.class, true);
									}
								} else {
									gotoUpdatePass(login.optString("会话"));
									Utils.showMessage(status, mContext);
								}
							} catch (Exception e) {
								// Once the activity is finishing, no message is shown.
								if (isFinishing()) {
									return;
								}
								e.printStackTrace();
								if (resultObject != null && "405".equals(resultObject.optString("状态"))) {
									Utils.showMessage("登录失败，网络连接超时",mContext);
								} else {
									Utils.showMessage(responseStr,mContext);
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only records the session as the open id through UserInfoSp; no screen is opened.
	 */
	public void gotoUpdatePass(String openId) {
		UserInfoSp.saveOpenId(openId);
	}

}
