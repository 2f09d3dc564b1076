/*
 * Shows a document's PDF files in a list, taking the document id, info and label JSON, title and
 * an optional JSON array of files from the launch extras. When the files array is passed, its
 * entries are parsed into Pdf items and bound through PdfAdapter directly. When it is absent, the
 * files are fetched by POST from the files endpoint with the document id and the stored user id,
 * then bound the same way. Empty or failed results replace the whole layout with a not-found or
 * error page. The toolbar menu shows document info built from the info and label JSON, or closes
 * the screen.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrinix.kw.adalaapplication.Addapters.PdfAdapter;
import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Helpers.Helper;
import com.fenrinix.kw.adalaapplication.Helpers.ShowDocumentInfo;
import com.fenrinix.kw.adalaapplication.models.Pdf;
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

public class PdfActivity extends AppCompatActivity {
    //declare Item Number
    String DocumentId;
    String Info = "";
    String Label = "";
    String Title = "";
    /**
     * JSON array text of the files; null means the files must be fetched from the server.
     */
    String filesData;
    View view;
    ProgressDialog dialog;
    Helper helper = new Helper();
    //Bind ListView
    ListView pdfList;
    DrawerLayout mDrawerLayout;
    /**
     * PdfList holds files parsed from the extra and pdfFilesList those fetched from the server; a
     * single pass through diaplayPdfFiles fills just one of them.
     */
    ArrayList<Pdf> PdfList = new ArrayList<Pdf>();
    ArrayList<Pdf> pdfFilesList = new ArrayList<Pdf>();


    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context is passed through Config.setRtlDreiction before any layout is
        // loaded.
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        //bind listview
        pdfList = findViewById(R.id.pdfList);

        mDrawerLayout = findViewById(R.id.drawer_layout);

        //define root view
        view = getWindow().getDecorView().findViewById(android.R.id.content);
        Intent intent = getIntent();

        // getExtras() must not be null, so the activity expects to be launched with extras; a
        // missing key leaves that field null.
        DocumentId = intent.getExtras().getString(Config.DocumentId);
        Info = intent.getExtras().getString(Config.DocumentInfo);
        Label = intent.getExtras().getString(Config.DocumentLabel);
        Title = intent.getExtras().getString(Config.Title);
        filesData = intent.getExtras().getString(Config.filesData);

        //Set activity title
        SetTitle(Title, view);

        //get files
        try {
            // A malformed files string throws before the adapter is set, so the exception is only
            // printed and the list stays empty.
            diaplayPdfFiles();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /****
     * validate when back button pressed
     */
    @Override
    public void onBackPressed() {
        // Back first closes an open start drawer; only when the drawer is closed does it leave the
        // activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }

    }

    /****
     * get files
     * *****/
    private void diaplayPdfFiles() throws JSONException {
        // A null files string triggers the network fetch, while a present but empty array shows
        // the not-found layout without any request.
        if (filesData != null) {
            JSONArray filesArray = new JSONArray(filesData);
            if (filesArray.length() > 0) {
                // For [{"fileid":"7","title":"A","url":"u","size":"1 MB","pagenum":"3"}] one Pdf
                // is built from those five values in that order; a missing key throws and no
                // adapter is set.
                for (int x = 0; x < filesArray.length(); x++) {
                    JSONObject data = filesArray.getJSONObject(x);
                    if (data != null) {
                        PdfList.add(new Pdf(
                                data.getString("fileid"),
                                data.getString("title"),
                                data.getString("url"),
                                data.getString("size"),
                                data.getString("pagenum")
                        ));
                    }
                }

                //Bind files to the list
                PdfAdapter adapter = new PdfAdapter(getBaseContext(), PdfList);
                pdfList.setAdapter(adapter);

            } else {
                // setContentView swaps out the whole layout, so the list and toolbar are no longer
                // shown.
                setContentView(R.layout.error_notfound);
            }
        } else {
            getFilesFromUrl();
        }
    }

    /*****
     * get document files from url
     */
    private void getFilesFromUrl() {
        //Init progress dialog
        dialog = ProgressDialog.show(view.getContext(), "", getString(R.string.loading), true);
        // ProgressDialog.show has already displayed it; it is dismissed in the finally block and
        // in the error handler.
        if (!dialog.isShowing()) {
            dialog.show();
        }

        // Instantiate the RequestQueue.
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        String Url = Config.AppUrl + "files";

        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Url,
                response -> {
                    Log.d("Response", response);

                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // get status and message from json object
                        String status = responseObject.getString("status");
                        String message = responseObject.getString("message");

                        // On status "1" an empty data array still binds an empty adapter, unlike
                        // the empty extras case, which shows not-found.
                        if (status.equals("1")) {
                            JSONArray data = responseObject.getJSONArray("data");
                            for (int x = 0; x < data.length(); x++) {
                                JSONObject jsonobject = data.getJSONObject(x);
                                pdfFilesList.add(new Pdf(
                                        jsonobject.getString("fileid"),
                                        jsonobject.getString("title"),
                                        jsonobject.getString("url"),
                                        jsonobject.getString("size"),
                                        jsonobject.getString("pagenum")
                                ));
                            }


                            //Bind files to the list
                            PdfAdapter adapter = new PdfAdapter(getBaseContext(), pdfFilesList);
                            pdfList.setAdapter(adapter);
                        } else {
                            // Any other status shows the not-found layout along with the server's
                            // message.
                            setContentView(R.layout.error_notfound);
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unparseable JSON or a missing field shows the generic error page.
                        setContentView(R.layout.error_page);

                    } finally {
                        //Stop progress dialog
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, error -> {
            //Stop progress dialog
            if (dialog.isShowing()) {
                // Runs for network errors, timeouts after the one retry and error HTTP responses.
                dialog.dismiss();
            }

            //Show error page
            setContentView(R.layout.error_page);

        }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                params.put("id", DocumentId);
                // The user id stored at login; an empty string is sent when none is present.
                params.put("userid", helper.getSession(getBaseContext(), "USERID", ""));

                return params;
            }
        };
        // Same policy as the login requests: one retry with the timeout doubled by the multiplier
        // of 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, 1, 1));

        // Add the request to the RequestQueue.
        queue.add(stringRequest);
    }


    /****
     * Set Activity Title
     * define page title
     * @param title
     * @param view
     *
     ****/
    private void SetTitle(String title, View view) {
        // header title
        setSupportActionBar(findViewById(R.id.toolbar));
        // requireNonNull throws at once if no action bar was set from the toolbar; the calls that
        // follow rely on that check.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);// set drawable icon
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Uses the Title field, which onCreate filled from the extras before calling this.
        getSupportActionBar().setTitle(Title); // set a title
    }

    /****
     * on activity menu create
     *****/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.document_menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    /****
     * Set functionality to every menu
     * clicked item parameter
     ****/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu item clicks here.
        switch (item.getItemId()) {
            case R.id.document_info:
                try {
                    // Info and Label must both be JSON object strings; the dialog opens only when
                    // both are non-empty, and a parse failure is printed while the click still
                    // counts as handled.
                    if ((!Info.equals("")) && (!Label.equals("")))
                        showDocumentInfo(new JSONObject(Info), new JSONObject(Label), PdfActivity.this);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return true;

            // The menu back item and the toolbar home arrow both just finish the activity.
            case R.id.meu_back:
                finish();
                return true;
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        // Unhandled items fall through to the default menu handling.
        return super.onOptionsItemSelected(item);
    }

    /****
     * Display document info in dialog
     *@param obj
     *@param messages
     *@param context
     ****/
    private void showDocumentInfo(JSONObject obj, JSONObject messages, Context context) {
        // Delegates to the shared ShowDocumentInfo helper, which receives the document data, its
        // label messages and this activity as context.
        ShowDocumentInfo.showDocumentInfo(obj, messages, context);
    }

    /*****
     * close current activity
     */
    public void CloseActivity(View view) {
        // Finishes the activity when the clicked view triggers it.
        finish();
    }


}
