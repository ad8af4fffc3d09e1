/*
 * Builds a category screen with three parts: the category's sub-categories and two horizontal
 * product strips, best sellers and newest. onCreate wires the views, then sends up to three
 * independent network requests. getCategories fills mSubCategories for SubCategoriesAdapter.
 * getTopSalesProducts and getNewestProducts each fill a card adapter and set a loaded flag, and
 * whichever finishes last reveals the strips. Both card adapters sit in
 * mHorizontalProductsCardAdapters, so syncProductListsQty and syncAllProducts can copy cart
 * quantities from mAppContainer onto every card showing the same product. The fields mActivity,
 * mMenu, mAppContainer, mDefaultLang, mShopOptionsV2 and mObjectMapper are not declared here and
 * come from BaseCartActivity.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.HorizontalProductsCardAdapter;
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooozvg.model.BottomNavigationConfig;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Category;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.model.WideSearchBar;
import com.syvetor.store.wooozvg.utils.HorizontalProductsItemDecoration;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.Utils;
import com.syvetor.store.wooozvg.widgets.SyvetorBottomNavigation;
import com.syvetor.store.wooozvg.widgets.WideSearchBox;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * The cart badge, menu, shop options and JSON mapper used throughout come from BaseCartActivity
 * fields, so this class needs that base to set them before onCreate's body uses them.
 */
public class Categories2Activity extends BaseCartActivity {

    /**
     * Intent extra keys that newIntent writes and onCreate reads back; the three must stay paired
     * between the two methods.
     */
    public static final String EXTRA_CATEGORY_ID = "com.syvetor.category_id";
    public static final String EXTRA_CATEGORY_SLUG = "com.syvetor.category_slug";
    public static final String EXTRA_CATEGORY_NAME = "com.syvetor.category_name";

    public static final String TAG = "Categories2Activity";
    public Toolbar mToolbar;
    TextView mTitleTextView;

    View mBannersContainer;
    ViewPager mBannersImagesPager;
    View mBannersDotsContainer;
    View mBannersIndicatorDots;

    View mSubCategoriesContainer;
    CardView mSubCategoriesCardView;
    RecyclerView mSubCategoriesRecyclerView;
    SubCategoriesAdapter mSubCategoriesAdapter;

    ProgressBar newestProgressbar;

    View mNewestProductsContainer;
    RelativeLayout mNewestProductsListHeader;
    Button mNewestProductsListBtn;
    RecyclerView mNewestProductsRecyclerView;
    HorizontalProductsCardAdapter mNewestProductsCardAdapter;
    /**
     * Becomes true once the newest strip is filled, or at once when the shop options hide it, so
     * that the best-seller callback knows it is the last to finish.
     */
    boolean mNewestProductsLoaded = false;

    View mTopSalesProductsContainer;
    RelativeLayout mTopSalesProductsListHeader;
    Button mTopSalesProductsListBtn;
    RecyclerView mTopSalesProductsRecyclerView;
    HorizontalProductsCardAdapter mTopSaleProductsCardAdapter;
    /**
     * Counterpart of mNewestProductsLoaded for the best-seller strip; read by the newest-products
     * callback.
     */
    boolean mTopSaleProductsLoaded = false;


    SearchView mSearchView;

    /**
     * Holds both card adapters so that quantity syncing can walk every product card on the screen
     * in one loop; onCreate fills it in the order best sellers, then newest.
     */
    List<HorizontalProductsCardAdapter> mHorizontalProductsCardAdapters;

    /**
     * Is 0 when the intent has no id extra; the product requests then send no category_id, and
     * getCategories asks for parent 0.
     */
    int mCategoryId;
    String mCategorySlug;
    String mCategoryName;

    /**
     * Shared between getCategories, which replaces its contents, and SubCategoriesAdapter, which
     * reads it by position; it is created in onCreate before any request can write to it.
     */
    List<Category> mSubCategories;

    private SyvetorBottomNavigation mBottomNavigation;

