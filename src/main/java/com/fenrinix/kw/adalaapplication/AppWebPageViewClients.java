/*
 * Dismisses the ProgressDialog given to it once a page finishes loading. Because of the isShowing
 * check, later page loads in the same WebView do nothing to the already dismissed dialog.
 */
package com.fenrinix.kw.adalaapplication;

import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Closes the page's progress dialog once the page has loaded.
 */
public class AppWebPageViewClients extends WebViewClient {
    private final ProgressDialog progressBar;

    public AppWebPageViewClients(ProgressDialog progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (progressBar.isShowing()) {
            progressBar.dismiss();
        }
    }
}
