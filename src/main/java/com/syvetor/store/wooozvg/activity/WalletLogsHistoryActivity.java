/*
 * Shows the logged-in customer's wallet log history as a list that loads from the server page by
 * page. onCreate connects the adapter and a scroll listener, then asks for the first page.
 * getWalletLogs fetches the next page, appends the parsed entries to mItems and tells the adapter
 * which range was inserted. The mLoading flag lets only one page request run at a time. onResume
 * sends the user to LoginRegisterActivity whenever the session is not logged in.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.WalletLogsAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.WalletLogsAdapterItem;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletLogsHistoryActivity extends BaseActivity {

    public static final String TAG = "WalletLogsHistoryActivity";

    RecyclerView mWalletLogsRecyclerView;



    WalletLogsAdapter mWalletLogsAdapter;
    /**
     * Rows are appended here first; the adapter is then told which positions were inserted.
     */
    List<WalletLogsAdapterItem> mItems;


    /**
     * Last requested page. getWalletLogs increments it before building the URL, so the first
     * request asks for page 1.
     */
    int mCurrentPage = 0;
    int mTotalPages = 0;


    /**
     * True while a page request is in flight, and cleared by each of the three callbacks. Further
     * calls are dropped until then.
     */
    boolean mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_logs_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mItems = new ArrayList<>();

        mWalletLogsAdapter = new WalletLogsAdapter(this, this, mItems);

        mWalletLogsRecyclerView = findViewById(R.id.wallet_logs_recycler_view);

        if(mWalletLogsRecyclerView != null){
            mWalletLogsRecyclerView.setAdapter(mWalletLogsAdapter);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            mWalletLogsRecyclerView.setLayoutManager(manager);
            mWalletLogsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // dy > 0 means a downward scroll, and canScrollVertically(1) being false means
                    // the bottom is reached, so the next page is requested. Repeated scroll events
                    // during a request are dropped by mLoading.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        getWalletLogs();
                    }
                }
            });
        }
        getWalletLogs();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so a user who is no longer logged in is sent to login and this
        // screen closes.
        if (!mAppContainer.getUserSession().userIsLoggedIn()) {
            startActivity(new Intent(this, LoginRegisterActivity.class));
            finish();
            return;
        }
    }

    private void getWalletLogs() {

        if (mLoading) {
            return;
        }

        mLoading = true;
        mCurrentPage++;

        int id = mAppContainer.getUserSession().getUserId();
        // Example: user 42 on page 2 gives customers/42/wallet_logs?page=2 with the current
        // language as the locale parameter.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("customers").appendPath(String.valueOf(id))
                .appendPath("wallet_logs")
                .appendQueryParameter("page", String.valueOf(mCurrentPage))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();


        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String url) throws IOException, JSONException {

                // Cleared before parsing, so a failure below still lets the next scroll send
                // another request.
                mLoading = false;
                // Example: a body of xx{"logs":[]}yy is cut to {"logs":[]}. With no "{" at all,
                // indexOf returns -1 and substring throws StringIndexOutOfBoundsException, which
                // is caught below, so the page adds nothing.
                try {
                    // Keep only the JSON object part of the response
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("logs");


                    // The old size is the position of the first new row, which
                    // notifyItemRangeInserted needs.
                    int previousDataListSize = mItems.size();
                    int itemCounts = 0;

                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {
                            // Each element is mapped on its own, so a malformed entry is logged
                            // and skipped without losing the rest of the page.
                            WalletLogsAdapterItem walletLogsAdapterItem = mObjectMapper.readValue(jsonArray.getString(i), WalletLogsAdapterItem.class);
                            Log.d(TAG, "walletLogsAdapterItem: " + walletLogsAdapterItem);

                            mItems.add(walletLogsAdapterItem);

                            itemCounts++;
                        } catch (JSONException | IOException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }


                    // Example: with 10 rows already shown and 3 of 4 entries parsed, positions 10
                    // to 12 are reported as inserted. An empty page reports a count of zero.
                    mWalletLogsAdapter.notifyItemRangeInserted(previousDataListSize, itemCounts);



                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage(), e);
                }


            }

            @Override
            public void onError(VolleyError volleyError, String errorBody) {
                // Releases the guard so a later scroll can send another request.
                mLoading = false;

            }

            @Override
            public void onOffline(String errorBody) {
                mLoading = false;
            }
        }, TAG);
    }


}
