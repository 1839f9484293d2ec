/*
 * Loads a tree of expense items (支出事项) from the server on a background AsyncTask and shows it as
 * an expandable tree in a ListView through NodeTreeAdapter. onCreate starts the task. The task's
 * constructor shows a loading dialog. doInBackground sends the request through InitData, and
 * onPostExecute turns the JSON array into nested YusuanTreeDTO nodes at levels 0 to 5 before
 * attaching the adapter. The activity field progressDialog is shared by the task, the back-key
 * listener and onDestroy, so any of them can dismiss it or stop loading.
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
 * 选择支出页面
 */
public class ChooseZhichuActivity extends BaseActivity{
	/**
	 * InitData reads the EntitySp.CHAT value from these preferences in the background, so sp must
	 * be assigned before the task starts.
	 */
	private SharedPreferences sp;								//本地数据
	/**
	 * Holds the running loader so the back-key listener can cancel it and onDestroy can pass it to
	 * stopLoad.
	 */
	private MyAsyncTask loadTask = null;
	@ViewInject(R.id.fore) private ImageView first;
	@ViewInject(R.id.center) private TextView center;			//中间标题
	@ViewInject(R.id.last) private TextView last;				//右边文字
	/**
	 * This is a plain ListView; NodeTreeAdapter handles expanding and collapsing the tree.
	 */
	@ViewInject(R.id.expandablelistview) private ListView expandableListView;

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_yusuan_activity);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		// Injection must come after setContentView so the annotated views resolve, and before
		// initLeftImg and the setText calls use those fields.
		ViewUtils.inject(this);
		mContext = this;
		/**
		 * 加载TITLE
		 */
		initLeftImg(first);
		center.setText("选择支出事项");
		last.setText("返回");
		expandableListView.setCacheColorHint(0x00000000);
		// Building the task shows the dialog at once on the UI thread; doInBackground ignores the
		// empty-string argument.
		loadTask = new MyAsyncTask();
		loadTask.execute("");
	}

	/**
	 * The fore image opens the EntitySp.GUANWANG address with an ACTION_VIEW intent, and the last
	 * text closes the screen.
	 */
	@OnClick({R.id.fore,R.id.last})
	public void onClick(View view){
		Intent intent;
		switch (view.getId()) {
		case R.id.fore:
			intent = new Intent(Intent.ACTION_VIEW,Uri.parse(EntitySp.GUANWANG));  
			startActivity(intent);
			break;
		case R.id.last:
			this.finish();
			break;
		default:
			break;
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hands the current task and the shared dialog to BaseActivity.stopLoad when the screen is
		// destroyed.
		stopLoad(loadTask, progressDialog);
	}

	class MyAsyncTask extends AsyncTask<String, Integer, String>{  
		public MyAsyncTask(){  
			// The dialog goes into the activity field rather than a local, so the listener,
			// onPostExecute and onDestroy all act on the same instance; a new task would replace
			// it.
			progressDialog = LoadingDialog.createLoadingDialog(ChooseZhichuActivity.this.mContext, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}  

		@Override  
		protected String doInBackground(String... params) {    
			// Runs off the UI thread and returns the raw response body, or "" if the request
			// threw.
			return InitData();
		}    

		@Override  
		protected void onPostExecute(String result) {  
			try {
				// InitData returns "" on any request error, so nothing is parsed, the dialog is
				// dismissed and the timeout message is shown.
				if(result != null && !"".equalsIgnoreCase(result)){
					try {
						// The body must be a JSON array of top-level nodes; if it is not, the
						// catch below shows the raw response text itself as the message.
						JSONArray attaArray = new JSONArray(result);
						LinkedList<Node> nodes = new LinkedList<Node>();
						List<YusuanTreeDTO> dyxmLists = new ArrayList<YusuanTreeDTO>();
						for (int i = 0; i < attaArray.length(); i++) {
							JSONObject obj = attaArray.optJSONObject(i);
							YusuanTreeDTO node = new YusuanTreeDTO();
							// Every level uses the same rule: 完整名称 is used when it is non-empty,
							// otherwise 名称.
							if(!TextUtils.isEmpty(obj.optString("完整名称"))){
								node.name = obj.optString("完整名称");
							}else{
								node.name = obj.optString("名称");
							}
							node.id = obj.optString("主键");
							node.fatherId = obj.optString("上级主键");
							// Only the top level reads 状态 into state; deeper levels read 科目类型标识
							// instead.
							node.state = obj.optString("状态");
							node.children = new ArrayList<YusuanTreeDTO>(); 
							// level records depth, counting from 0 here; for example, a child's
							// child gets level 2.
							node.level = 0;

							JSONArray getArraya = obj.optJSONArray("children");
							// leaf is true exactly when the children array is empty.
							if(getArraya.length() > 0){
								node.leaf = false;
							}else{
								node.leaf = true;
							}
							// Each nested loop repeats the same mapping one level deeper, and a
							// node is added to its parent only after its own children are filled.
							for (int m = 0; m < getArraya.length(); m++) {
								JSONObject objc = getArraya.optJSONObject(m);
								YusuanTreeDTO nodec = new YusuanTreeDTO();
								if(!TextUtils.isEmpty(objc.optString("完整名称"))){
									nodec.name = objc.optString("完整名称");
								}else{
									nodec.name = objc.optString("名称");
								}
								nodec.id = objc.optString("主键");
								nodec.fatherId = objc.optString("上级主键");
								nodec.state = objc.optString("科目类型标识");
								nodec.level = 1;
								nodec.children = new ArrayList<YusuanTreeDTO>();
								JSONArray getArrayb = objc.optJSONArray("children");
								if(getArrayb.length() > 0){
									nodec.leaf = false;
								}else{
									nodec.leaf = true;
								}

								for (int n = 0; n < getArrayb.length(); n++) {
									JSONObject objcn = getArrayb.optJSONObject(n);
									YusuanTreeDTO nodecn = new YusuanTreeDTO();
									if(!TextUtils.isEmpty(objcn.optString("完整名称"))){
										nodecn.name = objcn.optString("完整名称");
									}else{
										nodecn.name = objcn.optString("名称");
									}
									nodecn.id = objcn.optString("主键");
									nodecn.fatherId = objcn.optString("上级主键");
									nodecn.state = objcn.optString("科目类型标识");
									nodecn.children = new ArrayList<YusuanTreeDTO>();
									nodecn.level = 2;
									JSONArray getArrayc = objcn.optJSONArray("children");
									if(getArrayc.length() > 0){
										nodecn.leaf = false;
									}else{
										nodecn.leaf = true;
									}
									for (int g = 0; g < getArrayc.length(); g++) {
										JSONObject objgn = getArrayc.optJSONObject(g);
										YusuanTreeDTO nodegn = new YusuanTreeDTO();
										if(!TextUtils.isEmpty(objgn.optString("完整名称"))){
											nodegn.name = objgn.optString("完整名称");
										}else{
											nodegn.name = objgn.optString("名称");
										}
										nodegn.id = objgn.optString("主键");
										nodegn.fatherId = objgn.optString("上级主键");
										nodegn.state = objgn.optString("科目类型标识");
										nodegn.level = 3;
										nodegn.children = new ArrayList<YusuanTreeDTO>();
										JSONArray getArrayd = objgn.optJSONArray("children");
										if(getArrayd.length() > 0){
											nodegn.leaf = false;
										}else{
											nodegn.leaf = true;
										}
										for (int h = 0; h < getArrayd.length(); h++) {
											JSONObject objhn = getArrayd.optJSONObject(h);
											YusuanTreeDTO nodehn = new YusuanTreeDTO();
											if(!TextUtils.isEmpty(objhn.optString("完整名称"))){
												nodehn.name = objhn.optString("完整名称");
											}else{
												nodehn.name = objhn.optString("名称");
											}
											nodehn.id = objhn.optString("主键");
											nodehn.fatherId = objhn.optString("上级主键");
											nodehn.state = objhn.optString("科目类型标识");
											nodehn.level = 4;
											nodehn.children = new ArrayList<YusuanTreeDTO>();

											JSONArray getArraye = objhn.optJSONArray("children");
											if(getArraye.length() > 0){
												nodehn.leaf = false;
											}else{
												nodehn.leaf = true;
											}
											// Children of level-4 nodes are the deepest read,
											// which caps the tree at six levels.
											for (int p = 0; p < getArraye.length(); p++) {
												JSONObject objpn = getArraye.optJSONObject(p);
												YusuanTreeDTO nodepn = new YusuanTreeDTO();
												if(!TextUtils.isEmpty(objpn.optString("完整名称"))){
													nodepn.name = objpn.optString("完整名称");
												}else{
													nodepn.name = objpn.optString("名称");
												}
												nodepn.id = objpn.optString("主键");
												nodepn.fatherId = objpn.optString("上级主键");
												nodepn.state = objpn.optString("科目类型标识");
												nodepn.level = 5;
												nodepn.children = new ArrayList<YusuanTreeDTO>();
												// Level-5 nodes are always marked leaf, and any
												// children they have in the JSON are ignored.
												nodepn.leaf = true;
												nodehn.children.add(nodepn);
											}
											nodegn.children.add(nodehn);
										}
										nodecn.children.add(nodegn);
									}
									nodec.children.add(nodecn);
								}
								node.children.add(nodec);
							}
							dyxmLists.add(node);
						}
						// Only top-level nodes go into the list; deeper nodes are reached through
						// their children lists.
						nodes.addAll(dyxmLists);
						expandableListView.setVisibility(View.VISIBLE);

						NodeTreeAdapter forwardAdapter = new NodeTreeAdapter(mContext, expandableListView, nodes);
						expandableListView.setAdapter(forwardAdapter);
						forwardAdapter.setType(1);

					}catch (Exception e) {
						e.printStackTrace();
						// A parse failure shows the response text itself, which can carry a server
						// error message.
						Utils.showMessage(result, mContext);
					}
				}else{
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				}
			} finally {
				// Dismissal sits in finally, so the dialog closes whether parsing succeeded,
				// failed or was skipped.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}

		protected String InitData() {
			String result = "";
			String path = "";
			try {
				// sid comes from Utils.getTimer(), and the dto name is UTF-8 URL-encoded so the
				// Chinese text survives in the query.
				String param = "sid="+Utils.getTimer()+"&type=tree" +
						"&enabled=y" +
						"&dto="+URLEncoder.encode("支出事项.树表", "UTF-8");
				// The query is appended directly to EntitySp.LISTPATH with no separator added
				// here.
				path = EntitySp.LISTPATH+param;
				// The stored CHAT preference is passed as the second argument, or "" when it is
				// absent.
				result = NetworkService.getPostResult(path,sp.getString(EntitySp.CHAT, ""));
				Log.i("zhichu", result);
			} catch (Exception e) {
				// Any failure leaves result as "", which onPostExecute reports as a timeout.
				e.printStackTrace();
			}
			return result;
		}
	}

	/**
	 * Lets the back key abort loading; only the key-down event acts, so one press does not trigger
	 * twice.
	 */
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK 
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
						if (loadTask != null) {
							// cancel(true) may interrupt the request thread, and AsyncTask then
							// calls onCancelled instead of onPostExecute, so no tree is built.
							loadTask.cancel(true);
						}
					}
				}
			}
			// Returning false leaves the event unconsumed, so the dialog's own back handling still
			// runs.
			return false;
		}
	};
	/**
	 * Although declared last, this is an instance field that the listener reads at key time, after
	 * the task constructor has set it.
	 */
	private Dialog progressDialog = null;
}
