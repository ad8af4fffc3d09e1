/*
 * Loads an order's payment page inside a WebView with JavaScript and cookies turned on, and keeps
 * the user on this screen for every page that follows. The URL arrives through the intent that
 * newIntent builds. A chrome client drives the progress bar and hides the progress container once
 * a page reports 100. The close icon in the toolbar ends the screen.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.utils.ProgressBarHelper;

public class OrderPayWebViewActivity extends CustomActivity {

    ProgressBar mProgressBar;
    WebView mWebView;
    View mProgressContainerView;

    /**
     * The URL goes under "order_pay_url", the key that onCreate reads back.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, OrderPayWebViewActivity.class);
        intent.putExtra("order_pay_url", url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_web_view);
        mProgressContainerView = findViewById(R.id.progress_container);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.pay_order);
            // The up arrow is replaced by a close icon, which still sends android.R.id.home.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Cookies are accepted so the payment site can keep its session across pages.
        CookieManager.getInstance().setAcceptCookie(true);

        mWebView = (WebView) findViewById(R.id.webview);
        mProgressBar= (ProgressBar) findViewById(R.id.progressBar);

        ProgressBarHelper.applyMainColorToProgressBar(mActivity, mProgressBar);

        String url = getIntent().getStringExtra("order_pay_url");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Progress runs from 0 to 100; the container shows at any value below 100 and
                // hides only at 100.
                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mProgressContainerView.setVisibility(View.GONE);
                } else {
                    mProgressContainerView.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the payment pages.
        checkForLogin();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Returning true marks the home press as handled, so the superclass never sees it.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
