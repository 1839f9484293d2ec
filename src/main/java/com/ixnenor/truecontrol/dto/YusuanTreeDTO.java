/*
 * Tree node for a budget hierarchy that exposes its own id, fatherId, name, leaf and level fields
 * through the Node contract, so generic tree code reads them via the get_ methods.
 */
package com.ixnenor.truecontrol.dto;

import com.ixnenor.truecontrol.activity.tree.Node;

import java.util.ArrayList;
import java.util.List;

public class YusuanTreeDTO extends Node<String> {
    public String id;//	主键
    public String fatherId; //	父节点ID
    public String name;  //	名称--可能是部门，可能是预算项目
    public String state;//	状态
    public boolean leaf; //	判断是否为叶子
    public List<YusuanTreeDTO> children;
    public int level; //层级
    public boolean isOpen = false; //是否打开状态

    @Override
    public boolean getLeaf() {
        return leaf;
    }

    /**
     * Copies children into a new List<Node>. children has no initializer, so it must be set before
     * this is called, because addAll with a null argument throws NullPointerException.
     */
    @Override
    public List<Node> get_childrenList() {
        List<Node> list = new ArrayList<>();
        list.addAll(children);
        return list;
    }

    @Override
    public String get_id() {
        return id;
    }

    @Override
    public String get_parentId() {
        return fatherId;
    }

    @Override
    public String get_label() {
        return name;
    }

    /**
     * Looks only at the argument and ignores this node: it returns true when the given node is a
     * leaf.
     */
    @Override
    public boolean parent(Node node) {
        return node.getLeaf();
    }
    /**
     * The exact inverse of parent for the same argument: it returns true when the given node is
     * not a leaf.
     */
    @Override
    public boolean child(Node node) {
        return !node.getLeaf();
    }

    @Override
    public int get_level() {
        return level;
    }



}
