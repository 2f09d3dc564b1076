/*
 * Lists the signed-in user's invoices, fetched from the server's "invoices" endpoint, in a
 * searchable RecyclerView with a drawer menu. onCreate shows a progress dialog and calls
 * getInvoices, which posts the app key, format and session user id, parses the "data" array into
 * invoiceList and then builds the adapter. The search view created in onCreateOptionsMenu passes
 * each typed or submitted query to that adapter's filter. A network failure or a status other than
 * "1" replaces the layout with an error screen, while a malformed reply is only logged.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.InvoicesAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.models.Invoice;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvoicesActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {


    Config conf =new Config();
    Helper helper=new Helper();
    /**
     * Shown in onCreate and dismissed by getInvoices on every response path.
     */
    ProgressDialog dialog;

    DrawerLayout mDrawerLayout;

    RecyclerView invoicesRecyclerView;

    /**
     * Filled only by getInvoices; nothing in this class clears it.
     */
    ArrayList<Invoice> invoiceList =new ArrayList<>();


    /**
     * Null until a successful load; the search handlers depend on that.
     */
    private InvoicesAdapter invoicesAdapter;
    /**
     * Assigned in onCreateOptionsMenu and read by onBackPressed.
     */
    SearchView searchView;




    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Config.setRtlDreiction(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoices);

        // The RecyclerView is looked up under the id invoicesAdapter.
        invoicesRecyclerView=findViewById(R.id.invoicesAdapter);

        View v = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // Shown at once, so getInvoices finds it already showing.
        dialog = ProgressDialog.show(v.getContext(), "", getString(R.string.loading), true);
        mDrawerLayout = findViewById(R.id.drawer_layout);

        // Must follow the mDrawerLayout assignment, because SetTitle hands the drawer to
        // conf.sideMenu.
        SetTitle(getString(R.string.invoices),v);
        getInvoices();

    }

    private void SetTitle(String title,View v) {
        /* start toolbar */
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        /* End toolbar */
        // In case running with rtl Diraction
        // make  drawer menu in left instead of rigth
        conf.sideMenu(v,mDrawerLayout,InvoicesActivity.this,R.string.navigation_drawer_open,R.string.navigation_drawer_close);


    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }
    /**
     * Back first collapses an open search view and ends there, then closes an open drawer, and
     * only after that leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if(!searchView.isIconified()) {
            searchView.setIconified(true);
            return;
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }
        else
            super.onBackPressed();
    }


    /**
     * The search view exists only once this runs; it is bound to this activity's searchable
     * configuration, stretched across the toolbar and given this activity as its listener.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home button opens or closes the drawer instead of navigating up.
            case android.R.id.home:
                /** Called when drawer toggle is clicked */
                conf.toggleSideMenu(mDrawerLayout);

                return true;
            case R.id.meu_back:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends a POST whose form fields come from getParams, converts each row of "data" into an
     * Invoice, then attaches a new adapter and layout manager once the whole array has been read.
     */
    public void getInvoices(){

        if (!dialog.isShowing()){
            dialog.show();
        }

        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest request = new StringRequest(Request.Method.POST, Config.AppUrl+"invoices",
                response -> {
                    // response
                    Log.d("Response", response);
                    try {
                        JSONObject obj = new JSONObject(response);

                        // Both keys are required; if either is missing, the JSONException catch
                        // below handles it.
                        String status =obj.getString("status");
                        String message =obj.getString("message");

                        // The status is compared as a string, so any value but "1" shows
                        // error_notfound and toasts the server's message.
                        if (status.equals("1")) {


                            JSONArray obj1= obj.getJSONArray("data");
                            for (int i = 0; i < obj1.length(); i++) {

                                JSONObject object = obj1.getJSONObject(i);

                                // Each row must carry all ten keys; one missing key ends the loop
                                // in the catch below, so the adapter is never built for that
                                // response.
                                invoiceList.add(new Invoice(
                                        object.getString("Number"),
                                        object.getString("PlanTitle"),
                                        object.getString("total"),
                                        object.getString("status"),
                                        object.getString("end_date"),
                                        object.getString("devices_num"),
                                        object.getString("payment_id"),
                                        object.getString("ammount"),
                                        object.getString("discount"),
                                        object.getString("payment_type")
                                        ));
                            }

                            // The adapter receives the list and the base context.
                            invoicesAdapter = new InvoicesAdapter(invoiceList,getBaseContext());
                            LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
                            invoicesRecyclerView.setLayoutManager(recyclerViewLayoutManager);
                            invoicesRecyclerView.setAdapter(invoicesAdapter);



                        } else{

                            setContentView(R.layout.error_notfound);
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged: the dialog is still dismissed in the
                        // finally block, but the current layout stays on screen.
                        e.printStackTrace();
                    }finally {

                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }

                    }
                },
                error -> {
                    // error
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // A request that fails after its retries replaces the whole screen with
                    // error_page.
                    setContentView(R.layout.error_page);
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // Sent as the POST form body: the app key, the reply format and the user id stored
                // in the session under "USERID".
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("userid",helper.getSession(getBaseContext(),"USERID",""));

                return params;
            }

        };

        // Config.timeout is the initial timeout in milliseconds, combined with Volley's default
        // retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);

    }


    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires.
     */
    public void CloseActivity(View view){
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            // Before the first successful load the adapter is null; the exception is swallowed, so
            // the query is ignored.
            invoicesAdapter.getFilter().filter(query);
        }catch (Exception ignored){

        }

        // Returning false lets the SearchView carry out its own default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            invoicesAdapter.getFilter().filter(newText);
        }catch (Exception ignored){

        }
        // Returning false leaves the SearchView's default handling of text changes in place.
        return false;
    }

}
