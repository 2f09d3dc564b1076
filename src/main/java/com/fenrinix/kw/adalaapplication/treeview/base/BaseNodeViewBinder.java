package com.fenrinix.kw.adalaapplication.treeview.base;

import android.view.View;

import com.fenrinix.kw.adalaapplication.treeview.TreeNode;

/**
 * Binds one node to its row view; getLayoutId names the row layout.
 */
public abstract class BaseNodeViewBinder {
    protected final View itemView;

    public BaseNodeViewBinder(View itemView) {
        this.itemView = itemView;
    }

    public abstract int getLayoutId();

    public abstract void bindView(TreeNode treeNode);

    public void onNodeToggled(TreeNode treeNode, boolean expanded) {
    }
}
