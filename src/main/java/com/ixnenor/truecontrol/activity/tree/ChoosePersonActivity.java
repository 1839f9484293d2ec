/*
 * Lets the user pick a purchasing representative from a server list and hands the choice back
 * through static fields on two other activities before closing. On create, and again when either
 * search button is tapped, a MyAsyncTask shows a loading dialog, builds a JSON query whose "type"
 * is set by the type field (hot list, name search or first-letter search), URL-encodes it and
 * posts it with a stored session value. The reply is parsed into the parent list, which backs the
 * adapter. Pressing back while the dialog shows dismisses it and cancels the running task. Tapping
 * a row copies that person's id and name into both receiving activities and finishes.
 */
package com.ixnenor.truecontrol.activity.tree;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.ZbSubmitPortActivity;
import com.ixnenor.truecontrol.adapter.ChoosePersonAdapter;
import com.ixnenor.truecontrol.dto.PersonBean;
import com.ixnenor.truecontrol.pdf.RhPDFViewerActivity;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择采购代表
 */
public class ChoosePersonActivity extends Activity {

	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;

	@ViewInject(R.id.listview)
	private ListView listview;
	private ChoosePersonAdapter adapter;
	private Context mContext;
	/**
	 * Row positions in the ListView index straight into this list, so it must be refilled together
	 * with adapter.setList to keep taps and rows matched.
	 */
	public List<PersonBean> parent = new ArrayList<PersonBean>();

	private String jigouId;
	private String applyDeptId;

	private MyAsyncTask loadTask;
	/**
	 * Shared by the task constructor, onKeyListener and onPostExecute; each new task replaces it
	 * with a fresh dialog.
	 */
	Dialog progressDialog;

