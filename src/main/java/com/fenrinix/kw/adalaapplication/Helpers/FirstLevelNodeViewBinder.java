/*
 * Binds one first-level row of the tree view. It shows the node's value as text, shows an expand
 * arrow only when the node has children, and swaps the arrow image when the node is expanded or
 * collapsed. The two getters give the base checkable binder the checkbox id and the
 * item_first_level layout.
 */
package com.fenrinix.kw.adalaapplication.Helpers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrinix.kw.adalaapplication.R;
import com.fenrinix.kw.adalaapplication.treeview.TreeNode;
import com.fenrinix.kw.adalaapplication.treeview.base.CheckableNodeViewBinder;

public class FirstLevelNodeViewBinder extends CheckableNodeViewBinder {

    TextView textView;
    ImageView imageView;

    public FirstLevelNodeViewBinder(View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.node_name_view);
        imageView = itemView.findViewById(R.id.arrow_img);
    }


    @Override
    public void bindView(TreeNode treeNode) {
        textView.setText(treeNode.getValue().toString());

        // Leaf nodes have nothing to expand, so the arrow is removed from the layout.
        if(treeNode.hasChild()){
            imageView.setVisibility(View.VISIBLE);
        }else{
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNodeToggled(TreeNode treeNode, boolean expanded) {
        // An expanded node shows minus; a collapsed one shows plus.
        if (expanded) {
            imageView.setImageResource(R.drawable.controllers_minus);
        } else {
            imageView.setImageResource(R.drawable.plus);
        }
    }


    @Override
    public int getCheckableViewId() {
        return R.id.checkBox;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_first_level;
    }
}
