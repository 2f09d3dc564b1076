/*
 * Flattens a TreeNode tree into the list of rows shown by a RecyclerView. refresh walks down from
 * the root, adding each child and descending only into expanded ones, then notifies the adapter.
 * The adapter uses node depth as the view type and asks the factory for a binder per type. It
 * binds each row, links a row tap to expand or collapse, and links the checkable view to selection
 * of the whole subtree. Every change goes through refresh, which rebuilds the whole visible list.
 */
package com.fenrinix.kw.adalaapplication.treeview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.treeview.base.BaseNodeViewBinder;
import com.fenrinix.kw.adalaapplication.treeview.base.CheckableNodeViewBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a tree of TreeNodes in a RecyclerView: a tap on a row expands or collapses it, its
 * checkable view checks the node and its children.
 */
public class TreeView {

    public interface NodeViewFactory {
        BaseNodeViewBinder getNodeViewBinder(View view, int level);
    }

    private final TreeNode root;
    private final NodeViewFactory factory;
    /**
     * Rows in display order; an adapter position is an index into this list.
     */
    private final List<TreeNode> visible = new ArrayList<>();
    private final RecyclerView recyclerView;
    private final Adapter adapter = new Adapter();

    public TreeView(TreeNode root, Context context, NodeViewFactory factory) {
        this.root = root;
        this.factory = factory;
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Running refresh here creates rows for any nodes the tree already holds.
        refresh();
    }

    public View getView() {
        return recyclerView;
    }

    /** The checked nodes, in tree order. */
    public List<TreeNode> getSelectedNodes() {
        List<TreeNode> selected = new ArrayList<>();
        collect(root, selected);
        return selected;
    }

    /**
     * A depth-first, pre-order walk. The root itself is never tested, so its own flag is never
     * collected. With A holding B and C, then D, all checked, the order is A, B, C, D.
     */
    private void collect(TreeNode node, List<TreeNode> selected) {
        for (TreeNode child : node.getChildren()) {
            if (child.isSelected()) selected.add(child);
            collect(child, selected);
        }
    }

    public void refresh() {
        visible.clear();
        addVisible(root);
        adapter.notifyDataSetChanged();
    }

    private void addVisible(TreeNode node) {
        for (TreeNode child : node.getChildren()) {
            visible.add(child);
            // The descendants of a collapsed node are left out of the rows, but their selection
            // flags are untouched.
            if (child.isExpanded()) addVisible(child);
        }
    }

    private class Holder extends RecyclerView.ViewHolder {
        final BaseNodeViewBinder binder;

        Holder(View view, BaseNodeViewBinder binder) {
            super(view);
            this.binder = binder;
        }
    }

    private class Adapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemViewType(int position) {
            // Root's children have level 1, so they get view type 0 and their children type 1.
            // onCreateViewHolder receives this number as level.
            return visible.get(position).getLevel() - 1;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int level) {
            // The factory is called twice. The first call, on a throwaway View, only reads the
            // layout id. The second call builds the binder on the inflated row so it holds the
            // real view.
            int layout = factory.getNodeViewBinder(new View(parent.getContext()), level).getLayoutId();
            View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new Holder(view, factory.getNodeViewBinder(view, level));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TreeNode node = visible.get(position);
            holder.binder.bindView(node);
            // Called on every bind so a recycled row shows this node's current expanded state.
            holder.binder.onNodeToggled(node, node.isExpanded());
            // The listener is set again on every bind, so it always refers to the node now in this
            // row.
            holder.itemView.setOnClickListener(v -> {
                node.setExpanded(!node.isExpanded());
                holder.binder.onNodeToggled(node, node.isExpanded());
                // Rebuilding the rows makes a collapse remove the node's descendants and an expand
                // insert them.
                refresh();
            });
            if (holder.binder instanceof CheckableNodeViewBinder) {
                // Throws ClassCastException if the view with that id is not Checkable.
                View check = holder.itemView.findViewById(((CheckableNodeViewBinder) holder.binder).getCheckableViewId());
                ((Checkable) check).setChecked(node.isSelected());
                check.setOnClickListener(v -> {
                    // Reads the view's new checked state. setSelected pushes it to every
                    // descendant, and refresh redraws their checks; ancestors are left unchanged.
                    node.setSelected(((Checkable) v).isChecked());
                    refresh();
                });
            }
        }

        @Override
        public int getItemCount() {
            return visible.size();
        }
    }
}
