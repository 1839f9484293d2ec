/*
 * Shows a tree in a flat ListView by keeping the visible nodes in a LinkedList in display order.
 * Expanding a node inserts its direct children right after it; collapsing removes them, recursing
 * into expanded descendants first. Tapping a leaf stores it as JSON in shared preferences under
 * CHOOSE_LINE_TREE and finishes the hosting activity. The constructor takes over the list view's
 * item click listener.
 */
package com.ixnenor.truecontrol.activity.tree;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;

import java.util.LinkedList;
import java.util.List;

public class NodeTreeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	/**
	 * The caller's list is edited in place, so the caller sees every expansion and collapse.
	 */
	private LinkedList<Node> nodeLinkedList;
	private int retract;

	private int mType;

	public void setType(int type) {
		this.mType = type;
	}

	@SuppressWarnings("rawtypes")
	public NodeTreeAdapter(Context context, ListView listView,
			LinkedList<Node> nodeLinkedList) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.nodeLinkedList = nodeLinkedList;
		//树节点监听事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				expandOrCollapse(position);
			}
		});
		
		// Converts 10dp to pixels with rounding; at density 2.0 this is 20.5, truncated to 20.
		retract = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
	}
 
	@SuppressWarnings("rawtypes")
	private void expandOrCollapse(int position) {
		Node n = nodeLinkedList.get(position);
		// The write uses commit, so it completes before the activity closes; the context must be
		// an Activity for the cast to work.
		if (n == null || n.getLeaf()) {// 判断是否是末级，
			String strData = new Gson().toJson(n);  
			//存储值
			 
			context.getSharedPreferences(EntitySp.ENTITYNAME,Context.MODE_PRIVATE)
			.edit().putString("CHOOSE_LINE_TREE",strData).commit();  
			((Activity) context).finish();
			return;// 如果是末级，不向下执行
		}

		boolean isExpand = n.isExpand();// 是否打开
		// An open node's descendants sit in a run right after it, so repeatedly removing at
		// position + 1 clears them in order. Example: a node at 3 with children A (open, two
		// children) and B; collapse(A, 4) removes index 5 twice, then A and B are each removed at
		// index 4.
		if (isExpand) {// 2.判断是否已经打开列表
			List<Node> list = n.get_childrenList(); // 获取节点的孩子节点
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Node node = list.get(i);
				if (node.isExpand()) {// 2.2问题的关键，如果打开了其中的子项，也需要遍历关闭所有打开了的对应节点
					collapse(node, position + 1);
				}
				nodeLinkedList.remove(position + 1);
			}
		} else {// 3.如果没有打开，就添加孩子节点到列表
			// Only direct children are added; grandchildren appear when those children are
			// expanded in turn.
			nodeLinkedList.addAll(position + 1, n.get_childrenList());
		}
		// Toggled after the list edit; setIsExpand also swaps the icon.
		n.setIsExpand(!isExpand);// 改变之前状态 false->true,true->false
		notifyDataSetChanged();// 刷新
	}

	@SuppressWarnings("rawtypes")
	private void collapse(Node node, int postion) {
		// The node is marked closed first; its visible descendants follow it directly, so each is
		// removed at postion + 1 after its own subtree.
		node.setIsExpand(false);
		List<Node> list = node.get_childrenList();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			Node n = list.get(i);
			if (n.isExpand()) {
				collapse(n, postion + 1);
			}
			nodeLinkedList.remove(postion + 1);
		}
	}

	@Override
	public int getCount() {
		return nodeLinkedList.size();
	}

	@Override
	public Object getItem(int position) {
		return nodeLinkedList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		//如果convertView没有可回收的item 那么也要new一个
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.choose_line_tree_item,
					null);
		//定义一个viewCache 用来存储item的子view,方便后面回收利用
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.leftImg);
			holder.label = (TextView) convertView.findViewById(R.id.name);
			holder.tip = (TextView) convertView.findViewById(R.id.tip);
			//缓存view
			convertView.setTag(holder);
		}else{  
			//如果是一个已有的item 那么直接取出子view
			holder = (ViewHolder) convertView.getTag();
		}
 		//直接设置新的值
		Node node = nodeLinkedList.get(position);
		//设置节点label
		holder.label.setText(node.get_label()); 
		
		// Leaves get a document icon and blue text; other nodes show an open or closed folder
		// according to their expanded state.
		if (node.getLeaf()) {
			holder.imageView.setImageResource(R.drawable.documents_32);
			holder.label.setTextColor(Color.parseColor("#2aacff"));
		} else {
			//设置label
			// 设置图标
			holder.label.setTextColor(Color.parseColor("#333333"));
			if (node.isExpand()) {
				holder.imageView
						.setImageResource(R.drawable.folder_blue);
			} else {
				holder.imageView
						.setImageResource(R.drawable.folder_yellow);
			}
		}

		// Indents the row 60 pixels per level, so a level 2 node gets 120 pixels of left padding.
		holder.tip.setPadding(node.get_level() * 60, 0, 0, 0); 
		return convertView;
	}

	// 减少findViewById的使用，主要用于加快绘制速度
 
	static class ViewHolder {
		public ImageView imageView;
		public TextView label;
		public TextView tip;
	}

}
