/*
 * Shows a project tree that can be filtered by organisation, department and run state, loaded from
 * a list service over HTTP POST. onCreate starts two background loads: FirstAsyncTask fetches the
 * reference data (departments, attachment and procurement types, the user's organisation and
 * years), and MyAsyncTask fetches the project tree. Each filter change clears the shared projects
 * and superNodeTree lists, sets isSearch and starts a fresh MyAsyncTask, which reads the current
 * filter values when it builds its request. onDestroy stops the current load and nulls the lists,
 * and both onPostExecute methods check for that before touching views.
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
import com.ixnenor.truecontrol.activity.search.fragment.view.FourViewAdapter;
import com.ixnenor.truecontrol.activity.search.fragment.view.SuperTreeViewAdapter;
import com.ixnenor.truecontrol.activity.search.fragment.view.TreeViewAdapter;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.DeptNameDTO;
import com.ixnenor.truecontrol.dto.ProjectAttachDTO;
import com.ixnenor.truecontrol.dto.ProjectDeptDTO;
import com.ixnenor.truecontrol.dto.ProjectManagerDTO;
import com.ixnenor.truecontrol.dto.ProjectProDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields hold the loaded reference data, the current filter values and the project
 * tree; all are read and written on the UI thread except what the InitData methods read in the
 * background.
 */
public class ProjectManagerActivity extends BaseActivity {

	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;

	@ViewInject(R.id.expandablelistview)
	private ExpandableListView expandableListView;

	@ViewInject(R.id.topLayout)
	public LinearLayout topLayout;

	/**
	 * Created on the first parsed item, so it stays null when the response has no attachment
	 * types.
	 */
	private List<ProjectAttachDTO> attachs;// 附件类型

	private List<ProjectDeptDTO> depts;// 部门

	private List<ProjectProDTO> pros;// 采购类型

	/**
	 * Only the most recent project load is kept here; the back-key listener and onDestroy act on
	 * this one.
	 */
	private MyAsyncTask loadTask = null; // 任务

	/**
	 * False until a filter is changed; onPostExecute then only notifies the adapter instead of
	 * attaching it again.
	 */
	private boolean isSearch = false;

	/**
	 * Top-level projects from the last load; cleared before each reload, so results are not
	 * appended to stale data.
	 */
	private List<ProjectManagerDTO> projects = new ArrayList<ProjectManagerDTO>();
	SuperTreeViewAdapter superAdapter;
	List<SuperTreeViewAdapter.SuperTreeNode> superNodeTree;
	Dialog progressDialog;
	private Context mContext;

	private TextView danweiTv;
	private TextView deptName;
	private TextView state;

	/**
	 * Every department from the user's department query, across all organisations.
	 */
	private List<DeptNameDTO> deptNames = new ArrayList<DeptNameDTO>();// 部门
	/**
	 * The departments offered in the picker: an "all departments" entry with id "" first, then the
	 * departments of the chosen organisation.
	 */
	private List<DeptNameDTO> jigouDeptNames = new ArrayList<DeptNameDTO>();// 机构部门

	/**
	 * Empty string means no department filter; set from the picked entry of jigouDeptNames.
	 */
	private String deptId = "";

	private View headView;

