/*
 * Feeds an expandable list of FeiyongBean.FeiyongEntity items two levels deep: each TreeNode holds
 * one group entity and its child entities, and the list view reads treeNodes through
 * getGroupCount, getChildrenCount, getGroup and getChild. Group rows and child rows inflate the
 * same row layout and differ by left padding, 0 for groups and 80 for children. An entity with a
 * non-empty children list is drawn as a folder and any other entity as a document. Taps on leaf
 * child rows and on group check images pass the entity to the registered OnItemClickLitener, and
 * setDatas replaces the whole tree.
 */
package com.company.trueControlBase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.company.trueControlBase.bean.FeiyongBean;
import com.ixnenor.truecontrol.R;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeViewAdapter extends BaseExpandableListAdapter {
	Context parentContext;
	/**
	 * One group of the list: parent is the group row and childs holds the rows shown under it when
	 * expanded; childs starts empty, so a node given no children yields a group with zero child
	 * rows.
	 */
	public static class TreeNode {
		public FeiyongBean.FeiyongEntity parent;
		public List<FeiyongBean.FeiyongEntity> childs = new ArrayList<FeiyongBean.FeiyongEntity>();
	}
	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	/**
	 * Receives the entity of a tapped leaf child row, or of a group whose check image was tapped.
	 */
	public interface OnItemClickLitener {
		void onItemClick(FeiyongBean.FeiyongEntity data);
	}

	/**
	 * Returns the adapter's own list, so changes made through it are drawn only after the adapter
	 * is notified.
	 */
	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}
	
	/**
	 * Keeps the caller's list object itself and redraws from it.
	 */
	public void setDatas(List<TreeNode> treeNodes) {
		this.treeNodes = treeNodes;
		notifyDataSetChanged();
	}

	/**
	 * Empties the list in place but does not call notifyDataSetChanged, so the caller must notify
	 * the adapter before the list redraws.
	 */
	public void removeAll() {
		this.treeNodes.clear();
	}	

	/**
	 * Starts empty so every count method returns 0 before setDatas is called.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();

	/**
	 * Only the context is kept; every row view is inflated from it.
	 */
	public SuperTreeViewAdapter(Context context, int tag) {
		parentContext = context;
		
	}
	
	@Override
	public FeiyongBean.FeiyongEntity getChild(int groupPosition, int childPosition) {
		// Throws IndexOutOfBoundsException when either index is outside the current tree.
		return treeNodes.get(groupPosition).childs.get(childPosition);
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	/**
	 * Reassigned on every getChildView call, so it holds the holder of the row bound most
	 * recently.
	 */
	public ViewHolder viewHolder = null;
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// A new row inflates zhichu_item and caches its views in a ViewHolder stored as the view
		// tag; a recycled row gets its holder back from that tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.zhichu_item, null);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.desTv = (TextView) convertView.findViewById(R.id.desTv);
			viewHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			viewHolder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
			viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Clears the recycled row's old icon before the new one is set below.
			viewHolder.leftImg.setImageBitmap(null);
		}
		final FeiyongBean.FeiyongEntity dto = getChild(groupPosition, childPosition);
		viewHolder.leftImg.setTag(groupPosition);
		// A child that has children of its own is shown as a folder and made unclickable; the
		// listener is set to null because a recycled row may still hold the listener of a leaf
		// row.
		if (dto.children != null && dto.children.size() != 0) {
			viewHolder.leftImg.setImageResource(R.mipmap.folder_yellow);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
		} else {
			viewHolder.leftImg.setImageResource(R.mipmap.documents_32);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mOnItemClickLitener != null) {
						mOnItemClickLitener.onItemClick(dto);
					}
				}
			});
		}
		// The description line is hidden only when both yusuanBeans and planBeans are null; if
		// either is non-null it is shown.
		if (dto.yusuanBeans == null && dto.planBeans == null) {
			viewHolder.desTv.setVisibility(View.GONE);
		} else {
			viewHolder.desTv.setVisibility(View.VISIBLE);
		}
		if (dto.isChecked) {
			viewHolder.checkImg.setImageResource(R.mipmap.login_rememberme);
		} else {
			viewHolder.checkImg.setImageResource(R.mipmap.login_un_rememberme);
		}
		viewHolder.name.setText(dto.name);
		// An 80 px left indent marks child rows, against 0 for group rows.
		viewHolder.layout.setPadding(80, 20, 20, 20);
		return convertView;
	}
	

	public class ViewHolder {
		public ImageView leftImg;
		public TextView name;
		public TextView desTv;
		public LinearLayout layout;
		public ImageView checkImg;
	}

	 /**
	  * Holder of the group row bound most recently; reassigned on every getGroupView call.
	  */
	 public ViewHolder groupHolder = null;
	@Override
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}
	
	@Override
	public FeiyongBean.FeiyongEntity getGroup(int groupPosition) {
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
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			groupHolder = new ViewHolder();
			convertView = LayoutInflater.from(parentContext).inflate(R.layout.zhichu_item, null);
			groupHolder.name = (TextView) convertView.findViewById(R.id.name);
			groupHolder.desTv = (TextView) convertView.findViewById(R.id.desTv);
			groupHolder.leftImg = (ImageView) convertView.findViewById(R.id.leftImg);
			groupHolder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
			groupHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(groupHolder);
		} else {
			 groupHolder = (ViewHolder) convertView.getTag();
			groupHolder.leftImg.setImageBitmap(null);
		}
		final FeiyongBean.FeiyongEntity dto = getGroup(groupPosition);
		groupHolder.leftImg.setTag(groupPosition);
			// A folder group is blue while isOpen is true and yellow otherwise; its check image is
			// INVISIBLE, which keeps its space in the row, while leaf groups show it.
			if (dto.children != null && dto.children.size() != 0) {
				if (dto.isOpen) {
					groupHolder.leftImg.setImageResource(R.mipmap.folder_blue);
				} else {
					groupHolder.leftImg.setImageResource(R.mipmap.folder_yellow);
				}
				groupHolder.checkImg.setVisibility(View.INVISIBLE);
			} else {
				groupHolder.checkImg.setVisibility(View.VISIBLE);
				groupHolder.leftImg.setImageResource(R.mipmap.documents_32);
			}
		if (dto.isChecked) {
			groupHolder.checkImg.setImageResource(R.mipmap.login_rememberme);
		} else {
			groupHolder.checkImg.setImageResource(R.mipmap.login_un_rememberme);
		}
		if (dto.yusuanBeans == null && dto.planBeans == null) {
			groupHolder.desTv.setVisibility(View.GONE);
		} else {
			groupHolder.desTv.setVisibility(View.VISIBLE);
		}
		// Set on every bind, but on folder groups the check image is INVISIBLE and so receives no
		// touches, leaving only leaf groups to report taps here.
		groupHolder.checkImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnItemClickLitener != null) {
					mOnItemClickLitener.onItemClick(dto);
				}
			}
		});
		groupHolder.name.setText(dto.name);
		// Zero left indent marks group rows, against 80 for children.
		groupHolder.layout.setPadding(0, 20, 20, 20);
		return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return true;
	}
	
	/**
	 * Returning true lets the list deliver taps on child rows.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
}
