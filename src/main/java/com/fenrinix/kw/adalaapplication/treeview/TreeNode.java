package com.fenrinix.kw.adalaapplication.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a TreeView: a value, its children, and whether it is expanded and checked.
 */
public class TreeNode {
    private final Object value;
    private final List<TreeNode> children = new ArrayList<>();
    private TreeNode parent;
    private boolean expanded;
    private boolean selected;

    public TreeNode(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public void addChild(TreeNode child) {
        child.parent = this;
        children.add(child);
    }

    public List<TreeNode> getChildren() {
        return children;
    }

    public boolean hasChild() {
        return !children.isEmpty();
    }

    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSelected() {
        return selected;
    }

    /** Checks or unchecks this node and everything under it. */
    public void setSelected(boolean selected) {
        this.selected = selected;
        for (TreeNode child : children) child.setSelected(selected);
    }
}
