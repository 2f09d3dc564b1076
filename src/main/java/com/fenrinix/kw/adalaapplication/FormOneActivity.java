/*
 * Builds a search form for one program, reading the program id and name, the year and date bounds
 * and the field labels from the launching intent's extras. onCreate shows a shared progress dialog
 * and fills the views; the year spinners are built locally, while topics and document types come
 * from two POST requests whose responses fill lists already handed to the multi-select views.
 * Spinner and multi-select listeners copy each choice into fields, and doSearch packs those fields
 * into an intent for ResultsActivity, while doReste clears them. launchIntent must be set before
 * initInputs runs, and initInputs must run before SetTitle and the list setup methods, which use
 * the views it finds.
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
 * Holds the form's current choices in plain fields updated by view listeners rather than reading
 * the views when searching.
 */
public class FormOneActivity extends AppCompatActivity{
    DrawerLayout mDrawerLayout;
    EditText Number, Keyword;
    /**
     * Selection fields stay null until a listener writes them, which lets doSearch tell "never
     * chosen" apart from a chosen label entry.
     */
    String SelectYear,SelectYearFrom,programId,programName,wordchoice,searchKind;
    Spinner Year,FromYear,ToYear,wordChoice,searchType;
    MultiSpinnerSearch Topic,DocumentTypeId;
    RecyclerView searchResultsRecyclerView;
    Config conf = new Config();
    /**
     * Year and date bounds arrive as strings from the intent; SelectYearTo is the to-year choice,
     * null until set.
     */
    String YearStart,YearEnd,DateStart,DateEnd,SelectYearTo=null;
    Helper helper = new Helper();
    Intent launchIntent;
    ProgressDialog dialog;
    /**
     * Comma-joined ids of the selected document types, or null when none have been picked or after
     * a reset.
     */
    String searchDocumenttypeid;

    /**
     * Filled by the topic request's response after the list has already been passed to the Topic
     * view in setTopicSelectList.
     */
    final List<KeyPairBoolData> topicList = new ArrayList<>();
    ArrayList<KeyPairBoolData> documenttypeList = new ArrayList<>();
    /**
     * The selected topic ids of this form.
     */
    String searchTopicId;
    /**
     * Each choice list keeps a label entry at index 0, so spinner positions index straight into
     * these lists.
     */
    ArrayAdapter<Searchtype> searchtypeAdapter;
    ArrayAdapter<Wordchoice> wordchoiceAdapter;
    ArrayList<Searchtype> searchtypeList = new ArrayList<>();
    ArrayList<Wordchoice> wordchoiceList = new ArrayList<>();

