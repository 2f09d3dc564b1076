/*
 * Shows a list of FAQ categories loaded from the server and offers two ways to reach support, by a
 * WhatsApp chat or by email. onCreate shows a blocking progress dialog and then calls
 * getDataFromApi, which posts the app key to the faq-category endpoint through the shared Volley
 * queue. The response callback parses the JSON, fills faqList, and only then attaches the adapter
 * and layout manager to the RecyclerView. A failure status, a parse error or a network error
 * replaces the whole screen with an error layout, and each of these paths closes the dialog.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import com.fenrinix.kw.adalaapplication.Addapters.FaqCategoryAdapter;
import com.fenrinix.kw.adalaapplication.models.FaqCategory;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaqCategoryActivity extends AppCompatActivity{
    RecyclerView faqRecyclerView;
    private FaqCategoryAdapter faqAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Only the success callback fills this list and nothing clears it, so each successful call to
     * getDataFromApi adds its rows after the ones already there.
     */
    ArrayList<FaqCategory> faqList = new ArrayList<>();
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq_category);
        View view = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // The dialog is indeterminate and has an empty title, and it is already showing when
        // assigned; getDataFromApi relies on that to skip a second show.
        dialog = ProgressDialog.show(view.getContext(), "", getString(R.string.loading), true);
        faqRecyclerView = findViewById(R.id.faq_category);
        // Volley delivers callbacks on the main thread, and this method runs on that thread, so no
        // response can arrive before SetTitle below has set up the toolbar.
        getDataFromApi();
        SetTitle(getString(R.string.support));
    }
    private void SetTitle(String title){
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar exists;
        // requireNonNull fails at once if the layout gave no toolbar.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(title);
    }
    @Override
    protected void onRestart() {
        super.onRestart();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_defaul, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow and the menu's back item both close this screen, and any other item goes to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
            case R.id.meu_back:
                finish();
                return  true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    protected void getDataFromApi(){
        if(!dialog.isShowing()) {
            dialog.show();
        }
        RequestQueue queue = ApiRequest.queue(getBaseContext());

        // The request uses the POST method whatever the variable name says, and its form fields
        // come from getParams below.
        StringRequest putRequest = new StringRequest(StringRequest.Method.POST, Config.AppUrl+"faq-category",
            new com.android.volley.Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonRootObject = new JSONObject(response);
                        // Both keys are required: if either is missing, getString throws
                        // JSONException and the catch shows the error page.
                        String status = jsonRootObject.getString("status");
                        String message = jsonRootObject.getString("message");
                        // Only the exact string "1" counts as success; for example, a status of
                        // "0" shows the server's message and the not-found layout.
                        if (status.equals("1")) {
                            JSONArray array = jsonRootObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject data = array.getJSONObject(i);
                                Log.d("Response",data.getString("title"));
                                // Each item must have id and title. A missing key stops the loop
                                // with JSONException, so rows added before it stay in faqList but
                                // no adapter is attached.
                                faqList.add(new FaqCategory(
                                    data.getString("id"),
                                    data.getString("title"))
                                    );
                            }
                            // The adapter is attached only after the list is complete, so the
                            // RecyclerView has no adapter until a successful response.
                            faqAdapter = new FaqCategoryAdapter(faqList, getBaseContext());
                            mLayoutManager = new LinearLayoutManager(getApplicationContext());
                            faqRecyclerView.setLayoutManager(mLayoutManager);
                            faqRecyclerView.setAdapter(faqAdapter);
                        } else {
                            Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                            // setContentView swaps out the entire layout, toolbar and list
                            // included, so faqRecyclerView is no longer on screen.
                            setContentView(R.layout.error_notfound);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        setContentView(R.layout.error_page);
                    }
                    finally {
                        // The finally block runs after success, after the failure status and after
                        // a parse error alike, so the dialog never stays open once a response is
                        // handled.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            },
            new com.android.volley.Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts left after all retries and HTTP error codes arrive here instead of
                    // in onResponse.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    setContentView(R.layout.error_page);
                }
            }
        ) {
            // Volley sends this map as the form-encoded POST body, and here it holds only the app
            // key and the requested format.
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<>();
                params.put("key", Config.AppKey);
                params.put("type", "json");
                return params;
            }
        };

        // Config.timeout is the first timeout in milliseconds; Volley's default retry count and
        // backoff multiplier make each retry wait longer.
        putRequest.setRetryPolicy(new DefaultRetryPolicy(
                Config.timeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(putRequest);
    }
    public void goToWathapp(View v){
        try {
            PackageManager pm = v.getContext().getPackageManager();
            Intent sendIntent = new Intent(Intent.ACTION_VIEW);
            String toNumber =  "https://api.whatsapp.com/send?phone="+ Config.SupportNumber;
            // Restricting the intent to the com.whatsapp package keeps the api.whatsapp.com link
            // from opening in a browser.
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(toNumber));
            // resolveActivity returns null when no activity in that package can open the link, and
            // the no_whatsapp toast replaces a crash.
            if (sendIntent.resolveActivity(pm) != null) {
                startActivity(sendIntent);
            } else {
                Toast.makeText(v.getContext(), getString(R.string.no_whatsapp), Toast.LENGTH_LONG).show();
            }
        }catch (Exception e){
            Log.e("ERROR WHATSAPP",e.toString());
            // Any other failure shows the same message with the exception text appended.
            Toast.makeText(v.getContext(), getString(R.string.no_whatsapp)+e.toString(), Toast.LENGTH_LONG).show();
        }
    }
    public void getToEmail(View v){
         Intent emailIntent = new Intent(Intent.ACTION_VIEW);
         emailIntent.setData(Uri.parse("mailto:"+Config.SupportEmail));
         try {
             startActivity(emailIntent);
         } catch (ActivityNotFoundException e) {
             Toast.makeText(v.getContext(), getString(R.string.no_email), Toast.LENGTH_LONG).show();
         }
    }
}
