/*
 * Runs a search form for one program with a topic multi-select, a keyword field and two fixed
 * spinners for word choice and search type. onCreate binds the views, reads the program id and
 * name from the launch extras, sets up the toolbar and side menu, then queues one POST request for
 * the program's topics. Listeners store each choice in a field; doSearch copies the keyword, the
 * user id and the non-null choices into an Intent for ResultsActivity, and doReste clears the
 * inputs. initInputs must run before SetTitle and the list setup, because both use the view fields
 * it assigns.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.MultiSpinnerSearch.KeyPairBoolData;
import com.fenrinix.kw.adalaapplication.MultiSpinnerSearch.MultiSpinnerSearch;
import com.fenrinix.kw.adalaapplication.models.Searchtype;
import com.fenrinix.kw.adalaapplication.models.Wordchoice;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the lifecycle methods, the widget listeners and the topic
 * response callback; a null choice field means doSearch leaves that value out.
 */
public class FormFiveActivity extends AppCompatActivity {
    // Search Details
    final List<KeyPairBoolData> topicList = new ArrayList<>();
    /**
     * Word choice entries in display order: the placeholder with id "" and a label from the launch
     * extras, then "same" and "any".
     */
    ArrayList<Wordchoice> wordchoiceList = new ArrayList<>();
    /**
     * Search type entries in display order: the placeholder with id "", then "title" and "all".
     */
    ArrayList<Searchtype> searchtypeList = new ArrayList<>();
    ArrayAdapter<Wordchoice> wordchoiceAdapter;
    ArrayAdapter<Searchtype> searchtypeAdapter;
    /**
     * Id of the chosen search type; null until the spinner first reports a selection.
     */
    String searchtype;
    /**
     * Id of the chosen word choice; neither listener nor doReste sets it back to null once a
     * selection has been reported.
     */
    String wordchoice;
    /**
     * searchTopicId holds the comma-joined selected topic ids, for example "3,7", and is null
     * until the first change and again after doReste.
     */
    String programName, programId, searchTopicId;
    Spinner wordChoice, searchType;
    RecyclerView searchResultsRecyclerView;
    DrawerLayout mDrawerLayout;
    Config conf = new Config();
    Helper helper = new Helper();
    Intent launchIntent;
    MultiSpinnerSearch Topic;
    EditText Keyword;
    /**
     * Shown by onCreate and by getTopicFromApi; dismissed when the topic request succeeds, fails
     * or cannot be parsed.
     */
    ProgressDialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one Config returns, so every resource lookup in this
        // activity goes through that context.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_five);

        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Shown before the topic request is queued, so it stays up until that request ends.
        dialog = ProgressDialog.show(rootView.getContext(), "", getString(
                R.string.loading), true);

        // Get Intent Value.
        launchIntent = getIntent();
        // Binds the views first, because SetTitle needs mDrawerLayout and the list setup needs the
        // widget fields.
        initInputs();
        // Get Intent Value.
        Intent intent = getIntent();
        // Same Intent as launchIntent; getExtras() must not be null here or the next line throws,
        // and a missing key gives "".
        Bundle b = intent.getExtras();
        programId = b.getString(Config.ProgramId, "");
        programName = b.getString(Config.ProgramName, "");
        SetTitle(programName, rootView);

        // Only the topic list needs the network; the two spinners are built at once and do not
        // wait for it.
        setTopicSelectList();
        setWordchoiceSelectList();
        setSearchtypeSelectList();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    /**
     * Back first closes an open side menu; it leaves the screen only when the menu is closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    /**
     * Binds every view field and sets the Topic and Keyword hints from the launch extras; both
     * reads need the extras bundle to be non-null.
     */
    protected void initInputs() {
        Topic = findViewById(R.id.Topic);
        Topic.setHintText(launchIntent.getExtras().getString(Config.FormLabelTopicId));
        wordChoice = findViewById(R.id.wordChoice);
        searchType = findViewById(R.id.searchType);
        Keyword = findViewById(R.id.Keyword);
        Keyword.setHint(launchIntent.getExtras().getString(Config.FormLabelKeyword));
        searchResultsRecyclerView = findViewById(R.id.searchResults);
        mDrawerLayout = findViewById(R.id.drawer_layout);
    }

    /**
     * Queues the topic request, then hands the still-empty topicList to the widget; the response
     * handler fills the same list object later.
     */
    public void setTopicSelectList() {
        getTopicFromApi();
        // On every change the listener rebuilds searchTopicId from all selected ids, so ids 3 and
        // 7 give "3,7" and no selection gives "".
        Topic.setItems(topicList, -1, items -> searchTopicId = TextUtils.join(",", Topic.getSelectedIds()));
    }

