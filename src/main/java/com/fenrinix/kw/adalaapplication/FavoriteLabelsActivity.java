package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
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
import java.util.Objects;

/**
 * The user's favourite labels with their counts: open a label, delete it, filter the list.
 */
public class FavoriteLabelsActivity extends AppCompatActivity {

    DrawerLayout mDrawerLayout;
    Config conf = new Config();
    Helper helper = new Helper();
    RecyclerView labelsRecyclerView;
    FavoritesLabelAdapter labelsAdapter;
    ArrayList<FavoriteLabels> labelsList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_labels);
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        labelsRecyclerView = findViewById(R.id.labelsRecyclerView);
        labelsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        labelsAdapter = new FavoritesLabelAdapter(labelsList, this);
        labelsRecyclerView.setAdapter(labelsAdapter);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.favorites);
        conf.sideMenu(rootView, mDrawerLayout, this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        getLabels();
    }

    protected void getLabels() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));
        ProgressDialog dialog = ProgressDialog.show(this, "", getString(R.string.loading), true);
        ApiRequest.post(this, "favoritelabels", params, dialog, response -> {
            JSONArray data = response.getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                labelsList.add(new FavoriteLabels(jo.getString("LabelId"), jo.getString("UserId"), jo.getString("Title"), jo.getString("Count")));
            }
            labelsAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                labelsAdapter.getFilter().filter(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                labelsAdapter.getFilter().filter(query);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                conf.toggleSideMenu(mDrawerLayout);
                return true;
            case R.id.meu_back:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
