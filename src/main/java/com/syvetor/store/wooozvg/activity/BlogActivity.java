/*
 * Shows the shop's blog posts in a RecyclerView and pages in ten posts at a time as the user
 * scrolls to the bottom. A null entry in mItems stands for the loading row. It is appended before
 * each request and removed when a response arrives, before the new posts are added. mLoading keeps
 * at most one request in flight. The scroll listener advances mCurrentPage before calling
 * loadData, and mHasMore stops further paging once a page comes back empty. Failures show a
 * snackbar whose retry action asks for the same page again.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.BlogPostsAdapter;
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.VerticalLayoutManagerItemDecoration;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogActivity extends DrawerActivity {
    public static final String TAG = BlogActivity.class.getSimpleName();
    BlogPostsAdapter mBlogPostsAdapter;
    List<BlogPost> mItems;
    LinearLayoutManager mLinearLayoutManager;
    /**
     * Pages are counted from 1, so the first request made in onCreate asks for page 1.
     */
    int mCurrentPage = 1;
    boolean mHasMore = true;
    boolean mLoading = false;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        initToolbar();
        setupDrawer();
        // Uses the same value 4 that getActiveDrawerPosition returns.
        setupContainer(4);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The action bar title is set but hidden; the blog title is shown in the layout's
            // pageTitle view instead.
            actionBar.setTitle(mShopOptionsV2.getBlogTitle());
            actionBar.setDisplayShowTitleEnabled(false);
        }
        ((TextView) findViewById(R.id.pageTitle)).setText(mShopOptionsV2.getBlogTitle());

        mItems = new ArrayList<BlogPost>();
        // The adapter holds mItems itself, so every later change to the list is followed by a
        // notify call on this adapter.
        mBlogPostsAdapter = new BlogPostsAdapter(mAppContainer, this, mItems);


        // Setup RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mLinearLayoutManager = new LinearLayoutManager(this);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Setup adapter
        mRecyclerView.setAdapter(mBlogPostsAdapter);

        mRecyclerView.addItemDecoration(new VerticalLayoutManagerItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_8dp)));
        //Setup scroll listener
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                super.onScrolled(recyclerView, dx, dy);
                // Only downward scrolls are checked. Loading starts when the last item is visible:
                // with 5 visible children, first visible position 6 and 11 items, 5 + 6 = 11
                // reaches the total.
                if (dy > 0) {
                    int visibleItemCount = mLinearLayoutManager.getChildCount();
                    int totalItemCount = mLinearLayoutManager.getItemCount();
                    int pastVisibleItems = mLinearLayoutManager.findFirstVisibleItemPosition();
                    if (!mLoading && mHasMore) {
                        if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                            // load more
                            // A loading row left at the end by a failed request means that page is
                            // asked for again, without a new row or a new page number.
                            if (mItems.isEmpty() || mItems.get(mItems.size() - 1) != null) {
                                mItems.add(null);
                                // The insert notification is posted to run after this scroll callback,
                                // because RecyclerView does not accept adapter changes while it is
                                // dispatching scroll events.
                                recyclerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mBlogPostsAdapter.notifyItemInserted(mItems.size() - 1);
                                    }
                                });
                                // The page number is advanced before loadData reads it, so the request
                                // asks for the next page.
                                mCurrentPage++;
                            }
                            loadData();
                        }
                    }
                }

            }
        });


        // The first loading row is added before the first request, so the list shows progress
        // instead of staying empty.
        mItems.add(null);
        mBlogPostsAdapter.notifyDataSetChanged();
        // Load posts
        loadData();
    }

    /**
     * Reuses the order-history menu. mMenu is stored on the inherited field before
     * updateToolbarCartIcon is called below, and the cart item is hidden in catalog mode.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_order_histories, menu);
        this.mMenu = menu;

        if (mAppContainer == null)
            mAppContainer = (AppContainer) getApplicationContext();

        if (mAppContainer != null) {
            if (mAppContainer.appIsInCatalogMode())
                menu.findItem(R.id.shopping_cart).setVisible(false);
        }
        updateToolbarCartIcon();
        return super.onCreateOptionsMenu(menu);
    }

    public void onResume() {
        super.onResume();
        updateToolbarCartIcon();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.shopping_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    private void loadData() {
        // The guard stops requests from overlapping. Each of the three callbacks clears mLoading
        // again.
        if (mLoading)
            return;
        mLoading = true;
        // Asks for page mCurrentPage with 10 posts in mDefaultLang, which may still be "default"
        // if init has not run yet.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("posts")
                .appendQueryParameter("page", String.valueOf(mCurrentPage))
                .appendQueryParameter("count", String.valueOf(10))
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String TAG) throws IOException, JSONException {
                mLoading = false;
                //Remove loading item
                if (mItems.size() > 0) {
                    if (mItems.get(mItems.size() - 1) == null) {
                        int loadingPosition = mItems.size() - 1;
                        mItems.remove(loadingPosition);
                        mBlogPostsAdapter.notifyItemRemoved(loadingPosition);
                    }
                }
                JSONObject responseJSONObject = new JSONObject(response);
                JSONArray data = responseJSONObject.getJSONArray("data");
                // Any non-empty page keeps paging enabled. Only an empty page stops it, so the end
                // of the list costs one extra request.
                mHasMore = data.length() > 0;
                // New posts are appended at the current end. For example, 20 items plus 10 new
                // posts gives start 20 and a range insert of 10. Each array element's JSON text is
                // mapped to BlogPost by Jackson.
                int start = mItems.size();
                for (int i = 0; i < data.length(); i++) {
                    BlogPost post = mObjectMapper.readValue(data.getString(i), BlogPost.class);
                    mItems.add(post);
                }

                mBlogPostsAdapter.notifyItemRangeInserted(start, mItems.size() - start);

            }

            @Override
            public void onError(VolleyError error, String TAG) {
                // mCurrentPage is not rolled back here, so the retry action asks for the same page
                // again. A loading row that is still in the list is removed by the next successful
                // response.
                mLoading = false;
                displayGetDataErrorSnackBar("خطا در دریافت اطلاعات");
            }

            @Override
            public void onOffline(String TAG) {
                mLoading = false;
                displayGetDataErrorSnackBar("از اتصال اینترنت خود اطمینان پیدا کنید");
            }
        }, TAG);
    }

    private void displayGetDataErrorSnackBar(String message) {
        // The snackbar stays until it is dismissed. Its retry action calls loadData, which returns
        // at once if a request is already running.
        Snackbar snackbar = Snackbar.make(findViewById(R.id.drawer_layout), message, Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadData();
                    }
                });


        // Colors and typefaces are applied to the snackbar's own text and action views, looked up
        // by their Material ids.
        View view = snackbar.getView();
        TextView textView = (TextView) view.findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        textView.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        TextView actionTextView = (TextView) view.findViewById(R.id.snackbar_action);
        actionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.orange));
        actionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        snackbar.show();
    }
    /**
     * Returns null, so this screen supplies no separate loading view.
     */
    @Override
    public View getLoadingView() {
        return null;
    }

    /**
     * Returns null, so this screen supplies no product adapters.
     */
    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        return null;
    }


    @Override
    public int getActiveDrawerPosition() {
        return 4;
    }
}
