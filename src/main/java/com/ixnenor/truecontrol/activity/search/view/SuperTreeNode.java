/*
 * Holds an untyped parent object and a growable list of TreeViewAdapter.TreeNode children.
 */
package com.ixnenor.truecontrol.activity.search.view;

import java.util.ArrayList;
import java.util.List;

public class SuperTreeNode {
	public Object parent;
	public List<TreeViewAdapter.TreeNode> childs = new ArrayList<TreeViewAdapter.TreeNode>();
}