    /**
     * Packs id, slug and name under the EXTRA_ keys; SubCategoriesAdapter uses it to open a nested
     * Categories2Activity for a child category.
     */
    public static Intent newIntent(Context context, int categoryId, String categorySlug, String categoryName) {
        Intent categoriesIntent = new Intent(context, Categories2Activity.class);
        categoriesIntent.putExtra(EXTRA_CATEGORY_ID, categoryId);
        categoriesIntent.putExtra(EXTRA_CATEGORY_SLUG, categorySlug);
        categoriesIntent.putExtra(EXTRA_CATEGORY_NAME, categoryName);
        return categoriesIntent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories2);

        // Must exist before the card adapters are added to it further down, and before any sync
        // call walks it.
        mHorizontalProductsCardAdapters = new ArrayList<>();

        // mBottomNavigation is still null here, so this call only refreshes the toolbar cart icon;
        // onResume, which runs after onCreate, refreshes the bottom badge as well.
        updateNavigationCartBadge();

        mSubCategories = new ArrayList<>();

        Intent intent = getIntent();
        // A missing id extra gives 0, while a missing slug or name gives null; the title text is
        // only set when the name is not null.
        mCategoryId = intent.getIntExtra(EXTRA_CATEGORY_ID, 0);
        mCategorySlug = intent.getStringExtra(EXTRA_CATEGORY_SLUG);
        mCategoryName = intent.getStringExtra(EXTRA_CATEGORY_NAME);

        Log.d(TAG, "mCategoryId: " + mCategoryId);

        Log.d(TAG, "mCategorySlug: " + mCategorySlug);

        Log.d(TAG, "mCategoryName: " + mCategoryName);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        ActionBar supportActionBar = getSupportActionBar();

