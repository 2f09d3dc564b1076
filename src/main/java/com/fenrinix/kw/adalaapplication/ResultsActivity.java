/*
 * Shows a paged list of search results for the filters passed in the launching intent, fetched by
 * POSTing them with Volley to the server's search endpoint. onCreate reads the extras and runs
 * doSearch for the first page, which builds the adapter and layout manager. It then installs a
 * scroll listener that calls getLoadMoreResultItems with a growing offset, appending later pages
 * to the same resultList. Both requests send the same parameters and update paginationTotal and
 * paginationStrat, which gate further loading and fill two labels. The toolbar SearchView filters
 * loaded rows through the adapter, voice input fills that SearchView, and a favorites mode passes
 * the selected rows' ids to addToFavorite.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Addapters.ResultsAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.addToFavorite;
import com.fenrinix.kw.adalaapplication.models.Results;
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

public class ResultsActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Armed when the user starts a drag and cleared as soon as a load-more request is sent, so
     * each drag can trigger at most one page request.
     */
    public boolean isLoadMore = false;

     RecyclerView searchResultsRecyclerView;
    public  ResultsAdapter resultAdapter;
    /**
     * Single list shared by both responses; the adapter is built on it, so appending rows and
     * notifying the adapter shows them without building a new adapter.
     */
    ArrayList<Results> resultList = new ArrayList<>();
    /**
     * Stays null until the first successful search response; the scroll listener reads its child
     * and item counts.
     */
    RecyclerView.LayoutManager mLayoutManager;
    private SearchView searchView;
    /**
     * Lets onActivityResult recognise the result of the speech recognizer started in searchVoice.
     */
    private static final int REQUEST_CODE = 9338;
    /**
     * Search filters copied from the intent extras and resent unchanged with every request, except
     * topicId, which getParams strips of square brackets.
     */
    String programId, programName,user_id,number,year,yfrom,yto,keyword,wordchoice,searchtype,topicId,documenttypeid;
    ProgressDialog dialog;
    TextView ic_add_favorite_done_text,ic_add_favorite_text,labelPaginationStrat,labelPaginationTotal;
    ImageView ic_result_add_favorite;
    /**
     * The server's count and start values as strings; the scroll listener parses them with
     * Integer.parseInt, so they must stay numeric. With both at "0", 0 < 0 is false, so no page is
     * requested before the first response.
     */
    String paginationTotal="0",paginationStrat="0";

    /**
     * Page index sent as the offset parameter; being static it is shared by every instance of this
     * activity, which is why onCreate resets it.
     */
    static int offset = 0;

    addToFavorite addToFavoritePopup;


    @Override
    protected void attachBaseContext(Context newBase) {
        // Attaches the context returned by Config.setRtlDreiction instead of the raw one, so every
        // resource lookup in this activity goes through it.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        // Built once and reused for every favorites submission from this screen.
        addToFavoritePopup = new addToFavorite(getBaseContext());

        // Shown before any request is queued; doSearch only re-shows it when it is hidden, and
        // each response or error dismisses it.
        dialog = ProgressDialog.show(getWindow().getDecorView().findViewById(android.R.id.content).getContext(), "", getString(R.string.loading), true);

        // Starts each new results screen at page 0, whatever a previous instance left in the
        // static field.
        offset = 0;
        // set RecyclerView
        searchResultsRecyclerView = findViewById(R.id.searchResults);

       labelPaginationStrat = findViewById(R.id.paginationStrat);
       labelPaginationTotal = findViewById(R.id.paginationTotal);

        Intent intent = getIntent();
        // getExtras() must not be null here. Each missing key becomes an empty string, so for
        // values read here the null checks in getParams always pass.
        programId = intent.getExtras().getString(Config.ProgramId, "");
        programName = intent.getExtras().getString(Config.ProgramName, "");
        user_id = intent.getExtras().getString(Config.UserId, "");

        number = intent.getExtras().getString(Config.Number, "");
        year = intent.getExtras().getString(Config.Year, "");
        yfrom = intent.getExtras().getString(Config.YearFrom, "");
        yto = intent.getExtras().getString(Config.YearTo, "");
        keyword = intent.getExtras().getString(Config.Keyword, "");
        wordchoice = intent.getExtras().getString(Config.Wordchoice, "");
        searchtype = intent.getExtras().getString(Config.Searchtype, "");
        topicId = intent.getExtras().getString(Config.TopicId, "");
        documenttypeid = intent.getExtras().getString(Config.Documenttypeid, "");

        SetTitle(programName);

        doSearch();

        doLoadMore();

        actionAddToFavorite();

    }

    /**
     * Registers the paging listener once; drags arm isLoadMore and onScrolled decides whether the
     * end of the list has been reached.
     */
    private void doLoadMore() {
        searchResultsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            int visibleItemCount,lastViewItem,totalItemCount,firstViewItem;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Counts come from mLayoutManager, which doSearch sets when the first page
                // arrives.
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount   = mLayoutManager.getItemCount();
                lastViewItem = Objects.requireNonNull((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                firstViewItem = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // Fires once the last row is on screen: 10 rows, 4 visible, first visible at 6
                // gives 4 + 6 = 10. isLoadMore is cleared first so further onScrolled calls during
                // the same gesture do not send duplicate requests.
                // Nothing is asked for once every result has arrived (start reaches count).
                if (isLoadMore && totalItemCount == (visibleItemCount + firstViewItem)
                        && Integer.parseInt(paginationStrat) < Integer.parseInt(paginationTotal)) {
                    isLoadMore = false;
                    // Incremented before the request, so the first load-more asks for offset 1
                    // after the initial search sent 0.
                    offset++;
                    getLoadMoreResultItems(offset);
                }

            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so only a finger drag arms
                // loading; settling or programmatic scrolls do not.
                if (newState == 1)
                    isLoadMore = true;

            }
        });


    }

    /**
     * Two-step favorites flow: the add label switches the adapter into selection mode, and the
     * done label submits the selected ids.
     */
    private void actionAddToFavorite() {
         ic_add_favorite_text = findViewById(R.id.ic_add_favorite_text);
         ic_add_favorite_done_text = findViewById(R.id.ic_add_favorite_done_text);
         ic_result_add_favorite = findViewById(R.id.ic_result_add_favorite);

        ic_add_favorite_text.setOnClickListener(v -> {
            // Selection mode is entered only once results exist, so tapping before the first page
            // arrives does nothing.
            if(resultAdapter != null && resultAdapter.getItemCount()>0) {
                resultAdapter.isAddToFav = true;
                ic_add_favorite_done_text.setVisibility(View.VISIBLE);
                ic_add_favorite_text.setVisibility(View.GONE);
                ic_result_add_favorite.setImageDrawable(v.getResources().getDrawable(R.drawable.ic_star_black_24dp));
                // Rebinds every visible row so rows are drawn again with isAddToFav set.
                resultAdapter.notifyDataSetChanged();
            }
        });


        ic_add_favorite_done_text.setOnClickListener(v -> {
            try{
                // Sends the string form of the adapter's selected ids with programId, then hands
                // the adapter and the three toolbar views to the popup so it can work with them.
                addToFavoritePopup.addToFav( v,resultAdapter.getSelectedids().toString(), programId);
                addToFavoritePopup.setViewElemnet(resultAdapter,ic_add_favorite_text,ic_add_favorite_done_text,ic_result_add_favorite);

            }catch (Exception exp){
                // Any exception during submission is logged with the selected ids and programId;
                // no message reaches the user.
                Log.e("Print Selectes",resultAdapter.getSelectedids().toString()+ " programId:"+programId+" Message"+exp.getMessage());
            }

        });


    }

    /**
     * Requests the first page and, on success, creates the adapter and layout manager that paging
     * and filtering rely on.
     */
    public void doSearch() {
        if (!dialog.isShowing())
            dialog.show();
        //url
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        // Same endpoint as getLoadMoreResultItems; only the offset sent and the response handling
        // differ.
        String url= Config.AppUrl + "search";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
            response -> {
                    try {
                        JSONObject obj = new JSONObject(response);

                        String _status = obj.getString("status");
                        String message = obj.getString("message");
                        JSONArray jsResults;

                        Log.d("Result:", obj.toString());
                        // Status "1" means success; any other value shows the server's message as
                        // both an alert and a toast.
                        if (_status.equals("1")) {

                             paginationTotal = obj.getString("count");
                             paginationStrat = obj.getString("start");

                             setSummeryPagination();

                             jsResults = obj.getJSONArray("data");

                                 // Each element must carry every key read below; a missing key
                                 // throws JSONException and skips the adapter setup, showing the
                                 // generic error alert instead.
                                 for (int f = 0; f < jsResults.length(); f++) {
                                    JSONObject jsResult = jsResults.getJSONObject(f);
                                    Results objResult;

                                        objResult = new Results(
                                                jsResult.getString("DocumentId"),
                                                jsResult.getString("Title"),
                                                jsResult.getString("Number"),
                                                jsResult.getString("Year"),
                                                jsResult.getString("Date"),
                                                jsResult.getString("ProgramId"),
                                                jsResult.getString("valid"),
                                                jsResult.getString("Topic"),
                                                jsResult.getString("DocumentType"),
                                                jsResult.getString("direct_link"),
                                                jsResult.getJSONArray("files"),
                                                jsResult.getJSONObject("label"),
                                                jsResult.getJSONObject("info")
                                        );
                                        resultList.add(objResult);
                                }
                                // A new adapter is created on each successful search, given
                                // programName and keyword along with the shared list.
                                resultAdapter = new ResultsAdapter(resultList,programName,keyword);
                                // Applies the light status bar styling once results are ready to
                                // display.
                                whiteNotificationBar(searchResultsRecyclerView);
                                mLayoutManager = new LinearLayoutManager(getApplicationContext());
                                searchResultsRecyclerView.setLayoutManager(mLayoutManager);
                                searchResultsRecyclerView.setAdapter(resultAdapter);
                         } else {
                             //fire error
                            Config.FenrinixShowAlertDialog(this,getString(R.string.system_alert),message);
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                         e.printStackTrace();
                         Config.FenrinixShowAlertDialog(this,getString(R.string.system_alert),getString(R.string.error_page));
                    } finally {
                        // Runs on success, server error and parse error alike, so the loading
                        // dialog never stays up after a response.
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }

            }, error ->  {
                // Network or HTTP failures dismiss the dialog and show the generic error alert.
                if (dialog.isShowing())
                dialog.dismiss();
                Config.FenrinixShowAlertDialog(this,getString(R.string.system_alert),getString(R.string.error_page));
    }) {

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the request body, so the static offset is read
                // then, not when the request is created.
                Map<String, String> MyData = new HashMap<>();
                MyData.put("key", Config.AppKey);
                MyData.put("type", "json");
                MyData.put("programid", programId);
                MyData.put("userid", user_id);
                MyData.put("number", number);
                MyData.put("year", year);
                MyData.put("yfrom", yfrom);
                MyData.put("yto", yto);
                MyData.put("offset", String.valueOf(offset));
                MyData.put("keyword", keyword);

                if (wordchoice != null)
                    MyData.put("wordchoice", wordchoice);

                if (searchtype != null)
                    MyData.put("searchtype", searchtype);

                if (topicId != null)    {
                    // Removes list brackets from the topic value, for example "[3, 5]" becomes "3,
                    // 5"; the field is overwritten, so later calls find nothing left to strip.
                    topicId = topicId.replace("[","");
                    topicId = topicId.replace("]","");
                    MyData.put("topicId", topicId);
                }

                if (documenttypeid != null)
                    MyData.put("documenttypeid", documenttypeid);

                // log the parameters without the app key
                Map<String, String> logged = new HashMap<>(MyData);
                logged.remove("key");
                System.out.println("Params: Search:" + logged.toString());
                return MyData;
            }
        };
        // Allows 100000 ms for the first attempt with Volley's default retry count and backoff
        // multiplier; load-more uses Config.timeout instead.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(100000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Shows the program name in the toolbar and enables the up button handled under
     * android.R.id.home.
     */
    private void SetTitle(String ProgramName) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(ProgramName);
    }

    /**
     * Displays the raw count and start strings from the latest response.
     */
    private void setSummeryPagination(){
        labelPaginationTotal.setText(paginationTotal);
        labelPaginationStrat.setText(paginationStrat);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search_result, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =  (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // searchView is assigned only here, so searchVoice and onBackPressed depend on the options
        // menu having been created.
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Integer.MAX_VALUE lets the expanded search field take the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // Routes query text events to onQueryTextSubmit and onQueryTextChange below.
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();


        switch(id) {
            case R.id.action_mic:
                searchVoice();
                return true;

            // The toolbar's up arrow simply finishes this activity.
            case android.R.id.home:

                finish();
                return true;

            default:return super.onOptionsItemSelected(item);
        }

    }

    private void searchVoice() {
        // Clears any typed query and focus before speech input starts, so the recognised text
        // replaces it.
        searchView.setQuery("", false);
        searchView.clearFocus();
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, Objects.requireNonNull(this.getClass().getPackage()).getName());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Voice searching...");
        // Requests Kuwaiti Arabic recognition with free-form language modelling.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ar-KW");

        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Match lists are ordered by recognizer confidence, so index 0 is the best guess.
                ArrayList<String> textMatchList = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (!textMatchList.isEmpty()) {
                    String userSays = textMatchList.get(0);
                    // Submitting with true triggers onQueryTextSubmit, which filters the rows with
                    // the spoken text.
                    searchView.setQuery(userSays,true);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Takes a View so it fits a layout onClick handler; it only finishes the activity.
     */
    public void CloseActivity(View view) {
        finish();

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
         try {
            // Filters only rows already loaded, on the device. Before the first page arrives
            // resultAdapter is null; the resulting exception is caught and the query ignored.
            resultAdapter.getFilter().filter(query);
         }catch (Exception exp){

         }
        // Returning false leaves the SearchView's default handling of the submit in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Same client-side filter applied on each keystroke, with the same silent handling
            // while no adapter exists.
            resultAdapter.getFilter().filter(newText);

        }catch (Exception exp){

        }
        return false;

    }


    @Override
    public void onBackPressed() {
        // A first back press collapses an open search field, refreshes the rows and is consumed;
        // only the next press leaves the activity.
        if (!searchView.isIconified()){
            searchView.setIconified(true);
            if (resultAdapter != null)
                resultAdapter.notifyDataSetChanged();
            return;
        }
        super.onBackPressed();

    }

    /**
     *  Set color/status bar
     * **/
    private void whiteNotificationBar(View view) {
        // Light status bar icons and setStatusBarColor need API 23 or higher, so older devices
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setSystemUiVisibility(view.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            Window window = getWindow();
            window.setStatusBarColor(Color.WHITE);
        }
         }

     /**
      * Fetches one further page and appends it to resultList; the parameter shadows the static
      * field but holds the same value the scroll listener just set.
      */
     private void getLoadMoreResultItems(int offset) {

        if (!dialog.isShowing())
            dialog.show();
        //url
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        String url= Config.AppUrl + "search";

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    try {
                        JSONObject obj = new JSONObject(response);
                        String _status = obj.getString("status");
                        String message = obj.getString("message");
                        JSONArray jsResults;


                        // Like doSearch, status "1" means success; other values only show a toast.
                        if (_status.equals("1")) {

                            paginationTotal = obj.getString("count");
                            paginationStrat = obj.getString("start");

                            setSummeryPagination();

                            jsResults = obj.getJSONArray("data");

                            for (int f = 0; f < jsResults.length(); f++) {
                                JSONObject jsResult = jsResults.getJSONObject(f);
                                Results objResult;

                                objResult = new Results(
                                        jsResult.getString("DocumentId"),
                                        jsResult.getString("Title"),
                                        jsResult.getString("Number"),
                                        jsResult.getString("Year"),
                                        jsResult.getString("Date"),
                                        jsResult.getString("ProgramId"),
                                        jsResult.getString("valid"),
                                        jsResult.getString("Topic"),
                                        jsResult.getString("DocumentType"),
                                        jsResult.getString("direct_link"),
                                        jsResult.getJSONArray("files"),
                                        jsResult.getJSONObject("label"),
                                        jsResult.getJSONObject("info")
                                );
                                // Appended to the list the adapter already holds, so existing rows
                                // keep their positions.
                                resultList.add(objResult);
                            }
                            // Notification happens only when an adapter with rows exists;
                            // otherwise the new rows stay in the list unseen.
                            if(resultAdapter != null &&  resultAdapter.getItemCount()>0)
                                resultAdapter.notifyDataSetChanged();

                        } else {
                            //fire error
                            if (dialog.isShowing())
                                dialog.dismiss();
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only printed here; unlike doSearch, no alert is shown.
                        e.printStackTrace();
                    } finally {
                        if (dialog.isShowing())
                            dialog.dismiss();
                    }

                }, error ->  {
            // Network failures just dismiss the dialog, with no message to the user.
            if (dialog.isShowing())
                dialog.dismiss();
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<>();
                MyData.put("key", Config.AppKey);
                MyData.put("type", "json");
                MyData.put("programid", programId);
                MyData.put("userid", user_id);
                MyData.put("number", number);
                MyData.put("year", year);
                MyData.put("yfrom", yfrom);
                MyData.put("yto", yto);
                // Uses the method parameter, the page number computed by the scroll listener.
                MyData.put("offset", String.valueOf(offset));
                MyData.put("keyword", keyword);

                if (wordchoice != null)
                    MyData.put("wordchoice", wordchoice);

                if (searchtype != null)
                    MyData.put("searchtype", searchtype);

                // Same bracket stripping as in doSearch, acting on the shared topicId field.
                if (topicId != null)    {
                    topicId = topicId.replace("[","");
                    topicId = topicId.replace("]","");
                    MyData.put("topicId", topicId);
                }

                if (documenttypeid != null)
                    MyData.put("documenttypeid", documenttypeid);

                // log the parameters without the app key
                Map<String, String> logged = new HashMap<>(MyData);
                logged.remove("key");
                System.out.println("Params: LoadMore:" + logged.toString());
                return MyData;
            }
        };
        // Timeout comes from Config.timeout, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }
}