	/**
	 * Static, so it is shared by every instance; it is cleared and refilled each time reference
	 * data arrives.
	 */
	public static List<String> years = new ArrayList<String>();// 年度
	
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.project_manager_activity);
		
		// Must run before either task starts, because both InitData methods read the stored
		// EntitySp.CHAT value from sp.
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		
		ViewUtils.inject(this);
		mContext = this;
		initLeftImg(first);
		center.setText("项目管理");
		last.setText("返回");

		// onPostExecute runs on the UI thread only after onCreate returns, so danweiTv and
		// deptName, assigned further down, are set by the time it uses them.
		new FirstAsyncTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

		// 把顶部搜索框的view加入
		headView = LayoutInflater.from(this).inflate(
				R.layout.project_manager_top, null);
		danweiTv = (TextView) headView.findViewById(R.id.danweiTv);
		danweiTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The callback is registered on every tap, so it always captures the current
				// header views before the organisation picker opens.
				setOnItemClickLitener(new OnChooseDanweiLitener() {
					
					@Override
					public void onChooseDanwei() {
						String danweiName = danweiTv.getText().toString();
						
						// Rebuilds the department picker for the new organisation. Example:
						// deptNames A (org X), B (org Y) and C (org X) with X chosen gives [all
						// departments, A, C], and the department filter goes back to "all".
						jigouDeptNames.clear();
						DeptNameDTO deptnamebeanall = new DeptNameDTO();
						deptnamebeanall.id = "";
						deptnamebeanall.name = "--所有部门--";
						jigouDeptNames.add(deptnamebeanall);
						deptName.setText(deptnamebeanall.name);
						deptId = "";
						for(int i=0;i<deptNames.size();i++){
							if(!TextUtils.isEmpty(danweiName)){
								if(danweiName.equals(deptNames.get(i).jigouName)){
									jigouDeptNames.add(deptNames.get(i));
								}
							}
						}
						
						// Clears the old tree and shows it empty before the new load; isSearch
						// makes that load notify the adapter instead of attaching it again.
						projects.clear();
						if (superNodeTree != null)
							superNodeTree.clear();
						isSearch = true;
						superAdapter.notifyDataSetChanged();
						loadTask = new MyAsyncTask(mContext);
						loadTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
				});
				
				chooseDanwei(danweiTv);
			}
		});
		this.setDanweiTv(danweiTv);
		new GetDanweiAsyncTask(sp).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
		
		deptName = (TextView) headView.findViewById(R.id.deptName);
		deptName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A click that ClickUtils reports as a fast double click is ignored, so two
				// dialogs are not opened.
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// Each map holds one "text" entry, in the same order as jigouDeptNames, so the
				// index the dialog returns picks the same department.
				final List<HashMap<String, String>> editList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < jigouDeptNames.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", jigouDeptNames.get(i).name);
					editList.add(map);
				}

				CommonListDialog commondialog = new CommonListDialog(mContext,
						editList);
				commondialog.setOnItemListener(new CommonListDialog.OnItemListener() {

					@Override
					public void OnSubmitClick(int index) {
						// The picked entry's id becomes the department filter; picking "all
						// departments" sets it to "".
						deptName.setText(jigouDeptNames.get(index).name);
						deptId = jigouDeptNames.get(index).id;

						projects.clear();
						if (superNodeTree != null)
							superNodeTree.clear();
						isSearch = true;
						superAdapter.notifyDataSetChanged();
						loadTask = new MyAsyncTask(mContext);
						loadTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
				});
				commondialog.show();
			}
		});

		state = (TextView) headView.findViewById(R.id.state);
		state.setText("进行中");
		state.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// The label shown in state is sent as the state filter, so these strings are the
				// values the server receives.
				final String[] template = { "进行中", "终止" };
				final List<HashMap<String, String>> editList = new ArrayList<HashMap<String, String>>();
				for (int i = 0; i < template.length; i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", template[i]);
					editList.add(map);
				}
				CommonListDialog commondialog = new CommonListDialog(mContext,
						editList);
				commondialog.setOnItemListener(new CommonListDialog.OnItemListener() {

					@Override
					public void OnSubmitClick(int index) {
						state.setText(template[index]);

						projects.clear();
						if (superNodeTree != null)
							superNodeTree.clear();
						isSearch = true;
						superAdapter.notifyDataSetChanged();
						loadTask = new MyAsyncTask(mContext);
						loadTask.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
					}
				});
				commondialog.show();
			}
		});

		// On a pad the filter bar stays fixed above the list; otherwise it is a list header and
		// scrolls with the tree. The header is added before onPostExecute sets the adapter, as
		// older ListView versions require.
		if (EntitySp.IS_PAD) {
			topLayout.addView(headView);
		} else {
			expandableListView.addHeaderView(headView);
		}

		// Created before the first MyAsyncTask is built; the filter listeners only use it on
		// click, after onCreate has finished.
		superAdapter = new SuperTreeViewAdapter(this);
		expandableListView.setCacheColorHint(0);
		// The first project load runs with the defaults: state "进行中", deptId "" and the current
		// danweiId.
		loadTask = new MyAsyncTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	@OnClick({ R.id.last, R.id.fore })
	public void onClick(final View view) {
		switch (view.getId()) {
		case R.id.last:
			finish();
			break;
		case R.id.fore:
			// Opens the EntitySp.GUANWANG address in whatever app handles ACTION_VIEW for it.
			Intent intent = new Intent("android.intent.action.VIEW",
					Uri.parse(EntitySp.GUANWANG));
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one project and, by recursion, all of its descendants. Example:
	 * {"主键":"p1","children":[{"主键":"c1","children":[]}]} gives p1 whose childProjects holds c1,
	 * while c1's childProjects stays null because an empty array never creates the list. If
	 * "children" is missing, getJSONArray throws, the exception is caught and the project comes
	 * back with its fields set but no children.
	 */
	private ProjectManagerDTO getJson(JSONObject json) {
		ProjectManagerDTO dataDto = new ProjectManagerDTO();
		try {
			dataDto.number = json.optString("编码");
			dataDto.projectName = json.optString("名称");
			dataDto.projectFatherId = json.optString("上级主键");
			dataDto.projectMemo = json.optString("备注");
			dataDto.projectRunState = json.optString("运行状态");
			dataDto.projectExtraMoney = json.optString("余额");
			dataDto.projectID = json.optString("主键");
			// hasChild is later used as the expanded flag by the group expand and collapse
			// listeners.
			dataDto.hasChild = false;
			JSONArray jsonArray = json.getJSONArray("children");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsons = (JSONObject) jsonArray.get(i);
				ProjectManagerDTO dto = getJson(jsons);
				if (dataDto.childProjects == null) {
					dataDto.childProjects = new ArrayList<ProjectManagerDTO>();
				}
				dataDto.childProjects.add(dto);
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return dataDto;
	}

	class FirstAsyncTask extends AsyncTask<String, Integer, String> {

		Context mContext;

		public FirstAsyncTask(Context context) {
			mContext = context;
		}

		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// Results that arrive after finish() or onDestroy are dropped without touching the views.
			if (isFinishing() || deptNames == null)
				return;

			// Declared outside the try so the catch can still read its "状态" value when a later
			// step fails.
			JSONObject json = null;
			try {
				// The response nests every section as a string, and each one is parsed again as
				// its own object. A missing section gives "" from optString, which fails to parse
				// and sends control to the catch below.
				json = new JSONObject(result);
				String msg = json.getString("文档");
				JSONObject jsonmsg = new JSONObject(msg);
				String list = jsonmsg.optString("列表");
				JSONObject jsonlist = new JSONObject(list);

				String depart = jsonlist.optString("部门");
				JSONObject jsondepart = new JSONObject(depart);
				JSONArray jsonarraydepart = jsondepart.optJSONArray("数据");

				for (int i = 0; i < jsonarraydepart.length(); i++) {
					JSONObject itemdepart = jsonarraydepart.optJSONObject(i);
					ProjectDeptDTO dept = new ProjectDeptDTO();
					dept.number = itemdepart.optString("编号");
					dept.deptName = itemdepart.optString("名称");
					dept.deptState = itemdepart.optString("状态");
					dept.deptFatherId = itemdepart.optString("上级部门主键");
					dept.deptID = itemdepart.optString("主键");
					dept.deptPerson = itemdepart.optString("编制人");
					dept.deptPersonID = itemdepart.optString("编制人主键");
					dept.deptPersonTime = itemdepart.optString("编制日期");
					dept.deptUpdatePerson = itemdepart.optString("修订人");
					dept.deptUpdateID = itemdepart.optString("修订人主键");
					dept.deptUpdateTime = itemdepart.optString("修订日期");
					dept.deptState1 = itemdepart.optString("状态1");
					if (depts == null) {
						depts = new ArrayList<ProjectDeptDTO>();
					}
					depts.add(dept);
				}

				String attact = jsonlist.optString("附件类型.列表");
				JSONObject jsonattach = new JSONObject(attact);
				JSONArray jsonarrayattach = jsonattach.optJSONArray("数据");

				for (int i = 0; i < jsonarrayattach.length(); i++) {
					JSONObject itemattach = jsonarrayattach.optJSONObject(i);
					ProjectAttachDTO attach = new ProjectAttachDTO();
					attach.number = itemattach.optString("编码");
					attach.attachName = itemattach.optString("名称");
					attach.attachMome = itemattach.optString("备注");
					attach.attachID = itemattach.optString("主键");
					attach.attachPerson = itemattach.optString("编制人");
					attach.attachPersonID = itemattach.optString("编制人主键");
					attach.attachPersonTime = itemattach.optString("编制日期");
					attach.attachUpdatePerson = itemattach.optString("修订人");
					attach.attachUpdateID = itemattach.optString("修订人主键");
					attach.attachUpdateTime = itemattach.optString("修订日期");
					attach.attachState = itemattach.optString("状态");
					if (attachs == null) {
						attachs = new ArrayList<ProjectAttachDTO>();
					}
					attachs.add(attach);
				}

				String pro = jsonlist.optString("采购类型");
				JSONObject jsonpro = new JSONObject(pro);
				JSONArray jsonarraypro = jsonpro.optJSONArray("数据");

				for (int i = 0; i < jsonarraypro.length(); i++) {
					JSONObject itempro = jsonarraypro.optJSONObject(i);
					ProjectProDTO pro1 = new ProjectProDTO();
					pro1.number = itempro.optString("编码");
					pro1.proName = itempro.optString("名称");
					pro1.proState = itempro.optString("采购管理状态");
					pro1.proYear = itempro.optString("年度");
					pro1.proYear = itempro.optString("年度");
					pro1.proID = itempro.optString("主键");
					pro1.proPersonID = itempro.optString("编制人主键");
					pro1.proPersonTime = itempro.optString("编制日期");
					pro1.proUpdatePerson = itempro.optString("修订人");
					pro1.proUpdateID = itempro.optString("修订人主键");
					pro1.proUpdateTime = itempro.optString("修订日期");
					pro1.proState = itempro.optString("状态");
					if (pros == null) {
						pros = new ArrayList<ProjectProDTO>();
					}
					pros.add(pro1);
				}
				// Departments the user can see, each tagged with the name of its organisation,
				// feed deptNames for the organisation filter.
				String query = jsonmsg.optString("查询");
				JSONObject jsonquery = new JSONObject(query);
				String deptname = jsonquery.optString("我的部门.查询");
				JSONObject jsondeptname = new JSONObject(deptname);
				JSONArray jsonarraydeptname = jsondeptname.optJSONArray("数据");

				for (int i = 0; i < jsonarraydeptname.length(); i++) {
					JSONObject itemdeptname = jsonarraydeptname.optJSONObject(i);
					DeptNameDTO deptnamebean = new DeptNameDTO();
					deptnamebean.id = itemdeptname.optString("主键");
					deptnamebean.name = itemdeptname.optString("名称");
					deptnamebean.code = itemdeptname.optString("code");
					deptnamebean.jigouName = itemdeptname.optString("机构名称");
					
					deptNames.add(deptnamebean);
				}
				
				// The user's own organisation name becomes the initial organisation filter, and
				// the department picker is first filled from it.
				String user = jsonmsg.optString("用户");
				JSONObject jsonuser = new JSONObject(user);
				String status = jsonuser.optString("状态");
				JSONObject jsonstatus = new JSONObject(status);
				JSONObject jsonreturn = jsonstatus.optJSONObject("返回");
				String danweiName = jsonreturn.optString("机构名称");
				setDanweiTv(danweiTv, danweiName);
				jigouDeptNames.clear();
				DeptNameDTO deptnamebeanall = new DeptNameDTO();
				deptnamebeanall.id = "";
				deptnamebeanall.name = "--所有部门--";
				jigouDeptNames.add(deptnamebeanall);
				for(int i=0;i<deptNames.size();i++){
					if(!TextUtils.isEmpty(danweiName)){
						if(danweiName.equals(deptNames.get(i).jigouName)){
							jigouDeptNames.add(deptNames.get(i));
						}
					}
					
				}

				String year = jsonquery.optString("我的年份");
				JSONObject jsonyear = new JSONObject(year);
				JSONArray jsonarrayyear = jsonyear.optJSONArray("数据");
				// Cleared just before refilling, so a failure earlier in the parse leaves the
				// previous years in place.
				years.clear();

				for (int i = 0; i < jsonarrayyear.length(); i++) {
					JSONObject itemyear = jsonarrayyear.optJSONObject(i);
					years.add(itemyear.optString("年份"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parsed response whose "状态" is "405" shows the timeout message; any other
				// failure shows the raw response text.
				if(json!=null&&"405".equals(json.optString("状态"))){
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				}else{
					Utils.showMessage(result, mContext);
				}
			}

		}

		protected String InitData() {
			String listdata = "";

			try {
				// Asks for each needed section by naming it with an empty object and sends the app
				// version along with them.
				String json = "{\"文档\":{\"版本\":\""+Utils.getVersion(mContext)+"\",\"用户\":{\"状态\":{}},\"列表\":{\"部门\":{},\"采购类型\":{},\"附件类型.列表\":{}},\"查询\":{\"我的部门.查询\":{},\"NK.进度颜色\":{},\"我的年份\":{}}}}";

				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				// sid is the current time in milliseconds, so each request carries a new value.
				pairs.add(new BasicNameValuePair("sid", "" + System.currentTimeMillis()));
				pairs.add(new BasicNameValuePair("json", json));

				// Any exception leaves listdata as "", which makes the parse in onPostExecute fail
				// and show that empty result.
				listdata = NetworkService.getPostParamResult(EntitySp.LISTPATH,
						sp
								.getString(EntitySp.CHAT, ""),
						pairs);
				Log.i("msg", listdata);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listdata;
		}
	}

	class MyAsyncTask extends AsyncTask<String, Integer, String> {

		Context mContext;

		/**
		 * Builds and shows the loading dialog, so an instance must be created on the UI thread;
		 * the dialog replaces any earlier one held in progressDialog.
		 */
		public MyAsyncTask(Context context) {
			mContext = context;
			progressDialog = LoadingDialog.createLoadingDialog(context,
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
			// Results that arrive after finish() or onDestroy are dropped without touching the views.
			if (isFinishing() || projects == null)
				return;

			// InitData returns "" when the request fails (NetworkService gives "" on any failure).
			// In that case the dialog is closed and the timeout message is shown.
			if (null != result && !"".equalsIgnoreCase(result)) {
				try {
					JSONObject json = new JSONObject(result);
					// Top-level projects arrive in "rows", and each row carries its whole subtree.
					JSONArray jsonArray = json.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsons = (JSONObject) jsonArray.get(i);
						projects.add(getJson(jsons));
					}

					// The new nodes are added to the list the adapter hands back, and that list is
					// then given to UpdateTreeNode on the first load.
					superNodeTree = superAdapter.GetTreeNode();
					// Maps the first four levels onto nested nodes: top projects become
					// SuperTreeNodes, children FourTreeNodes and grandchildren TreeNodes, and
					// great-grandchildren are plain DTOs in treeNode.childs. Levels below that are
					// still in childProjects but get no node here.
					for (int i = 0; i < projects.size(); i++) {
						SuperTreeViewAdapter.SuperTreeNode superTreeNode = new SuperTreeViewAdapter.SuperTreeNode();
						superTreeNode.parent = projects.get(i);

						if (projects.get(i).childProjects != null) {
							for (int j = 0; j < projects.get(i).childProjects
									.size(); j++) {

								FourViewAdapter.FourTreeNode fourTreeNode = new FourViewAdapter.FourTreeNode();
								fourTreeNode.parent = projects.get(i).childProjects
										.get(j);
								if (projects.get(i).childProjects.get(j).childProjects != null) {
									for (int k = 0; k < projects.get(i).childProjects
											.get(j).childProjects.size(); k++) {
										TreeViewAdapter.TreeNode treeNode = new TreeViewAdapter.TreeNode();
										treeNode.parent = projects.get(i).childProjects
												.get(j).childProjects.get(k);
										if (projects.get(i).childProjects
												.get(j).childProjects.get(k).childProjects != null) {
											for (int l = 0; l < projects
													.get(i).childProjects.get(j).childProjects
													.get(k).childProjects.size(); l++) {
												treeNode.childs
														.add(projects
																.get(i).childProjects
																.get(j).childProjects
																.get(k).childProjects
																.get(l));
											}
										}
										fourTreeNode.childs.add(treeNode);
									}
								}
								superTreeNode.childs.add(fourTreeNode);
							}
						}

						superNodeTree.add(superTreeNode);
					}

					// The adapter is attached on the first load that gets here. Filter reloads set
					// isSearch first, so once it is attached they only notify it.
					if (!isSearch || expandableListView.getExpandableListAdapter() == null) {
						superAdapter.UpdateTreeNode(superNodeTree);
						expandableListView.setAdapter(superAdapter);
					} else {
						superAdapter.notifyDataSetChanged();
					}
					
					// Listeners are set again on each successful load and read superNodeTree when
					// the event fires, so they always see the latest tree.
					expandableListView
					.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

						@Override
						public void onGroupExpand(int groupPosition) {
							// Marks the expanded project through its DTO's hasChild flag.
							superNodeTree.get(groupPosition).parent.hasChild = true;
							if (superNodeTree.get(groupPosition).parent.childProjects != null) {
								superNodeTree.get(groupPosition).parent.childProjects.size();
							}

						}
					});
					expandableListView
							.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

								@Override
								public void onGroupCollapse(int groupPosition) {
									// Clears the flag and refreshes the list so the collapsed
									// group is redrawn.
									superNodeTree.get(groupPosition).parent.hasChild = false;

									superAdapter.notifyDataSetChanged();
								}
							});
				} catch (Exception e) {
					// The result is parsed again to tell the cases apart: valid JSON with "状态"
					// "405" shows the timeout message, other valid JSON shows nothing, and text
					// that is not JSON is shown as is.
					try {
						e.printStackTrace();
						new JSONObject(result);
						String sfstr = new JSONObject(result).optString("状态");
						if("405".equals(sfstr)){
							Utils.showMessage("网络连接超时，请稍后再试！", mContext);
						}
					} catch (JSONException e1) {
						Utils.showMessage(result, mContext);
						e1.printStackTrace();
					}
				} finally {
					// Runs on success and on failure alike, so the loading dialog never stays open
					// after a non-empty result.
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
		}

		/**
		 * Reads the filter values when the task runs, so a reload always sends the filters set
		 * just before it. "tree" and "NK.Project" ask the list service for projects as a tree.
		 */
		protected String InitData() {

			String listdata = "";
			try {

				List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
				pairs.add(new BasicNameValuePair("sid", "" + System.currentTimeMillis()));

				pairs.add(new BasicNameValuePair("type", "tree"));
				pairs.add(new BasicNameValuePair("dto", "NK.Project"));
				pairs.add(new BasicNameValuePair("state", state.getText()
						.toString()));// 状态
				pairs.add(new BasicNameValuePair("department", deptId));
				
				// danweiId is the organisation filter.
				pairs.add(new BasicNameValuePair("idorganization", danweiId));

				listdata = NetworkService.getPostParamResult(EntitySp.LISTPATH,
						sp
								.getString(EntitySp.CHAT, ""),
						pairs);
				Log.i("msg",deptId+"--"+state.getText().toString()+ listdata);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return listdata;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The current task and dialog are stopped before the lists are nulled; the onPostExecute
		// guards skip any result that still arrives.
		stopLoad(loadTask, progressDialog);
		if (attachs != null) {
			attachs.clear();
			attachs = null;
		}

		if (projects != null) {
			projects.clear();
			projects = null;
		}
		if (depts != null) {
			depts.clear();
			depts = null;
		}
		if (pros != null) {
			pros.clear();
			pros = null;
		}
		if (deptNames != null) {
			deptNames.clear();
			deptNames = null;
		}
		// Needs no null check, because this list is created with the activity and is only nulled
		// here.
		jigouDeptNames.clear();
		jigouDeptNames = null;
	}

	public AlertDialog dialog;

	// Back key on the loading dialog dismisses it and cancels the running load
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {

		@Override
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					// cancel(true) interrupts the request thread, and a cancelled AsyncTask skips
					// onPostExecute, so no half-loaded tree is shown. Earlier tasks are not
					// tracked, so only the latest is cancelled.
					loadTask.cancel(true);
				}
			}

			// Returning false leaves the key event to the dialog's default handling.
			return false;

		}
	};

}