        // The action bar's own title is switched off, and the category name appears in
        // mTitleTextView instead; the up arrow stays enabled.
        if (supportActionBar != null) {
            supportActionBar.setTitle(mCategoryName);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        mTitleTextView = findViewById(R.id.titleTextView);
        if (mCategoryName != null) {
            mTitleTextView.setText(mCategoryName);
        }

        mBannersContainer = findViewById(R.id.bannersContainer);
        mBannersImagesPager = findViewById(R.id.bannersImagesPager);
        mBannersDotsContainer = findViewById(R.id.bannersDotsContainer);
        mBannersIndicatorDots = findViewById(R.id.bannersIndicatorDots);

        // The banner views are looked up but nothing in this class fills or shows them, so they
        // stay hidden.
        mBannersContainer.setVisibility(View.GONE);

        mSubCategoriesContainer = findViewById(R.id.subCategoriesContainer);
        mSubCategoriesCardView = findViewById(R.id.subCategoriesCardView);
        mSubCategoriesRecyclerView = findViewById(R.id.subCategoriesRecyclerView);
        // Nested scrolling is off so the vertical list scrolls with the surrounding page and does
        // not scroll on its own.
        mSubCategoriesRecyclerView.setHasFixedSize(true);
        mSubCategoriesRecyclerView.setNestedScrollingEnabled(false);
        mSubCategoriesAdapter = new SubCategoriesAdapter();
        mSubCategoriesRecyclerView.setAdapter(mSubCategoriesAdapter);
        LinearLayoutManager subCategoriesLayoutManager = new LinearLayoutManager(mActivity);
        subCategoriesLayoutManager.setAutoMeasureEnabled(true);
        mSubCategoriesRecyclerView.setLayoutManager(subCategoriesLayoutManager);

        // One decoration instance, built from the pad_3dp dimension in pixels, is added to both
        // horizontal lists.
        HorizontalProductsItemDecoration decoration = new HorizontalProductsItemDecoration(
                getResources().getDimensionPixelSize(R.dimen.pad_3dp));

        mTopSalesProductsContainer = findViewById(R.id.topSalesProductsContainer);
        mTopSalesProductsListHeader = findViewById(R.id.topSalesProductsListHeader);
        mTopSalesProductsListBtn = findViewById(R.id.topSalesProductsListBtn);
        mTopSalesProductsRecyclerView = findViewById(R.id.topSalesProductsRecyclerView);
        // Stays hidden until both product requests have returned and this list is known to be
        // non-empty.
        mTopSalesProductsContainer.setVisibility(View.GONE);

        // The adapter starts with an empty list; getTopSalesProducts later hands it the products
        // through setProducts.
        mTopSaleProductsCardAdapter = new HorizontalProductsCardAdapter(this, this, new ArrayList<Product>(), new ProductsListOnAddToCartListener() {
            @Override
            public void onListAddToCartClick(Product product) {

            }

            @Override
            public void onListAddToCartSuccess(String msg, Product product) {
                // Copies the product's current cart total to every card with the same id in both
                // strips, so a product in both lists shows the same count.
                syncProductListsQty(product);

                updateNavigationCartBadge();
                // mMenu is set in onCreateOptionsMenu; the cart action view shakes for 300 ms to
                // draw attention to the new item.
                ViewAnimator.animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();

                final Snackbar snackbar = Snackbar.make(findViewById(R.id.root), msg, Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));
                // The bold typeface is only applied when the default language is "fa"; otherwise
                // the snackbar keeps its default font.
                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            @Override
            public void onListAddToCartFail(String msg, Product product) {
                // Syncing on failure too brings the card's count back in line with what the cart
                // really holds.
                syncProductListsQty(product);

                // Jsoup reduces the message to plain text, so a server reply such as "<b>Out of
                // stock</b>" shows as "Out of stock" in the dialog.
                MaterialDialog addProductToCartErrorDialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.error)
                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                        .content(Jsoup.parse(msg).text())
                        .neutralText(R.string.ok)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                // The dialog is always laid out right to left and given the app typefaces,
                // whatever the language; the null checks cover views the dialog may not have
                // built.
                addProductToCartErrorDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                addProductToCartErrorDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                if (addProductToCartErrorDialog.getContentView() != null) {
                    addProductToCartErrorDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                if (addProductToCartErrorDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                    addProductToCartErrorDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                addProductToCartErrorDialog.show();
            }
        }, getSupportFragmentManager());
        // Registering the adapter here lets syncProductListsQty and syncAllProducts reach its
        // cards.
        mHorizontalProductsCardAdapters.add(mTopSaleProductsCardAdapter);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mTopSalesProductsRecyclerView.addItemDecoration(decoration);
        layoutManager2.setAutoMeasureEnabled(true);
        mTopSalesProductsRecyclerView.setHasFixedSize(true);
        mTopSalesProductsRecyclerView.setLayoutManager(layoutManager2);
        mTopSalesProductsRecyclerView.setAdapter(mTopSaleProductsCardAdapter);

        if (mDefaultLang.equals("fa")) {
            mTopSalesProductsListBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        // Opens the full product list for this category, sorted by best seller in descending
        // order, which is the same sort this strip asks the server for.
        mTopSalesProductsListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(ShopActivity.newIntent(
                        mActivity, mCategoryId, mCategoryName, mCategorySlug, null, "bestseller", "desc")
                );
            }
        });
        mNewestProductsContainer = findViewById(R.id.newestProductsContainer);
        mNewestProductsListHeader = findViewById(R.id.newestProductsListHeader);
        mNewestProductsListBtn = findViewById(R.id.newestProductsListBtn);
        mNewestProductsRecyclerView = findViewById(R.id.newestProductsRecyclerView);
        mNewestProductsContainer.setVisibility(View.GONE);
        // Built the same way as the best-seller adapter, with identical add-to-cart handling;
        // getNewestProducts fills it.
        mNewestProductsCardAdapter = new HorizontalProductsCardAdapter(this, this, new ArrayList<Product>(), new ProductsListOnAddToCartListener() {
            @Override
            public void onListAddToCartClick(Product product) {

            }

            @Override
            public void onListAddToCartSuccess(String msg, Product product) {
                syncProductListsQty(product);

                updateNavigationCartBadge();
                ViewAnimator.animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();

                final Snackbar snackbar = Snackbar.make(findViewById(R.id.root), msg, Snackbar.LENGTH_LONG);
                TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa")) {
                    textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            @Override
            public void onListAddToCartFail(String msg, Product product) {
                syncProductListsQty(product);

                MaterialDialog addProductToCartErrorDialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.error)
                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                        .content(Jsoup.parse(msg).text())
                        .neutralText(R.string.ok)
                        .onNeutral(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                addProductToCartErrorDialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                addProductToCartErrorDialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                if (addProductToCartErrorDialog.getContentView() != null) {
                    addProductToCartErrorDialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                if (addProductToCartErrorDialog.getActionButton(DialogAction.NEUTRAL) != null) {
                    addProductToCartErrorDialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }

                addProductToCartErrorDialog.show();
            }
        }, getSupportFragmentManager());
        mHorizontalProductsCardAdapters.add(mNewestProductsCardAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        mNewestProductsRecyclerView.setHasFixedSize(true);
        mNewestProductsRecyclerView.setLayoutManager(layoutManager);
        mNewestProductsRecyclerView.setAdapter(mNewestProductsCardAdapter);
        mNewestProductsRecyclerView.addItemDecoration(decoration);

        if (mDefaultLang.equals("fa")) {
            mNewestProductsListBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }

        // Opens the full list sorted by "recent" descending, matching the sort of the newest
        // strip.
        mNewestProductsListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.startActivity(ShopActivity.newIntent(
                        mActivity, mCategoryId, mCategoryName, mCategorySlug, null, "recent", "desc")
                );
            }
        });