	@ViewInject(R.id.searchKey)
	private EditText searchKey;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_per_activity);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		ViewUtils.inject(this);
		mContext = this;
		applyDeptId = getIntent().getStringExtra("applyDeptId");
		jigouId = getIntent().getStringExtra("jigouId");

		ImageLoader.getInstance().displayImage(
				EntitySp.PATHFILE + EntitySp.LOGO, first);
		center.setText("选择采购代表");
		last.setText("返回");

		// The task starts before the adapter exists, but onPostExecute runs on the main thread
		// only after onCreate returns, so the adapter is set by then.
		loadTask = new MyAsyncTask(this);
		loadTask.execute("");

		adapter = new ChoosePersonAdapter(this);

		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// These fields are static, so the receiving activity reads them after this one
				// finishes; both activities get the same id and name.
				ZbSubmitPortActivity.isChooseCgdb = true;
				ZbSubmitPortActivity.chooseId = ChoosePersonActivity.this.parent
						.get(position).perId;
				ZbSubmitPortActivity.chooseName = ChoosePersonActivity.this.parent
						.get(position).name;
				
				RhPDFViewerActivity.isChooseCgdb = true;
				RhPDFViewerActivity.chooseId = ChoosePersonActivity.this.parent
						.get(position).perId;
				RhPDFViewerActivity.chooseName = ChoosePersonActivity.this.parent
						.get(position).name;

				finish();

			}
		});
		listview.setAdapter(adapter);

	}

	/**
	 * Selects the query built in InitData: 0 is the hot list used on start, 1 is search by name, 2
	 * is search by first letter; it keeps the last search value.
	 */
	private int type = 0;

	@OnClick({ R.id.fore, R.id.last, R.id.byNameTv, R.id.byKeyTv })
	public void onClick(View v) {
		// Rapid repeat taps are ignored, so a double tap does not start two tasks.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.fore:// 官网链接
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(EntitySp.GUANWANG));
			startActivity(intent);
			break;
		case R.id.last:// 返回
			finish();
			break;
		case R.id.byNameTv:// 名称查询
			type = 1;
			// An AsyncTask can run only once, so every search builds a new task.
			loadTask = new MyAsyncTask(this);
			loadTask.execute("");

			break;

		case R.id.byKeyTv:// 首字母查询
			type = 2;
			loadTask = new MyAsyncTask(this);
			loadTask.execute("");
			break;
		default:
			break;
		}

	}

	// 返回键关闭加载框并取消任务
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// loadTask is the most recent task; once cancelled, its onPostExecute is not
					// called. Returning false still lets the dialog handle the key itself.
					loadTask.cancel(true);
				}
			}
			return false;
		}
	};

	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context context) {
			mContext = context;
			// The constructor creates and shows the dialog, so tasks must be built on the main
			// thread.
			progressDialog = LoadingDialog.createLoadingDialog(mContext,
					"正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		};

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// An empty result means InitData hit an exception and kept its default, so only the
			// dialog is closed.
			if (result != null && !"".equalsIgnoreCase(result)) {
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					// If any level of this path is missing, optJSONObject returns null and the
					// next call throws, which lands in the catch below.
					JSONArray array = object.optJSONObject("文档")
							.optJSONObject("查询")
							.optJSONObject("NK.Travel.Person")
							.optJSONArray("数据");

					// Clearing first makes each search replace the list rather than append to it.
					parent.clear();

					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);

						PersonBean per = new PersonBean();
						per.id = obj.optString("主键");
						per.perId = obj.optString("人员主键");
						per.name = obj.optString("名称");
						per.sex = obj.optString("性别");
						per.jbName = obj.optString("级别名称");
						per.deptName = obj.optString("单位");
						per.deptId = obj.optString("单位主键");

						parent.add(per);
					}

					adapter.setList(parent);

				} catch (Exception e) {
					e.printStackTrace();

					// When the reply parsed but lacked the expected data, a status of "405" gets a
					// timeout message; any other failure shows the raw reply text.
					if (object != null) {
						if ("405".equals(object.optString("状态"))) {
							Utils.showMessage("网络连接超时，请稍后再试！", mContext);
							return;
						}
					}

					Utils.showMessage(result, mContext);
				} finally {

					// Runs on every parse path, including the early return for status 405.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		/**
		 * 初始化数据
		 */
		protected String InitData() {
			// Stays empty if building or sending the request throws, which onPostExecute treats as
			// no data.
			String result = "";
			try {
				// ｛“文档”：｛“查询”：｛“NK.Travel.Person”：{“附加”:{“type”:”hot”,
				// “idorganization”:”主键值”， “ iddepartment”：”主键值”
				// }｝｝｝｝ 热点人员查询

				String reqJson = "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{\"type\":\"hot\",\"idorganization\":\""
						+ jigouId
						+ "\",\"iddepartment\":\""
						+ applyDeptId + "\"}}}}}";

				/*｛“文档”：｛“查询”：｛“NK.Travel.Person”：{“附加”:{“type”:”find”, “key”:”王”，
				 “idorganization”:”主键值”， “ iddepartment”：”主键值” }｝｝｝｝*/

				// 按条件查询采购代表，搜索词转义后写入

				if (type == 2) {
					// JSONObject.quote wraps the search key in quotes and escapes it, so a key
					// such as a"b becomes "a\"b" and the document stays valid JSON.
					reqJson = "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{\"type\":\"findletter\",\"key\":"
							+ JSONObject.quote(searchKey.getText().toString())
							+ ",\"idorganization\":\""
							+ jigouId
							+ "\",\"iddepartment\":\""
							+ applyDeptId + "\"}}}}}";
				} else if (type == 1) {
					reqJson = "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.Person\":{\"附加\":{\"type\":\"find\",\"key\":"
							+ JSONObject.quote(searchKey.getText().toString())
							+ ",\"idorganization\":\""
							+ jigouId
							+ "\",\"iddepartment\":\""
							+ applyDeptId + "\"}}}}}";
				}

				// The whole JSON document is sent as a URL-encoded json= parameter appended to
				// LISTPATH.
				String reqDoc = EntitySp.LISTPATH + "json="
						+ URLEncoder.encode(reqJson, "utf-8");

				// The second argument is the value stored under EntitySp.CHAT, or an empty string
				// if none is stored.
				result = NetworkService.getPostPostResult(reqDoc,
						sp.getString(EntitySp.CHAT, ""));
				Log.i("msg", result);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