    /**
     * The position the spinner reports indexes straight into wordchoiceList, so list order and
     * adapter order must match.
     */
    public void setWordchoiceSelectList() {
        wordchoiceList.add(new Wordchoice("", launchIntent.getExtras().getString(Config.FormLabelWordChoice)));
        wordchoiceList.add(new Wordchoice("same", getResources().getString(R.string.same)));
        wordchoiceList.add(new Wordchoice("any", getResources().getString(R.string.any)));

        wordchoiceAdapter = new ArrayAdapter<Wordchoice>(FormFiveActivity.this, android.R.layout.simple_spinner_dropdown_item, wordchoiceList);
        wordChoice.setAdapter(wordchoiceAdapter);
        wordChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Picking the placeholder stores "", so doSearch still sends the Wordchoice extra,
                // with an empty value.
                wordchoice = wordchoiceList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Same layout as the word choice spinner, with the reported position indexing searchtypeList
     * directly.
     */
    public void setSearchtypeSelectList() {
        searchtypeList.add(new Searchtype("", launchIntent.getExtras().getString(Config.FormLabelSearchtype)));
        searchtypeList.add(new Searchtype("title", getResources().getString(R.string.title)));
        searchtypeList.add(new Searchtype("all", getResources().getString(R.string.all)));

        searchtypeAdapter = new ArrayAdapter<Searchtype>(FormFiveActivity.this, android.R.layout.simple_spinner_dropdown_item, searchtypeList);
        searchType.setAdapter(searchtypeAdapter);

        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // For example, position 1 gives "title" and position 0 gives "".
                searchtype = searchtypeList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * POSTs the key, the type and the program id to the topic endpoint. When the reply's status is
     * "1", it appends one unselected entry to topicList for each element of data.
     */
    protected void getTopicFromApi() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The logged path appends programId, while the request itself posts to plain topic and
        // sends programId as parent_id.
        System.out.println("topic_url" + Config.AppUrl + "topic/" + programId);
        // Request a string response from the provided URL.
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.AppUrl + "topic",
                response -> {
                    try {
                        // A reply without status or message, or an element missing a field, throws
                        // JSONException. The trace is printed, entries added before the failure
                        // stay, and the finally block still closes the dialog.
                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        // Any other status shows the server's message as a long toast and adds
                        // nothing.
                        if (status.equals("1")) {
                            JSONArray programsListObj = obj.getJSONArray("data");

                            // Get Topic List
                            for (int i = 0; i < programsListObj.length(); i++) {
                                JSONObject program = programsListObj.getJSONObject(i);
                                KeyPairBoolData h = new KeyPairBoolData();
                                // Ids arrive as strings and are parsed to long, so "14" becomes
                                // 14.
                                h.setId(Long.parseLong(program.getString("TopicId")));
                                h.setName(program.getString("name"));

                                h.setSelected(false);

                                topicList.add(h);
                            }
                            System.out.println("TopicResult" + programsListObj.toString());
                        } else {
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, error -> {
            // A network or HTTP error only closes the dialog; no message is shown and the list
            // stays as it was.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }) {
            // Sent as form fields of the POST body; parent_id is the program id read in onCreate.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("key", Config.AppKey);
                param.put("type", "json");
                param.put("parent_id", programId);
                return param;
            }
        };
        // Config.timeout is the initial timeout in milliseconds; the retry count and the backoff
        // multiplier keep Volley's defaults.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);

    }

    /**
     * Installs the toolbar as the action bar with a home button and the program name, and attaches
     * the side menu to the drawer bound by initInputs.
     */
    private void SetTitle(String title, View v) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        conf.sideMenu(v, mDrawerLayout, FormFiveActivity.this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button toggles the side menu instead of navigating up, and the back
        // menu item finishes this screen.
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

    /**
     * Click handler for the search button: hides the keyboard using the clicked view's window
     * token, then starts ResultsActivity with the form values.
     */
    public void doSearch(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        Intent newActivity = new Intent(getBaseContext(), ResultsActivity.class);
        newActivity.putExtra(Config.ProgramName, programName);
        newActivity.putExtra(Config.ProgramId, programId);
        // Falls back to "0" when no user id is stored in the session.
        newActivity.putExtra(Config.UserId, helper.getSession(getBaseContext(), "USERID", "0"));
        newActivity.putExtra(Config.Keyword, Keyword.getText().toString());
        // Optional values go in only when non-null; an empty string here means the placeholder or
        // an emptied topic selection.
        if (wordchoice != null)
            newActivity.putExtra(Config.Wordchoice, wordchoice);
        if (searchtype != null)
            newActivity.putExtra(Config.Searchtype, searchtype);
        if (searchTopicId != null)
            newActivity.putExtra(Config.TopicId, searchTopicId);
        startActivity(newActivity);
    }

    /**
     * Click handler for the reset button: hides the keyboard, empties the keyword and returns
     * every selector to its first position.
     */
    public void doReste(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED, whereas
        // doSearch passes 0.
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        Keyword.setText("");
        // wordchoice and searchtype are not cleared here; they become the placeholder id "" only
        // if the spinner reports the new selection.
        wordChoice.setSelection(0);
        searchType.setSelection(0);
        Topic.setSelection(0);
        // Null rather than "", so doSearch leaves the Topic extra out.
        searchTopicId = null;
        Topic.ResetText();
    }
}
