/*
 * Shows department budget execution progress as a two-level expandable list loaded over the
 * network. MyAsyncTask posts the organisation id held in danweiId, parses the returned rows into
 * parent, and initView wraps each row in a group node of a fresh SuperTreeViewAdapter. Expanding a
 * group starts SecondAsyncTask with that group's position; it fetches the department's detail rows
 * and appends them as child nodes, and visited records which positions are loaded so a later
 * expand only redraws. Each task shows its own loading dialog, which a back key press dismisses
 * while cancelling the task.
 */
package com.ixnenor.truecontrol.activity.search;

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
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.search.view.SuperTreeViewAdapter;
import com.ixnenor.truecontrol.activity.search.view.TreeViewAdapter;
import com.ixnenor.truecontrol.dto.DeptProgressDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 部门预算执行进度
 */
public class DeptProgressActivity extends BaseActivity {
	
	@ViewInject(R.id.expandablelistview)
	private ExpandableListView expandableListView;
	@ViewInject(R.id.danweiTv)
	private TextView danweiTv;
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	
	private Context mContext;
	/**
	 * Replaced by initView on every successful top-level load; superNodeTree holds its node list.
	 */
	SuperTreeViewAdapter superAdapter;
	private SharedPreferences sp;
	/**
	 * Loading dialog of MyAsyncTask, created and shown in its constructor.
	 */
	Dialog progressDialog;
	Dialog progressDialog1;
	// 开启异步加载数据
	private MyAsyncTask loadTask = null;
	// 要用数据流动态生成二级树的数据
	public Map<Integer, Boolean> visited = new HashMap<Integer, Boolean>();
	/**
	 * Top-level rows in server order; index i matches group i of the list, which SecondAsyncTask
	 * uses to find the department id of an expanded group.
	 */
	public List<DeptProgressDTO> parent = new ArrayList<DeptProgressDTO>();
 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dept_progress_activity);
		sp=getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		// Injection must follow setContentView so the @ViewInject fields find their views, and
		// every view call below depends on it.
		ViewUtils.inject(this);
		mContext = this;
		
		initLeftImg(first);
		center.setText("部门预算执行进度");
		last.setText("返回");
		setDanweiTv(danweiTv);
		
		// 部门名称选择数据,分域，获取域ID
		new GetDanweiAsyncTask(sp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// This load runs on the default executor while the unit task runs on the thread pool, so
		// the two run side by side; InitData reads danweiId at the moment it runs in the
		// background.
		loadTask = new MyAsyncTask(this);
		loadTask.execute("");
	}

	ExpandableListView.OnChildClickListener stvClickEvent = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// Returning false leaves child clicks to the list's default handling.
			return false;
		}
	};
	/** 弹出DIALOG后，对话框页面取消后取消异步任务 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Only the key-down of back is handled, so one press cancels once; returning false
			// still lets the dialog handle the key.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// After cancel(true) onPostExecute does not run, which is why the dialog is
					// dismissed here and not by the task.
					loadTask.cancel(true);
				}
			}
			return false;
		}

	};
	/**
	 * 展开二级菜单，获取二级菜单数据
	 */
	class SecondAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;
		/**
		 * Set by InitData on the background thread and read in onPostExecute to pick the group
		 * that receives the rows.
		 */
		int position = 0;

		/**
		 * The dialog is created and shown on construction, so the task has to be built on the UI
		 * thread.
		 */
		public SecondAsyncTask(Context mContext) {
			this.mContext = mContext;
			progressDialog1 = LoadingDialog.createLoadingDialog(mContext,
					"正在加载数据，请稍等...");
			progressDialog1.setOnKeyListener(onKeyListener1);
			progressDialog1.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the group position as decimal text, for example "3".
			return InitData(params[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				JSONArray jsonArray = json.optJSONArray("rows");
				// optJSONArray gives null when "rows" is missing, and the resulting
				// NullPointerException is handled by the catch below.
				if (jsonArray.length() == 0)
					Utils.showMessage("暂无数据", mContext);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					DeptProgressDTO  deptProgressDTO = new DeptProgressDTO();
					deptProgressDTO.id = jsonObject.optString("X");
					deptProgressDTO.deptMoney = jsonObject.optString("E");
					deptProgressDTO.deptId = jsonObject.optString("B");
					deptProgressDTO.deptName = jsonObject.optString("C");
					deptProgressDTO.useMoney = jsonObject.optString("F");
					deptProgressDTO.progress = jsonObject.optString("D");
					// A missing, literal "null" or empty G becomes 0; other text must be an
					// integer, so "12" gives 12 while non-numeric text throws, ending the loop
					// with earlier rows already added.
					deptProgressDTO.ranking = jsonObject.optString("G") == null ||"null".equals(jsonObject.optString("G")) || "".equals(jsonObject.optString("G")) ? 0: Integer.parseInt(jsonObject.optString("G"));
					deptProgressDTO.fenjieNumber = jsonObject.optString("H") == null ||"null".equals(jsonObject.optString("H")) || "".equals(jsonObject.optString("H")) ? 0: Integer.parseInt(jsonObject.optString("H"));
					deptProgressDTO.hasChild = false;
					TreeViewAdapter.TreeNode childNode = new TreeViewAdapter.TreeNode();
					childNode.parent = deptProgressDTO;
					// 由于填充数据时，为真实动态展开，所以为一个一个填充，所以每次都是有子节点的
					superNodeTree.get(position).parent.hasChild = true;
					superNodeTree.get(position).childs.add(childNode);
				}
				superAdapter.notifyDataSetChanged();
				// The position is marked only after every row was added, so a parse error leaves
				// it unmarked.
				visited.put(position, true);
			} catch (Exception e) {
				e.printStackTrace();
				// A "405" value under the status key is reported as a timeout, as is an empty reply
				// (the request failed); any other failure shows the raw response text.
				if ((json!=null && "405".equals(json.optString("状态"))) || result == null || "".equals(result)) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				}else{
					Utils.showMessage(result, mContext);
				}
			}finally{
				if (progressDialog1 != null && progressDialog1.isShowing()) {
					progressDialog1.dismiss();
				}
			}
		}
		/**
		 * Any request exception is swallowed and the empty string is returned, which onPostExecute
		 * reports as a timeout.
		 */
		protected String InitData(String positions) {
			// 可以在这个方法实现从网络获取信息
			position = Integer.parseInt(positions);
			String str = "";
			try {
				List<NameValuePair> params;
				params = new ArrayList<NameValuePair>();
				// sid carries the current time in milliseconds, so it differs per call.
				params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				params.add(new BasicNameValuePair("dto","NK.Q.DepartmentQuotaProgressDetail"));
				params.add(new BasicNameValuePair("iddepartment",parent.get(position).id));
				str = NetworkService.getPostParamResult(EntitySp.LISTPATH,sp.getString(EntitySp.CHAT, ""), params);
				Log.i("msg", str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

	}
	/** 弹出DIALOG后，对话框页面取消后取消异步任务 */
	private DialogInterface.OnKeyListener onKeyListener1 = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				if (progressDialog1 != null && progressDialog1.isShowing()) {
					progressDialog1.dismiss();
					// task is the latest SecondAsyncTask, the one that created this dialog.
					task.cancel(true);
				}
			}
			return false;
		}

	};
	/**
	 * Loads the top-level department rows for the chosen organisation and rebuilds the whole tree
	 * from them.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;
		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
			progressDialog = LoadingDialog.createLoadingDialog(mContext,
					"正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}
		@Override
		protected void onPostExecute(String result) {
			// InitData returns "" when the request fails; the list shown stays as it was and the
			// timeout message appears.
			if (result == null || "".equalsIgnoreCase(result)) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				return;
			}
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				JSONArray jsonArray = json.optJSONArray("rows");
				// Emptied only once the reply parsed as JSON, so text that is not JSON keeps the
				// previous rows.
				parent.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.get(i);
					DeptProgressDTO  deptProgressDTO = new DeptProgressDTO();
					deptProgressDTO.id = jsonObject.optString("X");
					// Top-level rows also read leader from A, but unlike detail rows carry no
					// deptId or fenjieNumber.
					deptProgressDTO.leader = jsonObject.optString("A");
					deptProgressDTO.deptMoney = jsonObject.optString("E");
					deptProgressDTO.deptName = jsonObject.optString("C");
					deptProgressDTO.useMoney = jsonObject.optString("F");
					deptProgressDTO.progress = jsonObject.optString("D");
					// Same rule as the detail rows: missing, "null" or empty G gives 0.
					deptProgressDTO.ranking = jsonObject.optString("G") == null ||"null".equals(jsonObject.optString("G")) || "".equals(jsonObject.optString("G")) ? 0: Integer.parseInt(jsonObject.optString("G"));
					deptProgressDTO.hasChild = false;
					parent.add(deptProgressDTO);
				}
				if (jsonArray.length() == 0)
					Utils.showMessage("暂无数据", mContext);
				// Builds a new adapter and tree on every successful load; no group of it is loaded yet.
				visited.clear();
				initView();
			} catch (Exception e) {
				e.printStackTrace();
				// An empty result never reaches here, since it returned early above.
				if (json!=null && "405".equals(json.optString("状态"))) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				}else{
					Utils.showMessage(result, mContext);
				}
			}finally{
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

		}

		protected String InitData() {
			// 可以在这个方法实现从网络获取信息
			String str = "";
			try {
				List<NameValuePair> params;
				params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
				params.add(new BasicNameValuePair("dto","NK.Q.DepartmentQuotaProgress"));
				params.add(new BasicNameValuePair("idorganization",danweiId));
				str = 
						NetworkService.getPostParamResult(EntitySp.LISTPATH,sp.getString(EntitySp.CHAT, ""), params);
				Log.i("msg", str);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str;
		}

	}
	/**
	 * Fills the new adapter's node list in place, one group per parent entry in the same order, so
	 * group position i maps to parent.get(i).
	 */
	private void initView() {

		superAdapter = new SuperTreeViewAdapter(mContext, stvClickEvent);
		superNodeTree = superAdapter.GetTreeNode();
		for (int i = 0; i < parent.size(); i++) {
			SuperTreeViewAdapter.SuperTreeNode node = new SuperTreeViewAdapter.SuperTreeNode();
			node.parent = parent.get(i);
			superNodeTree.add(node);
		}

		superAdapter.UpdateTreeNode(superNodeTree);

		expandableListView.setAdapter(superAdapter);
		// A cache colour hint of 0 is transparent.
		expandableListView.setCacheColorHint(0);

		/* 为二级树设置加载项信息 */
		expandableListView
			.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					if (visited != null && visited.get(groupPosition) != null) {
						// A loaded position only has hasChild set back to true, undoing the
						// collapse, with no new request.
						superNodeTree.get(groupPosition).parent.hasChild = true;
						superAdapter.notifyDataSetChanged();

					} else {
					    // Stored in the field so the back key listener and onDestroy can cancel
					    // the latest detail load.
					    task = new SecondAsyncTask(mContext);
						task.execute(groupPosition + "");
						// The group is marked once its detail has loaded, so a failed or cancelled
						// load is requested again on the next expand.
					}
				}
			});
		expandableListView
			.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

				@Override
				public void onGroupCollapse(int groupPosition) {
					// The loaded children stay in the node; only hasChild, read by the adapter, is
					// cleared.
					superNodeTree.get(groupPosition).parent.hasChild = false;
					superAdapter.notifyDataSetChanged();
				}
		});
	}
	@OnClick({R.id.danweiTv,R.id.fore,R.id.last})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.fore:
			Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(EntitySp.GUANWANG));
			startActivity(it);
			break;
		case R.id.last:
			finish();
			break;
		case R.id.danweiTv:
			// 选择部门，重新加载数据
			setOnItemClickLitener(new OnChooseDanweiLitener() {
				@Override
				public void onChooseDanwei() {
					loadTask = new MyAsyncTask(mContext);
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			});
			chooseDanwei(danweiTv);
			break;
		default:
			break;
		}
	}
	/**
	 * Taken from the adapter in initView; the expand and collapse listeners and SecondAsyncTask
	 * index it by group position.
	 */
	private List<SuperTreeViewAdapter.SuperTreeNode> superNodeTree;
	private SecondAsyncTask task;
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad(loadTask, progressDialog);
		stopLoad(task, progressDialog1);
		if (superNodeTree!=null) {
			superNodeTree.clear();
			superNodeTree = null;
		}
		if(visited != null){
			visited.clear();
			visited = null;
		}
		// Cleared after both tasks that read it have been passed to stopLoad.
		parent.clear();
		parent = null;
	}

}
