/*
 * Shows a paged grid of store products filtered by category, product term, search query,
 * hierarchical filter and sort order, and lets the user add products to the cart from the grid.
 * onCreate reads the extras written by the two newIntent factories, builds the grid and a scroll
 * listener, then calls loadProducts for page 1. The scroll listener raises mPage and calls
 * loadProducts again as the user nears the end of the list. loadProducts builds the request URL
 * from the current fields and appends each parsed page to the shared mProducts list, while
 * mDataIsLoading keeps requests from overlapping. The sort dialog clears the list and page before
 * reloading, and the add-to-cart callbacks refresh the cart icon and the in-cart quantity of the
 * matching cards.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface;
import com.syvetor.store.wooozvg.adapter.ProductCardAdapter;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.ProductsGridSpacingItemDecoration;
import com.syvetor.store.wooozvg.utils.ProgressBarHelper;
import com.syvetor.store.wooozvg.utils.TypeFace;
import com.syvetor.store.wooozvg.utils.Utils;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class ShopActivity extends BaseCartActivity implements ProductsListOnAddToCartListener {

    public static final String TAG = "ShopActivity";

    private static final String EXTRA_CATEGORY_ID = "com.syvetor.category_id";
    private static final String EXTRA_CATEGORY_NAME = "com.syvetor.category_name";
    private static final String EXTRA_CATEGORY_SLUG = "com.syvetor.category_slug";
    private static final String EXTRA_QUERY = "com.syvetor.query";
    private static final String EXTRA_SORT_BY = "com.syvetor.sort_by";
    private static final String EXTRA_SORT_ORDER = "com.syvetor.sort_order";

    private static final String EXTRA_TERM_ID = "com.syvetor.term_id";
    private static final String EXTRA_TERM_TYPE = "com.syvetor.term_type";
    private static final String EXTRA_TERM_NAME = "com.syvetor.term_name";
    private static final String EXTRA_TERM_SLUG = "com.syvetor.term_slug";

    /**
     * One-based page number sent as the "page" query parameter; the scroll listener increments it
     * and the sort dialog resets it to 1.
     */
    private int mPage = 1;
    /**
     * Number of items before the end of the list at which the next page is requested (see the
     * scroll listener in onCreate).
     */
    public static final int ITEM_LOAD_OFFSET = 6;

    /**
     * Stays 0 when the activity is started through the term factory; it is sent only when
     * mCategorySlug is non-empty.
     */
    private int mCategoryId;
    private int mTermId;
    private String mTermType;
    private String mTermName;
    private String mTermSlug;

    /**
     * The value "default" in the two sort fields means the matching query parameter is left out of
     * the request.
     */
    String mQuery;
    String mSortBy;
    String mSorderOrder;

    private String mCategoryName;
    private String mCategorySlug;
    private Toolbar mToolbar;
    RecyclerView mRecyclerView;
    /**
     * Accumulates products across all loaded pages; the adapter receives this same list in its
     * constructor and again through setProducts.
     */
    List<Product> mProducts;
    ProductCardAdapter mProductCardAdapter;
    /**
     * True from the start of a request until its response or failure callback; it blocks
     * loadProducts, scroll paging and the sort dialog.
     */
    boolean mDataIsLoading;
    /**
     * Becomes false once a page returns no products, which stops scroll paging until the sort
     * dialog sets it back to true.
     */
    private boolean mHasMore = true;
    TextView mNoResultTextView;
    View mLoadingProgressBarContainer;
    ProgressBar mLoadingProgressBar;
    TextView mTitleTextView;
    SearchView mSearchView;

    /**
     * Builds a new one-element list on every call, holding only the card adapter.
     */
    @Nullable
    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        List<ProductAdapterInterface> productAdapterInterfaces = new ArrayList<>();
        productAdapterInterfaces.add(mProductCardAdapter);
        return productAdapterInterfaces;
    }

    /**
     * Always null, because this screen shows its own progress container in loadProducts instead.
     */
    @Nullable
    @Override
    public View getLoadingView() {
        return null;
    }

    /**
     * Start Category product list intent with given category parameters
     *
     * @param context the Context of calling method
     * @return a new intent with given parameters as extras
     */
    public static Intent newIntent(Context context, int categoryId, String categoryName, String categorySlug, String query, String sortBy, String sortOrderBy) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        intent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        intent.putExtra(EXTRA_CATEGORY_SLUG, categorySlug);
        intent.putExtra(EXTRA_QUERY, query);

        if (sortBy != null)
            intent.putExtra(EXTRA_SORT_BY, sortBy);

        if (sortOrderBy != null)
            intent.putExtra(EXTRA_SORT_ORDER, sortOrderBy);

        return intent;
    }

    /**
     * Start Product Term List Activity with given term parameters
     *
     * @param context         the Context of calling method
     * @param sortBy          Sort by parameter
     * @param sortOrderBy     Sort order parameter
     * @return a new intent with given parameters as extras
     */
    public static Intent newIntent(Context context, String termType, int termId, String termName, String termSlug, String query, String sortBy, String sortOrderBy) {
        Intent intent = new Intent(context, ShopActivity.class);
        intent.putExtra(EXTRA_TERM_ID, termId);
        intent.putExtra(EXTRA_TERM_TYPE, termType);
        intent.putExtra(EXTRA_TERM_NAME, termName);
        intent.putExtra(EXTRA_TERM_SLUG, termSlug);
        intent.putExtra(EXTRA_QUERY, query);

        if (sortBy != null)
            intent.putExtra(EXTRA_SORT_BY, sortBy);

        if (sortOrderBy != null)
            intent.putExtra(EXTRA_SORT_ORDER, sortOrderBy);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);

        Intent intent = getIntent();
        // Missing extras read as 0 for ids and null for strings; loadProducts decides which
        // filters to send from whether each slug is non-empty.
        mTermId = intent.getIntExtra(EXTRA_TERM_ID, 0);
        mTermType = intent.getStringExtra(EXTRA_TERM_TYPE);
        mTermName = intent.getStringExtra(EXTRA_TERM_NAME);
        mTermSlug = intent.getStringExtra(EXTRA_TERM_SLUG);

        mCategoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        mCategoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);
        mCategorySlug = intent.getStringExtra(EXTRA_CATEGORY_SLUG);
        mQuery = Intent.ACTION_SEARCH.equals(intent.getAction()) ? intent.getStringExtra(SearchManager.QUERY) : intent.getStringExtra(EXTRA_QUERY);

        // An absent sort extra becomes "default", which loadProducts treats as "send no sort
        // parameter".
        if (intent.hasExtra(EXTRA_SORT_BY)) {
            mSortBy = intent.getStringExtra(EXTRA_SORT_BY);
        } else {
            mSortBy = "default";
        }

        if (intent.hasExtra(EXTRA_SORT_ORDER)) {
            mSorderOrder = intent.getStringExtra(EXTRA_SORT_ORDER);
        } else {
            mSorderOrder = "default";
        }

        Log.d(TAG, "Category Id: " + mCategoryId);
        Log.d(TAG, "Category Slug: " + mCategorySlug);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        mProducts = new ArrayList<>();
        mLoadingProgressBarContainer = findViewById(R.id.loading_progress_bar_container);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.loading_progress_bar);
        ProgressBarHelper.applyMainColorToProgressBar(this, mLoadingProgressBar);

        mNoResultTextView = (TextView) findViewById(R.id.noResultTextView);
        mNoResultTextView.setVisibility(View.GONE);
        // Persian UI text gets the bundled IranSans typeface; the same language check recurs
        // throughout this class.
        if (mAppContainer.getDefaultLang().equals("fa"))
            mNoResultTextView.setTypeface(mAppContainer.getIranSansRegularTypeFace());

        mTitleTextView = findViewById(R.id.titleTextView);

        initToolbar();

        mRecyclerView = (RecyclerView) findViewById(R.id.cardList);
        if (mRecyclerView != null) {
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new ProductsGridSpacingItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_3dp)));
        }

        // Five columns are used unless the device is in portrait, where the grid drops to two.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 5);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            layoutManager.setSpanCount(2);

        mRecyclerView.setLayoutManager(layoutManager);

        mProductCardAdapter = new ProductCardAdapter(this, this, mProducts, this, getSupportFragmentManager());
        mRecyclerView.setAdapter(mProductCardAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (dy > 0) can request another page.
                if (dy > 0) {
                    int visibleItemCount = layoutManager.getChildCount();
                    int totalItemCount = layoutManager.getItemCount();
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                    if (!mDataIsLoading && mHasMore) {
                        // Example: with 20 items loaded, 6 cards on screen and the first visible
                        // at position 10, 6 + 10 + 6 = 22 >= 20, so the next page loads; with the
                        // first visible at 7, 19 < 20 and nothing happens.
                        if ((visibleItemCount + firstVisibleItemPosition + ITEM_LOAD_OFFSET) >= totalItemCount) {
                            // The page is raised before the call; if that request fails, the retry
                            // action reloads this same page number.
                            mPage++;
                            loadProducts();
                        }
                    }
                }
            }
        });

        // First page request, using the page value of 1 set at construction.
        loadProducts();
    }


    /**
     * Builds the products URL from the current filter and sort fields and sends a GET. On success
     * the parsed page is appended to mProducts and the adapter is refreshed; on error or while
     * offline, an indefinite snackbar offers a retry that calls this method again with an
     * unchanged mPage.
     */
    private void loadProducts() {
        // Only one request runs at a time; the flag is cleared only inside the response and
        // failure callbacks.
        if (mDataIsLoading) return;
        mDataIsLoading = true;
        mLoadingProgressBarContainer.setVisibility(View.VISIBLE);

        Log.d(TAG, "page: " + mPage);

        Uri.Builder builder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendQueryParameter("page", String.valueOf(mPage));

        if (mSortBy != null && !mSortBy.equals("default")) {
            builder.appendQueryParameter("sortby", mSortBy);
        }

        if (mSorderOrder != null && !mSorderOrder.equals("default")) {
            builder.appendQueryParameter("order", mSorderOrder);
        }

        // The category id is sent only when a slug exists, so a category intent with an empty slug
        // lists products without a category filter.
        if (mCategorySlug != null && mCategorySlug.length() > 0) {
            builder.appendQueryParameter("category_id", String.valueOf(mCategoryId));
        }

        // A selected hierarchical filter adds a term_type/term_id pair; if a term slug is also
        // set, the block below appends a second pair after this one.
        if (mAppContainer.isHasHierarchicalFilterPlugin() && mAppContainer.getFilterSession().getSelectedFilter() != null) {
            builder.appendQueryParameter("term_type", "syvetor_filter");
            builder.appendQueryParameter("term_id", Integer.toString(mAppContainer.getFilterSession().getSelectedFilter().getId()));
        }

        if (mTermSlug != null && mTermSlug.length() > 0) {
            builder.appendQueryParameter("term_type", mTermType);
            builder.appendQueryParameter("term_id", Integer.toString(mTermId));
        }

        if (mQuery != null && mQuery.length() > 0) {
            builder.appendQueryParameter("q", mQuery);
        }

        // locale is always appended last, after every optional parameter.
        String productsUrl = builder.appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();
        Log.d(TAG, "productsUrl: " + productsUrl);

        NetworkRequests.getRequest(mActivity, productsUrl, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String cachedData) throws IOException, JSONException {

                // Cleared before parsing, so a malformed response does not block later requests.
                mDataIsLoading = false;

                try {
                    // Drops anything before the first '{' and after the last '}' before JSON
                    // parsing. If the body has no '{', indexOf returns -1, substring throws
                    // StringIndexOutOfBoundsException, and the catch below handles it.
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray results = jsonResponse.getJSONArray("products");

                    List<Product> products = new ArrayList<>();
                    for (int i = 0; i < results.length(); i++) {
                        JSONObject jsonObject = results.getJSONObject(i);
                        Product product = mObjectMapper.readValue(jsonObject.toString(), Product.class);

                        // Sums the quantities of every cart line with this product's id; for
                        // example, lines of 2 and 3 give 5. When the cart or its line list is
                        // null, the quantity is not set.
                        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null) {
                            int productQtyInCart = 0;
                            for (CartLineItem cartLineItem : mAppContainer.getShoppingCart().getLineItems()) {
                                if (cartLineItem.getProductId() == product.getId()) {
                                    productQtyInCart += cartLineItem.getQuantity();
                                }
                            }
                            product.setQtyInCart(productQtyInCart);
                        }

                        products.add(product);
                    }

                    // If the response (products) was empty then disable fetching another page
                    mHasMore = products.size() > 0;

                    // Pages are appended, never replaced; setProducts receives the same list the
                    // adapter already holds.
                    mProducts.addAll(products);
                    mProductCardAdapter.setProducts(mProducts);
                    mProductCardAdapter.notifyDataSetChanged();
                    mLoadingProgressBarContainer.setVisibility(View.GONE);

                    // The empty-state message appears only when the first page is empty. An empty
                    // later page just ends paging through mHasMore.
                    if (mPage == 1 && mProducts.size() == 0) {
                        mNoResultTextView.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                        mLoadingProgressBarContainer.setVisibility(View.GONE);
                    }
                } catch (JSONException | StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString(), e);
                    mLoadingProgressBarContainer.setVisibility(View.GONE);
                    onFail();
                }
            }

            @Override
            public void onError(VolleyError error, String cachedData) {
                onFail();
            }

            @Override
            public void onOffline(String cachedData) {
                onFail();
            }

            private void onFail() {
                // Allow the retry action to start a new request
                mDataIsLoading = false;
                // LENGTH_INDEFINITE keeps the message on screen until the user acts, so a failed
                // page is retried rather than skipped.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadProducts();
                            }
                        });
                View sbView = snackbar.getView();
                // Recolours and restyles the snackbar's message and action through their view ids
                // inside the snackbar layout.
                TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                TextView snackbarAction = (TextView) sbView.findViewById(R.id.snackbar_action);
                snackbarAction.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa")) {
                    snackbarAction.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }
        }, TAG);

        // Runs on every page request, right after the request is queued rather than after it
        // completes.
        setupPinnedMessage();
    }


    /**
     * The title appears in mTitleTextView because the action bar's own title is hidden. A category
     * name takes priority over a term name; with neither set, the layout's text is kept. The title
     * is set only when an action bar exists.
     */
    protected void initToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);

            if (mCategoryName != null && mCategoryName.length() != 0)
                mTitleTextView.setText(mCategoryName);
            else if (mTermName != null && mTermName.length() != 0)
                mTitleTextView.setText(mTermName);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_shop, menu);
        // Kept for onListAddToCartSuccess, which looks up the cart menu item to animate it.
        mMenu = menu;

        // Falls back to the application object, cast to AppContainer, when the field has not been
        // set yet.
        if (mAppContainer == null) {
            mAppContainer = (AppContainer) getApplicationContext();
        }
        MenuItem cartMenuItem = menu.findItem(R.id.shopping_cart);
        // Catalog mode hides the cart item here and the sort item below.
        if (mAppContainer != null && mAppContainer.appIsInCatalogMode()) {
            cartMenuItem.setVisible(false);
        }
        updateToolbarCartIcon();

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        MenuItem searchMenuItem = menu.findItem(R.id.search);
        mSearchView = (SearchView) searchMenuItem.getActionView();
        Utils.setSearchviewTextSize(mSearchView, 18);
        // Links the search view to the searchable configuration declared for this activity's
        // component.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(searchableInfo);

        if (mAppContainer != null && (mAppContainer.appIsInCatalogMode() || !mShopOptionsV2.isSyvetorSortIsVisible())) {
            menu.findItem(R.id.sort).setVisible(false);
        }

        if (!mShopOptionsV2.isSyvetorSearchIsVisible()) {
            searchMenuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.shopping_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;
            case R.id.sort:
                openSortDialog();
                return true;
            case R.id.search:
                // Returning false leaves the event unconsumed, so the framework's default handling
                // runs for the search item.
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart icon, since the cart may have changed while another screen was on
        // top.
        updateToolbarCartIcon();
        checkForLogin();
    }

    @Override
    public void onAddedToCartSuccess(@Nullable ShoppingCart shoppingCart) {
        super.onAddedToCartSuccess(shoppingCart);
        updateToolbarCartIcon();
    }

    @Override
    public void onListAddToCartClick(Product product) {

    }

    @Override
    public void onListAddToCartSuccess(String addToCartMsg, Product product) {
        updateToolbarCartIcon();

        // Relies on mMenu, which is set only once onCreateOptionsMenu has run.
        final MenuItem cartMenuItem = mMenu.findItem(R.id.shopping_cart);
        ViewAnimator
                .animate(cartMenuItem.getActionView())
                .wave()
                .duration(300)
                .start();

        Snackbar snackbar = Snackbar.make(findViewById(R.id.root), addToCartMsg, Snackbar.LENGTH_LONG);

        TextView textView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        if (mDefaultLang.equals("fa")) {
            textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        snackbar.show();

        // Update local qty in cart for all products who is displayed in the list view
        int productQtyInCart = 0;
        // Recomputes the product's total in-cart quantity from the current cart; an empty or
        // missing cart gives 0.
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            for (CartLineItem cartLineItem : mAppContainer.getShoppingCart().getLineItems()) {
                if (cartLineItem.getProductId() == product.getId()) {
                    productQtyInCart += cartLineItem.getQuantity();
                }
            }
        }

        // Scans every adapter position and updates each card whose id matches, refreshing only
        // those items instead of the whole grid.
        for (int i = 0; i < mProductCardAdapter.getProductsSize(); i++) {
            if (mProductCardAdapter.getProduct(i).getId() == product.getId()) {
                mProductCardAdapter.getProduct(i).setQtyInCart(productQtyInCart);
                mProductCardAdapter.notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onListAddToCartFail(String msg, final Product product) {
        // Jsoup turns the possibly HTML message into plain text before it is shown.
        MaterialDialog materialDialog = new MaterialDialog.Builder(mActivity)
                .title(R.string.error)
                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                .content(Jsoup.parse(msg).text())
                .neutralText(R.string.ok)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                })
                .build();
        // Right-to-left layout and IranSans typefaces are applied here whatever mDefaultLang is,
        // unlike the snackbars, which check the language first.
        materialDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        materialDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if (materialDialog.getContentView() != null)
            materialDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());

        if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null) {
            materialDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        materialDialog.show();
    }


    /**
     * Does nothing while a page is loading, so clearing the list cannot overlap an in-flight
     * request. Otherwise it shows a single-choice list whose checked row reflects the current
     * sort; picking a row sets the sort pair and reloads from page 1.
     */
    private void openSortDialog() {
        if (mDataIsLoading) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

        CharSequence title = getString(R.string.sort);

        if (mDefaultLang.equals("fa")) {
            title = TypeFace.setTypeFaceOnString(getString(R.string.sort), mAppContainer.getIranSansRegularTypeFace());
        }

        builder.setTitle(title);

        // The order of these labels must match both the position checks in getView and the cases
        // of the click switch below.
        final CharSequence[] sortMethods = {
                getString(R.string.sort_default),
                getString(R.string.newest),
                getString(R.string.best_sales),
                getString(R.string.the_most_expensive),
                getString(R.string.cheapest)
        };

        ListAdapter adapter = new ArrayAdapter<CharSequence>(
                mActivity,
                android.R.layout.select_dialog_singlechoice,
                android.R.id.text1,
                sortMethods) {

            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                View v = super.getView(position, convertView, parent);
                CheckedTextView tv = (CheckedTextView) v.findViewById(android.R.id.text1);
                // Marks the row matching the current sort. Both price rows need mSortBy "price":
                // "desc" checks the most expensive row and "asc" the cheapest. The other rows
                // check mSortBy alone.
                tv.setChecked(
                        (position == 0 && mSortBy.equals("default")) ||
                                (position == 1 && mSortBy.equals("recent")) ||
                                (position == 2 && mSortBy.equals("bestseller")) ||
                                (position == 3 && mSortBy.equals("price") && mSorderOrder.equals("desc")) ||
                                (position == 4 && mSortBy.equals("price") && mSorderOrder.equals("asc"))
                );
                if (mDefaultLang.equals("fa")) {
                    tv.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    tv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                }
                return v;
            }
        };

        // For example, tapping index 4 sets price/asc, so the next URL carries
        // sortby=price&order=asc, while index 0 sends neither parameter. Every choice, including
        // the current one, triggers a full reload.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                switch (which) {
                    case 0:
                        mSortBy = "default";
                        mSorderOrder = "default";
                        break;
                    case 1:
                        mSortBy = "recent";
                        mSorderOrder = "desc";
                        break;
                    case 2:
                        mSortBy = "bestseller";
                        mSorderOrder = "desc";
                        break;
                    case 3:
                        mSortBy = "price";
                        mSorderOrder = "desc";
                        break;
                    case 4:
                        mSortBy = "price";
                        mSorderOrder = "asc";
                        break;
                }

                mProducts.clear();
                // Notifying before the reload removes the old cards immediately instead of after
                // the new page arrives.
                mProductCardAdapter.notifyDataSetChanged();
                mPage = 1;
                // Reopens paging, which an earlier empty page may have stopped.
                mHasMore = true;
                loadProducts();
            }
        });

        builder.show();

    }

    public int getActiveDrawerPosition() {
        // Always returns -1.
        return -1;
    }

}
