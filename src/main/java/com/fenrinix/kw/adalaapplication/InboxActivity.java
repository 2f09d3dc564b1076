/*
 * Shows the signed-in user's messages from the server's "inbox" endpoint in a searchable list,
 * alongside a drawer menu and four folder buttons. onCreate shows a progress dialog and calls
 * getInbox, which posts the app key, format and session user id, parses the JSON rows into
 * inboxList and builds the adapter. The folder buttons call getOtherMessages, which clears and
 * refills that same list using an extra "status" parameter and then notifies the adapter. The
 * search view, created in onCreateOptionsMenu, feeds every typed or submitted query to the
 * adapter's filter, and tapping a row opens that message in a dialog. A failed request, or a
 * status other than "1", replaces the whole layout with an error screen.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.InboxsAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.Helpers.RecyclerItemClickListener;
import com.fenrinix.kw.adalaapplication.models.Inbox;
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

public class InboxActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {


    /**
     * Builds the drawer in SetTitle and opens or closes it from the toolbar home button.
     */
    Config conf =new Config();
    Helper helper=new Helper();
    /**
     * Created and shown in onCreate, then shared by both loaders: each one shows it before sending
     * a request and dismisses it on every response path.
     */
    ProgressDialog dialog;

    DrawerLayout mDrawerLayout;

    RecyclerView inboxRecyclerView;

    /**
     * Rows of the folder currently on screen; getInbox appends to it, and getOtherMessages clears
     * it first and then appends.
     */
    ArrayList<Inbox> inboxList=new ArrayList<>();

    Button btnInbox ,btnSend,btnTrash,btnSendMessage;


    /**
     * Stays null until getInbox has a successful response; the search handlers and the null checks
     * in getOtherMessages depend on that.
     */
    private InboxsAdapter inboxsAdapter;
    /**
     * Assigned only in onCreateOptionsMenu; onBackPressed reads it.
     */
    SearchView searchView;




    /**
     * Installed before onCreate, so every resource lookup in this activity goes through the
     * context that Config.setRtlDreiction returns.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Config.setRtlDreiction(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        View v = this.getWindow().getDecorView().findViewById(android.R.id.content);
        inboxRecyclerView=findViewById(R.id.inboxRecyclerView);
        // ProgressDialog.show displays an indeterminate dialog at once, so getInbox finds it
        // already showing and does not show it a second time.
        dialog = ProgressDialog.show(v.getContext(), "", getString(R.string.loading), true);
        mDrawerLayout = findViewById(R.id.drawer_layout);


        // Must run after mDrawerLayout is assigned, because SetTitle passes the drawer to
        // conf.sideMenu.
        SetTitle(getString(R.string.Inbox),v);

        // The request is asynchronous, so the buttons below are wired before any response arrives.
        getInbox();

        btnInbox= findViewById(R.id.btnInbox);
        btnSend= findViewById(R.id.btnSend);
        btnTrash= findViewById(R.id.btnTrash);
        btnSendMessage= findViewById(R.id.btnSendMessage);

        // Each folder button reloads its folder, paints itself blue and paints the other three
        // white, so only the tapped button looks selected.
        btnInbox.setOnClickListener(v1 -> {


            getOtherMessages("inbox");
            btnInbox.setBackground(getResources().getDrawable(R.drawable.button_blue_cricle));
            btnSend.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnTrash.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnSendMessage.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));

        });
        btnSend.setOnClickListener(v12 -> {

            getOtherMessages("send");
            btnInbox.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnSend.setBackground(getResources().getDrawable(R.drawable.button_blue_cricle));
            btnTrash.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnSendMessage.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));

        });
        btnTrash.setOnClickListener(v13 -> {

            getOtherMessages("trash");
            btnInbox.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnSend.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnTrash.setBackground(getResources().getDrawable(R.drawable.button_blue_cricle));
            btnSendMessage.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));

        });
        // Only highlights itself and opens SendMessageActivity; the list is not reloaded, and the
        // highlight remains when the user comes back.
        btnSendMessage.setOnClickListener(v14 -> {

            btnInbox.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnSend.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnTrash.setBackground(getResources().getDrawable(R.drawable.button_white_cricle));
            btnSendMessage.setBackground(getResources().getDrawable(R.drawable.button_blue_cricle));

            startActivity(new Intent(getBaseContext(),SendMessageActivity.class));

        });

    }

    /**
     * Makes the layout's toolbar the action bar with a home button and the given title;
     * requireNonNull fails at once if no action bar results.
     */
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
        conf.sideMenu(v,mDrawerLayout,InboxActivity.this,R.string.navigation_drawer_open,R.string.navigation_drawer_close);


    }


    @Override
    protected void onRestart() {
        super.onRestart();

    }
    /**
     * Back first collapses an open search view, and that press ends there. Then an open drawer
     * is closed instead of leaving the screen.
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
     * configuration, allowed to stretch across the whole toolbar and given this activity as its
     * query listener.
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

        // Returning true makes the menu visible.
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
     * Loads the default message list: it sends a POST whose form fields come from getParams, fills
     * inboxList from the "data" array, then attaches a new adapter and layout manager to the
     * RecyclerView.
     */
    public void getInbox(){

        if (!dialog.isShowing()){
            dialog.show();
        }

        RequestQueue queue = ApiRequest.queue(getBaseContext());
        // Volley calls both listeners on the main thread, so they may change views and the layout
        // directly.
        StringRequest request = new StringRequest(Request.Method.POST, Config.AppUrl+"inbox",
                response -> {
                    // response
                    Log.d("Response", response);
                    try {
                        JSONObject obj = new JSONObject(response);

                        // Both "status" and "message" are required; if either is missing,
                        // getString throws and the catch below shows error_page.
                        String status =obj.getString("status");
                        String message =obj.getString("message");

                        // The status is compared as a string, so a reply with "0" or any other
                        // value shows error_notfound and toasts the server's message.
                        if (status.equals("1")) {


                            JSONArray obj1= obj.getJSONArray("data");
                            for (int i = 0; i < obj1.length(); i++) {

                                JSONObject object = obj1.getJSONObject(i);
                                // The catch is per row, so a row that lacks a key is skipped and
                                // the rest still load; for example, three rows with the middle one
                                // missing "Text" give two list items.
                                try {
                                    inboxList.add(new Inbox(
                                            object.getString("MsgId"),
                                            object.getString("SenderId"),
                                            object.getString("Subject"),
                                            object.getString("Text"),
                                            object.getString("is_replay"),
                                            object.getString("created")
                                    ));
                                } catch (Exception ignored) {
                                }
                            }

                            // The adapter and layout manager are set only after the loop, so the
                            // list appears already filled.
                            inboxsAdapter = new InboxsAdapter(inboxList);
                            LinearLayoutManager recyclerViewLayoutManager = new LinearLayoutManager(getApplicationContext());
                            inboxRecyclerView.setLayoutManager(recyclerViewLayoutManager);
                            inboxRecyclerView.setItemAnimator(new DefaultItemAnimator());
                            inboxRecyclerView.setAdapter(inboxsAdapter);



                        } else{

                            // setContentView replaces the whole screen, so the list, the buttons
                            // and the toolbar set up earlier are no longer shown.
                            setContentView(R.layout.error_notfound);
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        setContentView(R.layout.error_page);
                    }finally {

                            // The finally block dismisses the dialog on the success, not-found and
                            // parse-error paths alike.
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
                    setContentView(R.layout.error_page);
                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                // These fields are sent as the form body of the POST: the app key, the reply
                // format and the user id stored in the session under "USERID".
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


        // The tapped position is looked up in the rows the adapter shows.
        inboxRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getBaseContext(), (view, position) -> {

                    // Show the selected message in a dialog
                    Inbox inbox =inboxsAdapter.resultListFiltered.get(position);

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle(inbox.getSubject());
                    builder.setIcon(android.R.drawable.ic_dialog_email);
                    // The message text is rendered as HTML markup, not shown as raw text.
                    builder.setMessage(Html.fromHtml(inbox.getText()));
                    // Because the dialog cannot be cancelled, only its cancel button closes it.
                    builder.setCancelable(false);
                    builder.setNegativeButton(R.string.cancle, (dialog, which) -> dialog.dismiss());
                    AlertDialog alert = builder.create();
                    alert.show();


                }
        ));
    }


    /**
     * Has the public void (View) signature that a layout's android:onClick attribute requires.
     */
    public void CloseActivity(View view){
        finish();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Before the first successful load the adapter is null; the resulting exception is
        // swallowed, so the query does nothing.
        try {
            inboxsAdapter.getFilter().filter(query);
        }catch (Exception ignored){

        }

        // Returning false lets the SearchView carry out its own default submit handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            inboxsAdapter.getFilter().filter(newText);
        }catch (Exception ignored){

        }
        // Returning false leaves the SearchView's default handling of text changes in place.
        return false;
    }

    /**
     * Reloads the list for folder ("inbox", "send" or "trash"), sent as the "status" parameter.
     */
    void getOtherMessages(String folder){

        // The dialog stays up until the response or error listener dismisses it.
        if (!dialog.isShowing()){
            dialog.show();
        }
        // will clear the list msg if its not empty
        inboxList.clear();
        // Notifying now keeps the adapter in step with the emptied list while the request is in
        // flight; before the first load has built the adapter there is nothing to notify.
        if (inboxsAdapter != null)
            inboxsAdapter.notifyDataSetChanged();
        // load the messages of the chosen folder into the list
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        // Same endpoint and same fields as getInbox, plus "status" carrying the folder name.
        StringRequest request = new StringRequest(Request.Method.POST, Config.AppUrl+"inbox",
                response -> {
                    // response
                    Log.d("Response", response);
                    try {
                        JSONObject obj = new JSONObject(response);

                        String status =obj.getString("status");
                        String message =obj.getString("message");

                        if (status.equals("1")) {


                            JSONArray obj1= obj.getJSONArray("data");
                            for (int i = 0; i < obj1.length(); i++) {

                                JSONObject object = obj1.getJSONObject(i);

                                // This loop has no per-row catch, so a row missing any key throws
                                // out of the loop to the JSONException catch, and parsing stops at
                                // that row.
                                inboxList.add(new Inbox(
                                                object.getString("MsgId"),
                                                object.getString("SenderId"),
                                                object.getString("Subject"),
                                                object.getString("Text"),
                                                object.getString("is_replay"),
                                                object.getString("created")
                                        ));

                            }

                            // Refreshes the adapter built by getInbox; this step is skipped when
                            // no adapter exists yet.
                            if (inboxsAdapter != null)
                                inboxsAdapter.notifyDataSetChanged();

                        } else{

                            setContentView(R.layout.error_notfound);
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A parse failure here is only logged; the current layout stays on screen,
                        // unlike the error_page that getInbox shows in this case.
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
                    // A failed request replaces the whole screen, the folder buttons included.
                    setContentView(R.layout.error_page);

                }
        ) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("userid",helper.getSession(getBaseContext(),"USERID",""));
                params.put("status", folder);
                return params;
            }

        };

        request.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(request);
    }
}
