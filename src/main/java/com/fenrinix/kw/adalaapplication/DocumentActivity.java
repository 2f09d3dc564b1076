/*
 * Shows one document fetched from the server, together with its optional list of items, which
 * loads page by page. The user can search, zoom, switch night mode, open attachments, bases,
 * related documents and notes, and file the document under a favorite label. onCreate binds the
 * views and calls getDocument, whose response fills the text views, trims the bottom menu and,
 * when the document has items, calls getItems; each page of items goes through displayItem into a
 * new ItemsAdapter. Night mode, adapter zoom and the search keyword are held here and reapplied
 * whenever an adapter is rebuilt. Adding a favorite chains getFavoriteLabels, a label dialog and
 * doAddTofav, which share the progress dialog and levelDialog.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Layout;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenrinix.kw.adalaapplication.Addapters.ItemsAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.BottomNavigationViewHelper;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.Helpers.ShowDocumentInfo;
import com.fenrinix.kw.adalaapplication.Helpers.TextHighlighter;
import com.fenrinix.kw.adalaapplication.models.FavoriteLabels;
import com.fenrinix.kw.adalaapplication.models.ItemsList;
import com.fenrinix.kw.adalaapplication.models.Related;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentActivity extends AppCompatActivity {

    /**
     * Identifiers and titles for the open document: DocumentId and Title come from the launching
     * intent, and ProgramId and PdfTitle from the server response.
     */
    String DocumentId, Title, ProgramId, PdfTitle;
    TextView docTitle, docText, docIntro, docNote, bases_head, labelPaginationTotal,labelPaginationStart;
    BottomNavigationView bootmnav;
    Button showItem, nexItem, showBases;
    /**
     * Arrays kept from the document response so later taps (attachments, bases) can pass them on
     * as JSON strings.
     */
    JSONArray filesData, relatesData, baseData;
    LinearLayout searchBox, loadItems, collapseNote, boxItemPagination, basecontroole,not_box_layout;
    EditText keywords;
    DrawerLayout mDrawerLayout;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * searhData holds the whole document response payload; the info and label screens and the PDF
     * and base screens read it later, so it stays null until the first successful response.
     */
    JSONObject searhData, listItem,relatedItem;
    private static final String TAG = "DocumentActivity";
    RecyclerView itemsListview;
    FrameLayout base_box;
    /**
     * Accumulates item rows across all loaded pages; it is never cleared, so each new adapter is
     * built over every row fetched so far.
     */
    ArrayList<ItemsList> ItemsList = new ArrayList<>();
    ArrayList<Related> RelatedList = new ArrayList<>();
    Helper helper = new Helper();
    AlertDialog levelDialog;
    /**
     * Page index sent to the items endpoint; doLoadMore advances it by one per request.
     */
    int offset;
    /**
     * isInFavorite holds the server's fav flag, and only the value "YES" counts as already
     * favorited; SearchKeyword is the text carried over from the search screen.
     */
    String isInFavorite, SearchKeyword = "";
    List<FavoriteLabels> favLabels;
    ArrayAdapter<FavoriteLabels> favArrayAdapter;
    String TopicId;
    View view;
    ViewPager viewpagerBase;
    ImageView collapseImageNote, search, searchClear;
    ItemsAdapter item_adapter = null;
    NestedScrollView mainScrollView;

    /**
     * Night-mode flag; displayItem copies it into every new adapter so rebuilt pages keep the
     * current colours.
     */
    private boolean isNightModeEnabled = false;
    ImageButton leftNav;
    ImageButton rightNav;

    ProgressDialog dialog;
    /**
     * Pagination values kept as the strings the items endpoint returns and parsed with
     * Integer.parseInt at each comparison, so a non-numeric value would throw.
     */
    String paginationTotal = "0", paginationStrat = "0";

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is replaced by the one Config.setRtlDreiction returns before the
        // activity attaches it, so resources and layout are resolved against that context.
        base = Config.setRtlDreiction(base);
        super.attachBaseContext(base);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_document);
        
        view = getWindow().getDecorView().findViewById(android.R.id.content);

        // The progress dialog is created already showing, and getDocument's response or error
        // handler dismisses it.
        dialog = ProgressDialog.show(view.getContext(), "", getString(R.string.loading), true);
        // Each screen, including one opened from the related list, pages from 0 with its own
        // offset.
        offset = 0;
        labelPaginationStart = findViewById(R.id.paginationStrat);
        labelPaginationTotal = findViewById(R.id.paginationTotal);
        nexItem = findViewById(R.id.nextItem);

        // getExtras() must be non-null and carry DocumentId and Title; SearchKeyword may be
        // absent, which leaves the field null.
        Intent intent = getIntent();
        DocumentId = intent.getExtras().getString(Config.DocumentId);
        Title = intent.getExtras().getString(Config.Title);
        SearchKeyword = intent.getExtras().getString("SearchKeyword");
        // initInput must run first, because every later step here reads the view fields it
        // assigns.
        initInput();
        SetTitle(Title);
        // getDocument only queues a network request; Volley delivers the response later on the
        // main thread, so the listeners set below are in place before any data arrives.
        getDocument();
        setbootmNav();
        ClolapseNote();
        ShowAndHiddenBottomNav();

        showBases.setOnClickListener(this::goToBase);

        keywords.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the clear button as soon as the box held text before a change, so it
                // appears while the user is editing existing input.
                if (searchClear.getVisibility() == View.GONE && !s.toString().isEmpty()){
                    searchClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A new highlighter on each keystroke marks every case-insensitive match of the
                // current text in the title, intro, note and body views.
                TextHighlighter textHighlighter = new TextHighlighter();
                textHighlighter.setBackgroundColor(Color.parseColor(Config.HiglightColor))
                        .setBold(true)
                        .addTarget(docIntro)
                        .addTarget(docNote)
                        .addTarget(docText)
                        .addTarget(docTitle)
                        .highlight(s.toString(), TextHighlighter.CASE_INSENSITIVE_MATCHER);

                // Until the first page of items builds item_adapter, the filter call throws and is
                // swallowed, so only highlighting happens; the clear button is hidden only when
                // the filter call succeeded.
                try {
                    item_adapter.getFilter().filter(s.toString());
                    if (s.toString().isEmpty() && searchClear.getVisibility() == View.VISIBLE){
                        searchClear.setVisibility(View.GONE);
                    }
                } catch (Exception ignored){}
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchClear.setOnClickListener(view -> {
            // Clearing the box also fires onTextChanged with an empty string, which resets the
            // highlight; the filter is also reset to "" directly here.
            keywords.setText("");
            searchClear.setVisibility(View.GONE);
            try {
                item_adapter.getFilter().filter("");
            }
            catch (Exception ignored){}
        });

        search.setOnClickListener(view -> {
            String searchQuery = keywords.getText().toString();
            // An empty query is replaced by a single space, so the adapter filter always receives
            // a non-empty string.
            if (searchQuery.isEmpty())
                searchQuery = " ";
            try {
                item_adapter.getFilter().filter(searchQuery);
                search.setVisibility(View.GONE);
                searchClear.setVisibility(View.VISIBLE);
            }
            catch (Exception ignored){}
        });
        try {
            // Runs last; a failure only prints a stack trace and leaves the bottom navigation in
            // its default mode.
            BottomNavigationViewHelper.disableShiftMode(bootmnav);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private  void ShowAndHiddenBottomNav(){
        // The bottom bar hides while a finger is down on the scroll view and shows again on lift.
        // Returning false leaves the event unconsumed, so scrolling still works.
        mainScrollView.setOnTouchListener((v, event) -> {

            if ( event.getAction() == MotionEvent.ACTION_DOWN)
            {
                bootmnav.setVisibility(View.GONE);
            }
            else if (event.getAction() == MotionEvent.ACTION_UP)
            {
                bootmnav.setVisibility(View.VISIBLE);
            }
            return false;
        });

    }


    private void initInput() {
        docTitle = findViewById(R.id.docTitle);
        bases_head = findViewById(R.id.bases_head);
        docText = findViewById(R.id.docText);
        docIntro = findViewById(R.id.docIntro);
        docNote = findViewById(R.id.docNote);
        bootmnav = findViewById(R.id.navBottom);
        not_box_layout=findViewById(R.id.not_box_layout);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        itemsListview = findViewById(R.id.itemsList);
        collapseNote = findViewById(R.id.noteBox);
        collapseImageNote = findViewById(R.id.collapseNote);
        loadItems = findViewById(R.id.loadItems);
        boxItemPagination = findViewById(R.id.pagainationinfo);
        searchBox = findViewById(R.id.searchBox);
        basecontroole = findViewById(R.id.basecontroole);
        keywords = findViewById(R.id.keywordInputText);
        showItem = findViewById(R.id.showItem);
        showBases = findViewById(R.id.showBases);
        mainScrollView = findViewById(R.id.mainScrollView);
        search = findViewById(R.id.search);
        searchClear = findViewById(R.id.searchClear);
    }

    /**
     * The action bar comes from the layout's toolbar and gets an up arrow, which
     * onOptionsItemSelected handles as finish().
     */
    private void SetTitle(String Title) {

        setSupportActionBar(findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(Title);
    }
    /**
     * Posts the document id and session user id to the document endpoint and fills the screen from
     * the reply. Any JSONException stops the remaining steps but still dismisses the progress
     * dialog in finally; a network error instead swaps the whole content view for the error page.
     */
    public void getDocument() {

        if (!dialog.isShowing()) {
                dialog.show();
        }

        RequestQueue queue = ApiRequest.queue(getBaseContext());
        // The reply must carry a numeric status; only 1 counts as success, and any other value
        // toasts the server message.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, (Config.AppUrl + "document"), response -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                System.out.println("jsonObject" + jsonObject.toString());
                int status = jsonObject.getInt("status");
                String message = jsonObject.getString("message");
                if (status == 1) {
                    searhData = jsonObject.getJSONObject("data");

                    //get program id from documenet
                    ProgramId = searhData.getJSONObject("0").getString("ProgramId");

                    filesData = searhData.getJSONArray("files");

                    // With no files the attachment entry is removed from the bottom menu, so
                    // goToPdf is reachable only when filesData is non-empty.
                    if(filesData.length() <=0) {
                          bootmnav.getMenu().removeItem(R.id.action_attached);
                    }

                    // Related documents are copied into RelatedList for the related dialog; an
                    // empty array removes that menu entry instead.
                    relatesData = searhData.getJSONArray("related");
                    if (relatesData.length() > 0) {
                        displayRelated(relatesData);
                    } else
                        bootmnav.getMenu().removeItem(R.id.action_related);

                    // Bases are parsed in their own try, so a missing or bad bases entry only
                    // shows a toast and the items, favorite state and document text still load.
                    try {
                        baseData = searhData.getJSONArray("bases");

                        if (baseData.length() > 0) {
                            showBases.setVisibility(View.VISIBLE);
                            // For these two program ids the bases button gets a different label;
                            // for any other id the layout's text stays.
                            if (ProgramId.equals("7") || ProgramId.equals("8464")) {
                                showBases.setText(R.string.showFatwaBase);
                            }
                        }
                    } catch (Exception e) {
                        Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    // has_items is compared as the string "true", so only that exact text starts
                    // loading the first page, using the offset onCreate set to 0.
                    if (searhData.getString("has_items").equals("true")) {
                        getItems(offset);
                    }
                    /*
                     * Favorite
                     */
                    searhData.getString("fav");
                    // Only the string "YES" is treated as already favorited, in the bottom-menu
                    // handler.
                    isInFavorite = searhData.getString("fav");

                    //get Doccument Content
                    displayDocument(searhData.getJSONObject("0"));

                    // Runs after the document text is set so the carried-over keyword can be
                    // highlighted in it; the items adapter usually does not exist yet, so
                    // displayItem calls this again once it does.
                    doDefaultSearchKeyword();

                } else
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, error -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            setContentView(R.layout.error_page);
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("documentid", DocumentId);
                params.put("is_item", "false");
                params.put("userid", helper.getSession(getBaseContext(), "USERID", "0"));
                return params;
            }
        };
        // Volley's DefaultRetryPolicy here allows one retry with a backoff multiplier of 1, so the
        // retry waits the same Config.timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, 1, 1));

        queue.add(stringRequest);
    }

    /*
     * this function is get last search keyword in the search form
     * search Activity. and rtype bold word.
     * */
    private void doDefaultSearchKeyword() {
        try {
            // A null keyword (no extra was passed) makes equals throw, and a missing adapter makes
            // filter throw; both land in the empty catch, so the call is then a no-op for whatever
            // has not run yet.
            if (!SearchKeyword.equals("")) {
                // Setting the text also fires the TextWatcher, which highlights and filters by
                // itself; the explicit calls below repeat that work directly.
                keywords.setText(SearchKeyword);
                searchClear.setVisibility(View.VISIBLE);
                TextHighlighter textHighlighter = new TextHighlighter();
                textHighlighter.setBackgroundColor(Color.parseColor(Config.HiglightColor))
                        .setBold(true)
                        .addTarget(docIntro)
                        .addTarget(docNote)
                        .addTarget(docText)
                        .addTarget(docTitle)
                        .highlight(SearchKeyword, TextHighlighter.CASE_INSENSITIVE_MATCHER);
                item_adapter.getFilter().filter(SearchKeyword);
                if (SearchKeyword.isEmpty() && searchClear.getVisibility() == View.VISIBLE){
                    searchClear.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {}
    }
    /*
     * Bootom Nav helper Method
     * */


    protected void setbootmNav() {
        bootmnav.setBackground(getResources().getDrawable(R.drawable.bottom_nav_bacground));
        // Every branch returns false, so no bottom item stays shown as selected after a tap.
        bootmnav.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {

                case R.id.action_note:
                    addNote(item.getActionView());
                    break;

                case R.id.action_favorite:
                    // A document already marked "YES" only gets a dialog with a cancel button;
                    // otherwise the label picker is fetched from the server.
                    if (isInFavorite.equals("YES")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle(getString(R.string.already_on_favorite));
                        builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        levelDialog = builder.create();
                        builder.setCancelable(true);
                        levelDialog.show();

                    } else {
                        addToFav(view);
                    }
                    break;

                case R.id.action_night_mode:
                    // Toggles the flag and pushes the new state into the current adapter, then
                    // repaints the document views in doNightMode; the intro background is changed
                    // here rather than in doNightMode.
                    if (!isNightModeEnabled){
                        isNightModeEnabled = true;
                        if (item_adapter != null){
                            item_adapter.isNightMode = true;
                            item_adapter.notifyDataSetChanged();
                        }
                        docIntro.setBackgroundColor(Color.BLACK);
                    }else {
                        isNightModeEnabled = false;
                        if (item_adapter != null){
                            item_adapter.isNightMode = false;
                            item_adapter.notifyDataSetChanged();
                        }
                        docIntro.setBackgroundColor(getResources().getColor(R.color.IntroColor));
                    }

                    // view is the content root found in onCreate, which doNightMode searches for
                    // the outer layout.
                    doNightMode(view);

                    break;
                case R.id.action_attached:
                    goToPdf(item.getActionView());

                    break;
                case R.id.action_related:

                    // if this option have a dumonet Related.
                    if (RelatedList.size() > 0) {

                        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                        builder.setTitle(getString(R.string.related_document));
                        ArrayAdapter<Related> levelAdaptar = new ArrayAdapter<>(getBaseContext(), R.layout.related_item_title, RelatedList);
                        // Picking an entry opens a new DocumentActivity for that related document,
                        // using its Number as the title. The intent needs FLAG_ACTIVITY_NEW_TASK
                        // because it starts from the base context rather than the activity.
                        builder.setSingleChoiceItems(levelAdaptar, -1, (dialog, which) -> {

                            Intent intent = new Intent(getBaseContext(), DocumentActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(Config.DocumentId, RelatedList.get(which).getDocumentId());
                            intent.putExtra(Config.Title, RelatedList.get(which).getNumber());
                            getBaseContext().startActivity(intent);
                        });
                        levelDialog = builder.create();
                        levelDialog.show();
                    } else {
                        Toast.makeText(getBaseContext(), R.string.related_not_found, Toast.LENGTH_LONG).show();
                    }


                    break;

            }
            return false;
        });
    }

    /**
     * org.json returns the text "null" from getString for a JSON null, so each field is checked
     * against that string as well as against being empty before being shown as HTML.
     */
    protected void displayDocument(JSONObject Document) throws JSONException {

        TopicId = Document.getString("TopicId");
        PdfTitle = Document.getString("Title");

        Log.d(TAG, "displayDocument: "+!PdfTitle.isEmpty());
        if (!(PdfTitle.isEmpty())) {
            docTitle.setVisibility(View.VISIBLE);
            docTitle.setText(Html.fromHtml(Document.getString("Title")));
        }
        // Inter-word justification exists only from API level 26 (Android O), so older devices
        // show the body unjustified.
        if (!(Document.getString("Text")).equals("null")) {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
                docText.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
            docText.setVisibility(View.VISIBLE);

            docText.setText(Html.fromHtml(Document.getString("Text")));
        }
        // The intro is first shown when it is not "null", and the next check hides it again when
        // it is empty, so only non-empty, non-null intros remain visible.
        if (!(Document.getString("Intro")).equals("null")) {
            docIntro.setVisibility(View.VISIBLE);
            docIntro.setText(Html.fromHtml(Document.getString("Intro")));
        }
        if ((Document.getString("Intro")).isEmpty() || (Document.getString("Intro")).equals("null") || (Document.getString("Intro")).equals("")) {
            docIntro.setVisibility(View.GONE);
        }
        // The note box becomes visible only for a real note; ClolapseNote then toggles just the
        // note text inside it.
        if (!(Document.getString("Note")).isEmpty() && !(Document.getString("Note")).equals("null")) {
            not_box_layout.setVisibility(View.VISIBLE);
            docNote.setText(Html.fromHtml(Document.getString("Note")));
        }
    }

    /**
     * Rows from every page accumulate in ItemsList, and each page builds a new adapter over the
     * whole list that keeps the night mode and the zoomed size of the one before. Any exception,
     * including a non-numeric hasRelation, is swallowed; rows parsed before it stay in the list,
     * but no adapter is built for that page.
     */
    protected void displayItem(JSONArray items) throws JSONException {


        itemsListview.setVisibility(View.VISIBLE);

        try {
            if (items.length() > 0) {
                for (int j = 0; j < items.length(); j++) {
                    listItem = items.getJSONObject(j);
                    // hasRelation arrives as a string and is parsed to an int; for example "1"
                    // gives 1, while "" or "yes" throws and ends the page as described above.
                    ItemsList.add(new ItemsList(listItem.getString("DocumentItemId"), listItem.getString("Title"),
                            listItem.getString("Note"), listItem.getString("Text"), Integer.parseInt(listItem.getString("hasRelation"))));
                }
                // Adapter
                ItemsAdapter previous = item_adapter;
                item_adapter = new ItemsAdapter(getBaseContext(), ItemsList);
                item_adapter.isNightMode = isNightModeEnabled;
                if (previous != null) {
                    item_adapter.isZoomed = previous.isZoomed;
                    item_adapter.textSize = previous.textSize;
                }


                // A new layout manager and adapter are attached for every page, so the
                // RecyclerView rebinds all accumulated rows each time.
                mLayoutManager = new LinearLayoutManager(getApplicationContext());
                itemsListview.setLayoutManager(mLayoutManager);
                itemsListview.setAdapter(item_adapter);

                // Reapplies the carried-over keyword so the rebuilt adapter is filtered the same
                // way as the one it replaced.
                doDefaultSearchKeyword();

            }
        } catch (Exception ignored) {}
    }

    /**
     * Bound from the layout's next button. It does nothing until the first page has built an
     * adapter, and it requests a page only while start is below total; the label changes to the
     * loading text either way and getItems' response restores it.
     */
    public void doLoadMore(View view) {
        if (item_adapter != null) {
            nexItem.setText(R.string.loading);
            // Example: count "30" and start "10" give 10 < 30, so offset goes from 0 to 1 and page
            // 1 is requested; when start reaches 30 no request is made.
            if (Integer.parseInt(paginationStrat) < Integer.parseInt(paginationTotal)) {
                getItems(++offset);
            }
        }
    }

    /**
     * The parameter shadows the offset field and is sent as-is. The spinner is shown for the
     * request and hidden in finally or in the error handler, so it clears on every outcome.
     */
    public void getItems(int offset) {

        if(loadItems.getVisibility() == View.GONE)
            loadItems.setVisibility(View.VISIBLE);

        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, (Config.AppUrl + "items"), response -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                // Here status is read as a string and compared with "1", unlike getDocument, which
                // reads it as an int.
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equals("1")) {

                    paginationTotal = jsonObject.getString("count");
                    paginationStrat = jsonObject.getString("start");
                    setSummeryPagination();

                    // The next button and the pagination box are shown only while the server's
                    // start is below its count, so the last page hides both.
                    if (Integer.parseInt(paginationStrat) >= Integer.parseInt(paginationTotal)){
                        nexItem.setVisibility(View.GONE);
                        boxItemPagination.setVisibility(View.GONE);
                    }
                    else {
                        nexItem.setVisibility(View.VISIBLE);
                        boxItemPagination.setVisibility(View.VISIBLE);
                    }
                    nexItem.setText(R.string.nextItem);

                    JSONArray data = jsonObject.getJSONArray("data");
                    System.out.println("jsonObject" + jsonObject.toString());
                    // An empty data array leaves the list and the search box as they were, so a
                    // later empty page adds nothing.
                    if (data.length() > 0) {
                        searchBox.setVisibility(View.VISIBLE);
                        displayItem(data);
                    }
                } else Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();

            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                loadItems.setVisibility(View.GONE);
            }
        }, error -> loadItems.setVisibility(View.GONE)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("documentid", DocumentId);
                params.put("offset", String.valueOf(offset));
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, 1, 1));
        queue.add(stringRequest);
    }

    private void setSummeryPagination(){
        labelPaginationTotal.setText(paginationTotal);
        labelPaginationStart.setText(paginationStrat);
    }

    /**
     * Appends one Related per entry; the list is only ever added to, and each getDocument response
     * adds its entries.
     */
    private void displayRelated(JSONArray data) throws JSONException {
        if (data.length() > 0) {
            for (int j = 0; j < data.length(); j++) {
                relatedItem = data.getJSONObject(j);
                RelatedList.add(new Related(
                        relatedItem.getString("Title"),
                        relatedItem.getString("Number"),
                        relatedItem.getString("ProgramId"),
                        relatedItem.getString("DocumentId")
                ));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.document_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled case returns true to consume the event; any other id falls through to the
        // superclass.
        switch (item.getItemId()) {
            case android.R.id.home: {
                finish();
                return true;
            }

            case R.id.document_info: {
                try {
                    // Needs searhData from a successful document response; missing info or label
                    // keys print a stack trace and show nothing.
                    showDocumentInfo(searhData.getJSONObject("info"), searhData.getJSONObject("label"), this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            }

            case R.id.font_plus: {
                ZoomInText();
                return true;
            }

            case R.id.font_min: {
                ZoomOutText();
                return true;
            }
        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Size in sp for the four document text views. It starts at 28, which is also the ceiling for
     * ZoomInText.
     */
    private float textSize = 28;

    private void ZoomInText() {
        // Steps by 4 sp and caps at 28. Example: 28 → 24 → 20 after two zoom-outs, then zoom-in
        // gives 24, and from 28 it stays at 28. The adapter keeps its own size and is changed only
        // when it has rows.
        textSize = textSize + 4.0f;
        if (textSize >= 28.0f) textSize = 28.0f;

        if (item_adapter != null) {
            if (item_adapter.getItemCount() > 0) {
                item_adapter.zoomInTextSize();
                item_adapter.notifyDataSetChanged();
            }
        }
        docTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        docText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        docIntro.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        docNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);


    }

    private void ZoomOutText() {
        // Steps down by 4 sp with a floor of 4. Example: 8 gives 4, and a further zoom-out stays
        // at 4. An adapter with no rows is not changed.
        textSize = textSize - 4.0f;
        if (textSize <= 4.0f) textSize = 4.0f;
        if (item_adapter != null) {
            if (item_adapter.getItemCount() > 0) {
                item_adapter.zoomOutTextSize();
                item_adapter.notifyDataSetChanged();
            }
        }
        docTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        docText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        docIntro.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        docNote.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);

    }

    private void showDocumentInfo(JSONObject Info, JSONObject Labels, Context context) {
        ShowDocumentInfo.showDocumentInfo(Info, Labels, context);
    }

    /**
     * Night mode paints the outer layout, the title and the text views black and white; day mode
     * restores the colour resources. The note view is left unchanged in both.
     */
    private void doNightMode(View v) {
        RelativeLayout layout = v.findViewById(R.id.layout);
        if (isNightModeEnabled) {
            layout.setBackgroundColor(Color.BLACK);
            docTitle.setTextColor(Color.WHITE);
            docTitle.setBackgroundColor(Color.BLACK);
            bases_head.setTextColor(Color.WHITE);
            docIntro.setTextColor(Color.WHITE);
            docText.setTextColor(Color.WHITE);
        } else {
            bases_head.setTextColor(Color.BLACK);
            layout.setBackgroundColor(getResources().getColor(R.color.platinum));
            docTitle.setTextColor(getResources().getColor(R.color.doc_title_color));
            docTitle.setBackgroundColor(getResources().getColor(R.color.doc_title_bg));
            docIntro.setTextColor(getResources().getColor(R.color.black));
            docText.setTextColor(getResources().getColor(R.color.black));
        }

    }

    /*
     * this function is got to PdfActivity and send all document informations
     * like DocumentId
     * Title
     * filesData
     * */
    public void goToPdf(View view) {
        // info and label are optional here: if either is missing the stack trace is printed and
        // the PDF screen still opens with the id, the title and the files JSON.
        Intent intent = new Intent(getApplication(), PdfActivity.class);
        intent.putExtra(Config.DocumentId, DocumentId);
        intent.putExtra(Config.Title, Title);
        try {
            intent.putExtra(Config.DocumentInfo,searhData.getJSONObject("info").toString());
            intent.putExtra(Config.DocumentLabel,searhData.getJSONObject("label").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        intent.putExtra(Config.Title, Title);
        intent.putExtra(Config.filesData, filesData.toString());
        startActivity(intent);

    }

    /**
     * Bound from the bases button, which is visible only when the response listed at least one
     * base, so baseData is set by then. The search keyword is forwarded so the base screen can
     * reuse it.
     */
    public void goToBase(View view) {

        Intent intent = new Intent(getApplication(), BaseActivity.class);
        intent.putExtra(Config.DocumentId, DocumentId);
        intent.putExtra(Config.Title, Title);
        intent.putExtra("SearchKeyword",SearchKeyword);
        intent.putExtra(Config.baseData, baseData.toString());
        try {
            intent.putExtra(Config.DocumentInfo,searhData.getJSONObject("info").toString());
            intent.putExtra(Config.DocumentLabel,searhData.getJSONObject("label").toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startActivity(intent);

    }

    public void goToItem(View view) {
        Intent intent = new Intent(getApplication(), ItemsActivity.class);
        intent.putExtra(Config.DocumentId, DocumentId);
        intent.putExtra(Config.Title, Title);
        startActivity(intent);
    }

    public void addNote(View view) {
        Intent intent = new Intent(getApplication(), AddNoteActivity.class);
        intent.putExtra(Config.DocumentId, DocumentId);
        intent.putExtra(Config.Title, Title);
        intent.putExtra(Config.ProgramId, ProgramId);
        startActivity(intent);
    }

    /*
     * Get All User Label and added to the List
     * to add into Redio button dialog
     * */
    public void addToFav(View view) {

        getFavoriteLabels(view);
    }

    /**
     * Rebuilds favLabels on each call, fetches the user's labels and shows them in a single-choice
     * dialog. The progress dialog is shown for the request and dismissed in finally or in the
     * error handler.
     */
    public void getFavoriteLabels(View view) {
        favLabels = new ArrayList<>();
        if (!dialog.isShowing()) {
            dialog.show();
        }
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, (Config.AppUrl + "favoritelabels"), response -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                if (status.equals("1")) {
                    JSONArray data = jsonObject.getJSONArray("data");

                    for (int i = 0; i < data.length(); i++) {
                        JSONObject labels = data.getJSONObject(i);
                        favLabels.add(new FavoriteLabels(labels.getString("LabelId"), labels.getString("Title")));
                    }

                    favArrayAdapter = new ArrayAdapter<>(view.getContext(), R.layout.simple_list_item_single_choice, favLabels);

                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    // The close button dismisses through levelDialog, which is assigned just below
                    // before the dialog can be shown.
                    builder.setPositiveButton(R.string.close, (dialog, which) -> levelDialog.dismiss());

                    builder.setTitle(getString(R.string.select_label));


                    // Choosing a label immediately posts the favorite using that label's id; the
                    // index maps straight into favLabels because the adapter wraps that same list.
                    builder.setSingleChoiceItems(favArrayAdapter, -1, (dialog, which) -> doAddTofav(favLabels.get(which).getLabelId()));

                    levelDialog = builder.create();
                    levelDialog.show();

                } else {
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finally {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        }, error -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(getBaseContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("userid", helper.getSession(getBaseContext(), "USERID", "0"));
                return params;
            }
        };
        queue.add(stringRequest);
    }

    /**
     * Posts the document, chosen label, program and topic ids; ProgramId and TopicId come from the
     * document response. Status "1" shows the success message, and any other status shows the
     * server's errors text with HTML stripped through Html.fromHtml.
     */
    public void doAddTofav(String labelId) {
        if (!dialog.isShowing()) {
                dialog.show();
        }
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, (Config.AppUrl + "addfavorite"), response -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                if (status.equals("1")) {
                    AddTofavroiteDialog(DocumentActivity.this, getString(R.string.add_sucess));
                }
                else {
                    AddTofavroiteDialog(DocumentActivity.this, Html.fromHtml(jsonObject.getString("errors")).toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }finally {
                if (dialog.isShowing())
                    dialog.dismiss();
                // Closes the label picker after the reply; levelDialog is the picker that
                // getFavoriteLabels created when this call came from it.
                if (levelDialog.isShowing()) {
                    levelDialog.dismiss();
                }
            }
        }, error -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            Toast.makeText(getBaseContext(), error.getMessage(), Toast.LENGTH_LONG).show();
            if (levelDialog.isShowing()) {
                levelDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("documentid", DocumentId);
                params.put("labelid", labelId);
                params.put("programid", ProgramId);
                params.put("topicid", TopicId);
                params.put("userid", helper.getSession(getBaseContext(), "USERID", "0"));
                return params;
            }
        };
        queue.add(stringRequest);
    }

    public void CloseActivity(View view) {
        finish();
    }

    /**
     * Installs a click toggle on the note header: a visible note hides and its icon becomes the
     * minus drawable, a hidden one shows with the plus drawable.
     */
    public void ClolapseNote() {
        collapseNote.setOnClickListener(view -> {
            if (docNote.getVisibility() == View.VISIBLE) {
                collapseImageNote.setImageResource(R.drawable.ic_colapse_munse);
                docNote.setVisibility(View.GONE);
            } else {
                collapseImageNote.setImageResource(R.drawable.ic_colapse_plus);
                docNote.setVisibility(View.VISIBLE);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Wires the two arrows to step the bases pager. Reaching page 0 disables the left arrow, and
     * any right step re-enables it; the right arrow relies on the pager to limit the index.
     */
    public void basesPagination() {

        leftNav = view.findViewById(R.id.left_nav);
        rightNav = view.findViewById(R.id.right_nav);

        // At page 0 this sets the same page again and disables the arrow; from page 2 it moves to
        // page 1 and leaves the arrow enabled.
        leftNav.setOnClickListener(view -> {
            int tab = viewpagerBase.getCurrentItem();
            if (tab > 0) {
                tab--;
                viewpagerBase.setCurrentItem(tab);
            } else if (tab == 0) {
                viewpagerBase.setCurrentItem(tab);
                leftNav.setEnabled(false);
            }
        });
        rightNav.setOnClickListener(view -> {
            int tab = viewpagerBase.getCurrentItem();
            tab++;
            viewpagerBase.setCurrentItem(tab);
            if (!leftNav.isEnabled()) {
                leftNav.setEnabled(true);
            }
        });
    }

    /*
     * Show the result of adding the document to favorites
     * */
    private void AddTofavroiteDialog(Context context, String message) {

        // The dialog is built on the activity context passed in, with one close button that
        // cancels it; it is also dismissible by back or an outside tap.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.close, (dialog, id) -> dialog.cancel());

        AlertDialog alert11 = builder.create();
        alert11.show();
    }
}
