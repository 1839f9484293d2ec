/*
 * Adapts the top level of the project tree to an ExpandableListView. Each SuperTreeNode's parent
 * ProjectManagerDTO becomes a numbered group row on an alternating background, and each
 * FourTreeNode child becomes a whole nested ExpandableListView backed by its own FourViewAdapter,
 * which in turn nests TreeViewAdapter lists. getGroupView stores the height of the row's
 * footLayout in the shared height field, and the nested lists' expand listeners size themselves
 * from it. Expanding or collapsing a nested list sets or clears hasChild on that node's parent
 * DTO, which chooses the blue or yellow folder icon when FourViewAdapter next binds that row.
 */
package com.ixnenor.truecontrol.activity.search.fragment.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.search.ProjectManagerFragment;
import com.ixnenor.truecontrol.dto.ProjectManagerDTO;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 第一级适配器
 */
public class SuperTreeViewAdapter extends BaseExpandableListAdapter{
	/**
	 * Reassigned by every getGroupView call, so it refers to the holder of the last group row
	 * bound.
	 */
	public ViewHolder viewHolder = null;
	public Map<String,Boolean> visited = new HashMap<String, Boolean>();
	/**
	 * Holds the footLayout height of the last row bound and is read by the nested lists' expand
	 * listeners; it stays 0 until getGroupView has run once.
	 */
	public int		   height	 	= 0;
	ProgressDialog	   progressDialog;

	/**
	 * One top-level group: parent is the row's DTO, and each FourTreeNode in childs becomes one
	 * nested FourViewAdapter list. This nested class is separate from the top-level SuperTreeNode
	 * class in this package.
	 */
	public static class SuperTreeNode {
		public ProjectManagerDTO parent;
		public List<FourViewAdapter.FourTreeNode> childs = new ArrayList<FourViewAdapter.FourTreeNode>();
	}
	
	/**
	 * The index of an entry is both its group id and, plus one, its displayed number.
	 * UpdateTreeNode stores the caller's list by reference, and RemoveAll clears it in place.
	 */
	private List<SuperTreeNode> superTreeNodes = new ArrayList<SuperTreeNode>();
	private Context 			parentContext;
	
	public SuperTreeViewAdapter(Context parentContext) {
		this.parentContext = parentContext;
	}
	
	/**
	 * Returns the live list rather than a copy, so changes the caller makes appear after
	 * notifyDataSetChanged.
	 */
	public List<SuperTreeNode> GetTreeNode() {
		return superTreeNodes;
	}

    public void UpdateTreeNode(List<SuperTreeNode> superTreeNodes)
    {
    	this.superTreeNodes = superTreeNodes;
    }

