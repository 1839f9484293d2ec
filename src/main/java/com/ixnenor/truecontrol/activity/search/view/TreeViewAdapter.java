/*
 * Binds one level of the department tree: each nested TreeNode's parent record becomes a group
 * row, and its DeptProgressDTO children become indented leaf rows, both inflated from
 * dept_progress_item. Group rows pick a folder or document icon from fenjieNumber and hasChild,
 * and tapping their used-money text opens TipActivity. Child rows show a step progress bar, and
 * tapping their name opens DeptItemActivity. Both pass the record id as the "id" extra. The node
 * list is held by reference, and SuperTreeViewAdapter fills it with exactly one node per nested
 * list.
 */
package com.ixnenor.truecontrol.activity.search.view;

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
import com.ixnenor.truecontrol.activity.search.DeptItemActivity;
import com.ixnenor.truecontrol.activity.search.TipActivity;
import com.ixnenor.truecontrol.dto.DeptProgressDTO;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.RightTextProgressBar;
import com.ixnenor.truecontrol.view.TextProgressBar;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter {
	Context parentContext;
	/**
	 * Holder of the last bound child row.
	 */
	public ViewHolder viewHolder = null;
	/**
	 * Holder of the last bound group row.
	 */
	public ViewHolder childHolder = null;


	public TreeViewAdapter(Context ctx, int level) {
		parentContext = ctx;
	}

	public static class TreeNode {
		public DeptProgressDTO parent;
		public List<DeptProgressDTO> childs = new ArrayList<DeptProgressDTO>();
	}
	/**
	 * Held by reference, so edits made through getTreeNode show up here directly.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	/**
	 * Replaces the reference without notifying; callers call notifyDataSetChanged themselves.
	 */
	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	public void removeAll() {
		treeNodes.clear();
	}

	@Override
	public DeptProgressDTO getChild(int groupPosition, int childPosition) {
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(
					R.layout.dept_progress_item, null);
			viewHolder.leader = (TextView) convertView.findViewById(R.id.leader);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			viewHolder.progressLayout = (LinearLayout) convertView.findViewById(R.id.progressLayout);
			viewHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
			viewHolder.deptMoney = (TextView) convertView.findViewById(R.id.deptMoney);
			viewHolder.useMoney = (TextView) convertView.findViewById(R.id.useMoney);
			viewHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			viewHolder.progress = (TextProgressBar) convertView.findViewById(R.id.progress);
			viewHolder.deptProgress = (RightTextProgressBar) convertView.findViewById(R.id.deptProgress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.leftImg.setImageBitmap(null);
		}
		// Read on each bind and captured by the click listener, so a recycled row opens the record
		// it now shows.
		final DeptProgressDTO dto = getChild(groupPosition, childPosition);
		viewHolder.leftImg.setTag(childPosition);
		// 100 px left padding indents child rows past group rows, which get 50.
		viewHolder.layout.setPadding(100, 0, 0, 0);
		
		viewHolder.leftImg.setImageResource(R.drawable.documents_32);
		viewHolder.deptName.setText(dto.deptName);
		// setFlags replaces all the paint's flags with underline alone, so anti-aliasing is
		// switched back on next.
		viewHolder.deptName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		viewHolder.deptName.getPaint().setAntiAlias(true);
		viewHolder.deptName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentContext,DeptItemActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", dto.id);
				intent.putExtras(bundle);
				parentContext.startActivity(intent);
			}
		});
		// Child rows show the step bar and hide the budget amount that group rows show.
		viewHolder.progressLayout.setVisibility(View.VISIBLE);
		// Example: stepNumber 3 gives 3 × 11 × 100 = 3300, drawn with stepName as its text.
		viewHolder.deptProgress.setTxtProgress(dto.stepNumber*11*100, dto.stepName);
		viewHolder.deptMoney.setVisibility(View.GONE);
		viewHolder.useMoney.setText(dto.useMoney == null || "null".equals(dto.useMoney) || "".equals(dto.useMoney) ? "0.00" :  Utils.parseMoney(",###,###.00", dto.useMoney));
		viewHolder.useMoney.setTextColor(Color.parseColor("#3b3b3b"));
		String progress = dto.progress;
		progress = (progress == null || "null".equals(progress) || "".equals(progress.trim())) ? "0.00" : progress;
		// Same scaling as group rows: "0.5" gives 50; non-numeric text throws
		// NumberFormatException.
		viewHolder.progress.setProgress((int)(Double.parseDouble(progress)*100));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public DeptProgressDTO getGroup(int groupPosition) {
		return treeNodes.get(groupPosition).parent;
	}

	@Override
	public int getGroupCount() {
		return treeNodes.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// Group rows never look up progressLayout or deptProgress, so those holder fields stay
		// null here.
		if (convertView == null) {
			childHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(
					R.layout.dept_progress_item, null);
			childHolder.leader = (TextView) convertView.findViewById(R.id.leader);
			childHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			childHolder.deptName = (TextView) convertView.findViewById(R.id.deptName);
			childHolder.deptMoney = (TextView) convertView.findViewById(R.id.deptMoney);
			childHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			childHolder.useMoney = (TextView) convertView.findViewById(R.id.useMoney);
			childHolder.progress = (TextProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(childHolder);
		} else {
			childHolder = (ViewHolder) convertView.getTag();
			childHolder.leftImg.setImageBitmap(null);
		}
		childHolder.leftImg.setTag(groupPosition);
		childHolder.layout.setPadding(50, 0, 0, 0);
		final DeptProgressDTO dto = getGroup(groupPosition);
		
		// Only records with fenjieNumber above zero get a folder: blue once SuperTreeViewAdapter
		// has set hasChild on expand, yellow otherwise; the rest get the document icon.
		if(dto.fenjieNumber > 0){
			if(dto.hasChild){
				childHolder.leftImg.setImageResource(R.drawable.folder_blue);
			}else{
				childHolder.leftImg.setImageResource(R.drawable.folder_yellow);
			}
		}else{
			childHolder.leftImg.setImageResource(R.drawable.documents_32);
		}
		childHolder.useMoney.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		childHolder.useMoney.getPaint().setAntiAlias(true);
		// The listener captures this bind's dto, so a recycled row opens TipActivity for the group
		// it now shows.
		childHolder.useMoney.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parentContext,TipActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", dto.id);
				intent.putExtras(bundle);
				parentContext.startActivity(intent);
			}
		});
		childHolder.deptName.setText(dto.deptName);
		childHolder.deptName.setTextColor(Color.parseColor("#3b3b3b"));
		// Missing, "null" or empty amounts show "0.00"; others are formatted by Utils.parseMoney.
		childHolder.deptMoney.setText(dto.deptMoney == null || "null".equals(dto.deptMoney) || "".equals(dto.deptMoney) ? "0.00" :  Utils.parseMoney(",###,###.00", dto.deptMoney));
		childHolder.useMoney.setText(dto.useMoney == null || "null".equals(dto.useMoney) || "".equals(dto.useMoney) ? "0.00" :  Utils.parseMoney(",###,###.00", dto.useMoney));
		String progress = dto.progress;
		progress = (progress == null || "null".equals(progress) || "".equals(progress.trim())) ? "0.00" : progress;
		// The value is scaled by 100, so "0.35" gives 35; non-numeric text throws
		// NumberFormatException.
		childHolder.progress.setProgress((int)(Double.parseDouble(progress)*100));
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
	
	public class ViewHolder{
		public ImageView leftImg;
		public TextView deptName,leader,useMoney,deptMoney; 
		public TextProgressBar progress;
		public RightTextProgressBar deptProgress;
		public LinearLayout layout,progressLayout;
	}

}
