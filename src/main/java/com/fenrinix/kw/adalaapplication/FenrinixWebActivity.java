package com.fenrinix.kw.adalaapplication;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A site page (sign-up, password reset) in a WebView: extra Config.Url, titled Config.Title.
 */
public class FenrinixWebActivity extends ScreenActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showScreen(R.layout.activity_fenrinix_web, getIntent().getStringExtra(Config.Title));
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
