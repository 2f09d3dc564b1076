package com.fenrinix.kw.adalaapplication.treeview.base;

import android.view.View;

/**
 * A node binder whose row holds a Checkable view (getCheckableViewId) that checks the node.
 */
public abstract class CheckableNodeViewBinder extends BaseNodeViewBinder {

    public CheckableNodeViewBinder(View itemView) {
        super(itemView);
    }

    public abstract int getCheckableViewId();
}
