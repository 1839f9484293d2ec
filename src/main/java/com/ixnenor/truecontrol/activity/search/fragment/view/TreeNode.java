/*
 * Pairs an untyped parent object with an untyped list of children.
 */
package com.ixnenor.truecontrol.activity.search.fragment.view;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
	public Object parent; 
	public List<Object> childs=new ArrayList<Object>();
}
