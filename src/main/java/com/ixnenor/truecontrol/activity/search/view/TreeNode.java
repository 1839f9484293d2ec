package com.ixnenor.truecontrol.activity.search.view;

import java.util.ArrayList;
import java.util.List;

/** The node object that stores both parent and child data */
public class TreeNode {
	
	/**
	 * Untyped holder pairing one parent object with its children.
	 */
	public Object parent;
	/**
	 * Starts empty and is never null, so callers append directly.
	 */
	public List<Object> childs = new ArrayList<Object>();
}
