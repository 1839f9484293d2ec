/*
 * Holds an untyped parent object and a list of TreeViewAdapter.TreeNode children.
 */
package com.ixnenor.truecontrol.activity.search.fragment.view;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一级
 * 第一级下面的树和四级树结构一样
 */
public class SuperTreeNode {
	public Object parent;
	public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
}
