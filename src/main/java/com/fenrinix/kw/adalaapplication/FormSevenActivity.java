/*
 * Search form that reads a program's details and year bounds from the launching Intent, fills
 * three year spinners and two option spinners, and forwards the user's choices to ResultsActivity.
 * onCreate must read the extras before calling initInputs and the two select-list builders,
 * because those build their lists, hints and labels from the extras. Each spinner listener stores
 * its choice in a field that doSearch later packs into the outgoing Intent, and doReste clears
 * those same fields. The back key and the home button close or toggle the side drawer through
 * Config.
 */
package com.fenrinix.kw.adalaapplication;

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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.models.Searchtype;
import com.fenrinix.kw.adalaapplication.models.Wordchoice;

import java.util.ArrayList;
import java.util.Objects;

public class FormSevenActivity extends AppCompatActivity {

    Config conf = new Config();
    String SelectYear;
    String SelectYearFrom;
    /**
     * Like SelectYear and SelectYearFrom, this stays null until the user picks a real year, so
     * doSearch can send null for it.
     */
    String SelectYearTo = null;
    Spinner Year;
    Spinner FromYear;
    Spinner ToYear;
    Spinner wordChoice;
    Spinner searchType;
    String wordchoice;
    String searchtype;
    EditText Number;
    EditText Keyword;
    DrawerLayout mDrawerLayout;
    Intent launchIntent;
    Helper helper = new Helper();
    String programId;
    String programName;
    RecyclerView searchResultsRecyclerView;
    String YearStrat;
    String YearEnd;
    String DateStrat;
    String DateEnd;
    ArrayList<Searchtype> searchtypeList = new ArrayList<>();
    ArrayAdapter <Searchtype> searchtypeAdapter;
    ArrayList<Wordchoice> wordchoiceList = new ArrayList<>();
    ArrayAdapter <Wordchoice> wordchoiceAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Config's direction setting before the activity attaches, so
        // the whole screen uses it.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form_seven);
        View v = this.getWindow().getDecorView().findViewById(android.R.id.content);
        launchIntent = getIntent();
        programId = launchIntent.getExtras().getString(Config.ProgramId, "");
        programName = launchIntent.getExtras().getString(Config.ProgramName, "");
        // The year and date bounds default to "" when absent, and the format methods pass them to
        // Integer.parseInt, so the launcher must supply integer strings.
        YearStrat = launchIntent.getExtras().getString(Config.YearStrat, "");
        YearEnd = launchIntent.getExtras().getString(Config.YearEnd, "");
        DateStrat = launchIntent.getExtras().getString(Config.DateStrat, "");
        DateEnd = launchIntent.getExtras().getString(Config.DateEnd, "");
        // initInputs must run before SetTitle, which hands mDrawerLayout to the side menu, and
        // before the list builders, which need the spinners it looks up.
        initInputs();
        SetTitle(programName, v);
        setWordchoiceSelectList();
        setSearchtypeSelectList();
    }


    private void formatYear() {
        ArrayList<String> years = new ArrayList<>();
        // Index 0 holds a label row, so real years start at index 1 and every listener below
        // ignores position 0.
        years.add(getString(R.string.alyears));
        if (YearStrat != null && YearEnd != null) {
            // newest year first
            for (int i = Integer.parseInt(YearEnd); i >= Integer.parseInt(YearStrat); i--) {
                years.add(String.valueOf(i));
            }
            Year.setPrompt("Select Year");
            ArrayAdapter<String> adapterYear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, years);
            adapterYear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            Year.setAdapter(adapterYear);
        }
        Year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Choosing the label row leaves SelectYear at its previous value. Only doReste or
                // onNothingSelected sets it to "".
                if (position > 0)
                    SelectYear = years.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                SelectYear = "";
            }
        });
    }

    private void formatFromYear() {
        final ArrayList<String> yearsFrom = new ArrayList<>();
        // Uses the date bounds rather than the year bounds, so this list and the to-year list can
        // cover a different range from the Year spinner.
        yearsFrom.add(getString(R.string.fromyear));
        if (DateStrat != null && DateEnd != null) {
            for (int i = Integer.parseInt(DateEnd); i >= Integer.parseInt(DateStrat); i--) {
                yearsFrom.add(String.valueOf(i));
            }
            ArrayAdapter<String> adapterYearFrom = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearsFrom);
            adapterYearFrom.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            FromYear.setAdapter(adapterYearFrom);
        }
        // This adapter is set whether or not the null check passed, so the spinner always shows at
        // least the label row. When the check passed, it replaces the adapter set just above.
        ArrayAdapter<String> adapterFromyear = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, yearsFrom);
        adapterFromyear.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        FromYear.setAdapter(adapterFromyear);

        FromYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                if (position > 0)
                    SelectYearFrom = yearsFrom.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                SelectYearFrom = "";
            }
        });
    }

    private void formatToYear() {
        final ArrayList<String> yearsTo = new ArrayList<>();
        // The label row's text comes from an Intent extra, not from a string resource as in the
        // other two year lists.
        yearsTo.add(launchIntent.getExtras().getString(Config.FormLabelYearTo));
        if (DateStrat != null && DateEnd != null) {
            for (int i = Integer.parseInt(DateEnd); i >= Integer.parseInt(DateStrat); i--) {
                yearsTo.add(String.valueOf(i));
            }
            ArrayAdapter<String> adapterYearTo = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, yearsTo);
            adapterYearTo.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            ToYear.setAdapter(adapterYearTo);
        }
        ToYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                if (position > 0)
                    SelectYearTo = yearsTo.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                SelectYearTo = "";
            }
        });
    }

    protected void initInputs() {
        wordChoice = findViewById(R.id.wordChoice);
        searchType = findViewById(R.id.searchType);
        Number = findViewById(R.id.Number);
        // The hint text comes from the launcher, so the same layout can show labels for different
        // programs.
        Number.setHint(launchIntent.getExtras().getString(Config.FormLabelNumber));
        Number.requestFocus();
        Year = findViewById(R.id.Year);
        FromYear = findViewById(R.id.FromYear);
        ToYear = findViewById(R.id.ToYear);

        // These calls need Year, FromYear and ToYear to be found first, since each one sets an
        // adapter and a listener on its spinner.
        formatYear();
        formatFromYear();
        formatToYear();

        Keyword = findViewById(R.id.Keyword);
        Keyword.setHint(launchIntent.getExtras().getString(Config.FormLabelKeyword));
        searchResultsRecyclerView = findViewById(R.id.searchResults);
        mDrawerLayout = findViewById(R.id.drawer_layout);
    }

    private void SetTitle(String s, View v) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just installed as the action bar, so requireNonNull only guards the call
        // chain. The home button it enables is handled by onOptionsItemSelected as a drawer
        // toggle.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(s);
        // Passes the content view and drawer so Config can wire up the navigation drawer;
        // mDrawerLayout must already be set by initInputs.
        conf.sideMenu(v, mDrawerLayout, this, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }

    public void setWordchoiceSelectList() {
        // The first entry has an empty id and shows the launcher's label. Selecting it sets
        // wordchoice to "", not null, so doSearch still sends an empty value.
        wordchoiceList.add( new Wordchoice("",
                Objects.requireNonNull(launchIntent.getExtras()).getString(Config.FormLabelWordChoice)));
        wordchoiceList.add( new Wordchoice("same", getResources().getString(R.string.same)));
        wordchoiceList.add( new Wordchoice("any", getResources().getString(R.string.any)));

        wordchoiceAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, wordchoiceList);
        wordChoice.setAdapter(wordchoiceAdapter);

        wordChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // Stores the id rather than the display text: "same" or "any" is what reaches
                // ResultsActivity.
                wordchoice = wordchoiceList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
                wordchoice = null;
            }
        });
    }

    public void setSearchtypeSelectList() {
        // Same pattern as the word-choice list: an empty-id label row, then "title" and "all" as
        // the ids that get sent.
        searchtypeList.add( new Searchtype("",
                Objects.requireNonNull(launchIntent.getExtras()).getString(Config.FormLabelSearchtype)));
        searchtypeList.add( new Searchtype("title", getResources().getString(R.string.title)));
        searchtypeList.add( new Searchtype("all", getResources().getString(R.string.all)));

        searchtypeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, searchtypeList);
        searchType.setAdapter(searchtypeAdapter);

        searchType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                searchtype = searchtypeList.get(position).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapter) {
            }
        });
    }

    public void doSearch(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the keyboard before leaving the form, using the clicked view's window token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        Intent intent = new Intent(getBaseContext(), ResultsActivity.class);
        intent.putExtra(Config.ProgramName, programName);
        intent.putExtra(Config.ProgramId, programId);
        // Falls back to "0" when no user id is stored in the session.
        intent.putExtra(Config.UserId, helper.getSession(getBaseContext(), "USERID", "0"));
        intent.putExtra(Config.Number, Number.getText().toString());
        // Each year is sent as held by its field: null if never chosen, "" after a reset or when
        // nothing is selected.
        intent.putExtra(Config.Year, SelectYear);
        intent.putExtra(Config.YearFrom, SelectYearFrom);
        intent.putExtra(Config.YearTo, SelectYearTo);
        intent.putExtra(Config.Keyword, Keyword.getText().toString());
        // These extras are left out only while the field is null, which happens before the
        // spinner's first selection callback or after onNothingSelected. The label row sends "".
        if (wordchoice != null)
        intent.putExtra(Config.Wordchoice, wordchoice);
        if (searchtype != null)
        intent.putExtra(Config.Searchtype, searchtype);
        startActivity(intent);

    }

    public void doReste(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        Number.setText("");
        // Moving a year spinner to position 0 fires a listener that ignores that row, so the year
        // fields are cleared explicitly below.
        Year.setSelection(0);
        FromYear.setSelection(0);
        ToYear.setSelection(0);
        SelectYear = "";
        SelectYearFrom = "";
        SelectYearTo = "";
        // Returning these spinners to their label row makes their listeners store the empty id "",
        // provided the selection actually changes.
        wordChoice.setSelection(0);
        searchType.setSelection(0);
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // With the drawer open, back closes it instead of leaving the form.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START))
            mDrawerLayout.closeDrawer(GravityCompat.START);
        else
            super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home: {
                // The home/up button opens or closes the drawer instead of navigating up. Leaving
                // the screen is done through the separate meu_back item.
                conf.toggleSideMenu(mDrawerLayout);
                return true;
            }

            case R.id.meu_back:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
