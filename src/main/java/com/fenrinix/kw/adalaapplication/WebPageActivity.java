/*
 * Shows a web page, chosen by the PAGETYPE intent extra, in a WebView under a toolbar with an up
 * button. onCreate shows a progress dialog and calls StartBrows, which POSTs the app key to the
 * siteinfo endpoint. On status "1" it picks the about, privacy or general URL from the response
 * data, sets the toolbar title and loads the page with a WebViewClient that is handed the progress
 * dialog. A server message is shown as a toast, and parse or network errors show an alert.
 */
package com.fenrinix.kw.adalaapplication;

import com.fenrinix.kw.adalaapplication.Helpers.ApiRequest;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPageActivity extends AppCompatActivity {
    WebView webPageWebView;
    private ProgressDialog progressBar;

    /**
     * Starts as "about" but is overwritten in onCreate with the intent extra.
     */
    String pageType = "about";
    AlertDialog alertDialog;
    String finalUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);

        Toolbar toolbar = findViewById(R.id.webpagetoolbar);
        setSupportActionBar(toolbar);

        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // Decides which URL from the siteinfo response gets loaded.
        this.pageType = getIntent().getStringExtra("PAGETYPE");

        this.webPageWebView = findViewById(R.id.webPageWebView);
        this.webPageWebView.getSettings().setJavaScriptEnabled(true);

        alertDialog = new AlertDialog.Builder(this).create();
        // Shown before the request is queued; the response and error handlers dismiss it.
        progressBar = ProgressDialog.show(WebPageActivity.this, getString(R.string.browserLoadingpage), getString(R.string.loading));

        StartBrows();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar has no menu items besides the up
        // button.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button closes this activity.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Fetches the site info and loads the page matching pageType into the WebView.
    public void StartBrows() {
        RequestQueue queue = ApiRequest.queue(getBaseContext());
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, Config.AppUrl + "siteinfo", s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");

                // "1" means success; any other status shows the server's message as a toast.
                if (status.equals("1")) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    // "about" and "privacy" map to their own keys, and any other pageType loads
                    // the data's "url".
                    if (pageType.equals("about"))
                    finalUrl = data.getString("about");
                    else if (pageType.equals("privacy"))
                        finalUrl = data.getString("privacy");
                    else
                        finalUrl = data.getString("url");


                    Objects.requireNonNull(getSupportActionBar()).setTitle(data.getString("title"));

                    // The client is set before loadUrl so that it handles this load.
                    webPageWebView.setWebViewClient(new AppWebPageViewClients(progressBar));
                    webPageWebView.loadUrl(finalUrl);
                } else {
                    Toast.makeText(getBaseContext(), message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // Malformed JSON or a missing key shows a generic error alert.
                Config.FenrinixShowAlertDialog(this, getString(R.string.system_alert), getString(R.string.error_page));
            } finally {
                // This runs whether the status is "1", another value, or the JSON fails to parse.
                progressBar.dismiss();
            }
        }, error -> {
            // A network or HTTP failure dismisses the dialog and shows the same error alert.
            progressBar.dismiss();
            Config.FenrinixShowAlertDialog(this, getString(R.string.system_alert), getString(R.string.error_page));
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // These pairs are sent as the form body of the POST.
                params.put("key", Config.AppKey);
                params.put("type", "json");
                System.out.println("params " + params);
                return params;
            }
        };
        // Config.timeout is the initial timeout in milliseconds, with one retry and a backoff
        // multiplier of 1.0, so the retry uses the same timeout.
        MyStringRequest.setRetryPolicy(new DefaultRetryPolicy(Config.timeout, 1, 1.0f));
        // The request runs asynchronously; onCreate returns before either handler runs.
        queue.add(MyStringRequest);
    }
}
