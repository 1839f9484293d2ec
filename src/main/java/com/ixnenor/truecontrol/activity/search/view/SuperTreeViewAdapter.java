/*
 * Feeds a two-level expandable list of department progress records, where each child row is itself
 * a nested one-group ExpandableListView run by TreeViewAdapter. getGroupView binds each
 * SuperTreeNode's parent record and records the row height that the nested lists use for sizing.
 * The first time a nested group is expanded, a worker thread fetches its rows and hands them to a
 * UI-thread Handler. The Handler appends the rows to the shared TreeNode and sizes the nested list
 * by row count times that height. The visited map, keyed by group and child position, stops repeat
 * loads and is cleared on an empty or failed result so a later expand retries.
 */
package com.ixnenor.truecontrol.activity.search.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.DeptProgressDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.TextProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SuperTreeViewAdapter extends BaseExpandableListAdapter {
	private Context parentContext;
	private ExpandableListView.OnChildClickListener stvClickEvent;
	/**
	 * Holder of the most recently bound group row; getGroupView reassigns it on every call.
	 */
	public ViewHolder viewHolder = null;

	/**
	 * Row height read from the last bound group view's footLayout. It stays 0 until a group view
	 * has been bound.
	 */
	public int height = 0;
	/**
	 * Written on the UI thread and removed on worker threads, which the synchronized wrapper
	 * serializes.
	 */
	public Map<String,Boolean> visited = Collections.synchronizedMap(new HashMap<String, Boolean>());
	
	public SuperTreeViewAdapter(Context context, ExpandableListView.OnChildClickListener childClick) {
		parentContext = context;
		stvClickEvent = childClick;
	}

	/**
	 * Top-level groups; each SuperTreeNode's childs become nested lists, one per child index.
	 */
	private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();

	public List<SuperTreeNode> GetTreeNode() {
		return superTreeNodes;
	}

	/**
	 * Keeps the caller's list by reference and does not notify; the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	public void UpdateTreeNode(List<SuperTreeNode> nodes) {
		superTreeNodes = nodes;
	}

	/**
	 * Clears whichever list was last passed to UpdateTreeNode, since that same object is held
	 * here.
	 */
	public void RemoveAll() {
		superTreeNodes.clear();
	}

	/**
	 * Returns a TreeViewAdapter.TreeNode, which getChildView casts back.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return superTreeNodes.get(groupPosition).childs.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return superTreeNodes.get(groupPosition).childs.size();
	}
	
	/**
	 * Builds a new nested list on each call: full width, with wrap-content height until an expand
	 * sets an explicit height.
	 */
	public ExpandableListView getExpandableListView(){
		 AbsListView.LayoutParams lp = new  
                 AbsListView.LayoutParams( 
                          ViewGroup.LayoutParams.MATCH_PARENT,  
                          ViewGroup.LayoutParams.WRAP_CONTENT); 
		ExpandableListView child_expandableListView = new ExpandableListView(
				parentContext);
		child_expandableListView.setLayoutParams(lp);
		return child_expandableListView;
	}

	@Override
	public View getChildView(final  int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// convertView is never reused, so each bind builds a new, collapsed nested list and a
		// one-node adapter; loaded rows survive on the TreeNode and in the visited map.
		final ExpandableListView expandableListView = getExpandableListView();
		final TreeViewAdapter adapter = new TreeViewAdapter(parentContext, 0);//显示每个子项
		final List<TreeViewAdapter.TreeNode> nodes = adapter.getTreeNode();
		final TreeViewAdapter.TreeNode treeNode = (TreeViewAdapter.TreeNode) getChild(groupPosition, childPosition);
		// The nested adapter holds a single group, the TreeNode at this child position, whose
		// parent record is the row that expands.
		nodes.add(treeNode);
		adapter.updateTreeNode(nodes);
		expandableListView.setCacheColorHint(0);  
		expandableListView.setAdapter(adapter);
        expandableListView.setGroupIndicator(null);  
        expandableListView.setDivider(null); 
        // Child taps inside nested lists go to the listener given to the constructor.
        expandableListView.setOnChildClickListener(stvClickEvent);
        // Created with no Looper argument, so it binds to the thread running getChildView, the UI
        // thread. The worker thread posts here: 0 = rows added, 1 = empty result, 2 = show loading
        // dialog, 4 = load failed, anything else = dismiss it.
        final Handler handle = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 0){
					// nodes.get(0) is the same TreeNode held in superTreeNodes. Fetched rows
					// therefore stay attached to it when getChildView later builds a fresh
					// nested list.
					nodes.get(0).childs.addAll((List<DeptProgressDTO>) msg.obj);
					// Example: 3 loaded rows with height 60 give 4 × 60 = 240 px, one for the
					// nested group row plus one per child; if height is still 0 the list gets 0.
					AbsListView.LayoutParams lp = new  
		                     AbsListView.LayoutParams( 
		                               ViewGroup.LayoutParams.MATCH_PARENT,  
		                               (treeNode.childs.size() +1)* height); 
					expandableListView.setLayoutParams(lp);
					adapter.updateTreeNode(nodes);
					adapter.notifyDataSetChanged();
				}else if(msg.what == 1){
					Toast.makeText(parentContext, "暂无数据", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 4){
					Toast.makeText(parentContext, "数据加载失败", Toast.LENGTH_SHORT).show();
				}else if(msg.what == 2){
					// Stored in the shared progressDialog field so the later dismiss message finds
					// it.
					progressDialog = LoadingDialog.createLoadingDialog(parentContext, "正在加载数据，请稍等...");
					progressDialog.show();
				}else{
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				}
			}
        };
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {  
			@Override  
			public void onGroupExpand(int groupPosition1) {
				// The nested group's record id is sent as the idquota parameter.
				String id = treeNode.parent.id;
				// Marks the record expanded; TreeViewAdapter then shows the blue folder for it
				// when its fenjieNumber is above zero.
				nodes.get(0).parent.hasChild=true;
				
				// Keys look like "2+0" (group 2, child 0). A visited key means children were
				// already loaded or are loading, so expanding only resizes.
				boolean alreadyVisited = (visited.get(groupPosition+"+"+childPosition) != null);
				if(!alreadyVisited){
					// Set before the thread starts, so a second expand during the load starts no
					// second request.
					visited.put(groupPosition+"+"+childPosition, true);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								// Queued first, so the dialog appears before any result message is
								// handled.
								handle.sendEmptyMessage(2);
								List<DeptProgressDTO> loaded = new ArrayList<DeptProgressDTO>();
								List<NameValuePair> paramList = new ArrayList<NameValuePair>();
								// sid carries the current time in milliseconds.
								paramList.add(new BasicNameValuePair("sid", System.currentTimeMillis() + ""));
								paramList.add(new BasicNameValuePair("dto", "NK.Q.DepartmentProjectProgress"));
								paramList.add(new BasicNameValuePair("idquota",id ));
								SharedPreferences sp = parentContext.getSharedPreferences(
										EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
								String uri = EntitySp.POSTPATH;
								// Sends the parameters with the value stored under EntitySp.CHAT;
								// the returned string must parse as a JSON object or the catch
								// branch runs.
								String result = NetworkService.getPostParamResult(uri,
										sp.getString(EntitySp.CHAT, ""), paramList);
								Log.i("msg",result);
								JSONObject resultObj = new JSONObject(result);
				    			// optJSONArray yields null when "rows" is absent or not an array;
				    			// the length call then throws and the catch reports failure.
				    			JSONArray rows = resultObj.optJSONArray("rows");
				    			
				    			if(rows.length() != 0){
					    			for(int i=0;i<rows.length();i++){
					    				JSONObject obj = (JSONObject) rows.get(i);
					    				DeptProgressDTO dto = new DeptProgressDTO();
					    				dto.id = obj.optString("X");
					    				dto.deptMoney = obj.optString("E");
					    				dto.deptName = obj.optString("C");
					    				dto.useMoney = obj.optString("F");
					    				dto.progress = obj.optString("D");
					    				dto.stepName = obj.optString("I");
					    				dto.stepNumber = obj.optInt("H");
					    				dto.hasChild = false;
					    				loaded.add(dto);
					    			}
					    			// The whole batch goes in one message, so rows are appended
					    			// only on the UI thread.
					    			handle.obtainMessage(0, loaded).sendToTarget();
				    			}else{
				    				handle.sendEmptyMessage(1);
				    				// no data: clear the key so the next expand retries
				    				visited.remove(groupPosition+"+"+childPosition);
				    				return;
				    			}
							} catch (Exception e) {
								e.printStackTrace();
								visited.remove(groupPosition+"+"+childPosition);
								handle.sendEmptyMessage(4);
								return;
							} finally{
								// Also runs after either return, so message 3 always follows 0, 1
								// or 4 and dismisses the dialog.
								handle.sendEmptyMessage(3);
							}
						}
					}).start();
				}else{
					// Already loaded or still loading, so only a resize happens; while a load runs
					// the count may be 0, giving one row of height.
					Log.i("msg", "---"+groupPosition+"+"+childPosition);
					AbsListView.LayoutParams lp = new  
		                     AbsListView.LayoutParams( 
		                               ViewGroup.LayoutParams.MATCH_PARENT,  
		                               (treeNode.childs.size() +1)* height); 
					expandableListView.setLayoutParams(lp);
					adapter.notifyDataSetChanged();
				}
			}  
		});  
		
		expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Clears the expanded mark and returns the nested list to wrap-content height.
				nodes.get(0).parent.hasChild=false;
				AbsListView.LayoutParams lp = new  
	                     AbsListView.LayoutParams( 
	                               ViewGroup.LayoutParams.MATCH_PARENT,  
	                               ViewGroup.LayoutParams.WRAP_CONTENT); 
				expandableListView.setLayoutParams(lp);
				adapter.notifyDataSetChanged();
			}
		});
		return expandableListView;

	}
	

	public DeptProgressDTO getGroup(int groupPosition) {
		return superTreeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return superTreeNodes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	/**
	 * Shared by every nested list's Handler; message 2 replaces it, and a dismiss acts on
	 * whichever dialog it last held.
	 */
	Dialog progressDialog;
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(
					R.layout.dept_progress_item, null);
			viewHolder.leader = (TextView) convertView.findViewById(R.id.leader);
			viewHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
			viewHolder.deptMoney = (TextView) convertView.findViewById(R.id.deptMoney);
			viewHolder.useMoney = (TextView) convertView.findViewById(R.id.useMoney);
			viewHolder.userImg = (ImageView) convertView.findViewById(R.id.userImg);
			viewHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			viewHolder.progress = (TextProgressBar) convertView.findViewById(R.id.progress);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.footLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears a recycled row's old image before the new icon is set.
			viewHolder.leftImg.setImageBitmap(null);
		}
		viewHolder.leftImg.setTag(groupPosition);
		// The literal string "null" means no leader: no user icon and blank leader text.
		if (!"null".equals(getGroup(groupPosition).leader)) {
			viewHolder.userImg.setImageResource(R.drawable.user_icon);
		} else {
			viewHolder.userImg.setImageDrawable(null);
		}
		if(getGroup(groupPosition).hasChild){
			viewHolder.leftImg.setImageResource(R.drawable.folder_blue);
		}else{
			viewHolder.leftImg.setImageResource(R.drawable.folder_yellow);
		}
		viewHolder.leader.setText("null".equals(getGroup(groupPosition).leader)?"":getGroup(groupPosition).leader);
		viewHolder.deptName.setText(TextUtils.isEmpty(getGroup(groupPosition).deptName) || "null".equals(getGroup(groupPosition).deptName) ?"" :getGroup(groupPosition).deptName);
		viewHolder.deptName.setTextColor(Color.parseColor("#3b3b3b"));
		// Missing, "null" or empty amounts show "0.00"; others are formatted by Utils.parseMoney
		// with the grouping pattern.
		viewHolder.deptMoney.setText(getGroup(groupPosition).deptMoney == null || "null".equals(getGroup(groupPosition).deptMoney) || "".equals(getGroup(groupPosition).deptMoney) ? "0.00" :  Utils.parseMoney(",###,###.00", getGroup(groupPosition).deptMoney));
		viewHolder.useMoney.setText(getGroup(groupPosition).useMoney == null || "null".equals(getGroup(groupPosition).useMoney) || "".equals(getGroup(groupPosition).useMoney) ? "0.00" :  Utils.parseMoney(",###,###.00", getGroup(groupPosition).useMoney));
		viewHolder.useMoney.setTextColor(Color.parseColor("#3b3b3b"));
		
		String progress = getGroup(groupPosition).progress;
		progress = (progress == null || "null".equals(progress) || "".equals(progress.trim())) ? "0.00" : progress;
		// The value is scaled by 100, so "0.35" gives 35; non-numeric text throws
		// NumberFormatException.
		viewHolder.progress.setProgress((int)(Double.parseDouble(progress)*100));
		// Records the row height that child lists use for their sizing. A newly inflated row that
		// is not yet laid out is measured instead.
		height = Utils.laidOutHeight(viewHolder.layout, parent);
		return convertView;
	}

	/**
	 * Ids are positions, reported as stable.
	 */
	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * One top-level group: its record plus the TreeNodes shown as nested lists beneath it.
	 */
	public static class SuperTreeNode {
		public DeptProgressDTO parent;
		public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
	}
	
	public  class ViewHolder {
		public ImageView leftImg,userImg;
		public TextView deptName,leader,useMoney,deptMoney; 
		public TextProgressBar progress;
		public LinearLayout layout;
	}
}
