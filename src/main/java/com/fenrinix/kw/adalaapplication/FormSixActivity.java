/*
 * Collects search criteria for one program and hands them to ResultsActivity. onCreate reads the
 * program's labels and year ranges from the launching intent, fills the year, word-choice and
 * search-type spinners, then loads first-level topics with a POST to the topic endpoint. Picking a
 * first-level topic requests its children into a second spinner. Each spinner listener writes its
 * choice into a field, and doSearch copies those fields into the results intent. doReste puts
 * every control and field back to its starting state.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.models.Searchtype;
import com.fenrinix.kw.adalaapplication.models.Topic;
import com.fenrinix.kw.adalaapplication.models.Wordchoice;
import com.android.volley.AuthFailureError;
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

public class FormSixActivity extends AppCompatActivity {
    /**
     * Supplies the side menu setup and toggle used by SetTitle and the Up button.
     */
    Config conf = new Config();
    Intent launchIntent;
    EditText Number,Keyword;
    Spinner Year,FromYear,ToYear,wordChoice,searchType,Topic,TopicTowId;
    List<Topic> topicList=new ArrayList<Topic>();
    List<Topic> topicTowList=new ArrayList<Topic>();
    ArrayAdapter<Topic> adapter,towAdapter;
    /**
     * Range bounds and labels come from intent extras in onCreate; the Select* fields and
     * wordchoice/searchtype hold the current spinner choices and are read only by doSearch.
     */
    String programId,programName,YearStrat,YearEnd,DateStrat,DateEnd,SelectYear,SelectYearFrom,wordchoice,searchtype;
    DrawerLayout mDrawerLayout;
    /**
     * Id of the chosen first-level topic; it is "0" while that spinner shows its label row.
     */
    String searchTopicOneId;
    /**
     * Id actually sent as the topic filter: the second-level choice, or the first-level id when
     * the second spinner sits on its label row.
     */
    String searchTopicId;
    /**
     * Root topic id requested on start; getTopics routes the response into the first-level list
     * only when handed this same String object.
     */
    String parent_id = "4312";
    Helper helper=new Helper();
    String SelectYearTo=null;
    ProgressDialog dialog;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }
    ArrayAdapter<Searchtype> searchtypeAdapter;
    ArrayAdapter<Wordchoice> wordchoiceAdapter;
    ArrayList<Searchtype> searchtypeList=new ArrayList<>();
    ArrayList<Wordchoice> wordchoiceList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_six);
        final View v = getWindow().getDecorView().findViewById(android.R.id.content);
        // Shown before any request so the first getTopics call finds it already visible; each
        // request's success or error path dismisses it.
        dialog=ProgressDialog.show(v.getContext(), "", getString(R.string.loading), true);
        launchIntent=getIntent();
        programId= launchIntent.getExtras().getString(Config.ProgramId,"");
        programName= launchIntent.getExtras().getString(Config.ProgramName,"");
        YearStrat= launchIntent.getExtras().getString(Config.YearStrat,"");
        YearEnd= launchIntent.getExtras().getString(Config.YearEnd,"");
        DateStrat= launchIntent.getExtras().getString(Config.DateStrat,"");
        DateEnd= launchIntent.getExtras().getString(Config.DateEnd,"");
        // Views must be bound first: SetTitle needs mDrawerLayout, the select-list setters use the
        // spinners, and the topic response calls setAdapter on Topic.
        inzilInput(v);
        SetTitle(programName,v);
        getTopics(parent_id);
        setWordchoiceSelectList();
        setSearchtypeSelectList();
        Topic.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Index 0 is the label row added by getTopics with id "0", so it never triggers a
                // child request.
                Topic topic=topicList.get(position);
                if(position>0){
                    getTopics(topic.getTopicId());
                }else{
                    // towAdapter stays null until the first child response arrives, so there may
                    // be nothing to clear yet.
                    if(towAdapter!=null){
                        towAdapter.clear();
                        towAdapter.notifyDataSetChanged();
                    }
                }
                // Stored after the request starts; the child spinner's label row falls back to
                // this value.
                searchTopicOneId=topic.getTopicId();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                towAdapter.clear();
                towAdapter.notifyDataSetChanged();
                searchTopicId = null;
            }
        });
        TopicTowId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Topic topic=topicTowList.get(position);
                // The placeholder at 0 searches the chosen first-level topic.
                searchTopicId=position>0?topic.getTopicId():searchTopicOneId;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                searchTopicId = null;
            }
        });
    }
    public void setWordchoiceSelectList() {
        // The label row has id "", so picking it sends an empty word choice instead of leaving the
        // extra out.
        Wordchoice i=new Wordchoice("", launchIntent.getExtras().getString(Config.FormLabelWordChoice));
        wordchoiceList.add(i);
        Wordchoice j=new Wordchoice("same", getResources().getString(R.string.same));
        wordchoiceList.add(j);
        Wordchoice m=new Wordchoice("any", getResources().getString(R.string.any));
        wordchoiceList.add(m);
        wordchoiceAdapter = new ArrayAdapter<Wordchoice> (this,android.R.layout.simple_spinner_dropdown_item,wordchoiceList);
        wordChoice.setAdapter(wordchoiceAdapter);
        wordChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions match list order: 0 gives "", 1 "same", 2 "any".
                wordchoice=wordchoiceList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                wordchoice = null;
            }
        });
    }
    public void setSearchtypeSelectList() {
        // Same layout as the word-choice list: a label row with id "" followed by the "title" and
        // "all" options.
        Searchtype i=new Searchtype("", launchIntent.getExtras().getString(Config.FormLabelSearchtype));
        searchtypeList.add(i);
        Searchtype j=new Searchtype("title", getResources().getString(R.string.title));
        searchtypeList.add(j);
        Searchtype m=new Searchtype("all", getResources().getString(R.string.all));
        searchtypeList.add(m);
        searchtypeAdapter = new ArrayAdapter<Searchtype> (this,android.R.layout.simple_spinner_dropdown_item,searchtypeList);
        searchType.setAdapter(searchtypeAdapter);
        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Kept as the id; searchtype stays null only until the spinner reports its first
                // selection.
                searchtype=searchtypeList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    private void formatYear() {
        // Index 0 is the label row and later rows are years, so listener positions index straight
        // into this list.
        final ArrayList<String> years = new ArrayList<>();
        years.add(getString(R.string.alyears));
        // The extras come from getString with a "" default, so the bounds must be numeric strings;
        // Integer.parseInt throws on anything else, including that default.
        if(YearStrat!=null && YearEnd!=null){
            int start=Integer.parseInt(YearStrat);
            int end=Integer.parseInt(YearEnd);
            // Ascending and inclusive: a start of N and an end of N+2 gives the label, N, N+1,
            // N+2; an end below the start leaves only the label.
            while (start<=end){
                years.add(String.valueOf(start));
                start++;
            }
            Year.setPrompt("Select Year");
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,years);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Year.setAdapter(adapter);
        }
        Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Only year rows are stored; choosing the label row leaves SelectYear as it was,
                // which is why doReste clears it by hand.
                if(i>0){
                    SelectYear = years.get(i);
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                SelectYear = "";
            }
        });
    }
    private void formatFromYear(){
        // The from and to spinners list the DateStrat..DateEnd range newest first, unlike the
        // ascending Year list.
        final ArrayList<String> yearsFrom = new ArrayList<>();
        yearsFrom.add(getString(R.string.fromyear));
        if(DateStrat!=null && DateEnd!=null){
            int start=Integer.parseInt(DateEnd);
            int end=Integer.parseInt(DateStrat);
            // Counts down from DateEnd to DateStrat inclusive: with DateStrat N and DateEnd N+2
            // the rows are the label, N+2, N+1, N.
            while (start>=end){
                yearsFrom.add(String.valueOf(start));
                start--;
            }
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,yearsFrom);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            FromYear.setAdapter(adapter);
        }
        // This adapter is attached whether or not the branch above ran, so FromYear always ends up
        // with this list.
        ArrayAdapter<String> adapter=new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,yearsFrom);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FromYear.setAdapter(adapter);
        FromYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // As with Year, the label row at index 0 is not stored.
                if(i>0){
                    SelectYearFrom = yearsFrom.get(i);
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                SelectYearFrom = "";
            }
        });
    }
    private void formatToYear(){
        final ArrayList<String> yearsTo = new ArrayList<>();
        // The label row comes from the intent and has no default, so it is null if the launcher
        // did not send it.
        yearsTo.add(launchIntent.getExtras().getString(Config.FormLabelYearTo));
        if(DateStrat!=null && DateEnd!=null){
            int start=Integer.parseInt(DateEnd);
            int end=Integer.parseInt(DateStrat);
            // Same descending inclusive range as the from-year list.
            while (start>=end){
                yearsTo.add(String.valueOf(start));
                start--;
            }
            ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,yearsTo);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ToYear.setAdapter(adapter);
        }
        ToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // SelectYearTo starts as null and keeps that value until a real year is picked or
                // doReste sets it to "".
                if (position>0) {
                    SelectYearTo = yearsTo.get(position);
                }
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
                SelectYearTo = "";
            }
        });
    }
    private void inzilInput(View v) {
        Topic = findViewById(R.id.Topic);
        TopicTowId= findViewById(R.id.TopicTowId);
        wordChoice= findViewById(R.id.wordChoice);
        searchType= findViewById(R.id.searchType);
        Keyword= findViewById(R.id.Keyword);
        Keyword.setHint(launchIntent.getExtras().getString(Config.FormLabelKeyword));
        Year= findViewById(R.id.Year);
        FromYear= findViewById(R.id.FromYear);
        ToYear= findViewById(R.id.ToYear);
        // These three read the range fields, so they depend on onCreate reading the extras before
        // calling this method.
        formatYear();
        formatFromYear();
        formatToYear();
        Number = findViewById(R.id.Number);
        // Focus goes to the number field so typing can start there on open.
        Number.requestFocus();
        Number.setHint(launchIntent.getExtras().getString(Config.FormLabelNumber));
        // Bound last but before SetTitle, which passes it to the side menu setup.
        mDrawerLayout= findViewById(R.id.drawer_layout);
    }
    private void SetTitle(String programName,final View v) {
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        // requireNonNull fails fast if no support action bar was set; the next two calls rely on
        // the same check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(programName);
        conf.sideMenu(v,mDrawerLayout,FormSixActivity.this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }
    /**
     * Serves both levels: the root id fills the first-level spinner, and any other id replaces the
     * second-level list with that topic's children.
     */
    public void getTopics(final String _parent_id) {
        // Each call after the first has to reshow the dialog, since the previous response
        // dismissed it.
        if(!dialog.isShowing()){
            dialog.show();
        }
        // Topic changes call this repeatedly; every call uses the app's one queue.
        RequestQueue requestQueue = ApiRequest.queue(getBaseContext());
        String Url = Config.AppUrl+"topic/";
        StringRequest sr = new StringRequest(Request.Method.POST, Url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mainObject = new JSONObject(response);
                    // The reply is a JSON object with "status", "message" and, when status is "1",
                    // a "data" array of objects with "TopicId" and "name".
                    String status = mainObject.getString("status");
                    String message = mainObject.getString("message");
                    if (status.equals("1")) {
                        JSONArray array = mainObject.getJSONArray("data");
                        // the root request passes the parent_id field itself
                        if(_parent_id == parent_id){
                            // The first-level list is appended to and never cleared, so it is
                            // filled once by the single root request made in onCreate.
                            topicList.add(new Topic("0", launchIntent.getExtras().getString(Config.FormLabelTopicId)));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obg = array.getJSONObject(i);
                                topicList.add(new Topic(obg.getString("TopicId"), obg.getString("name")));
                            }
                            adapter = new ArrayAdapter<>(FormSixActivity.this, android.R.layout.simple_spinner_dropdown_item,topicList);
                            Topic.setAdapter(adapter);
                        }else {
                            // The child list is emptied before refilling so the rows of the last
                            // parent do not build up.
                            if(topicTowList.size()>0){
                                topicTowList.clear();
                            }
                            // Label row with id "0"; the second spinner's listener turns index 0
                            // into the first-level id.
                            topicTowList.add(new Topic("0", launchIntent.getExtras().getString(Config.FormLabelDocumentTypeId)));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obg = array.getJSONObject(i);
                                topicTowList.add(new Topic(obg.getString("TopicId"), obg.getString("name")));
                            }
                            // A fresh adapter is attached on each response, which makes the
                            // spinner report a selection again and update searchTopicId.
                            towAdapter = new ArrayAdapter<>(FormSixActivity.this, android.R.layout.simple_spinner_dropdown_item,topicTowList);
                            TopicTowId.setAdapter(towAdapter);
                        }
                    } else {
                        // On a status other than "1" the server's message is shown and both lists
                        // stay as they were.
                        Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a non-"1" status and on parse failure alike, so the
                    // dialog never stays up after a response.
                    if (dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network and HTTP failures only close the dialog; no message is shown and the
                // lists keep their old rows.
                if (dialog.isShowing()){
                    dialog.dismiss();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sent as form fields of the POST body: the app key, the "json" response type and
                // the parent whose children are wanted.
                Map<String, String> map = new HashMap<>();
                map.put("key", Config.AppKey);
                map.put("type", "json");
                map.put("parent_id", _parent_id);
                return map;
            }
        };
        // Uses Config.timeout as the initial timeout while keeping Volley's default retry count
        // and backoff multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(sr);
    }
    public void doReste(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Year fields are cleared by hand because the year listeners ignore the label row that
        // setSelection(0) returns to.
        Number.setText("");
        Year.setSelection(0);
        FromYear.setSelection(0);
        ToYear.setSelection(0);
        SelectYear = "";
        SelectYearFrom = "";
        SelectYearTo = "";
        Keyword.setText("");
        wordChoice.setSelection(0);
        searchType.setSelection(0);
        // Going back to row 0 of the first spinner, once its listener runs, clears the
        // second-level list as well.
        Topic.setSelection(0);
        TopicTowId.setSelection(0);
        // Both ids are dropped so a search right after a reset carries no topic filter.
        searchTopicId=null;
        searchTopicOneId=null;
    }
    public void doSearch(View view) {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Intent ResultsActivityInte= new Intent(getBaseContext(), ResultsActivity.class);
        ResultsActivityInte.putExtra(Config.ProgramName,programName);
        ResultsActivityInte.putExtra(Config.ProgramId,programId);
        ResultsActivityInte.putExtra("TOPICONEID",searchTopicOneId);
        // The user id comes from the stored session, with "0" when none is saved.
        ResultsActivityInte.putExtra(Config.UserId,helper.getSession(getBaseContext(),"USERID","0"));
        ResultsActivityInte.putExtra(Config.Number,Number.getText().toString());
        // Year extras are always added and may be null when nothing has been picked since the
        // activity opened.
        ResultsActivityInte.putExtra(Config.Year,SelectYear);
        ResultsActivityInte.putExtra(Config.YearFrom,SelectYearFrom);
        ResultsActivityInte.putExtra(Config.YearTo,SelectYearTo);
        ResultsActivityInte.putExtra(Config.Keyword,Keyword.getText().toString());
        // Only these three extras are optional; when a field is null the key is simply missing
        // from the results intent.
        if(wordchoice!=null){
            ResultsActivityInte.putExtra(Config.Wordchoice,wordchoice);
        }
        if(searchtype!=null){
            ResultsActivityInte.putExtra(Config.Searchtype,searchtype);
        }
        if(searchTopicId!=null){
            ResultsActivityInte.putExtra(Config.TopicId,searchTopicId);
        }
        startActivity(ResultsActivityInte);
    }
    public void CloseActivity(View view) {
        finish();
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public void onBackPressed() {
        // An open drawer takes the back press; the activity closes only when the drawer is already
        // shut.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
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
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()){
            case android.R.id.home:
                // Home opens or closes the side menu rather than moving up a level.
                conf.toggleSideMenu(mDrawerLayout);
                return  true;
            case R.id.meu_back:
                // The menu's back item ends the activity, just as CloseActivity does.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
