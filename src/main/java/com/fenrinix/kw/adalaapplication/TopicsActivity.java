/*
 * Builds a two-level topic tree for one program from the "topic" endpoint. The program id's
 * children become first-level nodes, and each of those sends its own request for the second level.
 * Every response adds its nodes and refreshes the TreeView, whatever order the replies arrive in.
 * doChoose gathers the checked nodes and returns their joined ids and names as the result.
 */
package com.fenrinix.kw.adalaapplication;

import android.os.Bundle;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.FirstLevelNodeViewBinder;
import com.fenrinix.kw.adalaapplication.Helpers.SecondLevelNodeViewBinder;
import com.fenrinix.kw.adalaapplication.models.Topic;
import com.fenrinix.kw.adalaapplication.treeview.TreeNode;
import com.fenrinix.kw.adalaapplication.treeview.TreeView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The program's topics as a two-level checkable tree; returns the checked ids (Config.TopicIDS)
 * and names (Config.TopicNameS).
 */
public class TopicsActivity extends ScreenActivity {

    /**
     * The root carries a null value and is never shown; TreeView lists only its descendants.
     */
    TreeNode root = new TreeNode(null);
    TreeView treeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_topics, getIntent().getStringExtra(Config.ProgramName));
        // TreeView passes getLevel() - 1 as the level. Root's children are therefore level 0, and
        // their children level 1.
        treeView = new TreeView(root, this, (view, level) ->
                level == 0 ? new FirstLevelNodeViewBinder(view) : new SecondLevelNodeViewBinder(view));
        ((FrameLayout) findViewById(R.id.treeContainer)).addView(treeView.getView());
        getTopics(getIntent().getStringExtra(Config.ProgramId), root);
    }

    /** Adds the children of parentId under node; the first level loads its own children too. */
    protected void getTopics(String parentId, TreeNode node) {
        Map<String, String> params = new HashMap<>();
        params.put("parent_id", parentId);
        ApiRequest.post(this, "topic", params, null, response -> {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                TreeNode child = new TreeNode(new Topic(jo.getString("TopicId"), jo.getString("name")));
                node.addChild(child);
                // Only the root's response recurses, so the tree stops at two levels, with one
                // extra request per first-level topic.
                if (node == root) getTopics(jo.getString("TopicId"), child);
            }
            treeView.refresh();
        });
    }

    public void doChoose(View view) {
        List<String> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Checking a parent also checks its children, so all of them appear. For example, parent A
        // with children B and C checked gives A, B and C in that order.
        for (TreeNode node : treeView.getSelectedNodes()) {
            ids.add(((Topic) node.getValue()).getTopicId());
            names.add(node.getValue().toString());
        }
        Intent result = new Intent();
        result.putExtra(Config.TopicIDS, TextUtils.join(",", ids));
        // Names are joined with an Arabic comma and a space, ids with a plain comma, for example
        // "12,15".
        result.putExtra(Config.TopicNameS, TextUtils.join("، ", names));
        setResult(RESULT_OK, result);
        finish();
    }
}
