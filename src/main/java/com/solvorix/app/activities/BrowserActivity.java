/*
 * Web view screen that loads the address from the "url" intent extra with JavaScript turned on.
 * The back key steps back through the page history before it leaves the screen.
 */
package com.solvorix.app.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.solvorix.app.R;

public class BrowserActivity extends AppCompatActivity {
    private WebView browserWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);

        browserWebView = findViewById(R.id.browserWebView);
        browserWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps clicked links loading inside this view instead of handing
        // them to another app.
        browserWebView.setWebViewClient(new WebViewClient());
        browserWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (browserWebView.canGoBack()) {
            browserWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
