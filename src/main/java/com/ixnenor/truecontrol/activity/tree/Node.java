/*
 * Abstract tree node that keeps its parent link, icon and expanded state, while subclasses supply
 * id, parent id, level, label, children and leaf status. NodeTreeAdapter reads these to flatten
 * the tree into a list.
 */
package com.ixnenor.truecontrol.activity.tree;

import com.ixnenor.truecontrol.R;

import java.util.List;

/**
 * 分类树节点 抽象类
 */
public abstract class Node<T> {
	
	/**
	 * A null parent marks a root, as isRoot checks.
	 */
	private  Node _parent ; //父级点
	
	private int _icon;
	
	private boolean isExpand = false;
	
	public Node get_parent() {
		return _parent;
	}

	public void set_parent(Node _parent) {
		this._parent = _parent;
	}
	
	public int get_icon() {
		return _icon;
	}

	public void set_icon(int _icon) {
		this._icon = _icon;
	}

	public boolean isExpand() {
		return isExpand;
	}

	/**
	 * The icon follows the expanded state, so a value given to set_icon is overwritten by the next
	 * setIsExpand call.
	 */
	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
		if(isExpand){
			this._icon=R.drawable.icon_xia_top;
		}else{
			this._icon=R.drawable.icon_xia;
		}
	}

	public boolean isRoot() {
		return _parent == null;
	}
	
	/**
	 * 是否是当前节点的子节点
	 * @return
	 */
	public abstract boolean child(Node node);
	/**
	 * 是否是当前节点的父节点
	 * @param node
	 * @return
	 */
	public abstract boolean parent(Node node);
	/**
	 * 子节点集合
	 * @return
	 */
	public abstract List<Node> get_childrenList();

	/**
	 * 是否叶子
	 * @return
	 */
	public abstract boolean getLeaf();
	
	/**
	 * 节点Id
	 * @return
	 */
	public abstract T get_id();

	/**
	 * 父节点Id
	 * @return
	 */
	public abstract T get_parentId() ;
	
	/**
	 * 节点等级
	 * @return
	 */
	public abstract int get_level() ;
	
	/**
	 * 节点名称
	 * @return
	 */
	public abstract String get_label() ;
	
	
}
