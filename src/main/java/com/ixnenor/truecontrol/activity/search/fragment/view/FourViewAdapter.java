/*
 * Adapts a list of FourTreeNode entries to an ExpandableListView: each entry's parent
 * ProjectManagerDTO becomes a group row, and each of its TreeViewAdapter.TreeNode children becomes
 * a whole nested ExpandableListView backed by its own TreeViewAdapter. getGroupView binds a row
 * and stores the height of its footLayout in the shared height field, and the nested lists' expand
 * listeners read that field later to size themselves. Expanding or collapsing a nested list sets
 * or clears hasChild on that node's parent DTO, which chooses the blue or yellow folder icon when
 * the row is next bound. Group rows here are indented 40 pixels, one step inside the top level and
 * ahead of the TreeViewAdapter rows.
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
import java.util.List;

/**
 * 四级树适配器
 */
public class FourViewAdapter extends BaseExpandableListAdapter {
	public ViewHolder viewHolder = null;
	/**
	 * Each getGroupView call reassigns this, so it refers to the holder of the last group row
	 * bound.
	 */
	public ViewHolder childHolder = null;
	/**
	 * Height of the footLayout in the last group row bound here. It sizes an expanded nested list
	 * and stays 0 until a row has been bound.
	 */
	public int height = 0;

	/**
	 * One group of this adapter: parent is the DTO drawn as the group row, and each entry of
	 * childs becomes one nested list in getChildView.
	 */
	public static class FourTreeNode {
		public ProjectManagerDTO parent;
		public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
	}

	/**
	 * The index of an entry is also its group id. updateTreeNode stores the caller's list by
	 * reference, so removeAll clears that same list.
	 */
	List<FourTreeNode> treeNodes = new ArrayList<FourTreeNode>();
	Context			   parentContext;

	/**
	 * Only the context is kept; it is used to inflate rows, build nested lists and start
	 * activities.
	 */
	public FourViewAdapter(Context context, int buildColumn) {
		parentContext = context;
	}

	public List<FourTreeNode> getTreeNode() {
		return treeNodes;
	}

	public void updateTreeNode(List<FourTreeNode> nodes) {
		treeNodes = nodes;
	}

	public void removeAll() {
		treeNodes.clear();
	}

	/**
	 * Returns a TreeViewAdapter.TreeNode typed as Object; getChildView casts it back.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	/**
	 * Ids are the positions themselves, so a child id is unique only within its group.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Builds an empty nested list that fills the width and wraps its content; the expand and
	 * collapse listeners in getChildView later replace these layout params.
	 */
	public ExpandableListView getExpandableListView() {
		AbsListView.LayoutParams params = new ExpandableListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		ExpandableListView treeView = new ExpandableListView(parentContext);
		treeView.setLayoutParams(params);
		return treeView;
	}

