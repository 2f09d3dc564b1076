/*
 * Shows the signed-in user's favourite labels. getLabels posts the user id to favoritelabels with
 * a loading dialog and appends each returned label to the list shared with FavoritesLabelAdapter.
 * The search field in the options menu passes every submit and every text change to the adapter's
 * filter, so the visible rows narrow as the user types.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.FavoritesLabelAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.models.FavoriteLabels;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The user's favourite labels with their counts: open a label, delete it, filter the list.
 */
public class FavoriteLabelsActivity extends ScreenActivity {

    Helper helper = new Helper();
    RecyclerView labelsRecyclerView;
    FavoritesLabelAdapter labelsAdapter;
    /**
     * The adapter holds this list by reference. Each getLabels call appends to it without clearing
     * it, so a second call would list every label twice.
     */
    ArrayList<FavoriteLabels> labelsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_favorite_labels, getString(R.string.favorites));
        labelsRecyclerView = findViewById(R.id.labelsRecyclerView);
        labelsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        labelsAdapter = new FavoritesLabelAdapter(labelsList, this);
        labelsRecyclerView.setAdapter(labelsAdapter);
        getLabels();
    }

    protected void getLabels() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        // The dialog is shown here, and ApiRequest calls show again on the same dialog. It is
        // dismissed after a response of any status, or after a network error.
        ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        ApiRequest.post(this, "favoritelabels", params, dialog, response -> {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                // Count is stored as the server's string, not parsed as a number.
                labelsList.add(new FavoriteLabels(jo.getString("LabelId"), jo.getString("UserId"), jo.getString("Title"), jo.getString("Count")));
            }
            labelsAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        // action_search in the search menu must have a SearchView as its action view, or this cast
        // fails.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Both callbacks filter on the current text. An empty query is passed on like any other,
        // and the result depends on the adapter's filter.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                labelsAdapter.getFilter().filter(query);
                // Returning false leaves the SearchView's own submit handling in place.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                labelsAdapter.getFilter().filter(query);
                return false;
            }
        });
        // Returning true shows the inflated menu.
        return true;
    }
}