    public void RemoveAll()
    {
    	superTreeNodes.clear();
    }

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return superTreeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return superTreeNodes.get(groupPosition).childs.size();
	}
	
	/**
	 * Builds an empty nested list that is full width and wraps its content; the listeners in
	 * getChildView later replace its layout params.
	 */
	public ExpandableListView getExpandableListView(){
		AbsListView.LayoutParams params=new ExpandableListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ExpandableListView treeView= new ExpandableListView(parentContext);
		treeView.setLayoutParams(params);
		return treeView;
	}
	
	/**
	 * Every call builds a new nested list and a new FourViewAdapter holding only the FourTreeNode
	 * at this position; convertView is not used.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final ExpandableListView treeView = getExpandableListView();
		final FourViewAdapter treeViewAdapter = new FourViewAdapter(parentContext, 0);
		// The single node goes into the nested adapter's own list, which is set back. The nested
		// list then has exactly one group, and the listeners below reach it as nodes.get(0).
		final List<FourViewAdapter.FourTreeNode> nodes = treeViewAdapter.getTreeNode();
		final FourViewAdapter.FourTreeNode treeNode = (FourViewAdapter.FourTreeNode) getChild(groupPosition, childPosition);
		nodes.add(treeNode);
		treeViewAdapter.updateTreeNode(nodes);
		treeView.setCacheColorHint(0);
	    treeView.setDivider(null);
	    treeView.setAdapter(treeViewAdapter);
	    // 去除默认箭头
	    treeView.setGroupIndicator(null);
	    // Returning false leaves child clicks unhandled here.
	    treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	    	public boolean onChildClick(ExpandableListView parent, View v,
	    			int groupPosition, int childPosition, long id) {

	    		return false;
	    	}
	    });
	    // Expanding the single group marks its DTO so FourViewAdapter shows the blue folder. It
	    // also fixes the list height at one row for the group plus one per TreeNode child, using
	    // this adapter's height as read at expand time. With 2 children and a height of 80, the
	    // list is (2 + 1) * 80 = 240 pixels tall; before any row is bound, height is 0.
	    treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
	    	@Override
	    	public void onGroupExpand(int groupPosition) {
	    		FourViewAdapter.FourTreeNode treeNodeTemp = nodes.get(0);
				treeNodeTemp.parent.hasChild = true;
				AbsListView.LayoutParams params=new ExpandableListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						(treeNode.childs.size()+1)*height);
				treeView.setLayoutParams(params);
	    	}
		});
	    // Collapsing clears hasChild and restores wrap-content height, then calls
	    // notifyDataSetChanged so the row is rebound with the yellow folder.
	    treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				FourViewAdapter.FourTreeNode treeNodeTemp = nodes.get(0);
				treeNodeTemp.parent.hasChild = false;
				AbsListView.LayoutParams params=new ExpandableListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				treeView.setLayoutParams(params);
				treeViewAdapter.notifyDataSetChanged();
			}
		});
		return treeView;
	}

	@Override
	public ProjectManagerDTO getGroup(int groupPosition) {
		return superTreeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return superTreeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds one top-level row from a SuperTreeNode's parent DTO.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.project_manager_item, null);
			viewHolder.number 	= (TextView) convertView.findViewById(R.id.number);
			viewHolder.name		= (TextView) convertView.findViewById(R.id.name);
			viewHolder.money 	= (TextView) convertView.findViewById(R.id.money);
			viewHolder.fenjiemoney		= (TextView) convertView.findViewById(R.id.fenjiemoney);
			viewHolder.id		= (TextView) convertView.findViewById(R.id.id);
			viewHolder.shuoming		= (TextView) convertView.findViewById(R.id.shuoming);
			viewHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			// The holder's layout field is bound to footLayout, not R.id.layout. It takes the row
			// background, and its height is measured at the end of this method.
			viewHolder.layout	= (LinearLayout) convertView.findViewById(R.id.footLayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.leftImg.setImageBitmap(null);
		}
		// Odd positions get list_item_click2 and even ones list_item_click1, so positions 0, 1 and
		// 2 use click1, click2 and click1.
		if(groupPosition%2==1){
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
		}else{
			viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
		}
		final ProjectManagerDTO dto = getGroup(groupPosition);
		viewHolder.leftImg.setTag(Integer.valueOf(groupPosition));
		// Null childProjects marks a leaf, which gets the document icon and an underlined name.
		// Clicking the name starts ProjectManagerFragment with the projectID under the key "id".
		if(dto.childProjects==null){
			viewHolder.leftImg.setImageResource(R.drawable.documents_32);
			viewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			viewHolder.name.getPaint().setAntiAlias(true); // 抗锯齿
			viewHolder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parentContext, ProjectManagerFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", dto.projectID);
					intent.putExtras(bundle);
					parentContext.startActivity(intent);
				}
			});
		}else{
			// A recycled row may still carry the underline, listener and clickability of a leaf,
			// so they are reset here. Clearing only the underline bit keeps the paint's other
			// flags, such as anti-aliasing.
			viewHolder.name.getPaint().setFlags(viewHolder.name.getPaint().getFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.name.setOnClickListener(null);
			viewHolder.name.setClickable(false);
			viewHolder.name.setTextColor(Color.parseColor("#3b3b3b"));
			// hasChild is set by an expanded nested list and picks the blue folder; otherwise the
			// folder is yellow.
			if(dto.hasChild){
				viewHolder.leftImg.setImageResource(R.drawable.folder_blue);
			}else{
				viewHolder.leftImg.setImageResource(R.drawable.folder_yellow);
			}
		}
		// Rows are numbered from 1, so position 0 shows "1".
		viewHolder.number.setText((groupPosition+1)+"");
		viewHolder.name.setText(dto.projectName);
		// Null, empty or the literal text "null" shows 0.00. Any other value is formatted by
		// Utils.parseMoney to two decimal places with grouping.
		if(dto.projectExtraMoney!=null&&!"null".equals(dto.projectExtraMoney)&&!"".equals(dto.projectExtraMoney)){
			viewHolder.money.setText(Utils.parseMoney(",###,###.00",dto.projectExtraMoney));
		}else{
			viewHolder.money.setText("0.00");
		}
		if(dto.projectNotFJMoney!=null&&!"null".equals(dto.projectNotFJMoney)&&!"".equals(dto.projectNotFJMoney)){
			viewHolder.fenjiemoney.setText(Utils.parseMoney(",###,###.00",dto.projectNotFJMoney));
		}else{
			viewHolder.fenjiemoney.setText("0.00");
		}
		viewHolder.id.setText(dto.number);
		// Spaces are removed from the memo, and a null memo is passed to setText as it is.
		viewHolder.shuoming.setText(dto.projectMemo!=null&&dto.projectMemo.contains(" ")
				? dto.projectMemo.replace(" ","") : dto.projectMemo);
		// A newly inflated row that is not yet laid out is measured instead.
		height = Utils.laidOutHeight(viewHolder.layout, parent);
	    return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches the views of a project_manager_item row. Here layout holds footLayout rather than
	 * R.id.layout.
	 */
	public class ViewHolder {
		public TextView number;
		public TextView name;
		public TextView money;
		public TextView fenjiemoney;
		public TextView id;
		public TextView shuoming;
		public ImageView leftImg;
		public LinearLayout layout;
	}
}
