package com.fenrinix.kw.adalaapplication;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Objects;

/**
 * A site page (sign-up, password reset) in a WebView: extra Config.Url, titled Config.Title.
 */
public class FenrinixWebActivity extends AppCompatActivity {

    WebView webView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Config.setRtlDreiction(newBase));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenrinix_web);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(Config.Title));
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(urlKey()));
    }

    /** The extra that holds the page's address. */
    protected String urlKey() {
        return Config.Url;
    }
}
