/*
 * Collects search criteria for one program and opens ResultsActivity with them as intent extras.
 * onCreate reads the program id, name and year bounds from the launching intent, builds the year
 * spinners and the word-choice and search-type lists, and asks the API for the program's document
 * types. Spinner and multi-select listeners store each choice in a field, such as SelectYear,
 * wordchoice or searchDocumenttypeid. doSearch copies those fields into the results intent, and
 * doReste clears them. The topic comes back from TopicsActivity through onActivityResult with
 * request code 1. launchIntent must be set before initInputs and the list builders run, because
 * they read their labels from its extras.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormThreeActivity extends AppCompatActivity {

    DrawerLayout mDrawerLayout;
    /**
     * Used to set up the side menu in SetTitle and to toggle it from the home button.
     */
    Config conf = new Config();

    /**
     * Created and shown in onCreate, then reused by getDocumentTypeFromApi, which shows it only if
     * it is hidden and dismisses it when the request ends.
     */
    ProgressDialog dialog;

    Intent launchIntent;

    // Search Fields
    Spinner searchType, wordChoice, Year, FromYear, ToYear;
    EditText Number, Keyword;
    /**
     * Year bounds arrive as strings in the intent extras and are parsed with Integer.parseInt when
     * the year spinners are built.
     */
    String DateStrat, DateEnd, YearStrat, YearEnd;
    /**
     * SelectYear, SelectYearFrom and SelectYearTo hold the text of the chosen spinner item. They
     * stay unset until an item after the placeholder is picked, and doReste sets them to "".
     */
    String SelectYear, SelectYearFrom, programId, programName;

    String SelectYearTo = null;

    RecyclerView searchResultsRecyclerView;



    Helper helper = new Helper();

    // Spinner
    MultiSpinnerSearch DocumentTypeId;

    /**
     * Comma-joined ids of the checked document types. It is null until the multi-select callback
     * runs, and doReste sets it back to null.
     */
    String searchDocumenttypeid;

    /**
     * Filled by the documenttypes API response. Entries are appended, never replaced.
     */
    ArrayList<KeyPairBoolData> documenttypeList = new ArrayList<KeyPairBoolData>();

    ArrayList<Searchtype> searchtypeList = new ArrayList<Searchtype>();
    ArrayList<Wordchoice> wordchoiceList = new ArrayList<Wordchoice>();

    ArrayAdapter<Searchtype> searchtypeAdapter;
    ArrayAdapter<Wordchoice> wordChoiceAdapter;

    /**
     * Holds the id of the selected entry. The placeholder entry has id "", so choosing it stores
     * an empty string rather than null.
     */
    String wordchoice;
    String searchtype;


    TextView showSelectedTopic;

    Spinner Topic;

    /**
     * Set only from the TopicsActivity result and cleared by doReste.
     */
    String searchTopicId;

    Button btn_topic;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through Config.setRtlDreiction before passing it to super, so the
        // activity works with the returned context.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_three);
        View rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        // The loading dialog is shown before the document-type request is queued, so
        // getDocumentTypeFromApi finds it already showing and does not show it again.
        dialog = ProgressDialog.show(rootView.getContext(), "", getString(R.string.loading), true);
        // getting program details from intent
        launchIntent = getIntent();

        // getExtras() is dereferenced directly, so the activity expects to be launched with
        // extras; any missing key falls back to "".
        programId = launchIntent.getExtras().getString(Config.ProgramId, "");
        programName = launchIntent.getExtras().getString(Config.ProgramName, "");

        YearStrat = launchIntent.getExtras().getString(Config.YearStrat, "");
        YearEnd = launchIntent.getExtras().getString(Config.YearEnd, "");
        DateStrat = launchIntent.getExtras().getString(Config.DateStrat, "");
        DateEnd = launchIntent.getExtras().getString(Config.DateEnd, "");


        // initInputs must come before SetTitle, because SetTitle passes mDrawerLayout, which
        // initInputs assigns. It must also come before the list builders, which use the spinner
        // views it looks up.
        initInputs();
        SetTitle(programName, rootView);
        setDocumentTypeSelectList();
        setWordchoiceSelectList();
        setSearchtypeSelectList();
    }


    /**
     * Fills the Year spinner with a placeholder at index 0, then each year from YearStrat up to
     * YearEnd. For example, 2018 and 2020 give [label, 2018, 2019, 2020].
     */
    private void formatYear() {
        // spinner year start from end
        final ArrayList<String> years = new ArrayList<String>();
        years.add(getString(R.string.alyears));
        if(!(YearStrat == null) && !(YearEnd == null)){
            for (int i = Integer.parseInt(YearStrat); i <= Integer.parseInt(YearEnd); i++) {
                years.add( String.valueOf(i) );
            }
            //spin year
            Year.setPrompt("Select Year");
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, years);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Year.setAdapter(spinnerArrayAdapter);

        }
        Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Index 0 is the placeholder, so picking it leaves SelectYear at its previous
                // value; doReste clears that value explicitly.
                if (position > 0) {
                    SelectYear = years.get(position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SelectYear = "";
            }
        });
    }

    /**
     * Builds the FromYear list in descending order, from DateEnd down to DateStrat. For example,
     * 2015 and 2017 give [label, 2017, 2016, 2015].
     */
    private void formatFromYear() {
        // spinner year start from end
        final ArrayList<String> yearsFrom = new ArrayList<String>();
        yearsFrom.add(getString(R.string.fromyear));

        if(!(DateStrat == null) && !(DateEnd == null)){
            for (int i = Integer.parseInt(DateEnd); i >= Integer.parseInt(DateStrat); i--) {
                yearsFrom.add( String.valueOf(i) );
            }
            //spin Year from
            ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearsFrom);
            spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            FromYear.setAdapter(spinnerArrayAdapter2);
        }

        //spinner FromYear
        ArrayAdapter<String> spinnerArrayAdapterFromYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearsFrom);
        spinnerArrayAdapterFromYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FromYear.setAdapter(spinnerArrayAdapterFromYear);

        FromYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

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

    /**
     * Same descending list as FromYear. The placeholder text here comes from the FormLabelYearTo
     * extra, not from a string resource.
     */
    private void formatToYear() {

        // spinner toYear start from end
        final ArrayList<String> yearsTo = new ArrayList<String>();
        yearsTo.add(launchIntent.getExtras().getString(Config.FormLabelYearTo));
        if( !(DateStrat == null) && !(DateEnd == null) ){
            for (int i = Integer.parseInt(DateEnd); i >= Integer.parseInt(DateStrat); i--) {
                yearsTo.add( String.valueOf(i) );
            }
            //spin Year to
            ArrayAdapter<String> spinnerArrayAdapterToYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearsTo);
            spinnerArrayAdapterToYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ToYear.setAdapter(spinnerArrayAdapterToYear);
        }

        ToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // As with the other year spinners, position 0 is skipped, so SelectYearTo keeps
                // its null initial value until a real year is chosen.
                if (position > 0) {
                    SelectYearTo = yearsTo.get(position);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SelectYearTo = "";
            }
        });
    }


    /**
     * Looks up the form views, sets their hints from the label extras of the launching intent, and
     * builds the three year spinners. It needs launchIntent to be assigned already.
     */
    protected void initInputs() {
        btn_topic = findViewById(R.id.btn_topic);
        btn_topic.setText(launchIntent.getStringExtra(Config.FormLabelTopicId));
        showSelectedTopic = findViewById(R.id.showSelectedTopic);

        Topic = findViewById(R.id.Topic);

        DocumentTypeId = findViewById(R.id.DocumentTypeId);
        DocumentTypeId.setHintText(launchIntent.getStringExtra(Config.FormLabelDocumentTypeId));

        wordChoice = findViewById(R.id.wordChoice);

        searchType = findViewById(R.id.searchType);

        Number = findViewById(R.id.Number);
        Number.setHint(launchIntent.getExtras().getString(Config.FormLabelNumber));
        // Gives the Number field focus when the form opens.
        Number.requestFocus();



        Year = findViewById(R.id.Year);
        FromYear = findViewById(R.id.FromYear);
        ToYear = findViewById(R.id.ToYear);
        formatYear();
        formatFromYear();
        formatToYear();
        Keyword = findViewById(R.id.Keyword);
        Keyword.setHint(launchIntent.getExtras().getString(Config.FormLabelKeyword));

        searchResultsRecyclerView = findViewById(R.id.searchResults);

        mDrawerLayout = findViewById(R.id.drawer_layout);
    }

    /**
     * Set Title name
     */
    private void SetTitle(String title, View rootView) {
        // Installs the layout toolbar as the action bar, so the getSupportActionBar calls below
        // have something to work on.
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar is present after setSupportActionBar, instead of
        // failing later on a plain null dereference.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
        // Wires the side menu to mDrawerLayout, which is why initInputs must have run before this
        // method.
        conf.sideMenu(rootView, mDrawerLayout, FormThreeActivity.this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }


    public void setWordchoiceSelectList(){
        // Index 0 is a placeholder with an empty id, followed by "same" and "any". The listener
        // stores the id of whichever entry is selected, and doSearch sends it whenever it is not
        // null.
        wordchoiceList.add(new Wordchoice("", launchIntent.getExtras().getString(Config.FormLabelWordChoice)));
        wordchoiceList.add(new Wordchoice("same", getResources().getString(R.string.same)));
        wordchoiceList.add(new Wordchoice("any", getResources().getString(R.string.any)));
        wordChoiceAdapter = new ArrayAdapter<Wordchoice>(this, android.R.layout.simple_spinner_dropdown_item, wordchoiceList);
        wordChoice.setAdapter(wordChoiceAdapter);
        wordChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                wordchoice = wordchoiceList.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                wordchoice = null;
            }
        });
    }

    public void setSearchtypeSelectList(){
        // Same layout as the word-choice list: an empty-id placeholder, then "title" and "all".
        // onNothingSelected leaves searchtype unchanged.
        searchtypeList.add(new Searchtype("", launchIntent.getExtras().getString(Config.FormLabelSearchtype)));
        searchtypeList.add(new Searchtype("title", getResources().getString(R.string.title)));
        searchtypeList.add(new Searchtype("all", getResources().getString(R.string.all)));
        searchtypeAdapter = new ArrayAdapter<Searchtype>(this, android.R.layout.simple_spinner_dropdown_item, searchtypeList);
        searchType.setAdapter(searchtypeAdapter);
        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchtype = searchtypeList.get(position).getId();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    public void setDocumentTypeSelectList(){
        // This call only queues an asynchronous request, so setItems below runs before any
        // response has been added to documenttypeList.
        getDocumentTypeFromApi();
        DocumentTypeId.setItems(documenttypeList, -1, items -> {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isSelected()) {
                    System.out.println( items.get(i).getId() + " list2: " + items.get(i).getName() + " : " + items.get(i).isSelected() );
                }
            }
            // Selected ids are joined with commas. For example, ids 3 and 7 become "3,7", which
            // doSearch forwards as Config.Documenttypeid.
            searchDocumenttypeid = TextUtils.join(",", DocumentTypeId.getSelectedIds());
        } );
    }

    protected void getDocumentTypeFromApi() {
        // Shows the dialog only if it is hidden, since onCreate normally has it on screen already.
        if( !dialog.isShowing() ){dialog.show();}

        RequestQueue queue = ApiRequest.queue(getBaseContext());

        // POSTs to Config.AppUrl + "documenttypes" with the form fields from getParams below; the
        // response is a JSON object with status, message and data.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                Config.AppUrl + "documenttypes", response -> {

            try {
                JSONObject jObj = new JSONObject(response);
                String status = jObj.getString("status");
                String message = jObj.getString("message");

                // Only the string "1" counts as success. Any other status shows the server's
                // message as a toast.
                if (status.equals("1")) {
                    JSONArray jsonArray = jObj.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++){
                        JSONObject jo = jsonArray.getJSONObject(i);
                        KeyPairBoolData h = new KeyPairBoolData();
                        // Each DocumentTypeId arrives as a string and is parsed to a long, because
                        // the multi-select items use long ids. Every item starts unselected.
                        h.setId( Long.parseLong( jo.getString("DocumentTypeId") ) );
                        h.setName(jo.getString("name"));
                        h.setSelected(false);
                        documenttypeList.add(h);
                    }

                } else {
                    // Request failed. Show the error message
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Malformed JSON leaves the list as it was and shows the retry message.
                e.printStackTrace();
                Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
            }finally {
                // hide loading view
                if( dialog.isShowing() ){dialog.dismiss();}
            }
        }, error -> {
            // request failed
            if( dialog.isShowing() ){dialog.dismiss();}
            // Volley error path, taken after the retry policy below is used up. The list stays as
            // it was.
            Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
        }){
            @Override
            protected Map<String, String> getParams(){
                // Sent as form fields: the app key, the response type and the program id as
                // parent_id, so the server returns only this program's document types.
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("parent_id", programId);
                return params;
            }
        };
        // Uses the timeout from Config with Volley's default retry count and backoff multiplier.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(strReq);
    }

    /**
     * Event on click Button to doSearch.
     */
    public void doSearch(View v){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE
        );
        // Hides the soft keyboard using the window token of the clicked view.
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        Intent resultsIntent = new Intent(getBaseContext(), ResultsActivity.class);
        //send the search fields to the results activity
        resultsIntent.putExtra(Config.ProgramName, programName);
        resultsIntent.putExtra(Config.ProgramId, programId);

        // The user id is read from the stored session under "USERID" and defaults to "0".
        resultsIntent.putExtra(Config.UserId, helper.getSession(getBaseContext(), "USERID", "0"));

        resultsIntent.putExtra(Config.Number, Number.getText().toString());
        // The year values are put as they are, which may be null if never chosen or "" after a
        // reset.
        resultsIntent.putExtra(Config.Year, SelectYear);
        resultsIntent.putExtra(Config.YearFrom, SelectYearFrom);
        resultsIntent.putExtra(Config.YearTo, SelectYearTo);
        resultsIntent.putExtra(Config.Keyword, Keyword.getText().toString());
        // Optional criteria are added only when set, so ResultsActivity sees an absent extra
        // rather than a null value.
        if( wordchoice != null ){
            resultsIntent.putExtra(Config.Wordchoice, wordchoice);
        }
        if( searchtype != null ){
            resultsIntent.putExtra(Config.Searchtype, searchtype);
        }
        if( searchTopicId != null ){
            resultsIntent.putExtra(Config.TopicId, searchTopicId);

        }

        if( searchDocumenttypeid != null ){
            resultsIntent.putExtra(Config.Documenttypeid, searchDocumenttypeid);

        }



        startActivity(resultsIntent);
    }


    /**
     * Event on click Button to reset the search form.
     */
    public void doReste( View v ){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE
        );
        imm.hideSoftInputFromWindow(v.getWindowToken(),0);
        Number.setText( "" );
        Keyword.setText( "" );
        // Returns the spinners to their placeholders. Because the year listeners ignore position
        // 0, the year fields are cleared by hand just below.
        Year.setSelection( 0 );
        FromYear.setSelection( 0 );
        ToYear.setSelection( 0 );
        SelectYear = "";
        SelectYearFrom = "";
        SelectYearTo = "";
        // wordchoice and searchtype are not cleared here; they take the placeholder's empty id
        // only through their selection listeners.
        wordChoice.setSelection( 0 );
        searchType.setSelection( 0 );

        searchTopicId =  null;


        DocumentTypeId.setSelection( 0 );
        DocumentTypeId.ResetText();
        // The document-type selection and its id string are both cleared, so doSearch omits
        // Config.Documenttypeid until something is selected again.
        searchDocumenttypeid =  null;

        // Hides the topic label, which onActivityResult made visible.
        showSelectedTopic.setText("");
        showSelectedTopic.setVisibility(View.GONE);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onBackPressed() {
        // close drawer on back press
        if (mDrawerLayout.isDrawerOpen( Gravity.START )){
            mDrawerLayout.closeDrawer(Gravity.START);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id){
            case (android.R.id.home):
                // The home button toggles the side menu instead of navigating up.
                conf.toggleSideMenu( mDrawerLayout );
                break;
            // The back menu item closes this form.
            case R.id.meu_back:
                finish();
                break;
            default:
                return super.onOptionsItemSelected( item );
        }
        return true;
    }

    /**
     * Event on click Button to choose a topic.
     */
    public void showTopic(View v){

        Intent showTopicIntent = new Intent(getBaseContext(), TopicsActivity.class);
        //send the program to the next activity -> Topic
        showTopicIntent.putExtra(Config.ProgramId, programId);
        showTopicIntent.putExtra(Config.ProgramName, programName);
        // Request code 1 is the value onActivityResult checks to recognise the topic picker's
        // result.
        startActivityForResult(showTopicIntent, 1);

    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK answer to request 1 is handled, so cancelling the picker keeps the
        // previously chosen topic.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                // get data (name, id)
                searchTopicId = data.getStringExtra(Config.TopicIDS);
                // show Selected Topic.
                showSelectedTopic.setVisibility(View.VISIBLE);
                String st_topic = data.getStringExtra(Config.TopicNameS);
                // Topic names longer than 135 characters are cut to their first 135. For example,
                // a 200-character name shows only its first 135 characters.
                int max_len = 135;
                if (st_topic.length() > max_len)
                {
                    showSelectedTopic.setText(st_topic.substring(0, max_len) );
                }
                else
                {
                    showSelectedTopic.setText(st_topic);
                }
            }
        }
    }

}
