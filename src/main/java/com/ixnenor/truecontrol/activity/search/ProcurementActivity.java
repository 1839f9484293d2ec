/*
 * Shows procurement records from the server in a two-level expandable list, filtered by a unit and
 * a department chosen in a header view. In onCreate one background task loads the department list
 * and the user's unit, and falls back to a cached response in SharedPreferences when the reply
 * holds a fixed error marker. A second task loads the records at the same time. Picking another
 * unit or department clears the list and starts a new load. Each load nests every row under the
 * earlier row whose id equals its parent id, and tapping a leaf group or a child opens
 * ProAttachActivity with that record's id.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.search.view.ProcurementAdapter;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.DeptNameDTO;
import com.ixnenor.truecontrol.dto.ProcurementDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProcurementActivity extends BaseActivity {
	private SharedPreferences sp;
	@ViewInject(R.id.topLayout)
	public LinearLayout topLayout;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;

	@ViewInject(R.id.expandablelistview)
	private ExpandableListView expandableListView;
	private ProcurementAdapter adapter;
	private List<ProcurementAdapter.TreeNode> treeNode;
	/**
	 * Flat rows from the latest load. Tree building removes each child it finds, so afterwards
	 * this holds only the group rows.
	 */
	public List<ProcurementDTO> parent = new ArrayList<ProcurementDTO>();
	private TextView danweiTv;
	private TextView deptName;
	/**
	 * Every department returned by FirstAsyncTask, across all units. Each one carries its unit
	 * name, which is used to filter it into jigouDeptNames.
	 */
	private List<DeptNameDTO> deptNames = new ArrayList<DeptNameDTO>();
	/**
	 * Options for the department picker: first an entry with an empty id, then each department
	 * whose jigouName equals the current unit text. It stays empty until FirstAsyncTask finishes.
	 */
	private List<DeptNameDTO> jigouDeptNames = new ArrayList<DeptNameDTO>();
	private View headView;
	private Context mContext;
	/**
	 * Sent as iddepartment on every load. Choosing the first picker entry or changing the unit
	 * resets it to empty.
	 */
	private String deptId = "";
	/**
	 * The first successful load creates the adapter and the list listeners. Later loads reuse that
	 * adapter and only refill its node list.
	 */
	private boolean isFirst = true;
	public AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.procurement_activity);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		ViewUtils.inject(this);
		mContext = this;
		initLeftImg(first);
		center.setText("采购管理（按采购方式）");
		last.setText("返回");
		headView = LayoutInflater.from(this).inflate(R.layout.procurement_activity_tip, null);
		// On a pad the header sits in the fixed top layout; otherwise it scrolls as the list's
		// header row.
		if (EntitySp.IS_PAD) {
			topLayout.addView(headView);
		} else {
			expandableListView.addHeaderView(headView);
		}
		danweiTv = (TextView) headView.findViewById(R.id.danweiTv);
		danweiTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback is registered before chooseDanwei runs, so the reload below happens
				// only after a unit is picked.
				setOnItemClickLitener(new OnChooseDanweiLitener() {
					@Override
					public void onChooseDanwei() {
						// The department options are rebuilt from the new unit text, and the
						// department choice goes back to the empty-id entry.
						String danwei = danweiTv.getText().toString();
						jigouDeptNames.clear();
						DeptNameDTO deptAll = new DeptNameDTO();
						deptAll.id = "";
						deptAll.name = "--所有部门--";
						jigouDeptNames.add(deptAll);
						deptName.setText(deptAll.name);
						deptId = "";
						for (int i = 0; i < deptNames.size(); i++) {
							if (!TextUtils.isEmpty(danwei)) {
								if (danwei.equals(deptNames.get(i).jigouName)) {
									jigouDeptNames.add(deptNames.get(i));
								}
							}
						}

						// Both lists must be emptied before a reload, because the reload branch in
						// onPostExecute appends to the adapter's node list instead of replacing
						// it.
						if (treeNode != null) {
							treeNode.clear();
						}
						parent.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						loadTask = new MyAsyncTask(mContext);
						loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				chooseDanwei(danweiTv);
			}
		});
		setDanweiTv(danweiTv);
		new GetDanweiAsyncTask(sp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		deptName = (TextView) headView.findViewById(R.id.deptName);
		deptName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// Rows are built in the same order as jigouDeptNames, so a position from the
				// dialog indexes that list directly.
				List<HashMap<String, String>> resources = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jigouDeptNames.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", jigouDeptNames.get(i).name);
					resources.add(map);
				}

				final CommonListDialog dialog = new CommonListDialog(mContext, resources);
				dialog.setOnItemListener(new CommonListDialog.OnItemListener() {
					@Override
					public void OnSubmitClick(int position) {
						deptName.setText(jigouDeptNames.get(position).name);
						deptId = jigouDeptNames.get(position).id;
						if (treeNode != null) {
							treeNode.clear();
						}
						parent.clear();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						loadTask = new MyAsyncTask(mContext);
						loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				});
				dialog.show();
			}
		});
		// Both tasks run in parallel on the thread pool, and either one can finish first.
		new FirstAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		loadTask = new MyAsyncTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The most recent load. Each reload replaces it, and the back-key listener cancels it.
	 */
	private MyAsyncTask loadTask;

	@OnClick({ R.id.last, R.id.fore })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.last:
			finish();
			break;
		case R.id.fore:
			Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(EntitySp.GUANWANG));
			startActivity(intent);
			break;
		}
	}

	/**
	 * Each MyAsyncTask constructor overwrites this, so it always refers to the latest loading
	 * dialog.
	 */
	Dialog progressDialog;
	Dialog progressDialog1;

	// Back key on the loading dialog cancels the running load
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
			// Returning false lets the dialog's own key handling run as well, even after the load
			// is cancelled.
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
					&& progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				loadTask.cancel(true);
			}
			return false;
		}
	};

	class FirstAsyncTask extends AsyncTask<String, Integer, String> {
		public FirstAsyncTask() {
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				if (result.contains("网络超时")) {
					result = sp.getString("deptBeans", "");
				}
				// An empty or malformed reply, or a missing key, throws inside this try. The
				// exception is only logged, and the department lists keep what they had.
				JSONObject jsonObject = new JSONObject(result);
				JSONObject wenDang = new JSONObject(jsonObject.getString("文档"));
				JSONObject chaXun = new JSONObject(wenDang.optString("查询"));
				JSONObject myDept = new JSONObject(chaXun.optString("我的部门.查询"));
				JSONArray array = myDept.optJSONArray("数据");
				for (int i1 = 0; i1 < array.length(); i1++) {
					JSONObject object = array.optJSONObject(i1);
					DeptNameDTO dto = new DeptNameDTO();
					dto.id = object.optString("主键");
					dto.name = object.optString("名称");
					dto.code = object.optString("code");
					dto.jigouName = object.optString("机构名称");
					deptNames.add(dto);
				}

				JSONObject user = new JSONObject(wenDang.optString("用户"));
				JSONObject state = new JSONObject(user.optString("状态"));
				JSONObject fanhui = state.optJSONObject("返回");
				String danwei = fanhui.optString("机构名称");
				setDanweiTv(danweiTv, danwei);
				// The same filtering as in the unit callback in onCreate, here run with the unit
				// name from the reply.
				jigouDeptNames.clear();
				DeptNameDTO deptAll = new DeptNameDTO();
				deptAll.id = "";
				deptAll.name = "--所有部门--";
				jigouDeptNames.add(deptAll);
				for (int i = 0; i < deptNames.size(); i++) {
					if (!TextUtils.isEmpty(danwei)) {
						if (danwei.equals(deptNames.get(i).jigouName)) {
							jigouDeptNames.add(deptNames.get(i));
						}
					}
				}
				sp.edit().putString("deptBeans", result).apply();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		protected String InitData() {
			String result = "";
			try {
				// The request body is built by string concatenation. Only the app version is
				// inserted; the rest of the query is fixed.
				String jSonStr = "{\"文档\":{\"版本\":\"" + Utils.getVersion(mContext)
						+ "\",\"用户\":{\"状态\":{}},\"查询\":{\"我的部门.查询\":{},\"NK.进度颜色\":{}}}}";
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				values.add(new BasicNameValuePair("json", jSonStr));
				// On any failure the result stays the empty string, which onPostExecute handles as
				// no data.
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), values);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * 加载数据
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
			// The constructor runs on the calling UI thread, so the loading dialog is visible
			// before the task is executed.
			progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		JSONObject dataJson;

		@Override
		protected void onPostExecute(String result) {
			try {
				// An empty response (the request failed) leaves the list as it is and shows the
				// timeout message; the finally block still dismisses the loading dialog.
				if (result == null || "".equalsIgnoreCase(result)) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
					return;
				}
				dataJson = new JSONObject(result);
				JSONArray dataArray = dataJson.optJSONArray("rows");
				parent.clear();
				int i = 0;
				for (i = 0; i < dataArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) dataArray.get(i);
					ProcurementDTO dto = new ProcurementDTO();
					dto.id = jsonObject.optString("主键");
					dto.parentId = jsonObject.optString("上级主键");
					dto.type = jsonObject.optString("名称");
					dto.money = jsonObject.optString("金额");
					dto.deptName = jsonObject.optString("部门");
					dto.progress = jsonObject.optString("进度");
					// optString turns a JSON null into the text "null", so that text is replaced
					// with an empty string here.
					dto.progressName = jsonObject.optString("进度名称") != null
							&& !"null".equals(jsonObject.optString("进度名称")) ? jsonObject.optString("进度名称") : "";
					dto.hasChild = false;
					parent.add(dto);
				}

				if (isFirst) {
					isFirst = false;
					adapter = new ProcurementAdapter(mContext, 0);
					treeNode = adapter.getTreeNode();
					// Nesting example: rows A(id 1), B(parent 1), C(parent 1), D(id 2). At i=0, B
					// is found at index 1 and removed, and i1-- rechecks index 1, which now holds
					// C, so C is not skipped; A gets two children. At i=1 the row is D, which has
					// none. Only rows after the group are searched, and nesting is one level deep.
					for (i = 0; i < parent.size(); i++) {
						ProcurementAdapter.TreeNode node = new ProcurementAdapter.TreeNode();
						node.parent = parent.get(i);
						int i1 = 0;
						for (i1 = i + 1; i1 < parent.size(); i1++) {
							if (parent.get(i).id.equals(parent.get(i1).parentId)) {
								node.childs.add(parent.get(i1));
								node.parent.hasChild = true;
								parent.remove(i1);
								i1--;
							}
						}
						treeNode.add(node);
					}
					adapter.updateTreeNode(treeNode);
					expandableListView.setAdapter(adapter);
					expandableListView.setCacheColorHint(0); // 防止拖动变黑
					// 事件 展开
					expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
						@Override
						public void onGroupExpand(int groupPosition) {
							// A group without children opens its detail screen instead of
							// expanding. The flag marks expanded groups for the adapter's drawing.
							if (!treeNode.get(groupPosition).parent.hasChild) {
								Intent intent = new Intent(mContext, ProAttachActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("id", treeNode.get(groupPosition).parent.id);
								intent.putExtras(bundle);
								startActivity(intent);
							} else {
								treeNode.get(groupPosition).parent.flag = true;
								adapter.notifyDataSetChanged();
							}

						}
					});
					expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
						@Override
						public void onGroupCollapse(int groupPosition) {
							treeNode.get(groupPosition).parent.flag = false;
							adapter.notifyDataSetChanged();
						}
					});

					expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
						@Override
						public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
													long id) {
							Intent intent = new Intent(mContext, ProAttachActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("id", treeNode.get(groupPosition).childs.get(childPosition).id);
							intent.putExtras(bundle);
							startActivity(intent);
							// Returning false leaves the click unconsumed by this listener.
							return false;
						}
					});
				} else {
					// This appends to the adapter's node list. Every caller that starts a reload
					// clears that list first, so it ends up holding only this load's nodes.
					int i1 = 0;
					treeNode = adapter.getTreeNode();
					for (i1 = 0; i1 < parent.size(); i1++) {
						ProcurementAdapter.TreeNode node = new ProcurementAdapter.TreeNode();
						node.parent = parent.get(i1);
						int i2 = 0;
						for (i2 = i1 + 1; i2 < parent.size(); i2++) {
							if (parent.get(i1).id.equals(parent.get(i2).parentId)) {
								node.childs.add(parent.get(i2));
								node.parent.hasChild = true;
								parent.remove(i2);
								i2--;
							}
						}
						treeNode.add(node);
					}
					adapter.notifyDataSetChanged();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure with status 405 shows the same message as an empty reply; any
				// other failure shows the raw reply text.
				if (dataJson != null && "405".equals(dataJson.optString("状态"))) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			} finally {
				// This also runs after the early return for an empty reply, so the loading dialog
				// is always closed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		protected String InitData() {
			String result = "";
			try {
				List<NameValuePair> values = new ArrayList<NameValuePair>();
				values.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				values.add(new BasicNameValuePair("dto", "NK.P.Purpase"));
				// deptId and danweiId are read on the background thread when the task runs, so the
				// latest choice made before that moment is what gets sent.
				values.add(new BasicNameValuePair("iddepartment", deptId));
				values.add(new BasicNameValuePair("idorganization", danweiId));
				result = NetworkService.getPostParamResult(EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""), values);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad(loadTask, progressDialog);
		parent.clear();
		// After onDestroy these fields are null, so nothing may touch them once the activity is
		// destroyed.
		parent=null;
		deptNames.clear();
		deptNames=null;
		jigouDeptNames.clear();
		jigouDeptNames=null;
		if(treeNode!=null){
			treeNode.clear();
			treeNode=null;
		}
	}
}
