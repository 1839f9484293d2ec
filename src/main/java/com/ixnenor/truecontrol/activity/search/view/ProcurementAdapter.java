/*
 * Feeds an expandable list from a list of TreeNode groups, each with a parent ProcurementDTO and
 * its child ProcurementDTOs. Group and child rows both inflate procurement_item. Group rows show a
 * 1-based number, the type, and a folder or document icon chosen by hasChild and flag, with the
 * other columns made invisible. Child rows are indented, hide the number, and show type,
 * department, formatted money and one of four TextProgressBar views picked by the progress value.
 * updateTreeNode sets the node list and removeAll empties it.
 */
package com.ixnenor.truecontrol.activity.search.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dto.ProcurementDTO;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.TextProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 采购条件易变部分
 */
public class ProcurementAdapter extends BaseExpandableListAdapter {
	/**
	 * getChildView stores the holder of the child row it bound last here.
	 */
	public ViewHolder viewHolder = null;
	/*父布局所用的Holder*/
	public ViewHolder childHolder = null;
	/**
	 * Each entry is one group, and its index in this list is the group position used by every
	 * lookup.
	 */
	List<TreeNode> treeNodes = new ArrayList<>();//保存左边父元素
	Context parentContext;

	public ProcurementAdapter(Context context, int deep) {
		parentContext = context;
	}

	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}

	/**
	 * Replaces the list reference without notifying, so notifyDataSetChanged must follow for a
	 * redraw. The list is not copied, so later changes to it show through.
	 */
	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}

	/**
	 * Clears the current list in place, so a list passed in through updateTreeNode is also emptied
	 * for whoever else holds it.
	 */
	public void removeAll() {
		treeNodes.clear();
	}

	@Override
	public ProcurementDTO getChild(int groupPosition, int childPosition) {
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
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.procurement_item, null);
			viewHolder.number 		= (TextView) convertView.findViewById(R.id.number);
			viewHolder.type 		= (TextView) convertView.findViewById(R.id.type);
			viewHolder.deptName 	= (TextView) convertView.findViewById(R.id.deptName);
			viewHolder.layout 		= (LinearLayout) convertView.findViewById(R.id.layout);
			viewHolder.money 		= (TextView) convertView.findViewById(R.id.money);
			viewHolder.leftImg 		= (ImageView) convertView.findViewById(R.id.leftImg);
			//项目部  项目经理  项目工程师  项目技术员 四级账号去的比例不同
			viewHolder.deptProgress 	= (TextProgressBar) convertView.findViewById(R.id.deptProgress);
			viewHolder.progress1 	= (TextProgressBar) convertView.findViewById(R.id.progress1);
			viewHolder.progress2 	= (TextProgressBar) convertView.findViewById(R.id.progress2);
			viewHolder.progress3 	= (TextProgressBar) convertView.findViewById(R.id.progress3);
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) convertView.getTag();
			// The icon is cleared before rebinding, so a recycled row never keeps the previous
			// row's image.
			viewHolder.leftImg.setImageBitmap(null);
		}

		ProcurementDTO procurementDTO = this.getChild(groupPosition, childPosition);
		
		viewHolder.leftImg.setTag(childPosition);
		viewHolder.leftImg.setImageResource(R.drawable.documents_32);		//图片
		// Child rows are indented by 40 pixels and hide the number column, which sets them apart
		// from group rows.
		viewHolder.layout.setPadding(40, 0, 0, 0);
		viewHolder.number.setVisibility(View.GONE);
		// The text "null" in type is shown as empty.
		viewHolder.type		.setText("null".equals(procurementDTO.type)?"":procurementDTO.type);	//时间
		viewHolder.deptName	.setText(procurementDTO.deptName);											//部门名称
		viewHolder.money	.setText(Utils.parseMoney(",###,###.00", procurementDTO.money));			//金额
		//项目部  项目经理  项目工程师  项目技术员 四级账号去的比例不同
		String percent = procurementDTO.progress;
		// Without a usable progress value, all four bars are hidden.
		if(percent == null || "null".equals(percent) || "".equals(percent.trim())){
			viewHolder.deptProgress.setVisibility(View.GONE);
			viewHolder.progress1.setVisibility(View.GONE);
			viewHolder.progress2.setVisibility(View.GONE);
			viewHolder.progress3.setVisibility(View.GONE);
		} else {
		// The thresholds are [0,2), [2,5) and [5,8); everything else, negatives included, goes to
		// progress3. The value is scaled by 100 and truncated, e.g. "3.5" shows progress1 at 350,
		// labelled with progressName. Non-numeric text throws NumberFormatException.
		if(Double.parseDouble(percent)>=0 && Double.parseDouble(percent)< 2){
			viewHolder.deptProgress.setTxtProgress((int)(Double.parseDouble(percent)*100),procurementDTO.progressName);		//进度条
			viewHolder.deptProgress.setVisibility(View.VISIBLE);
			viewHolder.progress1.setVisibility(View.GONE);
			viewHolder.progress2.setVisibility(View.GONE);
			viewHolder.progress3.setVisibility(View.GONE);
		} else if(Double.parseDouble(percent)>=2 && Double.parseDouble(percent)< 5){
			viewHolder.progress1.setTxtProgress((int)(Double.parseDouble(percent)*100),procurementDTO.progressName);		//进度条
			viewHolder.progress1.setVisibility(View.VISIBLE);
			viewHolder.deptProgress.setVisibility(View.GONE);
			viewHolder.progress2.setVisibility(View.GONE);
			viewHolder.progress3.setVisibility(View.GONE);
		} else if(Double.parseDouble(percent)>=5 && Double.parseDouble(percent)<8){
			viewHolder.progress2.setTxtProgress((int)(Double.parseDouble(percent)*100),procurementDTO.progressName);		//进度条
			viewHolder.progress2.setVisibility(View.VISIBLE);
			viewHolder.deptProgress.setVisibility(View.GONE);
			viewHolder.progress1.setVisibility(View.GONE);
			viewHolder.progress3.setVisibility(View.GONE);
		} else{
			viewHolder.progress3.setTxtProgress((int)(Double.parseDouble(percent)*100),procurementDTO.progressName);		//进度条
			viewHolder.progress3.setVisibility(View.VISIBLE);
			viewHolder.deptProgress.setVisibility(View.GONE);
			viewHolder.progress1.setVisibility(View.GONE);
			viewHolder.progress2.setVisibility(View.GONE);
		}}
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}

	@Override
	public ProcurementDTO getGroup(int groupPosition) {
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

		if (convertView == null) {
			childHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.procurement_item, null);
			childHolder.number 		= (TextView) convertView.findViewById(R.id.number);
			childHolder.type 		= (TextView) convertView.findViewById(R.id.type);
			childHolder.deptName 	= (TextView) convertView.findViewById(R.id.deptName);
			childHolder.money 		= (TextView) convertView.findViewById(R.id.money);
			childHolder.toplayout 	= (LinearLayout) convertView.findViewById(R.id.toplayout);
			childHolder.leftImg 	= (ImageView) convertView.findViewById(R.id.leftImg);
			//项目部  项目经理  项目工程师  项目技术员 四级账号去的比例不同
			childHolder.deptProgress 	= (TextProgressBar) convertView.findViewById(R.id.deptProgress);
			childHolder.progress1 	= (TextProgressBar) convertView.findViewById(R.id.progress1);
			childHolder.progress2 	= (TextProgressBar) convertView.findViewById(R.id.progress2);
			childHolder.progress3 	= (TextProgressBar) convertView.findViewById(R.id.progress3);
			convertView.setTag(childHolder);
		}else {
			childHolder = (ViewHolder) convertView.getTag();
			childHolder.leftImg.setImageBitmap(null);
		}

		// The icon view is tagged with the group position, while child icons are tagged with the
		// child position.
		childHolder.leftImg.setTag(groupPosition);
		
		ProcurementDTO procurementTreeDTO = this.getGroup(groupPosition);
		 
		// Groups with children get a folder icon, blue when flag is set and yellow otherwise;
		// childless groups use the same document icon as child rows.
		if (procurementTreeDTO.hasChild) {
			if (procurementTreeDTO.flag) {
				childHolder.leftImg.setImageResource(R.drawable.folder_blue);	//图片
			} else {
				childHolder.leftImg.setImageResource(R.drawable.folder_yellow);	//图片
			}
		} else {
			childHolder.leftImg.setImageResource(R.drawable.documents_32);		//图片
		}
		
		childHolder.toplayout.setBackgroundResource(R.drawable.list_item_click2);
		// Groups are numbered from 1, e.g. group position 0 shows "1".
		childHolder.number	.setText((groupPosition+1)+"");
		childHolder.type	.setText(procurementTreeDTO.type);			//类型
		childHolder.type	.setTextColor(Color.parseColor("#1b1b1b"));
		// INVISIBLE rather than GONE keeps the space of these columns in the row layout.
		childHolder.deptName.setVisibility(View.INVISIBLE);
		childHolder.money	.setVisibility(View.INVISIBLE);
		childHolder.deptProgress.setVisibility(View.INVISIBLE);
		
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
	 * One expandable group: getGroupView binds parent, and childs supplies getChildrenCount and
	 * getChild.
	 */
	public static class TreeNode{
		public ProcurementDTO parent;
		public List<ProcurementDTO> childs = new ArrayList<>();
	}

	/**
	 * Shared by both row kinds: toplayout is looked up only for group rows and layout only for
	 * child rows, so the other field stays null.
	 */
	public class ViewHolder {
		public TextView number,type,deptName,money;
		//项目部  项目经理  项目工程师  项目技术员的比例显示
		public TextProgressBar deptProgress,progress1,progress2,progress3;
		// 整个底部Layout(添加背景色)
		public LinearLayout toplayout, layout;
		public ImageView leftImg;
	}
}
