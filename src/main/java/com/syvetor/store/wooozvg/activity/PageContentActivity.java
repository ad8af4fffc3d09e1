/*
 * Shows one content page, loaded by its numeric id, as styled HTML in a WebView. newIntent packs
 * the id and name extras, which onCreate reads back. onCreate shows a loading layout and hides the
 * WebView. When the id is positive, it requests the page, wraps post_content in an HTML shell with
 * an embedded font and right-to-left justified text, then swaps the loading layout for the WebView
 * and applies post_title. Link taps containing "http" go to CustomTabsHelper instead of loading
 * inside the WebView.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.utils.CustomTabsHelper;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PageContentActivity extends CustomActivity {
    private static final String TAG = "PageContentActivity";

    public Toolbar mToolbar;
    WebView mContentWebView;

    String mPageName;
    int mPageId;

    /**
     * The "page_name" and "page_id" keys must match the ones onCreate reads.
     */
    public static Intent newIntent(Context context, int pageId, String pageName) {
        Intent mIntent = new Intent(context, PageContentActivity.class);
        mIntent.putExtra("page_name", pageName);
        mIntent.putExtra("page_id", pageId);
        return mIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);

        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing; the mPageId > 0 check below then skips the
        // request and the loading layout stays visible.
        mPageId = intent.getIntExtra("page_id", -1);

        // Read before initToolbar runs, because initToolbar uses mPageName as the action bar
        // title.
        mPageName = intent.getStringExtra("page_name");

        mToolbar = findViewById(R.id.toolbar);
        final TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setText(mPageName);

        mContentWebView = findViewById(R.id.contentWebView);
        mContentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The substring test matches both http and https. Returning true means the app
                // handled the link; if opening it throws, false lets the WebView load the URL
                // itself.
                if (url.contains("http")) {
                    try {
                        CustomTabsHelper.openUrl(mActivity, url);
                    } catch (Exception e) {
                        Log.e("HtmlHelper", e.getMessage(), e);
                        return false;
                    }

                    return true;
                }

                return false;
            }
        });
        // Stays hidden until a response has been rendered.
        mContentWebView.setVisibility(View.GONE);

        findViewById(R.id.loadingLayout).setVisibility(View.VISIBLE);

        initToolbar();

        ActionBar actionBar = getSupportActionBar();
        // The bar's own title is hidden; titleTextView carries the visible title.
        if (actionBar != null)
            actionBar.setDisplayShowTitleEnabled(false);

        if (mPageId > 0) {
            String getContentUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("pages")
                    .appendPath(String.valueOf(mPageId))
                    .appendQueryParameter("locale", mDefaultLang)
                    .build().toString();
            NetworkRequests.getRequest(mActivity, getContentUrl, true, new NetworkListeners() {
                @Override
                public void onResponse(String response, String networkUrl) throws IOException, JSONException {
                    try {
                        // Trims the response to the outermost braces. A response without braces
                        // fails in substring and is caught below, because
                        // StringIndexOutOfBoundsException is an IndexOutOfBoundsException. A
                        // missing "post_content" key throws JSONException out of onResponse.
                        JSONObject content = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                        String html = "<html>" +
                                "<head>" +
                                "<style type=\"text/css\">" +
                                "@font-face {" +
                                "font-family: MyFont;" +
                                "src: url(\"file:///android_res/font/irsans_regular.ttf\")" +
                                "}" +
                                "body {font-family: MyFont;font-size: medium;text-align: justify; direction:rtl;}" +
                                "</style></head><body>" +
                                content.getString("post_content").trim() +
                                "</body></html>";
                        // Loads the assembled string as UTF-8 HTML with no base URL.
                        mContentWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);

                        // Replaces the intent's page name only when post_title exists and is not
                        // JSON null.
                        if (content.has("post_title") && !content.isNull("post_title")) {
                            if (actionBar != null) actionBar.setTitle(content.getString("post_title"));
                            titleTextView.setText(content.getString("post_title"));
                        }

                        // The swap happens only after a successful parse. On error or offline the
                        // callbacks do nothing, so the loading layout stays.
                        findViewById(R.id.loadingLayout).setVisibility(View.GONE);
                        mContentWebView.setVisibility(View.VISIBLE);
                    } catch (IndexOutOfBoundsException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }

                @Override
                public void onError(VolleyError error, String networkUrl) {

                }

                @Override
                public void onOffline(String networkUrl) {

                }
            }, TAG);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        checkForLogin();
    }

    /**
     * Initialize the activity toolbar
     */
    protected void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(mPageName);
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void startWebActivity(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }

}
