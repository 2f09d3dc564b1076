package com.fenrinix.kw.adalaapplication;

/**
 * An attachment in a WebView: extra Config.PdfUrl, titled Config.Title.
 */
public class PdfViewActivity extends FenrinixWebActivity {

    @Override
    protected String urlKey() {
        return Config.PdfUrl;
    }
}
