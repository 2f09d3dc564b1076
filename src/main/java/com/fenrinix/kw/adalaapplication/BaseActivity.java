/*
 * Shows a list of text entries handed in as a JSON array string through the launching intent, and
 * lets the user filter it by keyword and step its text size. onCreate reads every intent extra,
 * sets the toolbar title, then builds the Base list and its adapter in displaysBases. The text
 * watcher, the search and clear buttons and the query callbacks all pass text to that adapter's
 * filter, so they rely on displaysBases having created it. The options menu opens a document info
 * dialog from the Info and Label JSON strings, or steps the text size.
 */
package com.fenrinix.kw.adalaapplication;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Addapters.BasesAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ShowDocumentInfo;
import com.fenrinix.kw.adalaapplication.models.Base;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity implements SearchView.OnQueryTextListener, View.OnClickListener {

    String Tag = "BaseActivity";
    RecyclerView _baseList;
    BasesAdapter base_adapter;
    EditText keywordInputText;
    ImageView search;
    ImageView searchClear;
    String Info = "";
    String Label = "";
    String Title;
    String baseData;
    String SearchKeyword;
    String DocumentId;
    DrawerLayout mDrawerLayout;


    ArrayList<Base> BaseList = new ArrayList<>();

    /**
     * Starts at the maximum of 28 and moves in steps of 4, clamped to the range 4 to 28.
     */
    private float textSize = 28;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Later resource and layout lookups in this activity go through the context that Config
        // returns.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        _baseList = findViewById(R.id.baseList);
        Intent intent = getIntent();
        // The launching intent must carry an extras bundle or this line throws; any key missing
        // from the bundle reads as null.
        DocumentId = intent.getExtras().getString(Config.DocumentId);
        Title = intent.getExtras().getString(Config.Title);
        baseData = intent.getExtras().getString(Config.baseData);
        SearchKeyword = intent.getExtras().getString("SearchKeyword");
        Info = intent.getExtras().getString(Config.DocumentInfo);
        Label = intent.getExtras().getString(Config.DocumentLabel);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        keywordInputText = findViewById(R.id.keywordInputText);


        searchClear = findViewById(R.id.searchClear);
        search = findViewById(R.id.search);
        search.setOnClickListener(this);
        searchClear.setOnClickListener(this);


        Log.d(Tag, String.valueOf(Title));
        Log.d(Tag, String.valueOf(baseData));

        SetTitle(Title);
        // If parsing fails, base_adapter stays null. The watcher and query callbacks then fail
        // inside their catch blocks and onClick returns early, so the list stays empty instead of
        // crashing.
        try {
            displaysBases();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        keywordInputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit, so typing into an empty box shows the clear button.
                if (searchClear.getVisibility() == View.GONE) {
                    searchClear.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Every change refilters with the whole current text; once the box is emptied
                    // the clear button is hidden again.
                    base_adapter.getFilter().filter(s.toString());
                    if (s.toString().isEmpty()) {
                        if (searchClear.getVisibility() == View.VISIBLE) {
                            searchClear.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    /**
     * Each array element must be an object with a string "Text", or a JSONException goes up to
     * onCreate; for example [{"Text":"a"},{"Text":"b"}] gives two Base rows. The adapter is
     * created only after the whole array has been read, and when baseData is null an alert is
     * shown and no adapter exists.
     */
    private void displaysBases() throws JSONException {

        if (baseData != null) {
            JSONArray jsonarray = new JSONArray(baseData);
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject _obj = jsonarray.getJSONObject(i);
                if (_obj != null) {
                    Base base = new Base(_obj.getString("Text"));
                    BaseList.add(base);
                }
            }
            Log.d(Tag, BaseList.toString());

            base_adapter = new BasesAdapter(BaseList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            _baseList.setLayoutManager(layoutManager);
            _baseList.setAdapter(base_adapter);

        } else {
            Config.FenrinixShowAlertDialog(this, getString(R.string.system_alert), getString(R.string.error_page));
        }


    }

    /**
     * Must run after setContentView, since the toolbar is looked up in the inflated layout;
     * enabling home-up is what produces the android.R.id.home item handled in
     * onOptionsItemSelected.
     */
    private void SetTitle(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


    @Override
    public void onBackPressed() {
        // Back closes an open start drawer first and leaves the screen only when the drawer is
        // already closed.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.document_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.document_info:
                try {
                    // The info dialog needs both Info and Label as JSON object text. If either is
                    // empty or missing nothing happens, and text that fails to parse is only logged.
                    if (!TextUtils.isEmpty(Info) && !TextUtils.isEmpty(Label)) {
                        showDocumentInfo(new JSONObject(Info), new JSONObject(Label), BaseActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.font_min:
                ZoomOutText();
                return true;
            case R.id.font_plus:
                ZoomInText();
                return true;
            // The up arrow finishes this activity rather than starting a parent screen.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes a View so that it can be bound as a layout onClick handler.
     */
    public void CloseActivity(View view) {
        finish();
    }

    /**
     * For example 24 becomes 28, while 28 becomes 32 and is clamped back to 28. The adapter is
     * refreshed only when it holds items.
     */
    private void ZoomInText() {
        textSize = textSize + 4;
        if (textSize >= 28) {
            textSize = 28;
        }
        if (base_adapter != null && base_adapter.getItemCount() > 0) {
            base_adapter.zoomInTextSize();
            base_adapter.notifyDataSetChanged();
        }
    }

    /**
     * For example 8 becomes 4, while 4 becomes 0 and is clamped back to 4.
     */
    private void ZoomOutText() {
        textSize = textSize - 4;
        if (textSize <= 4) {
            textSize = 4;
        }
        if (base_adapter != null && base_adapter.getItemCount() > 0) {
            base_adapter.zoomOutTextSize();
            base_adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        try {
            base_adapter.getFilter().filter(query);
        } catch (Exception ignored) {

        }
        // Returning false leaves the SearchView to do its default handling as well.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            base_adapter.getFilter().filter(newText);
        } catch (Exception ignored) {

        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Without base data there is no list to filter.
        if (base_adapter == null) return;
        if (v.getId() == R.id.search) {
            if (!keywordInputText.getText().toString().isEmpty()) {
                searchClear.setVisibility(View.VISIBLE);
                base_adapter.getFilter().filter(keywordInputText.getText().toString());
            } else {
                searchClear.setVisibility(View.GONE);
                base_adapter.getFilter().filter("");
            }
        }
        if (v.getId() == R.id.searchClear) {
            // setText fires the text watcher, which already filters with empty text and hides the
            // button; the two calls below repeat that.
            keywordInputText.setText("");
            searchClear.setVisibility(View.GONE);
            base_adapter.getFilter().filter("");

        }
    }


    private void showDocumentInfo(JSONObject Info, JSONObject Label, Context context) {
        ShowDocumentInfo.showDocumentInfo(Info, Label, context);
    }

    /**
     * SearchKeyword must be non-null, since equals is called on it. setText also fires the
     * watcher, so the filter runs a second time with the same keyword.
     */
    private void doDefaultSearchKeyword() {
        if (!SearchKeyword.equals("")) {
            keywordInputText.setText(SearchKeyword);
            searchClear.setVisibility(View.VISIBLE);
            try {
                base_adapter.getFilter().filter(SearchKeyword);
                if (SearchKeyword.isEmpty()) {
                    if (searchClear.getVisibility() == View.VISIBLE) {
                        searchClear.setVisibility(View.GONE);
                    }
                }
            } catch (Exception ignored) {

            }
        }
    }


}
