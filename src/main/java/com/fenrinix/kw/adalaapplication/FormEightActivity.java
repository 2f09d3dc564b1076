/*
 * Runs a search form for one program. It reads the program id and name from the launch extras and
 * binds the views. It then fills two multi-select lists, topics and document types, from server
 * POST requests, and builds two fixed spinners for word choice and search type. Each widget's
 * listener writes its current choice into a field, and doSearch copies the keyword, the user id
 * and the non-null fields into an Intent for ResultsActivity; doReste clears the inputs and those
 * fields. initInputs must run before SetTitle and the list setup, because both read the view
 * fields it assigns.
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
 * Holds the form state in fields that the lifecycle methods, the widget listeners and the network
 * callbacks all read and write; a null choice field means doSearch leaves that value out of the
 * search.
 */
public class FormEightActivity extends AppCompatActivity {
    /**
     * The selected topic ids of this form; doReste clears them.
     */
    String searchTopicId;
    /**
     * Filled in place: Topic.setItems receives this object while it is still empty, and the
     * response handler in getTopicFromApi adds entries to it later.
     */
    final List<KeyPairBoolData> topicList = new ArrayList<>();
    /**
     * Filled in place by the response handler in getDocumentTypeFromApi after
     * DocumentTypeId.setItems has already received this list.
     */
    ArrayList<KeyPairBoolData> documenttypeList = new ArrayList<>();
    /**
     * Fixed entries in display order; position 0 is a placeholder whose id is the empty string and
     * whose label comes from the launch extras.
     */
    ArrayList<Wordchoice> wordchoiceList = new ArrayList<>();
    /**
     * Fixed entries in display order: the placeholder with id "", then "title" and "all".
     */
    ArrayList<Searchtype> searchtypeList = new ArrayList<>();
    ArrayAdapter<Wordchoice> wordChoiceAdapter;
    ArrayAdapter<Searchtype> searchKindAdapter;
    /**
     * Id of the chosen search type entry ("", "title" or "all"); null until the spinner first
     * reports a selection.
     */
    String searchKind;
    /**
     * Id of the chosen word choice ("", "same" or "any"); set back to null by onNothingSelected
     * and by doReste.
     */
    String wordChoices;
    /**
     * Comma-joined ids of the selected document types, for example "2,5"; null until the first
     * selection change and again after doReste.
     */
    String searchDocumentTypeid;
    Spinner wordChoice;
    Spinner searchType;
    RecyclerView searchResultsRecyclerView;
    DrawerLayout mDrawerLayout;
    /**
     * Supplies the side menu wiring in SetTitle and the drawer toggle used by the toolbar home
     * button.
     */
    Config conf = new Config();
    /**
     * Used by doSearch to read the stored user id from the session.
     */
    Helper helper = new Helper();
    /**
     * The Intent that started this screen; its extras supply the program, the hint and placeholder
     * texts, and the date label that doSearch forwards.
     */
    Intent launchIntent;
    MultiSpinnerSearch Topic, DocumentTypeId;
    EditText Keyword;
    String programName, programId;
    /**
     * Shared by both list fetches: each fetch shows it if it is hidden and dismisses it when that
     * fetch's own request ends, so whichever response arrives first closes it.
     */
    ProgressDialog dialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Replaces the base context with the one Config returns before any resources load, so
        // every resource lookup in this activity goes through that context.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_eight);
        // The content root supplies the dialog's context and is handed to SetTitle for the side
        // menu.
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // Shown before either fetch starts, so each fetch finds it already showing and only has to
        // dismiss it.
        dialog = ProgressDialog.show(rootView.getContext(), "", getString(
                R.string.loading), true);
        // Get Intent Value.
        launchIntent = getIntent();
        // Requires the launch Intent to carry extras, since getExtras() returns null otherwise and
        // this line throws; a missing key gives an empty id, which both fetches then send as
        // parent_id.
        programId = launchIntent.getExtras().getString(Config.ProgramId, "");
        programName = launchIntent.getExtras().getString(Config.ProgramName, "");
        // Must come before SetTitle, which needs mDrawerLayout, and before the list setup, which
        // needs the widget fields.
        initInputs();
        SetTitle(programName, rootView);
        // The two fetches are queued one after the other and may finish in either order; the two
        // fixed spinners are built at once without waiting for them.
        setTopicSelectList();
        setDocumentTypeSelectList();
        setWordchoiceSelectList();
        setSearchtypeSelectList();
    }

    /**
     * Binds every view field and sets the hint texts from the launch extras; a label key that is
     * absent gives a null hint.
     */
    protected void initInputs() {
        Topic = findViewById(R.id.Topic);
        Topic.setHintText(launchIntent.getStringExtra(Config.FormLabelTopicId));
        DocumentTypeId = findViewById(R.id.DocumentTypeId);
        DocumentTypeId.setHintText(launchIntent.getStringExtra(Config.FormLabelDocumentTypeId));
        wordChoice = findViewById(R.id.wordChoice);
        searchType = findViewById(R.id.searchType);
        Keyword = findViewById(R.id.Keyword);
        // Unlike the two hints above, this one reads through getExtras() and so also needs the
        // extras bundle to be non-null.
        Keyword.setHint(launchIntent.getExtras().getString(Config.FormLabelKeyword));
        searchResultsRecyclerView = findViewById(R.id.searchResults);
        mDrawerLayout = findViewById(R.id.drawer_layout);
    }

    /**
     * Installs the toolbar as the action bar, shows the home button and the program name, and
     * attaches the side menu to the drawer that initInputs found.
     */
    private void SetTitle(String title, View v) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull fails immediately if no action bar was set; the two calls below rely on
        // this check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        conf.sideMenu(v, mDrawerLayout, FormEightActivity.this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }

    /**
     * The position the spinner reports indexes straight into wordchoiceList, so the list order and
     * the adapter order must stay the same.
     */
    public void setWordchoiceSelectList() {
        wordchoiceList.add(new Wordchoice("", launchIntent.getExtras().getString(Config.FormLabelWordChoice)));
        wordchoiceList.add(new Wordchoice("same", getResources().getString(R.string.same)));
        wordchoiceList.add(new Wordchoice("any", getResources().getString(R.string.any)));
        wordChoiceAdapter = new ArrayAdapter<Wordchoice>(FormEightActivity.this, android.R.layout.simple_spinner_dropdown_item, wordchoiceList);
        wordChoice.setAdapter(wordChoiceAdapter);
        wordChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Picking the placeholder stores "" rather than null, so doSearch still sends the
                // Wordchoice extra, with an empty value.
                wordChoices = wordchoiceList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Back to null, so doSearch leaves the Wordchoice extra out.
                wordChoices = null;
            }
        });
    }

    /**
     * Same layout as the word choice spinner; the reported position indexes searchtypeList
     * directly.
     */
    public void setSearchtypeSelectList() {
        searchtypeList.add(new Searchtype("", launchIntent.getExtras().getString(Config.FormLabelSearchtype)));
        searchtypeList.add(new Searchtype("title", getResources().getString(R.string.title)));
        searchtypeList.add(new Searchtype("all", getResources().getString(R.string.all)));

        searchKindAdapter = new ArrayAdapter<Searchtype>(FormEightActivity.this, android.R.layout.simple_spinner_dropdown_item, searchtypeList);
        searchType.setAdapter(searchKindAdapter);
        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // For example, position 2 gives "all" and the placeholder at position 0 gives "".
                searchKind = searchtypeList.get(i).getId();
            }

            // Leaves searchKind at its last value, unlike the word choice listener.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Queues the topic request and hands the still-empty topicList to the widget. On every change
     * the listener rebuilds searchTopicId from all selected ids, so ids 3 and 7 give "3,7" and no
     * selection gives "".
     */
    public void setTopicSelectList() {
        getTopicFromApi();
        Topic.setItems(topicList, -1, items -> searchTopicId = TextUtils.join(",", Topic.getSelectedIds()));
    }

    /**
     * POSTs the key, the type and the program id to the topic endpoint. When the reply's status is
     * "1", it appends one unselected entry to topicList for each element of data.
     */
    protected void getTopicFromApi() {
        // Normally still showing from onCreate; this shows it again if the other fetch's response
        // has already closed it.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Request a string response from the provided URL.
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        // Each call uses the app's one request queue. This request sets no retry policy, so Volley's
        // default timeout applies.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.AppUrl + "topic",
                response -> {
                    try {
                        // A reply without status or message, or an element missing a field, throws
                        // JSONException. The stack trace is printed, any entries added before the
                        // failure stay in topicList, and the finally block still closes the
                        // dialog.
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
            // Sent as form fields of the POST body; parent_id ties the topics to the program from
            // the launch extras.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> param = new HashMap<>();
                param.put("key", Config.AppKey);
                param.put("type", "json");
                param.put("parent_id", programId);
                return param;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Same pattern as setTopicSelectList: the request is queued, and documenttypeList is handed to
     * the widget before any data arrives.
     */
    public void setDocumentTypeSelectList() {
        getDocumentTypeFromApi();
        // For example, types 2 and 5 selected give "2,5"; clearing every selection gives "".
        DocumentTypeId.setItems(documenttypeList, -1, items -> searchDocumentTypeid = TextUtils.join(",", DocumentTypeId.getSelectedIds()));
    }

    /**
     * Same request and parsing as getTopicFromApi, but against the documenttypes endpoint, reading
     * the DocumentTypeId field, and with an explicit retry policy.
     */
    protected void getDocumentTypeFromApi() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.AppUrl + "documenttypes",
                response -> {
                    try {

                        JSONObject obj = new JSONObject(response);
                        String status = obj.getString("status");
                        String message = obj.getString("message");
                        if (status.equals("1")) {
                            JSONArray programsListObj = obj.getJSONArray("data");

                            // Get Document Type List
                            for (int i = 0; i < programsListObj.length(); i++) {
                                JSONObject program = programsListObj.getJSONObject(i);
                                KeyPairBoolData h = new KeyPairBoolData();
                                h.setId(Long.parseLong(program.getString("DocumentTypeId")));
                                h.setName(program.getString("name"));
                                h.setSelected(false);
                                documenttypeList.add(h);
                            }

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
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }) {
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
        // The keyword is always sent, even when the field is empty.
        newActivity.putExtra(Config.Keyword, Keyword.getText().toString());
        // Passes the date label from this screen's own launch extras on to the results screen.
        newActivity.putExtra(Config.FormLabelDate, launchIntent.getExtras().getString(Config.FormLabelDate));
        // Optional values go in only when non-null. A missing extra means no choice was reported,
        // while an empty string means the placeholder or an emptied multi-select.
        if (wordChoices != null)
            newActivity.putExtra(Config.Wordchoice, wordChoices);
        if (searchKind != null)
            newActivity.putExtra(Config.Searchtype, searchKind);
        if (searchTopicId != null)
            newActivity.putExtra(Config.TopicId, searchTopicId);
        if (searchDocumentTypeid != null)
            newActivity.putExtra(Config.Documenttypeid, searchDocumentTypeid);
        startActivity(newActivity);
    }

    /**
     * Click handler for the reset button: hides the keyboard, empties the keyword, returns every
     * selector to its first position and clears the choice fields.
     */
    public void doReste(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

        Keyword.setText("");
        wordChoice.setSelection(0);
        // Cleared here directly rather than left to the spinner listener.
        wordChoices = null;
        searchType.setSelection(0);
        Topic.setSelection(0);
        Topic.ResetText();
        // Null rather than "", so doSearch leaves the Topic extra out.
        searchTopicId = null;

        DocumentTypeId.setSelection(0);
        DocumentTypeId.ResetText();
        // Null rather than "", so doSearch leaves the Documenttypeid extra out.
        searchDocumentTypeid = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Back first closes an open side menu; it leaves the screen only when the menu is already
     * closed.
     */
    @Override
    public void onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();

    }

    /**
     * Inflates the back menu into the toolbar; returning true makes it appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button toggles the side menu instead of navigating up, and the back
        // menu item finishes this screen to return to the caller.
        switch (item.getItemId()) {
            case android.R.id.home:
                conf.toggleSideMenu(mDrawerLayout);
                return true;
            case R.id.meu_back:
                finish();
                return true;
            default:
                // Any other item falls through to the default handling.
                return super.onOptionsItemSelected(item);

        }
    }
}
