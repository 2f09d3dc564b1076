/*
 * Lists the current user's saved documents under one label, lets the user filter them from a
 * search field in the toolbar, and opens a tapped entry in DocumentActivity. onCreate reads the
 * label id and title from the launching intent, sets up the toolbar and side drawer through
 * Config, and calls getFavorite. getFavorite posts the label and the session's user id to the
 * favorites endpoint. Its success callback fills favoriteList, writes the count and start values
 * into the pagination views, and only then creates favoritesAdapter, which the search callbacks
 * and the item click handler both read. Each request is tagged with this activity so that
 * onDestroy can cancel it.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.FavoritesAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.Helpers.RecyclerItemClickListener;
import com.fenrinix.kw.adalaapplication.models.Favorite;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoritesActivity extends AppCompatActivity  implements SearchView.OnQueryTextListener {
    Config conf = new Config();
    Helper helper = new Helper();
    DrawerLayout mDrawerLayout;
    TextView paginationTotal;
    TextView paginationStart;
    /**
     * Set from the intent extras in onCreate and read later in getParams, when Volley builds the
     * request body.
     */
    String LabelId = null;
    String pageTitle = null;
    ProgressDialog dialog;
    RecyclerView favoriteRecyclerView;
    SearchView searchView;
    /**
     * Each successful response appends to this list and nothing clears it.
     */
    ArrayList<Favorite> favoriteList = new ArrayList<>();

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource and layout lookup of this activity goes through the context returned by
        // Config.setRtlDreiction.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        favoriteRecyclerView = findViewById(R.id.favoriteRecyclerView);
        paginationTotal = findViewById(R.id.paginationTotal);
        paginationStart = findViewById(R.id.paginationStart);
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        dialog = ProgressDialog.show(view.getContext(), "", getString(R.string.loading), true);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        Intent intent = getIntent();
        // getExtras() returns null for an intent with no extras, which throws here; a missing key
        // only yields null.
        LabelId = intent.getExtras().getString(Config.LabelId, null);
        pageTitle = intent.getExtras().getString(Config.LabelTitle, null);
        // mDrawerLayout must be assigned before this call, because SetTitle passes it to
        // conf.sideMenu.
        SetTitle(pageTitle, view);
        getFavorite();
    }
    private void SetTitle(String title, View view){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);

        // Gets the drawer found in onCreate and the content view so Config can set up the side
        // menu. Its open and close strings describe the drawer toggle.
        conf.sideMenu(view, mDrawerLayout,this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    protected void onDestroy() {
        // A pending answer must not reach the closed screen, nor its dialog outlive it.
        ApiRequest.queue(this).cancelAll(this);
        dialog.dismiss();
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        // While the drawer is open, Back only closes it; a second press leaves the screen.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START); //CLOSE Nav Drawer!
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView =
                (SearchView) menu.findItem(R.id.action_search).getActionView();
        // getSearchableInfo looks up the search configuration registered for this activity's
        // component.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width instead of
        // its default cap.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Here the up button opens or closes the side drawer, while the separate back item
                // closes the screen.
                conf.toggleSideMenu(mDrawerLayout);
                return true;
            case R.id.meu_back:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    public void getFavorite(){
        if(!dialog.isShowing()) {
            dialog.show();
        }
        RequestQueue queue = ApiRequest.queue(getBaseContext());

        StringRequest putRequest = new StringRequest(StringRequest.Method.POST, Config.AppUrl+"favorites",
            response -> {
                Log.d("Response", response);
                try {
                    JSONObject jsonRootObject = new JSONObject(response);
                    String status = jsonRootObject.getString("status");
                    String message = jsonRootObject.getString("message");
                    if (status.equals("1")) {
                        // count and start are required on success and are shown as received,
                        // without being parsed, in the two pagination views.
                        String count = jsonRootObject.getString("count");
                        paginationTotal.setText(count);
                        String startCount = jsonRootObject.getString("start");
                        paginationStart.setText(startCount);
                        JSONArray array = jsonRootObject.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject dataItem = array.getJSONObject(i);
                            // Every item needs all ten string keys plus a label object. One
                            // missing key throws, and the catch below leaves the rows added so far
                            // without an adapter.
                            favoriteList.add(
                                new Favorite(
                                    dataItem.getString("FavoritesId"),
                                    dataItem.getString("Title"),
                                    dataItem.getString("Number"),
                                    dataItem.getString("Year"),
                                    dataItem.getString("TopicName"),
                                    dataItem.getString("DocumenttypeName"),
                                    dataItem.getString("LabelName"),
                                    dataItem.getString("LabelId"),
                                    dataItem.getString("DocumentId"),
                                    dataItem.getString("Date"),
                                    dataItem.getJSONObject("label"))
                            );
                        }
                        // create an Object for Adapter
                        favoritesAdapter = new FavoritesAdapter(favoriteList);

                        // set the layout manager to recyclerview
                        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                        favoriteRecyclerView.setLayoutManager(mLayoutManager);
                        favoriteRecyclerView.setItemAnimator(new DefaultItemAnimator());
                        favoriteRecyclerView.setAdapter(favoritesAdapter);
                    }
                    else {
                        // On a failure status the list stays in place; the user gets an alert and,
                        // separately, the server's message as a toast.
                        Config.FenrinixShowAlertDialog(this, getString(R.string.system_alert), getString(R.string.error_page));
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A parse error is only logged: no alert appears, and the dialog still closes
                    // in the finally block.
                    e.printStackTrace();
                }
                finally {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            },
            error -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Inside this lambda, this refers to the enclosing activity, which is passed to
                // the alert.
                Config.FenrinixShowAlertDialog(this, getString(R.string.system_alert), getString(R.string.error_page));
            }
        ) {
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("key",Config.AppKey);
                params.put("type", "json");
                params.put("labelid", LabelId);
                // When no USERID is stored in the session, an empty string is sent as the user id.
                params.put("userid", helper.getSession(getBaseContext(),"USERID",""));
                return params;
            }
        };
        putRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // This tag matches cancelAll(this) in onDestroy, so only this screen's requests are
        // cancelled.
        putRequest.setTag(this);
        queue.add(putRequest);
        // Registered again on every call to getFavorite, before the response arrives. The tapped
        // position is looked up in the rows the adapter shows.
        favoriteRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getBaseContext(), (view, position) -> {
            Favorite favorite = favoritesAdapter.resultListFiltered.get(position);
            Intent intent = new Intent(view.getContext(), DocumentActivity.class);
            // DocumentActivity receives the document id and title of the tapped favorite as
            // extras.
            intent.putExtra(Config.DocumentId, favorite.getDocumentId());
            intent.putExtra(Config.Title, favorite.getTitle());
            view.getContext().startActivity(intent);
        }));
    }
    /**
     * Takes the tapped View only to match the click-handler signature; it just closes the screen.
     */
    public void CloseActivity(View v){
        finish();
    }
    @Override
    public boolean onQueryTextSubmit(String query) {
        try{
            // The adapter's Filter does the work. Until the first successful response,
            // favoritesAdapter is null, and the catch swallows the resulting exception, so typing
            // has no effect.
            favoritesAdapter.getFilter().filter(query);
        }catch (Exception e){
        }
        // Returning false lets the SearchView also carry out its own submit action after the
        // filter is applied.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try{
            favoritesAdapter.getFilter().filter(newText);
        }catch (Exception e){
        }
        return false;
    }
    /**
     * Assigned only in getFavorite's success path and null until then; the search callbacks and
     * the click handler read it.
     */
    private FavoritesAdapter favoritesAdapter;
}