    /**
     * The base context is passed through Config.setRtlDreiction before it is attached, so the
     * activity works on the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_form_one);
        View decorView = getWindow().getDecorView();
        View rootView = decorView.findViewById(android.R.id.content);
        // One dialog instance is shared by both API requests; whichever response or error arrives
        // first dismisses it if it is still showing.
        dialog = ProgressDialog.show(rootView.getContext(), "", getString(R.string.loading), true); // show loading
        launchIntent = getIntent();
        // Each extra defaults to an empty string when missing, so these fields are never null
        // after onCreate.
        programId = launchIntent.getExtras().getString(Config.ProgramId,"");
        programName = launchIntent.getExtras().getString(Config.ProgramName,"");

        YearStart = launchIntent.getExtras().getString(Config.YearStrat,"");
        YearEnd = launchIntent.getExtras().getString(Config.YearEnd,"");

        DateStart = launchIntent.getExtras().getString(Config.DateStrat,"");
        DateEnd = launchIntent.getExtras().getString(Config.DateEnd,"");

        // Order matters: initInputs assigns mDrawerLayout, Topic and DocumentTypeId, which
        // SetTitle and the select-list methods read next.
        initInputs();
        SetTitle(programName,rootView);
        setTopicSelectList();
        setDocumentTypeSelectList();
        setWordchoiceSelectList();
        setSearchtypeSelectList();
    }

    /**
     * Builds the single-year spinner: a label at position 0, then years from YearEnd down to
     * YearStart.
     */
    private void formatYear(){
        ArrayList<String> years = new ArrayList<String>();
        years.add(getString(R.string.alyears));
        // Both bounds come from getString with an empty default, so this check passes whenever
        // onCreate has run; parseInt then needs numeric strings.
        if(YearStart != null && YearEnd != null) {
            // Counts down so the newest year is listed first, e.g. YearStart "5" and YearEnd "7"
            // give [label, "7", "6", "5"].
            int thisYear = Integer.parseInt(YearEnd);
            for (int i = thisYear; i >= Integer.parseInt(YearStart); i--) {
                years.add(String.valueOf(i));
            }
            Year.setPrompt("Select Year");
            ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);
            yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Year.setAdapter(yearsAdapter);
        }
        // The listener reads the same years list the adapter shows, so position 2 in the example
        // above yields "6".
        Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the label, which means all years.
                SelectYear = position > 0 ? years.get(position) : "";
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SelectYear = "";
            }

        });
    }

    /**
     * Builds the from-year spinner from DateStart and DateEnd, which may hold the literal text
     * "null" when no range was sent.
     */
    private void formatFromYear(){
        final ArrayList<String> yearsFrom = new ArrayList<String>();
        yearsFrom.add(getString(R.string.fromyear));
        try {
            // Only when both bounds are real values is the year range added; otherwise the spinner
            // shows just the label.
            if(!DateStart.equals("null") && !DateEnd.equals("null")) {
                int thisYear = Integer.parseInt(DateEnd);
                for (int i = thisYear; i >= Integer.parseInt(DateStart); i--) {
                    yearsFrom.add(String.valueOf(i));
                }
                ArrayAdapter<String> yearsfromAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearsFrom);
                yearsfromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                FromYear.setAdapter(yearsfromAdapter);
            }
            // A second adapter over the same list is set unconditionally, so the spinner ends with
            // the label alone or the label plus the full range.
            ArrayAdapter<String> yearsfromAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearsFrom);
            yearsfromAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            FromYear.setAdapter(yearsfromAdapter);
            FromYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing the label at position 0 leaves any earlier from-year in place;
                    // doReste clears the field directly for this reason.
                    if (position > 0) {
                        SelectYearFrom = yearsFrom.get(position);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    SelectYearFrom = "";
                }
            });
        }
        catch (Exception ex){}
    }

    /**
     * Builds the to-year spinner like the from-year one, with its label taken from the
     * FormLabelYearTo extra; any exception thrown inside is swallowed.
     */
    private void formatToYear(){
        try {
            ArrayList<String> yearsTo = new ArrayList<String>();
            yearsTo.add(launchIntent.getExtras().getString(Config.FormLabelYearTo));
            // Without both date bounds no adapter is set here, yet the listener below is still
            // attached.
            if(!DateStart.equals("null") && !DateEnd.equals("null")) {
                int thisYear = Integer.parseInt(DateEnd);
                for (int i = thisYear; i >= Integer.parseInt(DateStart); i--) {
                    yearsTo.add(String.valueOf(i));
                }
                ArrayAdapter<String> yearstoAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearsTo);
                yearstoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                ToYear.setAdapter(yearstoAdapter);
            }
            ToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    if (position > 0) {
                        SelectYearTo = yearsTo.get(position);
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                    SelectYearTo = "";
                }

            });
        }catch (Exception ex){}
    }

    /**
     * Looks up every view and applies the hint texts sent in the launching intent.
     */
    protected void initInputs(){
        Topic = findViewById(R.id.Topic);
        Topic.setHintText(launchIntent.getStringExtra(Config.FormLabelTopicId));

        DocumentTypeId = findViewById(R.id.DocumentTypeId);
        DocumentTypeId.setHintText(launchIntent.getStringExtra(Config.FormLabelDocumentTypeId));

        wordChoice = findViewById(R.id.wordChoice);
        searchType = findViewById(R.id.searchType);

        Number = findViewById(R.id.Number);
        Number.setHint(launchIntent.getExtras().getString(Config.FormLabelNumber));
        Number.requestFocus();
        Year = findViewById(R.id.Year);
        FromYear = findViewById(R.id.FromYear);
        ToYear = findViewById(R.id.ToYear);
        // The three year spinners must be found before these calls, since each format method sets
        // their adapters and listeners.
        formatYear();
        formatFromYear();
        formatToYear();
        Keyword = findViewById(R.id.Keyword);
        Keyword.setHint(launchIntent.getExtras().getString(Config.FormLabelKeyword));
        searchResultsRecyclerView = findViewById(R.id.searchResults);
        // mDrawerLayout is assigned last, and SetTitle relies on it being set before it runs.
        mDrawerLayout  = findViewById(R.id.drawer_layout);
    }

    /**
     * Installs the toolbar as the action bar with the home button shown, then wires the side menu
     * to the drawer.
     */
    private void SetTitle(String Title,View rootView){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar was installed, instead of failing later on the
        // title calls.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Title);
        // side menu
        conf.sideMenu(rootView,mDrawerLayout,this,R.string.navigation_drawer_open,R.string.navigation_drawer_close);
    }

    /**
     * Fills the word-choice spinner with a label entry that has an empty id, then the "same" and
     * "any" options.
     */
    public void setWordchoiceSelectList() {
        wordchoiceList.add(new Wordchoice("", launchIntent.getExtras().getString(Config.FormLabelWordChoice)));
        wordchoiceList.add(new Wordchoice("same", getResources().getString(R.string.same)));
        wordchoiceList.add(new Wordchoice("any", getResources().getString(R.string.any)));

        wordchoiceAdapter = new ArrayAdapter<Wordchoice>(this, android.R.layout.simple_spinner_dropdown_item, wordchoiceList);
        wordChoice.setAdapter(wordchoiceAdapter);
        wordChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Picking the label stores an empty string, not null, so doSearch still sends a
                // Wordchoice extra in that case.
                wordchoice = wordchoiceList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                wordchoice = null;
            }
        });
    }



    /**
     * Fills the search-type spinner with a label entry that has an empty id, then the "title" and
     * "all" options.
     */
    public void setSearchtypeSelectList() {
        searchtypeList.add(new Searchtype("", launchIntent.getExtras().getString(Config.FormLabelSearchtype)));
        searchtypeList.add(new Searchtype("title", getResources().getString(R.string.title)));
        searchtypeList.add(new Searchtype("all", getResources().getString(R.string.all)));

        searchtypeAdapter = new ArrayAdapter<Searchtype>(this, android.R.layout.simple_spinner_dropdown_item, searchtypeList);
        searchType.setAdapter(searchtypeAdapter);
        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The id stored here is the value doSearch sends as the Searchtype extra.
                searchKind = searchtypeList.get(position).getId();
            }

            // Leaving this empty keeps the last search type when the spinner loses its selection.
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public void setTopicSelectList(){
        // The request is only queued here, so the list handed to Topic below is still empty when
        // setItems runs and is filled when the response arrives.
        this.getTopicFromApi();
        // multi select list
        Topic.setItems(topicList, -1, items -> {
            // Joins the selected ids with commas, e.g. ids 3 and 9 become "3,9".
            searchTopicId = TextUtils.join(",",Topic.getSelectedIds());
        });
    }

    // call api to get topics
    protected void getTopicFromApi(){
        // Reopens the shared dialog if an earlier response already closed it.
        if(!dialog.isShowing())
        {
            dialog.show();
        }
        // Every call uses the app's one request queue. This request keeps Volley's default retry
        // policy.
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        // POSTs form fields key, type and parent_id to the "topic" endpoint; the reply must be
        // JSON with status, message and, on success, data.
        StringRequest req = new StringRequest(Request.Method.POST,
            (Config.AppUrl + "topic"),
            response -> {
                try {
                    // A missing status or message key throws JSONException, which is only printed;
                    // the finally block still closes the dialog.
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String msg =  jsonObj.getString("message");
                    // Only status "1" counts as success; any other value shows the server message
                    // as a toast.
                    if(status.equals("1")){
                        JSONArray data = jsonObj.getJSONArray("data");
                        for(int i=0;i<data.length(); i++){
                            JSONObject c = data.getJSONObject(i);
                            KeyPairBoolData newTopic = new KeyPairBoolData();
                            // TopicId arrives as a string and is parsed to a long, so each id must
                            // be numeric; every topic starts unselected.
                            newTopic.setId(Long.parseLong(c.getString("TopicId")));
                            newTopic.setName(c.getString("name"));
                            newTopic.setSelected(false);
                            topicList.add(newTopic);
                        }
                    }else{
                        Toast.makeText(getBaseContext(),msg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // Runs on success, server error and JSON failure alike, so the loading dialog
                    // never stays up after a parsed reply.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            },
            volleyError -> {
                // On a network or server error the dialog is closed without adding topics or
                // showing a message.
                if(dialog.isShowing()) {
                    dialog.dismiss();
                }
            })
        {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these pairs as the POST body; parent_id scopes results to the
                // program from the launching intent.
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("parent_id", programId);
                return params;
            }
        };
        // Adding request to the queue
        queue.add(req);
    }

    //  get document type
    public void setDocumentTypeSelectList(){
        // Same pattern as topics: the empty documenttypeList is handed over now and filled by the
        // asynchronous response.
        this.getDocumentTypeFromApi();
        // multi select list
        DocumentTypeId.setItems(documenttypeList, -1, items -> {
            searchDocumenttypeid = TextUtils.join(",",DocumentTypeId.getSelectedIds());
        });
    }
    // call api to get DocumentTypes
    protected void getDocumentTypeFromApi(){
        // Same flow as getTopicFromApi, against the "documenttypes" endpoint and filling
        // documenttypeList.
        if(!dialog.isShowing())
        {
            dialog.show();
        }
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest req = new StringRequest(Request.Method.POST,
            (Config.AppUrl + "documenttypes"),
            response -> {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String msg =  jsonObj.getString("message");
                    if(status.equals("1")){
                        JSONArray data = jsonObj.getJSONArray("data");
                        for(int i=0;i<data.length(); i++){
                            JSONObject c = data.getJSONObject(i);
                            KeyPairBoolData newDocumentTypes = new KeyPairBoolData();
                            // DocumentTypeId must be a numeric string, since it is parsed with
                            // Long.parseLong.
                            newDocumentTypes.setId(Long.parseLong(c.getString("DocumentTypeId")));
                            newDocumentTypes.setName(c.getString("name"));
                            newDocumentTypes.setSelected(false);
                            documenttypeList.add(newDocumentTypes);
                        }
                    }else{
                        Toast.makeText(getBaseContext(),msg,Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                finally {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            },
            volleyError -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            })
        {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("parent_id", programId);
                return params;
            }
        };
        // Unlike the topic request, this one sets Config.timeout as the initial timeout in
        // milliseconds, keeping Volley's default retry count and backoff multiplier.
        req.setRetryPolicy(
                new DefaultRetryPolicy(Config.timeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to the queue
        queue.add(req);
    }

    /**
     * Hides the keyboard, then forwards the program, the user and every form value to
     * ResultsActivity.
     */
    public void doSearch(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        Intent intent = new Intent(getBaseContext(),ResultsActivity.class);
        intent.putExtra(Config.ProgramName,programName);
        intent.putExtra(Config.ProgramId,programId);
        // The user id is read from the saved session under "USERID", falling back to "0" when
        // absent.
        intent.putExtra(Config.UserId,helper.getSession(getBaseContext(),"USERID","0"));
        // Parameters
        intent.putExtra(Config.Number,Number.getText().toString());
        // The year fields may be null, never chosen, or empty, when reset or the label was chosen,
        // and are passed through as they are.
        intent.putExtra(Config.Year,SelectYear);
        intent.putExtra(Config.YearFrom,SelectYearFrom);
        intent.putExtra(Config.YearTo,SelectYearTo);
        intent.putExtra(Config.Keyword,Keyword.getText().toString());
        intent.putExtra(Config.FormLabelDate,launchIntent.getExtras().getString(Config.FormLabelDate));
        // The remaining extras are added only when set, so ResultsActivity finds them absent if
        // the user never touched those fields.
        if(wordchoice != null){
            intent.putExtra(Config.Wordchoice,wordchoice);
        }
        if(searchKind != null){
            intent.putExtra(Config.Searchtype,searchKind);
        }
        if(searchTopicId != null){
            intent.putExtra(Config.TopicId, searchTopicId);
        }
        if(searchDocumenttypeid != null){
            intent.putExtra(Config.Documenttypeid, searchDocumenttypeid);
        }
        //start launchIntent
        startActivity(intent);
    }

    /**
     * Clears every input and choice so the next search starts from the labels.
     */
    public void doReste(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        Number.setText("");
        Year.setSelection(0);
        FromYear.setSelection(0);
        ToYear.setSelection(0);
        // The fields are cleared directly because the from and to listeners ignore position 0 and
        // would keep their old years.
        SelectYear = "";
        SelectYearFrom = "";
        SelectYearTo = "";
        Keyword.setText("");
        wordChoice.setSelection(0);
        searchType.setSelection(0);
        // Nulling the joined ids means doSearch will omit the topic and document-type extras until
        // the user picks again.
        Topic.setSelection(0);
        Topic.ResetText();
        searchTopicId = null;
        DocumentTypeId.setSelection(0);
        DocumentTypeId.ResetText();
        searchDocumenttypeid = null;
    }
    /**
     * Only calls the superclass, so returning to this form keeps the choices already made.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Back closes an open side drawer first and leaves the activity only when the drawer is shut.
     */
    @Override
    public void onBackPressed() {
        // START is the side set up by conf.sideMenu in SetTitle and toggled from the home button.
        if(mDrawerLayout.isDrawerOpen(GravityCompat.START)){
            mDrawerLayout.closeDrawer(GravityCompat.START);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    /**
     * Returns true for the two handled items so the superclass does not also act on them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The home button toggles the side menu rather than navigating up.
            case android.R.id.home:
                conf.toggleSideMenu(mDrawerLayout);
                return true;
            // The back menu item closes this form and returns to the previous screen.
            case R.id.meu_back:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