	/**
	 * A new nested list and a new TreeViewAdapter are built on every call, each holding only the
	 * child node at this position; convertView is not used.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		final ExpandableListView treeView = getExpandableListView();
		final TreeViewAdapter treeViewAdapter = new TreeViewAdapter(parentContext, 0);
		
		// The nested adapter's own list receives the single node and is set back, so the nested
		// list has exactly one group, at position 0.
		final List<TreeViewAdapter.TreeNode> nodes = treeViewAdapter.getTreeNode();
		final TreeViewAdapter.TreeNode treeNode = (TreeViewAdapter.TreeNode) getChild(groupPosition, childPosition);
		nodes.add(treeNode);
		treeViewAdapter.updateTreeNode(nodes);
		// A transparent cache color hint and no divider let the nested rows blend into the outer
		// list.
		treeView.setCacheColorHint(0);
		treeView.setDivider(null);
		treeView.setAdapter(treeViewAdapter);
		// 去除默认箭头
		treeView.setGroupIndicator(null);
		// Returning false leaves child clicks to the list's default handling.
		treeView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {

				return false;
			}
		});
		// The nested list's only group was expanded. Its DTO is marked so a rebind shows the blue
		// folder, and the list height is fixed at one row for the group plus one per child, using
		// this adapter's height as read at expand time. For example, 3 children and a height of 60
		// give (3 + 1) * 60 = 240 pixels; before any group row is bound, height is 0, and so is
		// the list.
		treeView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGroupExpand(int groupPosition) {
				// nodes holds a single entry, so index 0 is the same node as treeNode.
				TreeViewAdapter.TreeNode treeNodeTemp = nodes.get(0);
				treeNodeTemp.parent.hasChild = true;
				AbsListView.LayoutParams params = new ExpandableListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, (treeNode.childs.size() + 1) * height);
				treeView.setLayoutParams(params);
				List<ProjectManagerDTO> ll = treeNode.parent.childProjects;
			}
		});

		// Collapsing clears hasChild and restores wrap-content height; notifyDataSetChanged
		// rebinds the group row so its icon returns to the yellow folder.
		treeView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				final TreeViewAdapter.TreeNode treeNodeTemp = nodes.get(0);
				treeNodeTemp.parent.hasChild = false;
				AbsListView.LayoutParams params = new ExpandableListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				treeView.setLayoutParams(params);
				treeViewAdapter.notifyDataSetChanged();
			}
		});
		return treeView;
	}

	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	/**
	 * Returns the parent DTO of the entry, which getGroupView binds into the row.
	 */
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
	 * Binds one group row from its FourTreeNode's parent DTO.
	 */
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		// A new row is inflated once, with its views cached in a holder kept as the row's tag; a
		// recycled row has its icon cleared before it is rebound.
		if (convertView == null) {
			childHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(
					R.layout.project_manager_item, null);
			childHolder.number 	= (TextView) convertView.findViewById(R.id.number);
			childHolder.name	= (TextView) convertView.findViewById(R.id.name);
			childHolder.money 	= (TextView) convertView.findViewById(R.id.money);
			childHolder.fenjiemoney		= (TextView) convertView.findViewById(R.id.fenjiemoney);
			childHolder.id		= (TextView) convertView.findViewById(R.id.id);
			childHolder.shuoming		= (TextView) convertView.findViewById(R.id.shuoming);
			childHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			childHolder.layout	= (LinearLayout) convertView.findViewById(R.id.layout);
			childHolder.footlayout = (LinearLayout) convertView.findViewById(R.id.footLayout);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewHolder) convertView.getTag();
			childHolder.leftImg.setImageBitmap(null);
		}
		final ProjectManagerDTO dto = getGroup(groupPosition);
		// The icon view is tagged with this row's group position.
		childHolder.leftImg.setTag(Integer.valueOf(groupPosition));
		
		// Null childProjects marks a leaf project, which gets the document icon and an underlined
		// name. Tapping the name starts ProjectManagerFragment through an Intent carrying the
		// DTO's projectID under the key "id".
		if(dto.childProjects==null){
			childHolder.leftImg.setImageResource(R.drawable.documents_32);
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
		}else{
			// For a project with child projects, the icon is blue while hasChild is true (the
			// nested list's expand listener sets it) and yellow otherwise.
			childHolder.name.setTextColor(Color.parseColor("#3b3b3b"));
			if(dto.hasChild){
				childHolder.leftImg.setImageResource(R.drawable.folder_blue);
			}else{
				childHolder.leftImg.setImageResource(R.drawable.folder_yellow);
			}
		}
		childHolder.name.setText(dto.projectName);
		// A left padding of 40 pixels puts this level between the top rows and the TreeViewAdapter
		// rows at 80 and 120.
		childHolder.layout.setPadding(40, 0, 0, 0);

		// Null, empty and the literal text "null" all show 0.00. Any other value goes through
		// Utils.parseMoney with a grouping pattern that has two decimal places.
		if (dto.projectExtraMoney != null && !"null".equals(dto.projectExtraMoney)
				&& !"".equals(dto.projectExtraMoney)) {
			childHolder.money.setText(Utils.parseMoney(",###,###.00", dto.projectExtraMoney));
		} else {
			childHolder.money.setText("0.00");
		}
		if (dto.projectNotFJMoney != null && !"null".equals(dto.projectNotFJMoney)
				&& !"".equals(dto.projectNotFJMoney)) {
			childHolder.fenjiemoney.setText(Utils.parseMoney(",###,###.00", dto.projectNotFJMoney));
		}else{
			childHolder.fenjiemoney.setText("0.00");
		}
		childHolder.id.setText(dto.number);
		// All spaces are removed from the memo. The contains check only skips the replace when the
		// memo has none.
		childHolder.shuoming.setText(dto.projectMemo.contains(" ") ? dto.projectMemo.replace(" ","") : dto.projectMemo);
		// Read after binding. A newly inflated row that is not yet laid out is measured instead.
		height = Utils.laidOutHeight(childHolder.footlayout, parent);
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Every child, that is every nested list, can be selected.
	 */
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Caches the views of a project_manager_item row so a rebind skips the findViewById lookups.
	 * footlayout is the view whose height sizes the nested lists.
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
		public LinearLayout footlayout;
	}
}