        // A single progress bar serves the whole page; the categories callback hides it, and so
        // does whichever product request finishes last.
        newestProgressbar = findViewById(R.id.progressbar);

        setupPinnedMessage();

        // The requests below are sent one after another without waiting, so their responses can
        // arrive in any order; the loaded flags handle this.
        getCategories();

        // When a strip is turned off, its header is hidden and its flag is set to true at once, so
        // the other request does not wait for it before revealing its own strip.
        if (mShopOptionsV2 != null && mShopOptionsV2.isSyvetorBestsellerProductIsVisible()) {
            getTopSalesProducts();
        } else {
            mTopSalesProductsListHeader.setVisibility(View.GONE);
            mTopSaleProductsLoaded = true;
        }

        if (mShopOptionsV2 != null && mShopOptionsV2.isSyvetorRecentProductIsVisible()) {
            getNewestProducts();
        } else {
            mNewestProductsListHeader.setVisibility(View.GONE);
            mNewestProductsLoaded = true;
        }

        // Both config methods read mShopOptionsV2 and look up their own views, so they run after
        // the rest of the layout is wired.
        configBottomNavigation();
        configWideSearchBar();
    }

    /**
     * Shows the wide search box only when the shop options hold an enabled WideSearchBar, and
     * links it to this activity's searchable configuration; otherwise the box is hidden.
     */
    private void configWideSearchBar() {
        WideSearchBar wideSearchBar = mShopOptionsV2.getWideSearchBar();
        WideSearchBox wideSearch = findViewById(R.id.wide_serach);
        if (wideSearchBar != null && wideSearchBar.isEnabled()) {
            wideSearch.setVisibility(View.VISIBLE);
            wideSearch.setSearchmanager((SearchManager) getSystemService(SEARCH_SERVICE), getComponentName());
            wideSearch.setQueryHint(getString(R.string.categories));
        } else {
            wideSearch.setVisibility(View.GONE);
        }
    }

    /**
     * Shows either the bottom navigation or the toolbar, never both; once mBottomNavigation is
     * assigned here, updateNavigationCartBadge can update its badge.
     */
    private void configBottomNavigation() {
        BottomNavigationConfig bottomNavigationConfig = mShopOptionsV2.getBottomNavigationConfig();

        mBottomNavigation = findViewById(R.id.bottom_navigation);

        if (bottomNavigationConfig != null && bottomNavigationConfig.isEnabled()) {
            mToolbar.setVisibility(View.GONE);
            mBottomNavigation.setVisibility(View.VISIBLE);
        } else {
            mBottomNavigation.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
        }
    }

    @Nullable
    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        // The raw cast turns the list of card adapters into the interface list the base class asks
        // for, since a List of a subtype cannot be returned as a List of its supertype in Java.
        return (List) mHorizontalProductsCardAdapters;
    }

    @Nullable
    @Override
    public View getLoadingView() {
        // Returns no separate loading view; loading is shown through newestProgressbar, which this
        // class hides itself.
        return null;
    }

    /**
     * Fetches the direct children of mCategoryId; for example id 12 with locale "fa" adds
     * "products/categories/v2?locale=fa&parent=12" to the Syvetor base URL.
     */
    private void getCategories() {
        NetworkRequests.getRequest(Categories2Activity.this,
                HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("products")
                        .appendPath("categories")
                        .appendPath("v2")
                        .appendQueryParameter("locale", mDefaultLang)
                        .appendQueryParameter("parent", String.valueOf(mCategoryId))
                        .build().toString(),
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String url) throws IOException, JSONException {

                        JSONObject result = new JSONObject(response);

                        // The progress bar is hidden as soon as the categories arrive, even if the
                        // product strips are still loading.
                        newestProgressbar.setVisibility(View.GONE);

                        JSONArray products = result.getJSONArray("product_categories");

                        // Cleared before the refill, so a repeated response replaces the list and
                        // does not append a second copy.
                        mSubCategories.clear();

                        for (int i = 0; i < products.length(); i++) {
                            // Each array element is read back as a string and mapped onto
                            // Category; a malformed element throws out of onResponse before the
                            // adapter is told to redraw.
                            mSubCategories.add(mObjectMapper.<Category>readValue(products.getString(i), Category.class));
                        }

                        Log.d(TAG, "mSubCategories Count: " + mSubCategories.size());

                        // A full redraw is used because the whole list may have changed size.
                        mSubCategoriesAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onError(VolleyError NWCategoriesError, String url) {
                        // On a network error the progress bar is hidden and a short toast joins
                        // the error label to the Volley message; the sub-category list stays as it
                        // was.
                        newestProgressbar.setVisibility(View.GONE);

                        Toast.makeText(mActivity,
                                getString(R.string.error) + NWCategoriesError.getMessage()
                                , Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onOffline(String url) {

                    }
                },
                TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNavigationCartBadge();
        checkForLogin();
        syncAllProducts();
    }

    /**
     * Updates the toolbar cart icon and, once configBottomNavigation has assigned it, the bottom
     * navigation badge.
     */
    private void updateNavigationCartBadge() {
        updateToolbarCartIcon();
        // The cart count is cast down to int, because showBadge takes an int.
        int cartItemsCount = (int) mAppContainer.getItemsInCartCount();
        if (mBottomNavigation != null) {
            mBottomNavigation.showBadge(cartItemsCount);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);

        // Kept for the add-to-cart callbacks, which look up the cart action view through mMenu to
        // animate it.
        this.mMenu = menu;

        // mAppContainer is filled from the application context if it is still null, since it is
        // needed for the catalog-mode check below.
        if (mAppContainer == null) {
            mAppContainer = (AppContainer) getApplicationContext();
        }

        // In catalog mode the cart menu item is hidden.
        if (mAppContainer != null && mAppContainer.appIsInCatalogMode()) {
            menu.findItem(R.id.shopping_cart).setVisible(false);
        }

        updateNavigationCartBadge();

        final MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);

        mSearchView = (SearchView) searchItem.getActionView();
        // The search field text is set to size 18, and the view is tied to this activity's
        // searchable configuration through SearchManager.
        Utils.setSearchviewTextSize(mSearchView, 18);
        SearchableInfo info = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(info);

        // Search and sort items stay in the menu layout but are hidden when the shop options turn
        // them off; the sort item is checked for null because the menu may not have one.
        if (!mShopOptionsV2.isSyvetorSearchIsVisible()) {
            searchItem.setVisible(false);
        }

        if (!mShopOptionsV2.isSyvetorSortIsVisible()) {
            MenuItem sortMenuItem = menu.findItem(R.id.sort);
            if (sortMenuItem != null) {
                sortMenuItem.setVisible(false);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false for search leaves the item to normal menu handling, so its SearchView
        // action view can expand by itself.
        switch (item.getItemId()) {
            case R.id.search:
                return false;

            case R.id.shopping_cart:
                startActivity(new Intent(this, CartActivity.class));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Vertical list of sub-categories backed by mSubCategories; each row shows an optional image
     * and a name, and a tap opens the next level.
     */
    class SubCategoriesAdapter extends RecyclerView.Adapter<SubCategoriesAdapter.SubCategoryViewHolder> {

        class SubCategoryViewHolder extends RecyclerView.ViewHolder {
            View mCategoryBtn;
            ImageView mImage;
            TextView mTitle;
            View mSeparator;

            SubCategoryViewHolder(View itemView) {
                super(itemView);
                mCategoryBtn = itemView.findViewById(R.id.categoryBtn);
                mImage = itemView.findViewById(R.id.image);
                mTitle = itemView.findViewById(R.id.title);
                mSeparator = itemView.findViewById(R.id.separator);
            }
        }

        @Override
        public SubCategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View view = layoutInflater.inflate(R.layout.sub_categories_list_item, parent, false);
            return new SubCategoryViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return mSubCategories.size();
        }

        /**
         * Rows are recycled, so the image is hidden first and shown again only when this category
         * has a non-empty image URL; otherwise an old picture could stay on a reused row.
         */
        @Override
        public void onBindViewHolder(final SubCategoryViewHolder vh, int i) {
            final Category category = mSubCategories.get(i);

            vh.mImage.setVisibility(View.GONE);

            if (category.getImage() != null && category.getImage().length() > 0) {
                Log.d("CCA", "Category Image URL: " + category.getImage());

                // Uri.encode leaves the listed URL characters untouched and escapes the rest, so a
                // space becomes %20 while "/", ":" and "?" keep their meaning; "%" is in the list,
                // so escapes already present are not encoded twice.
                Picasso.with(mActivity)
                        .load(Uri.encode(category.getImage(), "@#&=*+-_.,:!?()/~'%"))
                        .into(vh.mImage);
                vh.mImage.setVisibility(View.VISIBLE);
            } else {
                vh.mImage.setVisibility(View.GONE);
            }

            vh.mTitle.setText(category.getName());

            vh.mCategoryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The log reads the current adapter position, but the navigation below uses
                    // the category captured when the row was bound.
                    Log.d("CCA", " I: " + vh.getAdapterPosition());

                    Log.d("CCA", " CAT ID: " + mSubCategories.get(vh.getAdapterPosition()).getId());

                    // A category with children opens another category screen: the tab-bar screen
                    // when it is top level (parent 0) and the display type is "v3", and a nested
                    // Categories2Activity otherwise. A leaf opens ShopActivity with no sort or
                    // order.
                    if (category.isHasChild()) {
                        if (category.getParent() == 0 && mShopOptionsV2.getCategoriesPageDisplayType().equals("v3")) {
                            startActivity(CategoriesTabBarLayoutActivity.Companion.showCategoriesTabBarLayoutActivity(category, getBaseContext()));
                        } else {
                            startActivity(Categories2Activity.newIntent(mActivity, category.getId(), category.getSlug(), category.getName()));
                        }
                    } else {
                        startActivity(ShopActivity.newIntent(mActivity, category.getId(), category.getName(), category.getSlug(), null, null, null));
                    }
                }
            });
        }
    }

    /**
     * Asks for 15 products sorted by best seller, descending, limited by the selected filter and
     * the category when they apply; the reply fills the best-seller strip.
     */
    private void getTopSalesProducts() {
        Uri.Builder productsUrlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendQueryParameter("sortby", "bestseller")
                .appendQueryParameter("order", "desc")
                .appendQueryParameter("count", String.valueOf(15));
        // A filter term is sent only when the hierarchical filter plugin is present and a filter
        // is selected; its id goes into term_id.
        if (mAppContainer.isHasHierarchicalFilterPlugin() && mAppContainer.getFilterSession().getSelectedFilter() != null) {
            productsUrlBuilder.appendQueryParameter("term_type", "syvetor_filter");
            productsUrlBuilder.appendQueryParameter("term_id", Integer.toString(mAppContainer.getFilterSession().getSelectedFilter().getId()));
        }
        // A value of 0 or less, such as the default from a missing extra, sends no category_id, so
        // the list is not limited to any category.
        if (mCategoryId > 0) {
            productsUrlBuilder.appendQueryParameter("category_id", String.valueOf(mCategoryId));
        }

        // The locale is appended last; in the newest request it comes before count, but the order
        // of query parameters does not change what is sent.
        String TOP_SALES_PRODUCTS_URL = productsUrlBuilder
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();
        NetworkRequests.getRequest(mActivity, TOP_SALES_PRODUCTS_URL, true, new NetworkListeners() {

            @Override
            public void onResponse(String response, String url) throws IOException, JSONException {
                try {
                    // Keeps only the text from the first "{" to the last "}", so "xx{...}yy"
                    // becomes "{...}". If either brace is missing, substring throws
                    // StringIndexOutOfBoundsException, which is caught below and only logged.
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject result = new JSONObject(response);

                    JSONArray products = result.getJSONArray("products");

                    ArrayList<Product> productsArrayList = new ArrayList<>(products.length());

                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        productsArrayList.add(mObjectMapper.<Product>readValue(product.toString(), Product.class));
                    }

                    mTopSaleProductsCardAdapter.setProducts(productsArrayList);
                    // The flag is set before the check below, so that a newest-products reply
                    // arriving after this one sees that best sellers are done.
                    mTopSaleProductsLoaded = true;

                    // Only the request that finishes second reveals the strips, so neither strip
                    // appears while the other is still loading; an empty strip stays hidden.
                    if (mNewestProductsLoaded) {
                        newestProgressbar.setVisibility(View.GONE);
                        if (mNewestProductsCardAdapter.getProducts().size() > 0) {
                            mNewestProductsContainer.setVisibility(View.VISIBLE);
                        }
                        if (productsArrayList.size() > 0) {
                            mTopSalesProductsContainer.setVisibility(View.VISIBLE);
                        }
                        syncAllProducts();
                    }

                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }

            @Override
            public void onError(VolleyError NWProductsError, String url) {
                mTopSaleProductsLoaded = true;
                if (mNewestProductsLoaded) {
                    newestProgressbar.setVisibility(View.GONE);
                    if (mNewestProductsCardAdapter.getProducts().size() > 0) {
                        mNewestProductsContainer.setVisibility(View.VISIBLE);
                    }
                    syncAllProducts();
                }
            }

            @Override
            public void onOffline(String url) {
                onError(null, url);
            }
        }, TAG);
    }

    /**
     * Same as getTopSalesProducts but sorted by "recent"; the reply fills the newest strip and
     * sets mNewestProductsLoaded.
     */
    private void getNewestProducts() {
        Uri.Builder productsUrlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendQueryParameter("sortby", "recent")
                .appendQueryParameter("order", "desc")
                .appendQueryParameter("locale", mDefaultLang)
                .appendQueryParameter("count", String.valueOf(15));
        if (mAppContainer.isHasHierarchicalFilterPlugin() && mAppContainer.getFilterSession().getSelectedFilter() != null) {
            productsUrlBuilder.appendQueryParameter("term_type", "syvetor_filter");
            productsUrlBuilder.appendQueryParameter("term_id", Integer.toString(mAppContainer.getFilterSession().getSelectedFilter().getId()));
        }
        if (mCategoryId > 0) {
            productsUrlBuilder.appendQueryParameter("category_id", String.valueOf(mCategoryId));
        }
        // Example with mCategoryId 5 and no filter:
        // "products?sortby=recent&order=desc&locale=fa&count=15&category_id=5" on the Syvetor base
        // URL.
        String NEWEST_PRODUCTS_URL = productsUrlBuilder.build().toString();
        NetworkRequests.getRequest(mActivity, NEWEST_PRODUCTS_URL, true, new NetworkListeners() {

            @Override
            public void onResponse(String response, String url) throws IOException, JSONException {
                try {
                    // Same brace trimming as in the best-seller reply; a reply with no JSON object
                    // is logged and the strip stays hidden.
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject result = new JSONObject(response);

                    JSONArray products = result.getJSONArray("products");

                    ArrayList<Product> productsArrayList = new ArrayList<>(products.length());

                    for (int i = 0; i < products.length(); i++) {
                        JSONObject product = products.getJSONObject(i);
                        productsArrayList.add(mObjectMapper.<Product>readValue(product.toString(), Product.class));
                    }

                    mNewestProductsCardAdapter.setProducts(productsArrayList);
                    mNewestProductsLoaded = true;

                    // Second-finisher check: when best sellers are already done, this callback
                    // hides the progress bar and shows each non-empty strip.
                    if (mTopSaleProductsLoaded) {
                        newestProgressbar.setVisibility(View.GONE);
                        if (productsArrayList.size() > 0) {
                            mNewestProductsContainer.setVisibility(View.VISIBLE);
                        }
                        if (mTopSaleProductsCardAdapter.getProducts().size() > 0) {
                            mTopSalesProductsContainer.setVisibility(View.VISIBLE);
                        }
                        // Once both lists are filled, every card gets its current cart quantity,
                        // whether or not a strip is shown.
                        syncAllProducts();
                    }

                } catch (StringIndexOutOfBoundsException e) {
                    Log.e(TAG, e.toString(), e);
                }
            }

            @Override
            public void onError(VolleyError NWProductsError, String url) {
                mNewestProductsLoaded = true;
                if (mTopSaleProductsLoaded) {
                    newestProgressbar.setVisibility(View.GONE);
                    if (mTopSaleProductsCardAdapter.getProducts().size() > 0) {
                        mTopSalesProductsContainer.setVisibility(View.VISIBLE);
                    }
                    syncAllProducts();
                }
            }

            @Override
            public void onOffline(String url) {
                onError(null, url);
            }
        }, TAG);
    }

    /**
     * Adds up the quantities of every cart line item for this product, so line items of 2 and 3
     * for product 7 give 5, then writes that total onto each matching card in both strips and
     * redraws only those rows.
     */
    private void syncProductListsQty(Product product) {
        int qtyInCart = 0;

        // An absent or empty cart leaves the total at 0, so the matching cards show none in the
        // cart.
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                if (lineItem.getProductId() == product.getId()) {
                    qtyInCart += lineItem.getQuantity();
                }
            }
        }

        // The same product can sit in both strips, so every adapter is scanned and every match is
        // updated, not just the first.
        for (HorizontalProductsCardAdapter horizontalProductsCardAdapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < horizontalProductsCardAdapter.getProducts().size(); i++) {
                if (horizontalProductsCardAdapter.getProducts().get(i).getId() == product.getId()) {
                    horizontalProductsCardAdapter.getProducts().get(i).setQtyInCart(qtyInCart);
                    horizontalProductsCardAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Matches every card against the whole cart: products in the cart get their line item's
     * quantity, and products no longer in the cart are set back to 0.
     */
    private void syncAllProducts() {
        ShoppingCart shoppingCart = mAppContainer.getShoppingCart();
        // A table from product id to quantity, so each card needs a single lookup and the cart is
        // not scanned again for every card.
        Hashtable<Integer, Integer> mCartLineItems = new Hashtable<>();
        for (CartLineItem cartLineItem : shoppingCart.getLineItems()) {
            Integer previousQty = mCartLineItems.get(cartLineItem.getProduct().getId());
            mCartLineItems.put(cartLineItem.getProduct().getId(),
                    previousQty == null ? cartLineItem.getQuantity() : previousQty + cartLineItem.getQuantity());
        }
        for (HorizontalProductsCardAdapter horizontalProductsCardAdapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < horizontalProductsCardAdapter.getProducts().size(); i++) {
                Product product = horizontalProductsCardAdapter.getProducts().get(i);
                if (mCartLineItems.containsKey(product.getId())) {
                    product.setQtyInCart(mCartLineItems.get(product.getId()));
                    horizontalProductsCardAdapter.notifyItemChanged(i);
                } else if (product.getQtyInCart() > 0) {
                    product.setQtyInCart(0);
                    horizontalProductsCardAdapter.notifyItemChanged(i);
                }
            }
        }
    }
}
