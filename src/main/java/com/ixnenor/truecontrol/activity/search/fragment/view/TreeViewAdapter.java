/*
 * Adapts the two deepest levels of the project tree. Each TreeNode's parent ProjectManagerDTO
 * becomes a group row indented 80 pixels, and each DTO in its childs list becomes a child row
 * indented 120 pixels. FourViewAdapter embeds this adapter in a nested ExpandableListView holding
 * a single TreeNode, and sets that node's parent hasChild flag from the list's expand and collapse
 * listeners. getGroupView reads hasChild to choose a blue or yellow folder, and DTOs with null
 * childProjects get a document icon. Both kinds of row inflate project_manager_item and cache its
 * views in a ViewHolder kept as the row's tag.
 */
package com.ixnenor.truecontrol.activity.search.fragment.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.search.ProjectManagerFragment;
import com.ixnenor.truecontrol.dto.ProjectManagerDTO;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {
	/**
	 * viewHolder follows the last child row bound and childHolder the last group row bound; each
	 * bind reassigns the matching field.
	 */
	public ViewHolder viewHolder = null;
	public ViewHolder childHolder = null;
	
	/**
	 * One group: parent is the group row's DTO, and childs are the DTOs shown as child rows
	 * beneath it.
	 */
	public static class TreeNode {
		public ProjectManagerDTO parent;
		public List<ProjectManagerDTO> childs = new ArrayList<ProjectManagerDTO>();
	}

	/**
	 * updateTreeNode stores the caller's list by reference, and removeAll clears it in place, so
	 * the caller and this adapter share one list.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();
	Context		   parentContext;

	/**
	 * Only the context is kept, for inflating rows and starting activities.
	 */
	public TreeViewAdapter(Context context, int buildColumn) {		 
		parentContext = context;
	}

	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	public void removeAll() {
		treeNodes.clear();
	}

	/**
	 * Children here are plain DTOs, typed directly, so getChildView needs no cast.
	 */
	public ProjectManagerDTO getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds a fourth-level row. Children get no click listener, and any DTO with childProjects
	 * shows the yellow folder, because hasChild is not read here.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		// A new row is inflated once, with its views cached in a holder kept as the tag; a
		// recycled row has its icon cleared before it is rebound.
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
			viewHolder.layout	= (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.leftImg.setImageBitmap(null);
		}
		ProjectManagerDTO child = getChild(groupPosition, childPosition);
		// The icon is tagged with the group position, not the child position.
		viewHolder.leftImg.setTag(Integer.valueOf(groupPosition));
		
		if(child.childProjects==null){
			viewHolder.leftImg.setImageResource(R.drawable.documents_32);
		}else{
			viewHolder.leftImg.setImageResource(R.drawable.folder_yellow);
		}
		
		viewHolder.name.setText(child.projectName);
		// Null, empty or the literal text "null" shows 0.00. Any other value is formatted by
		// Utils.parseMoney to two decimal places with grouping.
		if(child.projectExtraMoney!=null&&!"null".equals(child.projectExtraMoney)&&!"".equals(child.projectExtraMoney)){
			viewHolder.money.setText(Utils.parseMoney(",###,###.00",child.projectExtraMoney));
		}else{
			viewHolder.money.setText("0.00");
		}
		if(child.projectNotFJMoney!=null&&!"null".equals(child.projectNotFJMoney)&&!"".equals(child.projectNotFJMoney)){
			viewHolder.fenjiemoney.setText(Utils.parseMoney(",###,###.00",child.projectNotFJMoney));
		}else{
			viewHolder.fenjiemoney.setText("0.00");
		}
		viewHolder.id.setText(child.number);
		// A padding of 120 pixels puts child rows one step to the right of the group rows at 80.
		viewHolder.layout.setPadding(120, 0, 0, 0);
		// All spaces are removed from the memo before it is shown.
		viewHolder.shuoming.setText(child.projectMemo.contains(" ") ? child.projectMemo.replace(" ","") : child.projectMemo);
	    return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	public ProjectManagerDTO getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	public int getGroupCount() {
		return treeNodes.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Binds the third-level row for a TreeNode's parent DTO.
	 */
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			childHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.project_manager_item, null);
			childHolder.number 	= (TextView) convertView.findViewById(R.id.number);
			childHolder.name	= (TextView) convertView.findViewById(R.id.name);
			childHolder.money 	= (TextView) convertView.findViewById(R.id.money);
			childHolder.fenjiemoney		= (TextView) convertView.findViewById(R.id.fenjiemoney);
 			childHolder.id		= (TextView) convertView.findViewById(R.id.id);
			childHolder.shuoming		= (TextView) convertView.findViewById(R.id.shuoming);
			childHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			childHolder.layout	= (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewHolder) convertView.getTag();
			childHolder.leftImg.setImageBitmap(null);
		}
		final ProjectManagerDTO dto = getGroup(groupPosition);
		childHolder.leftImg.setTag(Integer.valueOf(groupPosition));
		
		// Null childProjects marks a leaf, which gets an underlined name. Clicking the name starts
		// ProjectManagerFragment with the DTO's projectID under the key "id", and the row shows
		// the document icon.
		if(dto.childProjects==null){
			childHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			childHolder.name.getPaint().setAntiAlias(true); // 抗锯齿
			childHolder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parentContext, ProjectManagerFragment.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", dto.projectID);
					intent.putExtras(bundle);
					parentContext.startActivity(intent);
				}
			});
			childHolder.leftImg.setImageResource(R.drawable.documents_32);
		}else{
			childHolder.name.setTextColor(Color.parseColor("#3b3b3b"));
			// FourViewAdapter's expand listener sets hasChild, which shows the blue folder here;
			// collapsing clears it, which shows yellow.
			if(dto.hasChild){
				childHolder.leftImg.setImageResource(R.drawable.folder_blue);
			}else{
				childHolder.leftImg.setImageResource(R.drawable.folder_yellow);
			}
		}
		childHolder.name.setText(dto.projectName);
		// A padding of 80 pixels sits between FourViewAdapter rows at 40 and child rows at 120.
		childHolder.layout.setPadding(80, 0, 0, 0);
		// Null, empty or the literal text "null" shows 0.00. Any other value goes through
		// Utils.parseMoney.
		if(dto.projectExtraMoney!=null&&!"null".equals(dto.projectExtraMoney)&&!"".equals(dto.projectExtraMoney)){
			childHolder.money.setText(Utils.parseMoney(",###,###.00",dto.projectExtraMoney));
		}else{
			childHolder.money.setText("0.00");
		}
		if(dto.projectNotFJMoney!=null&&!"null".equals(dto.projectNotFJMoney)&&!"".equals(dto.projectNotFJMoney)){
			childHolder.fenjiemoney.setText(Utils.parseMoney(",###,###.00",dto.projectNotFJMoney));
		}else{
			childHolder.fenjiemoney.setText("0.00");
		}
		childHolder.id.setText(dto.number);
		// Spaces are stripped from the memo, as for child rows.
		childHolder.shuoming.setText(dto.projectMemo.contains(" ") ? dto.projectMemo.replace(" ","") : dto.projectMemo);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the views of a project_manager_item row so a rebind skips the findViewById lookups.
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
