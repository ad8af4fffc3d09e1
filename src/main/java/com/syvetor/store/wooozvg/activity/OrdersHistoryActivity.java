/*
 * Shows the logged-in customer's orders as a list loaded from a paged server endpoint. onCreate
 * builds the RecyclerView and its adapter over the shared mItems list, then calls getOrders.
 * getOrders appends a progress row, requests the next page, and on response replaces that row with
 * one row per parsed order. The mLoading flag blocks a second request while one is in flight, and
 * each listener callback clears it. onResume sends a user who is not logged in to the login screen
 * and closes this one.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.OrdersAdapter;
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.Order;
import com.syvetor.store.wooozvg.model.OrdersAdapterItem;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrdersHistoryActivity extends DrawerActivity {

    /**
     * Passed to NetworkRequests as the request tag and used for log output.
     */
    public static final String TAG = "OrdersHistoryActivity";

    /**
     * Reads mItems directly, so each change to that list is followed by a matching notify call.
     */
    OrdersAdapter mOrdersAdapter;

    List<OrdersAdapterItem> mItems;

    RecyclerView mOrdersRecyclerView;

    /**
     * Incremented before each request, so the first request asks for page 1.
     */
    int mCurrentPage = 0;
    int mTotalPages = 0;

    /**
     * Set at the start of getOrders and cleared in onResponse, onError and onOffline.
     */
    boolean mLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_history);
        initToolbar();
        setupDrawer();
        // Uses the same 5-or-4 drawer index that getActiveDrawerPosition returns.
        setupContainer(mAppContainer.isHasBlogPlugin() ? 5 : 4);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(getString(R.string.order_history));
            // The action bar title is hidden here, so the text set above does not appear in the
            // bar.
            ab.setDisplayShowTitleEnabled(false);
        }
        mItems = new ArrayList<>();
        // The adapter gets the same list instance that getOrders later fills.
        mOrdersAdapter = new OrdersAdapter(this, this, mItems);
        mOrdersRecyclerView = findViewById(R.id.orders_recycler_view);
        if (mOrdersRecyclerView != null) {
            mOrdersRecyclerView.setAdapter(mOrdersAdapter);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            mOrdersRecyclerView.setLayoutManager(llm);
        }

        getOrders();
    }

    @Override
    public int getActiveDrawerPosition() {
        return mAppContainer.isHasBlogPlugin() ? 5 : 4;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_histories, menu);
        mMenu = menu;
        // mAppContainer may not be set yet when the menu is created, so it falls back to the
        // application context cast to AppContainer.
        if (mAppContainer == null) {
            mAppContainer = (AppContainer) getApplicationContext();
        }
        if (mAppContainer != null && mAppContainer.appIsInCatalogMode())
            menu.findItem(R.id.shopping_cart).setVisible(false);
        updateToolbarCartIcon();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume; finish() removes this screen so Back does not return to it
        // without a login.
        if (!mUserSession.userIsLoggedIn()) {
            Intent intent = new Intent(this, LoginRegisterActivity.class);
            startActivity(intent);
            finish();
        } else {
            updateToolbarCartIcon();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.shopping_cart) {
            Intent intent = new Intent(this, CartActivity.class);
            startActivity(intent);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public @Nullable List<ProductAdapterInterface> getAdapterList() {
        return null;
    }

    @Override
    public @NotNull View getLoadingView() {
        return null;
    }

    /**
     * Does nothing while mLoading is set, so a repeated call cannot add a second progress row or
     * skip a page.
     */
    private void getOrders() {
        if (mLoading)
            return;
        else
            mLoading = true;

        mCurrentPage++;

        OrdersAdapterItem progress = new OrdersAdapterItem(OrdersAdapterItem.Type.PROGRESS);
        mItems.add(progress);
        // The progress row is always last, so its index is size minus one; for an empty list this
        // is 0.
        mOrdersAdapter.notifyItemInserted(mItems.size() - 1);

        int userId = mUserSession.getUserId();

        String getOrdersUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("customers")
                .appendPath(String.valueOf(userId))
                .appendPath("orders")
                .appendQueryParameter("page", String.valueOf(mCurrentPage))
                .appendQueryParameter("locale", mDefaultLang).build().toString();

        NetworkRequests.getRequest(mActivity, getOrdersUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String networkUrl) throws IOException, JSONException {
                mLoading = false;
                try {
                    // Drops any text before the first brace and after the last one. If the
                    // response has no braces, substring gets -1 and throws
                    // StringIndexOutOfBoundsException, which the outer catch logs.
                    String rawResult = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject result = new JSONObject(rawResult);
                    // A response without an "orders" array throws JSONException, which propagates
                    // out of onResponse as declared.
                    JSONArray ordersArray = result.getJSONArray("orders");

                    // Removes the progress row only when it is still the last item.
                    if (mItems.size() > 0 && mItems.get(mItems.size() - 1).getType() == OrdersAdapterItem.Type.PROGRESS) {
                        int removedItemIndex = mItems.size() - 1;
                        mItems.remove(removedItemIndex);
                        mOrdersAdapter.notifyItemRemoved(removedItemIndex);
                    }

                    // For example, with 10 order rows and 3 orders parsed, the adapter is told
                    // that 3 rows were inserted starting at position 10.
                    final int beforeLastSize = mItems.size();
                    int insertedProducts = 0;
                    for (int i = 0; i < ordersArray.length(); i++) {
                        try {
                            // Each element's JSON text is mapped into an Order. An element that
                            // fails to map is logged and skipped, so insertedProducts counts only
                            // the rows actually added.
                            Order order = mObjectMapper.readValue(ordersArray.getString(i), Order.class);
                            Log.d(TAG, "Order: " + order);
                            mItems.add(new OrdersAdapterItem(order));
                            insertedProducts++;
                        } catch (JSONException | IOException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }

                    mOrdersAdapter.notifyItemRangeInserted(beforeLastSize, insertedProducts);
                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.getMessage(), e);
                }
            }

            @Override
            public void onError(VolleyError error, String networkUrl) {
                mLoading = false;
            }

            @Override
            public void onOffline(String networkUrl) {
                mLoading = false;
            }
        }, TAG);
    }
}
