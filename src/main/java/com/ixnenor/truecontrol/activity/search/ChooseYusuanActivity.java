/*
 * Fetches a budget-indicator tree from the server in a background task, rebuilds it from nested
 * JSON into YusuanTreeDTO nodes, and shows the roots in a ListView through NodeTreeAdapter. The
 * task's constructor creates and shows the shared progressDialog, so it must be built on the UI
 * thread. That dialog is closed by onPostExecute, by the back-key listener (which also cancels the
 * task), or by stopLoad in onDestroy. The request reads the SharedPreferences field, so sp has to
 * be set before the task runs.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.tree.NodeTreeAdapter;
import com.ixnenor.truecontrol.dto.YusuanTreeDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.net.URLEncoder;
import com.ixnenor.truecontrol.activity.tree.Node;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen for choosing a budget indicator; any network or parse failure is reported with a
 * toast-style message from Utils.showMessage.
 */
public class ChooseYusuanActivity extends BaseActivity {

	private Context mContext;
	@ViewInject(R.id.expandablelistview)
	private ListView expandableListView;

	/**
	 * Kept in a field so the back-key listener and onDestroy can reach and stop the running load.
	 */
	private MyAsyncTask loadTask = null;

	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;

	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_yusuan_activity);
		// Assigned before the task is started, because InitData reads EntitySp.CHAT from this
		// store on the worker thread.
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);

		// Must run before initLeftImg and the setText calls, since those use the injected view
		// fields.
		ViewUtils.inject(this);
		mContext = this;
		
		initLeftImg(first);
		center.setText("选择预算指标");
		last.setText("返回");

		expandableListView.setCacheColorHint(Color.TRANSPARENT);
		// Constructing the task already shows the loading dialog, before execute starts the
		// worker.
		loadTask = new MyAsyncTask();
		loadTask.execute("");
	}

	@OnClick({ R.id.fore, R.id.last })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fore:
			// Opens the EntitySp.GUANWANG address in whatever app handles ACTION_VIEW for that
			// URI.
			Intent it = new Intent(Intent.ACTION_VIEW,
					Uri.parse(EntitySp.GUANWANG));
			startActivity(it);
			break;
		case R.id.last:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the possibly still running task and its dialog to the BaseActivity helper when the
		// screen goes away.
		stopLoad(loadTask, progressDialog);
	}

	class MyAsyncTask extends AsyncTask<String, Integer, String> {

		/**
		 * Runs on the UI thread here because it is constructed in onCreate. It assigns the
		 * activity's progressDialog field, which the key listener and onDestroy read later.
		 */
		public MyAsyncTask() {
			progressDialog = LoadingDialog.createLoadingDialog(mContext,
					"正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The returned string is passed unchanged to onPostExecute.
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// InitData returns "" when the request fails (NetworkService gives "" on any failure).
			// In that case the dialog is closed and the timeout message is shown.
			if (null != result && !"".equalsIgnoreCase(result)) {
				try {
					JSONArray array = new JSONArray(result);
					LinkedList<Node> nodes = new LinkedList<Node>();
					List<YusuanTreeDTO> rootList = new ArrayList<YusuanTreeDTO>();

					// Builds the tree up to six levels deep (levels 0 to 5)
					for (int i = 0; i < array.length(); i++) {
						// Each node object must carry a children array, even an empty one. If it
						// is missing, optJSONArray returns null and the length call throws, which
						// sends the whole parse to the catch below.
						JSONObject object = array.optJSONObject(i);

						YusuanTreeDTO dto = new YusuanTreeDTO();
						// Uses the 全称 value when it is non-empty and falls back to 名称 otherwise.
						// The same rule repeats at every level.
						dto.name = TextUtils.isEmpty(object
								.optString("全称")) ? object
								.optString("名称") : object.optString("全称");
						dto.id = object.optString("主键");
						dto.fatherId = object.optString("上级主键");
						dto.state = object.optString("科目类型标识");
						dto.children = new ArrayList<YusuanTreeDTO>();
						dto.level = 0;
						JSONArray arr = object.optJSONArray("children");
						// A root with an empty children array becomes a leaf. Its loop then runs
						// zero times, and it is still added to rootList.
						if (arr.length() > 0) {
							dto.leaf = false;
						} else {
							dto.leaf = true;
						}
						for (int j = 0; j < arr.length(); j++) {
							JSONObject o2 = arr.optJSONObject(j);
							YusuanTreeDTO d2 = new YusuanTreeDTO();
							d2.name = TextUtils.isEmpty(o2
									.optString("全称")) ? o2
									.optString("名称") : o2
									.optString("全称");
							d2.id = o2.optString("主键");
							d2.fatherId = o2.optString("上级主键");
							d2.state = o2.optString("科目类型标识");
							d2.level = 1;
							d2.children = new ArrayList<YusuanTreeDTO>();
							JSONArray arr2 = o2.optJSONArray("children");
							if (arr2.length() > 0) {
								d2.leaf = false;
							} else {
								// A leaf child is added to its parent at once and skipped, while a
								// non-leaf child is added only after its own subtree is filled.
								// Either way, siblings keep the order they have in the JSON.
								d2.leaf = true;
								dto.children.add(d2);
								continue;
							}
							for (int k = 0; k < arr2.length(); k++) {
								JSONObject o3 = arr2.optJSONObject(k);
								YusuanTreeDTO d3 = new YusuanTreeDTO();
								d3.name = TextUtils.isEmpty(o3
										.optString("全称")) ? o3
										.optString("名称") : o3
										.optString("全称");
								d3.id = o3.optString("主键");
								d3.fatherId = o3.optString("上级主键");
								d3.state = o3.optString("科目类型标识");
								d3.children = new ArrayList<YusuanTreeDTO>();
								d3.level = 2;
								JSONArray arr3 = o3
										.optJSONArray("children");
								if (arr3.length() > 0) {
									d3.leaf = false;
								} else {
									d3.leaf = true;
									d2.children.add(d3);
									continue;
								}
								for (int l = 0; l < arr3.length(); l++) {
									JSONObject o4 = arr3.optJSONObject(l);
									YusuanTreeDTO d4 = new YusuanTreeDTO();
									d4.name = TextUtils.isEmpty(o4
											.optString("全称")) ? o4
											.optString("名称") : o4
											.optString("全称");
									d4.id = o4.optString("主键");
									d4.fatherId = o4.optString("上级主键");
									d4.state = o4.optString("科目类型标识");
									d4.level = 3;
									d4.children = new ArrayList<YusuanTreeDTO>();
									JSONArray arr4 = o4
											.optJSONArray("children");
									if (arr4.length() > 0) {
										d4.leaf = false;
									} else {
										d4.leaf = true;
										d3.children.add(d4);
										continue;
									}
									for (int n = 0; n < arr4.length(); n++) {
										JSONObject o5 = arr4
												.optJSONObject(n);
										YusuanTreeDTO d5 = new YusuanTreeDTO();
										d5.name = TextUtils.isEmpty(o5
												.optString("全称")) ? o5
												.optString("名称") : o5
												.optString("全称");
										d5.id = o5.optString("主键");
										d5.fatherId = o5
												.optString("上级主键");
										d5.state = o5
												.optString("科目类型标识");
										d5.level = 4;
										d5.children = new ArrayList<YusuanTreeDTO>();
										JSONArray arr5 = o5
												.optJSONArray("children");
										if (arr5.length() > 0) {
											d5.leaf = false;
											// Children of a level-5 node are always marked as
											// leaves, and any children array they carry is not
											// read.
											for (int m = 0; m < arr5
													.length(); m++) {
												JSONObject o6 = arr5
														.optJSONObject(m);
												YusuanTreeDTO d6 = new YusuanTreeDTO();
												d6.name = TextUtils
														.isEmpty(o6
																.optString("全称")) ? o6
														.optString("名称")
														: o6.optString("全称");
												d6.id = o6
														.optString("主键");
												d6.fatherId = o6
														.optString("上级主键");
												d6.state = o6
														.optString("科目类型标识");
												d6.level = 5;
												d6.children = new ArrayList<YusuanTreeDTO>();
												d6.leaf = true;
												d5.children.add(d6);
											}
										
										} else {
											d5.leaf = true;
										}
										d4.children.add(d5);
									}
									d3.children.add(d4);
								}
								d2.children.add(d3);
							}
							dto.children.add(d2);
						}

						rootList.add(dto);
					}

					// Only the root DTOs go into the list, so YusuanTreeDTO has to be a Node
					// subtype for addAll to compile. The adapter works from the roots and their
					// children lists.
					nodes.addAll(rootList);
					expandableListView.setVisibility(View.VISIBLE);
					NodeTreeAdapter adatper = new NodeTreeAdapter(
							ChooseYusuanActivity.this, expandableListView,
							nodes);
					// setType(1) is applied to the adapter after it is attached to the list.
					expandableListView.setAdapter(adatper);
					adatper.setType(1);
				} catch (Exception e) {
					e.printStackTrace();
					// On a parse failure, the raw response text is shown as the message rather
					// than a fixed string.
					Utils.showMessage(result, mContext);
				} finally {
					// In finally, so the dialog closes whether the tree was built or parsing
					// threw.
					if (progressDialog != null
							&& progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Shown for a null or empty result, with no check of the actual cause.
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
		}

		protected String InitData() {
			String result = "";
			try {
				// The dto value is URL-encoded as UTF-8 because it holds non-ASCII text, while sid
				// is a value from Utils.getTimer.
				String param = "sid=" + Utils.getTimer() + "&type=tree"
						+ "&enabled=y&dto=" + URLEncoder.encode("预算指标.树表", "UTF-8");
				result = NetworkService.getPostResult(EntitySp.LISTPATH + param,sp.getString(EntitySp.CHAT, ""));
				Log.i("zhibiao",result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Acts on the key-down event only, so one back press triggers one dismiss and cancel.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					if (loadTask != null) {
						// With cancel(true), AsyncTask calls onCancelled instead of onPostExecute,
						// so a cancelled load never fills the list.
						loadTask.cancel(true);
					}
				}
			}
			// Returning false leaves the key unconsumed, so the dialog's default back handling
			// still runs.
			return false;
		}
	};

	/**
	 * The null initializer runs before onCreate. It therefore cannot overwrite the dialog assigned
	 * later by the task constructor.
	 */
	private Dialog progressDialog = null;
}
