/*
 * Lists the shop's categories grouped under their top-level parents in a pinned-section list, with
 * search and cart actions in the toolbar. loadCategories fetches the category tree once and
 * flattens it into mCategories as each parent followed by its children. It then replaces the
 * progress bar with either the list or the empty view. The adapter shares that same list and
 * treats entries whose parent is 0 as section headers and the rest as tappable rows. A row opens
 * either a deeper category screen or the product list, depending on whether that category has
 * children.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.Category;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.Utils;
import com.syvetor.store.wooozvg.widgets.PinnedSectionListView;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesStickyActivity extends CustomActivity {
    private final String TAG = CategoriesStickyActivity.class.getSimpleName();
    ListView mCategoriesListView;
    List<Category> mCategories;
    CategoriesListViewAdapter mCategoriesListViewAdapter;
    SearchView mSearchView;
    ProgressBar mProgressBar;
    private Toolbar mToolbar;
    View mNoItemFound;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categories_sticky);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.categories));
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // The list is created before the adapter and handed to it, so the adapter reads the same
        // list that loadCategories fills later.
        mCategories = new ArrayList<>();

        updateToolbarCartIcon();
        setupPinnedMessage();

        mCategoriesListView = (ListView) findViewById(R.id.categoriesListView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        mNoItemFound = findViewById(R.id.noItemFound);

        mCategoriesListViewAdapter = new CategoriesListViewAdapter(mCategories);
        mCategoriesListView.setAdapter(mCategoriesListViewAdapter);
        loadCategories();
    }

    private void loadCategories() {
        // Only the progress bar is visible while the request runs; the list and the empty view
        // stay hidden until the response is handled.
        mProgressBar.setVisibility(View.VISIBLE);
        mCategoriesListView.setVisibility(View.GONE);
        mNoItemFound.setVisibility(View.GONE);

        // Requests the sticky category tree in the current language code.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products")
                .appendPath("categories")
                .appendPath("sticky")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(this, url, true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String TAG) throws IOException, JSONException {
                JSONObject responseJSONObject = new JSONObject(response);
                JSONArray data = responseJSONObject.getJSONArray("product_categories");
                for (int i = 0; i < data.length(); i++) {
                    Category category = mObjectMapper.readValue(data.getString(i), Category.class);
                    // Top-level categories without children are skipped entirely. Each other
                    // category is added followed by its direct children, so parent A with children
                    // A1 and A2 gives A, A1, A2. Only one level of children is flattened.
                    if (category.getChildren() != null && category.getChildren().size() > 0) {
                        mCategories.add(category);
                        mCategories.addAll(category.getChildren());
                    }
                }
                mCategoriesListViewAdapter.notifyDataSetChanged();
                mProgressBar.setVisibility(View.GONE);
                // An empty result shows noItemFound. This includes a response where no category
                // had children.
                if (mCategories.size() > 0) {
                    mCategoriesListView.setVisibility(View.VISIBLE);
                    mNoItemFound.setVisibility(View.GONE);
                } else {
                    mCategoriesListView.setVisibility(View.GONE);
                    mNoItemFound.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error, String TAG) {
                mProgressBar.setVisibility(View.GONE);
                mNoItemFound.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOffline(String TAG) {
                mProgressBar.setVisibility(View.GONE);
                mNoItemFound.setVisibility(View.VISIBLE);
            }
        }, TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbarCartIcon();
        // Runs on every resume, so the login redirect is checked again each time the user comes
        // back to this screen.
        checkForLogin();
    }
    /**
     * mMenu is stored before updateToolbarCartIcon is called, and the cart item is hidden in
     * catalog mode.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_categories, menu);
        this.mMenu = menu;
        if (mAppContainer == null)
            mAppContainer = (AppContainer) getApplicationContext();

        if (mAppContainer != null) {
            if (mAppContainer.appIsInCatalogMode())
                menu.findItem(R.id.shopping_cart).setVisible(false);
        }
        updateToolbarCartIcon();
        MenuItem item = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // Assumes current activity is the searchable activity
        mSearchView = (SearchView) item.getActionView();
        Utils.setSearchviewTextSize(mSearchView,18);

        SearchableInfo searchableinfo = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(searchableinfo);

        // Search and sort are hidden when the shop options turn them off. findItem returns null
        // when the menu has no sort item, hence the check.
        if (!mShopOptionsV2.isSyvetorSearchIsVisible()) {
            item.setVisible(false);
        }
        if (!mShopOptionsV2.isSyvetorSortIsVisible()) {
            MenuItem sortItem = menu.findItem(R.id.sort);
            if (sortItem != null)
                sortItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.shopping_cart:
                Intent intent = new Intent(this, CartActivity.class);
                startActivity(intent);
                return true;
            // Returning false marks the search item as not handled here, leaving it to the default
            // menu handling.
            case R.id.search:
                return false;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Adapter over the flattened category list with two row types, header and item. It implements
     * PinnedSectionListView's adapter interface through isItemViewTypePinned.
     */
    public class CategoriesListViewAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
        private LayoutInflater mInflater;
        /**
         * These values are the view type ids, paired with a getViewTypeCount of 2. ListView only
         * passes back a convertView of the same type, so the tag casts in getView match.
         */
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_ITEM = 1;
        List<Category> mCategories;


        CategoriesListViewAdapter(List<Category> categories) {
            mCategories = categories;
            mInflater = (LayoutInflater)
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mCategories.size();
        }

        @Override
        public Category getItem(int position) {
            return mCategories.get(position);
        }


        /**
         * Positions double as ids, so ids do not stay with a category if the list changes.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // A parent id of 0 marks a top-level category, which is drawn as a header.
            if (mCategories.get(position).getParent() == 0)
                return TYPE_HEADER;
            return TYPE_ITEM;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            // Returns true only for argument 0, which equals TYPE_HEADER, although the parameter
            // is named position.
            return position == 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Only the holder matching this row's type is assigned, so exactly one of the two null
            // checks below binds the row.
            final int itemViewType = getItemViewType(position);
            ItemViewHolder itemViewHolder = null;
            HeaderViewHolder headerViewHolder = null;
            final Category category = mCategories.get(position);
            // New rows are inflated without a parent, and the holder is stored as the view's tag
            // so it can be reused later.
            if (convertView == null) {
                switch (itemViewType) {
                    case TYPE_ITEM:
                        itemViewHolder = new ItemViewHolder();
                        convertView = mInflater.inflate(R.layout.sticky_categories_item, null);
                        itemViewHolder.mContainer = convertView.findViewById(R.id.container);
                        itemViewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
                        itemViewHolder.mImage = (ImageView) convertView.findViewById(R.id.image);
                        convertView.setTag(itemViewHolder);
                        break;
                    case TYPE_HEADER:
                        headerViewHolder = new HeaderViewHolder();
                        convertView = mInflater.inflate(R.layout.sticky_categories_header, null);
                        headerViewHolder.mTitle = (TextView) convertView.findViewById(R.id.title);
                        convertView.setTag(headerViewHolder);
                        break;
                }
            } else {
                switch (itemViewType) {
                    case TYPE_HEADER:
                        headerViewHolder = (HeaderViewHolder) convertView.getTag();
                        break;
                    case TYPE_ITEM:
                        itemViewHolder = (ItemViewHolder) convertView.getTag();
                        break;
                }
            }

            if (itemViewHolder != null) {
                itemViewHolder.mTitle.setText(category.getName());
                // The image loads with Picasso only for a non-empty URL. INVISIBLE rather than
                // GONE keeps the image's space, so rows keep the same layout.
                if (category.getImage() != null && category.getImage().length() > 0) {
                    itemViewHolder.mImage.setVisibility(View.VISIBLE);
                    Picasso.with(mActivity).load(category.getImage()).into(itemViewHolder.mImage);
                } else {
                    itemViewHolder.mImage.setVisibility(View.INVISIBLE);
                }

                // The listener is set again on every bind, so a recycled row opens the category it
                // shows now, not an earlier one.
                itemViewHolder.mContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Categories with children open Categories2Activity, with arguments in the
                        // order id, slug, name. Leaf categories open ShopActivity, in the order
                        // id, name, slug, with the last three arguments null.
                        if (category.isHasChild()) {
                            Intent intent = Categories2Activity.newIntent(mActivity, category.getId(), category.getSlug(), category.getName());
                            startActivity(intent);
                        } else {
                            Intent intent = ShopActivity.newIntent(mActivity, category.getId(), category.getName(), category.getSlug(), null, null, null);
                            startActivity(intent);
                        }
                    }
                });

            }

            // Headers only show the name and have no click handler.
            if (headerViewHolder != null) {
                headerViewHolder.mTitle.setText(category.getName());
            }

            return convertView;
        }


        /**
         * Holds the views of a tappable category row, so getView does not look them up again on
         * reuse.
         */
        class ItemViewHolder {
            View mContainer;
            TextView mTitle;
            ImageView mImage;
        }

        /**
         * Holds the title view of a section header row.
         */
        class HeaderViewHolder {
            TextView mTitle;
        }
    }
}
