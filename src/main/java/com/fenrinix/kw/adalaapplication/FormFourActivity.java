/*
 * Shows a search form for one program and hands the chosen criteria to ResultsActivity. onCreate
 * reads the program id, name and two year ranges from the launch intent, then builds the year
 * spinners from those ranges. It then sends two Volley POST requests that fill the topic and
 * document type multi-selects, and sets up word choice and search type spinners with fixed
 * options. Selection callbacks store each choice in a String field; doSearch reads those fields
 * into intent extras and doReste clears them. The extras must be read before initInputs, because
 * the year builders parse them, and the loading dialog must exist before either request, because
 * both responses dismiss it.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.Spinner;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FormFourActivity extends AppCompatActivity {
    MultiSpinnerSearch Topic;
    MultiSpinnerSearch DocumentTypeId;

    Spinner searchType, FromYear, ToYear;
    Spinner wordChoice;
    EditText Number, Keyword;
    Spinner Year;
    /**
     * Only SelectYearTo has an initializer, but all three start null like any unset field;
     * doSearch puts them into the results intent even while still null.
     */
    String SelectYear, SelectYearFrom, SelectYearTo = null;
    /**
     * conf builds the side menu in SetTitle and toggles it from the home button in
     * onOptionsItemSelected.
     */
    Config conf = new Config();
    Intent launchIntent;
    DrawerLayout mDrawerLayout;
    ArrayAdapter<Searchtype> searchtypeAdapter;
    ArrayAdapter<Wordchoice> wordchoiceAdapter;
    /**
     * These are set only by selection callbacks and stay null until one runs, and doSearch leaves
     * out the matching extra while null. The two id fields hold selected ids joined by commas, so
     * picking ids 3 and 12 gives "3,12".
     */
    String searchtype, searchTopicId, wordchoice, searchDocumenttypeid;
    String programId;
    String programName;
    /**
     * YearStart/YearEnd bound the single Year spinner and DateStart/DateEnd bound the From/To
     * spinners; each defaults to "" when its extra is missing.
     */
    String YearStart;
    String YearEnd;
    String DateStart;
    String DateEnd;
    ProgressDialog dialog;
    RecyclerView searchResultsRecyclerView;
    Helper helper=new Helper();

    /**
     * topicList and documenttypeList are filled only inside the API response callbacks, after the
     * list has already been handed to its multi-select.
     */
    final List<KeyPairBoolData> topicList = new ArrayList<>();
    ArrayList<KeyPairBoolData> documenttypeList = new ArrayList<>();
    ArrayList<Searchtype> searchtypeList = new ArrayList<>();
    ArrayList<Wordchoice> wordchoiceList = new ArrayList<>();
    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is swapped for the one Config.setRtlDreiction returns before the
        // activity uses it.
        super.attachBaseContext(Config.setRtlDreiction(newBase));

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_four);
        View v = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // The indeterminate dialog is shown first so that the two requests started below have a
        // dialog to dismiss when they finish.
        dialog = ProgressDialog.show(v.getContext(), "",
                getString(R.string.loading), true);
        launchIntent = getIntent();
        // getExtras() is called without a check, so this activity expects to be launched with
        // extras; each string falls back to "".
        programId = launchIntent.getExtras().getString(Config.ProgramId, "");
        programName = launchIntent.getExtras().getString(Config.ProgramName, "");
        YearStart = launchIntent.getExtras().getString(Config.YearStrat, "");
        YearEnd = launchIntent.getExtras().getString(Config.YearEnd, "");
        DateStart = launchIntent.getExtras().getString(Config.DateStrat, "");
        DateEnd = launchIntent.getExtras().getString(Config.DateEnd, "");
        // initInputs needs launchIntent and the four year strings set above, because it builds the
        // year spinners and hint texts from them.
        initInputs();
        // SetTitle passes mDrawerLayout to the side menu, so it has to run after initInputs has
        // found the drawer.
        SetTitle( programName, v);
        // Both requests share one dialog, so the first response to arrive dismisses it even if the
        // other request is still pending.
        setTopicSelectList();
        setDocumentTypeSelectList();
        setWordchoiceSelectList();
        setSearchtypeSelectList();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onBackPressed() {
        // Back closes an open start drawer first and leaves the activity only when the drawer is
        // already closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }
    /**
     * Builds the Year list as a label row followed by years from newest to oldest. For YearStart
     * "2018" and YearEnd "2020" the list is [label, "2020", "2019", "2018"].
     */
    private void formatYear() {
        ArrayList<String> years = new ArrayList<>();
        years.add(getString(R.string.alyears));
        if (YearStart != null && YearEnd != null) {
            int minYear = Integer.parseInt(YearStart);
            int maxYear = Integer.parseInt(YearEnd);

            // Counting down puts the newest year first; if minYear is greater than maxYear, only
            // the label row remains.
            for (int i = maxYear; i >= minYear; i--)

                years.add(String.valueOf(i));

            Year.setPrompt("Select Year");
            ArrayAdapter yearsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, years);
            yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Year.setAdapter(yearsAdapter);
        }

        // The listener is registered whether or not the adapter block above ran.
        Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the label row, which means all years.
                SelectYear = position > 0 ? years.get(position) : "";

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SelectYear = "";
            }
        });

    }
    /**
     * Builds the From list the same way as formatYear, from DateStart and DateEnd with a label row
     * at position 0.
     */
    private void formatFromYear() {

        ArrayList<String> yearsFrom = new ArrayList<>();
        yearsFrom.add(getString(R.string.fromyear));
        if (DateStart != null && DateEnd != null) {
            int minYear = Integer.parseInt(DateStart);
            int maxYear = Integer.parseInt(DateEnd);

            for (int i = maxYear; i >= minYear; i--)
                yearsFrom.add(String.valueOf(i));

            ArrayAdapter yearsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, yearsFrom);
            yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            FromYear.setAdapter(yearsAdapter);
        }

        ArrayAdapter yearsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, yearsFrom);
        yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FromYear.setAdapter(yearsAdapter);
        FromYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing the label row leaves SelectYearFrom unchanged, so doReste clears the
                // field itself rather than relying on setSelection(0).
                if (position > 0)
                    SelectYearFrom = yearsFrom.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SelectYearFrom = "";
            }
        });

    }
    private void formatToYear() {
        ArrayList<String> yearsTo = new ArrayList<>();
        // The To label comes from the FormLabelYearTo extra, while the Year and From labels come
        // from string resources.
        yearsTo.add(launchIntent.getExtras().getString(Config.FormLabelYearTo));
        if (DateStart != null && DateEnd != null) {
            int minYear = Integer.parseInt(DateStart);
            int maxYear = Integer.parseInt(DateEnd);

            for (int i = maxYear; i >= minYear; i--)

                yearsTo.add(String.valueOf(i));

            ArrayAdapter yearsAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, yearsTo);
            yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ToYear.setAdapter(yearsAdapter);
        }
        ToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // As with From, position 0 does not clear SelectYearTo; only onNothingSelected or
                // doReste resets it to "".
                if (position > 0)
                    SelectYearTo = yearsTo.get(position);


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                SelectYearTo = "";
            }
        });
    }
    //app inputs
    protected void initInputs() {
        Topic = findViewById(R.id.Topic);
        Topic.setHintText(launchIntent.getExtras().getString(Config.FormLabelTopicId));
        DocumentTypeId = findViewById(R.id.DocumentTypeId);
        // The document type picker is made visible only for program id "7"; any other id leaves
        // its visibility as the layout sets it.
        if (programId.equals("7")) {
            DocumentTypeId.setVisibility(View.VISIBLE);
        }

        DocumentTypeId.setHintText(launchIntent.getStringExtra(Config.FormLabelDocumentTypeId));
        wordChoice = findViewById(R.id.wordChoice);
        searchType = findViewById(R.id.searchType);
        Number = findViewById(R.id.Number);
        Number.setHint(launchIntent.getExtras().getString(Config.FormLabelNumber));
        // Focus starts on the Number field.
        Number.requestFocus();
        //setup years select list
        Year = findViewById(R.id.Year);
        FromYear = findViewById(R.id.FromYear);
        ToYear = findViewById(R.id.ToYear);
        // These calls need Year, FromYear and ToYear found above and launchIntent already set by
        // onCreate.
        formatYear();
        formatFromYear();
        formatToYear();

        Keyword = findViewById(R.id.Keyword);
        Keyword.setHint(launchIntent.getExtras().getString(Config.FormLabelKeyword));
        // Results
        searchResultsRecyclerView = findViewById(R.id.searchResults);
        // Drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
    }
    //Topic Select List
    public void setTopicSelectList() {
        // The request only gets queued here, so setItems runs before any response adds topics to
        // topicList. The callback rebuilds searchTopicId from the full current selection each time
        // it changes.
        getTopicFromApi();
        Topic.setItems(topicList, -1, items -> searchTopicId = TextUtils.join(",", Topic.getSelectedIds()));
    }
    //DocumentType
    public void setDocumentTypeSelectList() {
        getDocumentTypeFromApi();
        // The callback stores the selected document type ids as one comma-joined string in
        // searchDocumenttypeid.
        DocumentTypeId.setItems(documenttypeList, -1,
                items -> searchDocumenttypeid = TextUtils.join(",", DocumentTypeId.getSelectedIds()));
    }
    /**
     * POSTs to Config.AppUrl + "documenttypes" with key, type and parent_id form fields. The
     * response is JSON with status, message and data. When status is "1", each data entry becomes
     * an unselected item whose id is DocumentTypeId parsed as a long and whose name is "name". Any
     * other status shows the server message in a toast.
     */
    protected void getDocumentTypeFromApi() {
        // The dialog is shown again if an earlier response has already dismissed it.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        RequestQueue queue = ApiRequest.queue(getBaseContext());

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.AppUrl + "documenttypes",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resobj = new JSONObject(response);
                            String status = resobj.getString("status");
                            String message = resobj.getString("message");
                            if (status.equals("1")) {

                                JSONArray result = resobj.getJSONArray("data");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject catobj = result.getJSONObject(i);
                                    KeyPairBoolData h = new KeyPairBoolData();
                                    h.setId(Long.parseLong(catobj.getString("DocumentTypeId")));
                                    h.setName(catobj.getString("name"));
                                    h.setSelected(false);
                                    documenttypeList.add(h);
                                }
                            } else {
                                Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();
                        } finally {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Network and HTTP failures show a generic retry message instead of the server's
                // own message.
                Toast.makeText(getBaseContext(), getString(R.string.error_try_again), Toast.LENGTH_LONG).show();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("parent_id", programId);
                return params;
            }
        };
        // The policy allows one retry after Config.timeout. With a multiplier of 1.0, Volley
        // doubles the timeout for that retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeout,
                1,
                1.0f));
        queue.add(stringRequest);

    }
    //Wordchoice Select List
    public void setWordchoiceSelectList() {
        // Entry 0 is a placeholder whose id is "". Once it is selected, wordchoice becomes ""
        // rather than null, so doSearch still sends the extra.
        wordchoiceList.add(new Wordchoice("", launchIntent.getExtras().getString(Config.FormLabelWordChoice)));
        wordchoiceList.add(new Wordchoice("same", getResources().getString(R.string.same)));
        wordchoiceList.add(new Wordchoice("any", getResources().getString(R.string.any)));

        wordchoiceAdapter = new ArrayAdapter<Wordchoice>(this, android.R.layout.simple_spinner_dropdown_item, wordchoiceList);
        wordChoice.setAdapter(wordchoiceAdapter);
        wordChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get select item
                wordchoice = wordchoiceList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    //SearchType Select List
    public void setSearchtypeSelectList() {
        // Like word choice, position 0 is a placeholder with id "", followed by the "title" and
        // "all" ids.
        searchtypeList.add(new Searchtype("", launchIntent.getExtras().getString(Config.FormLabelSearchtype)));
        searchtypeList.add(new Searchtype("title", getResources().getString(R.string.title)));
        searchtypeList.add(new Searchtype("all", getResources().getString(R.string.all)));

        searchtypeAdapter = new ArrayAdapter<Searchtype>(this, android.R.layout.simple_spinner_dropdown_item, searchtypeList);
        searchType.setAdapter(searchtypeAdapter);
        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Get select item
                searchtype = searchtypeList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    //API Topic
    protected void getTopicFromApi() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
        System.out.println("topic_url" + Config.AppUrl + "topic/" + programId);
        RequestQueue queue = ApiRequest.queue(this.getBaseContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Config.AppUrl + "topic",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resobj = new JSONObject(response);
                            String status = resobj.getString("status");
                            String message = resobj.getString("message");
                            if (status.equals("1")) {

                                JSONArray result = resobj.getJSONArray("data");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject catobj = result.getJSONObject(i);
                                    final KeyPairBoolData h = new KeyPairBoolData();
                                    h.setId(Long.parseLong(catobj.getString("TopicId")));
                                    h.setName(catobj.getString("name"));
                                    h.setSelected(false);
                                    topicList.add(h);
                                }
                                // Logs the raw data array once all topics have been added.
                                System.out.println("TopicResult" + result.toString());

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

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("parent_id", programId);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeout,
                1,
                1.0f));
        queue.add(stringRequest);

    }

    // nav bar
    private void SetTitle(String programName, View v) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if setSupportActionBar left no action bar, so the calls below can
        // use it unchecked.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(programName);
        //side menu
        conf.sideMenu(v, mDrawerLayout, this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home arrow toggles the drawer instead of navigating up; only the menu's back
            // item closes the activity.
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
    //on form submit
    public void doSearch(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Intent Results = new Intent(getBaseContext(), ResultsActivity.class);
        Results.putExtra(Config.ProgramName, programName);
        Results.putExtra(Config.ProgramId, programId);
        Results.putExtra(Config.UserId, helper.getSession(getBaseContext(),"USERID", "0"));
        Results.putExtra(Config.Number, Number.getText().toString());
        Results.putExtra(Config.Year, SelectYear);
        Results.putExtra(Config.YearFrom, SelectYearFrom);
        Results.putExtra(Config.YearTo, SelectYearTo);
        Results.putExtra(Config.Keyword, Keyword.getText().toString());
        // These four extras are added only once their callbacks have set a value, so
        // ResultsActivity has to handle them being absent.
        if (wordchoice != null) {
            Results.putExtra(Config.Wordchoice, wordchoice);
        }
        if (searchtype != null) {
            Results.putExtra(Config.Searchtype, searchtype);
        }
        if (searchTopicId != null) {
            Results.putExtra(Config.TopicId, searchTopicId);
        }
        if (searchDocumenttypeid != null) {
            Results.putExtra(Config.Documenttypeid, searchDocumenttypeid);
        }

        startActivity(Results);

    }
    /**
     * Clears the form and its stored values. The three year fields are set to "" directly because
     * the From and To listeners ignore position 0, and the id strings go back to null so the next
     * doSearch leaves them out.
     */
    public void doReste(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        Number.setText("");
        Year.setSelection(0);
        FromYear.setSelection(0);
        ToYear.setSelection(0);
        SelectYear = "";
        SelectYearFrom = "";
        SelectYearTo = "";
        Keyword.setText("");
        // Resetting to position 0 selects the placeholder entries, whose ids are "".
        wordChoice.setSelection(0);
        searchType.setSelection(0);
        Topic.setSelection(0);
        Topic.ResetText();
        // Both Topic and DocumentTypeId are reset through their own setSelection and ResetText
        // methods before their stored ids are cleared.
        searchTopicId = null;
        DocumentTypeId.setSelection(0);
        DocumentTypeId.ResetText();
        searchDocumenttypeid = null;

    }


}
