/*
 * Builds the store's home screen from a server-supplied list of page elements, inflating one view
 * per element into a vertical container the first time the window gains focus. Each element
 * builder starts its own network request and later fills in or hides its section from the
 * response, error or offline callback. Product-list adapters are kept in a shared list so that
 * add-to-cart callbacks and every resume can push cart quantities into all visible cards. The
 * activity also sets up the toolbar or bottom navigation, the wide search bar, an optional update
 * dialog, barcode lookup and one click router, performClick, that every linkable element uses.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import cn.iwgang.countdownview.CountdownView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogActivityNew;
import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogType;
import com.syvetor.store.wooozvg.adapter.CatImageSliderHorizontalAdapter;
import com.syvetor.store.wooozvg.adapter.CatSliderHorizontalAdapter;
import com.syvetor.store.wooozvg.adapter.HorizontalProductsCardAdapter;
import com.syvetor.store.wooozvg.adapter.LotteryLeaderBoardsAdapter;
import com.syvetor.store.wooozvg.adapter.PostsHorizontalAdapter;
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.syvetor.store.wooozvg.model.BottomNavigationConfig;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Category;
import com.syvetor.store.wooozvg.model.HomePageElement;
import com.syvetor.store.wooozvg.model.HomePageLinkableImageItem;
import com.syvetor.store.wooozvg.model.Lottery;
import com.syvetor.store.wooozvg.model.PinnedMessage;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ProductTerm;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.model.WideSearchBar;
import com.syvetor.store.wooozvg.model.otherModels.ProductCategory;
import com.syvetor.store.wooozvg.utils.CustomTabsHelper;
import com.syvetor.store.wooozvg.utils.HomeSliderView;
import com.syvetor.store.wooozvg.utils.HorizontalProductsItemDecoration;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.Saied.ActionIntents;
import com.syvetor.store.wooozvg.utils.Saied.OneSignalUtils;
import com.syvetor.store.wooozvg.utils.Utils;
import com.syvetor.store.wooozvg.widgets.SyvetorBottomNavigation;
import com.syvetor.store.wooozvg.widgets.StyledTextView;
import com.syvetor.store.wooozvg.widgets.WideSearchBox;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Home screen activity; shop options, app container, language, toolbar, menu, object mapper and
 * progress dialog fields are inherited from DrawerActivity and read throughout.
 */
public class HomeActivity extends DrawerActivity {

    /**
     * Used both as the log tag and as the request tag passed to every NetworkRequests call made by
     * this screen.
     */
    public static final String TAG = "HomeActivity";
    TextView mAppNameTextView;
    SearchView mSearchView;
    LinearLayout mElementsContainer;
    /**
     * Set in onCreateOptionsMenu from the barcode-scanner plugin flag, and it mirrors the
     * visibility given to that menu item.
     */
    boolean mBarcodeScannerMenuItemIsVisible = false;
    /**
     * Every HorizontalProductsCardAdapter built by product-list and special-offer elements; an
     * adapter is added only once its request has returned, so the sync methods and getAdapterList
     * see only lists that have loaded.
     */
    List<HorizontalProductsCardAdapter> mHorizontalProductsCardAdapters;
    /**
     * Request code for the barcode scanner; onActivityResult matches on it to start the SKU
     * lookup.
     */
    private static final int QR_READER_RQ = 2;
    /**
     * Request code whose OK result makes onActivityResult start a fresh HomeActivity and finish
     * this one.
     */
    private static final int FILTER_ACTIVITY_RQ = 3;

    /**
     * Guard so initElements builds the element views once per activity instance, even though
     * window focus is gained again each time the user returns.
     */
    boolean itemsInitiated = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs only while nothing has been built and the homepage config holds an element list;
        // once initElements sets the flag, later focus changes leave the built views untouched.
        if (itemsInitiated == false && mShopOptionsV2 != null && mShopOptionsV2.getHomepageConfig() != null && mShopOptionsV2.getHomepageConfig().getElements() != null) {
            initElements();
        }
    }

    @NotNull
    @Override
    public List<ProductAdapterInterface> getAdapterList() {
        // The double cast through List<?> is needed because generic lists are invariant; it hands
        // out the same live adapter list under the interface element type, so later additions are
        // visible to the caller.
        return (List<ProductAdapterInterface>) (List<?>) mHorizontalProductsCardAdapters;
    }


    /**
     * Screen width in pixels, read once in onCreate; the slider element derives its height from
     * it.
     */
    private int mDeviceWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Fills a DisplayMetrics from the default display so widthPixels reflects the current
        // screen size.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mDeviceWidth = metrics.widthPixels;
        // Created before any element builder can run, because the product-list callbacks append to
        // it.
        mHorizontalProductsCardAdapters = new ArrayList<>();
        // When the store is marked unavailable, the user is sent to the unavailable screen with
        // the back stack cleared and this activity finishes; none of the toolbar, drawer or
        // element setup below runs.
        if (mAppContainer.isAppIsAvailable() == false) {
            Intent intent = new Intent(this, StoreUnAvailableActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            // The toolbar has to exist before the drawer is set up, and configBottomNavigation
            // further down toggles its visibility.
            initToolbar();
            setupDrawer();
            setupContainer(1);
            // Customer tags are pushed only when the container asks for it and a customer is
            // logged in; the flag is cleared right after, so later creations of this screen skip
            // the call.
            if (mAppContainer.getShouldSetOneSignalTags() && mAppContainer.getCustomer() != null) {
                OneSignalUtils.INSTANCE.setCustomerTags(mAppContainer.getCustomer());
                mAppContainer.setShouldSetOneSignalTags(false);
            }
            setupPinnedMessage();

            ActionBar actionBar = getSupportActionBar();
            // The built-in title is hidden because initToolbar shows either the logo image or the
            // app-name text view instead.
            if (actionBar != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // Shown during creation so a forced update blocks the screen before the elements are
            // loaded.
            displayUpdateAppDialog();

            // The element container must be looked up before the first focus change, since
            // initElements adds every element view to it.
            mElementsContainer = (LinearLayout) findViewById(R.id.elementsContainer);
            // Runs after initToolbar because it hides or shows mToolbar depending on whether the
            // bottom navigation is enabled.
            configBottomNavigation();
            configWideSearchBar();
        }
    }

    /**
     * Hides the wide search box unless shop options enable it; otherwise binds it to the system
     * SearchManager with this activity's component, so queries go to this activity's searchable
     * configuration, and uses the app name as the hint.
     */
    private void configWideSearchBar() {
        WideSearchBar mWideSearchBar = mShopOptionsV2.getWideSearchBar();
        WideSearchBox wideSearchBox = findViewById(R.id.wide_serach);
        if (mWideSearchBar == null || !mWideSearchBar.isEnabled()) {
            wideSearchBox.setVisibility(View.GONE);
            return;
        }
        wideSearchBox.setVisibility(View.VISIBLE);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        wideSearchBox.setSearchmanager(searchManager, getComponentName());
        wideSearchBox.setQueryHint(getString(R.string.app_name));
    }

    /**
     * Shows either the toolbar or the bottom navigation, never both. When the bottom navigation is
     * used, the home tap-target flag is set so onCreateOptionsMenu will not run displayHints,
     * whose targets are toolbar menu items that are hidden in this mode.
     */
    private void configBottomNavigation() {
        BottomNavigationConfig mBottomNavigationConfig = mShopOptionsV2.getBottomNavigationConfig();
        mBottomNavigation = findViewById(R.id.bottom_navigation);
        if (mBottomNavigationConfig == null || !mBottomNavigationConfig.isEnabled()) {
            mBottomNavigation.setVisibility(View.GONE);
            mToolbar.setVisibility(View.VISIBLE);
            return;
        }
        mToolbar.setVisibility(View.GONE);
        mBottomNavigation.setVisibility(View.VISIBLE);
        // Gives the bottom navigation the drawer layout so it can act on the navigation drawer.
        mBottomNavigation.setDrawerLayout(mDrawerLayout);
        mAppContainer.setHomeTapTargetShown();
    }

    /**
     * Walks the homepage elements in config order and appends one view per element, so screen
     * order equals config order. The container is cleared first so the views are never doubled.
     * Types that match no case are skipped silently.
     */
    private void initElements() {
        // One inflater is shared by all element builders for this pass.
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mElementsContainer.removeAllViews();
        for (HomePageElement element : mShopOptionsV2.getHomepageConfig().getElements()) {
            switch (element.getType()) {
                case "slider":
                    mElementsContainer.addView(getSliderView(mInflater, element));
                    break;
                case "banner":
                    // The full-screen banner mode splits the scroll view height evenly across all
                    // configured elements, so the builder needs the total count and the scroll
                    // view itself.
                    int elementsSize = mShopOptionsV2.getHomepageConfig().getElements().size();
                    ScrollView scrollView = findViewById(R.id.elementsScrollbar);
                    mElementsContainer.addView(getBannerView(mInflater, element, elementsSize, scrollView));
                    break;
                case "grid":
                    mElementsContainer.addView(getGridViewView(mInflater, element));
                    break;
                case "product_list":
                    mElementsContainer.addView(getProductsListView(mInflater, element));
                    break;
                case "post_list":
                    mElementsContainer.addView(getBlogPostsListView(mInflater, element));
                    break;
                case "special_offer":
                    mElementsContainer.addView(getSpecialOfferProductsListView(mInflater, element));
                    break;
                case "lottery_leader_board":
                    mElementsContainer.addView(getLeaderBoardView(mInflater, element));
                    break;
                case "button":
                    mElementsContainer.addView(getButtonView(mInflater, element));
                    break;
                case "filter":
                    mElementsContainer.addView(getFilterView(mInflater, element));
                    break;
                case "cat_slider":
                    mElementsContainer.addView(getSliderCategoryView(mInflater, element));
            }
        }
        // Set only after every element has been added, which stops onWindowFocusChanged from
        // rebuilding.
        itemsInitiated = true;
    }

    /**
     * Maps each slider to its rotation period in milliseconds, with 0 meaning no auto-cycle;
     * onStop stops every slider and onResume restarts only those with a positive value.
     */
    Map<SliderLayout, Long> mSliderLayouts = new HashMap<>();

    @Override
    protected void onStop() {
        // Auto-cycling is stopped while the screen is not visible; onResume restarts it for the
        // sliders that rotate.
        super.onStop();
        for (SliderLayout slider : mSliderLayouts.keySet()) {
            slider.stopAutoCycle();
        }
    }

    AppCompatImageView mAppLogoImageView;

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void initToolbar() {
        super.initToolbar();
        mAppNameTextView = findViewById(R.id.appNameTextView);
        mAppLogoImageView = findViewById(R.id.appLogoImageView);
        if (mAppContainer != null &&
                mAppContainer.getShopOptions() != null &&
                mAppContainer.getShopOptions().getLogoImage() != null &&
                !mAppContainer.getShopOptions().getLogoImage().trim().isEmpty()) {
            mAppNameTextView.setVisibility(View.GONE);
            mAppLogoImageView.setVisibility(View.VISIBLE);
            // Picasso loads the logo in the background and sets it into the image view when it
            // arrives.
            Picasso.with(this).load(mAppContainer.getShopOptions().getLogoImage()).into(mAppLogoImageView);
        } else {
            mAppNameTextView.setVisibility(View.VISIBLE);
            mAppLogoImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getActiveDrawerPosition() {
        // Marks the drawer entry at position 1 as the active one while this screen is shown.
        return 1;
    }

    @Override
    @Nullable
    public View getRootView() {
        // The root view of this layout, handed to DrawerActivity through the override.
        return findViewById(R.id.homeRootView);
    }

    /**
     * Pager adapter that turns each linkable image item into one full-size ImageView page and
     * routes taps through performClick.
     */
    private class SliderPagerAdapter extends PagerAdapter {
        List<HomePageLinkableImageItem> mItems;

        SliderPagerAdapter(List<HomePageLinkableImageItem> items) {
            this.mItems = items;
        }

        @Override
        public int getCount() {
            // One page per item; an empty item list gives a pager with no pages.
            return mItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The position indexes straight into the item list, so it has to stay within 0 to
            // getCount() minus 1.
            final HomePageLinkableImageItem currentItem = mItems.get(position);

            ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.home_elemet_slider_item, null);

            // Uri.encode escapes every character except those in its second argument, so the
            // separators of an existing URL stay intact while spaces and other unsafe characters
            // are percent-encoded.
            Picasso.with(mActivity)
                    .load(Uri.encode(currentItem.getImage(), "@#&=*+-_.,:!?()/~'%"))
                    .into(imageView);
            // Only items with a link type get a click handler; the others are made non-clickable
            // and any earlier listener is cleared.
            if (currentItem.getLinkType() != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        performClick(currentItem.getLinkType(), currentItem.getLink(), currentItem.getCategory(), currentItem.getProduct(), currentItem.getPost(), currentItem.getLottery());
                    }
                });
            } else {
                imageView.setClickable(false);
                imageView.setOnClickListener(null);
            }
            // The page is added to the pager's container at full size before it is returned as the
            // page key.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key, so identity comparison is
            // enough here.
            return (view == object);
        }

    }

    @NonNull
    private View getSliderView(LayoutInflater mInflater, HomePageElement element) {
        int index = mShopOptionsV2.getHomepageConfig().getElements().indexOf(element);
        final View sliderView = mInflater.inflate(R.layout.home_element_slider, mElementsContainer, false);
        LinearLayout slider_layout = sliderView.findViewById(R.id.root);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = (int) Math.round(0.5 * mDeviceWidth);
        slider_layout.setLayoutParams(params);

        // Only the first element on the page gets an 8dp bottom pad below the slider.
        if (mShopOptionsV2.getHomepageConfig().getElements().indexOf(element) == 0) {
            int paddingPx = (int) getResources().getDimension(R.dimen.pad_8dp);
            slider_layout.setPadding(0, 0, 0, paddingPx);
        }

        SliderLayout sliderLayout = (SliderLayout) sliderView.findViewById(R.id.slider);
        // Each item's click listener checks its link type when tapped, so items without a link
        // type ignore taps.
        for (HomePageLinkableImageItem item : element.getItems()) {
            HomeSliderView textSliderView = new HomeSliderView(mActivity);
            textSliderView
                    .image(item.getImage())
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            if (item.getLinkType() != null) {
                                performClick(item.getLinkType(), item.getLink(), item.getCategory(), item.getProduct(), item.getPost(), item.getLottery());
                            }
                        }
                    });
            sliderLayout.addSlider(textSliderView);
        }
        // The rotation period is recorded only when rotation is on and the time is at least 500
        // ms; for example, 3000 is stored and cycles every 3 s, while 300 or a disabled rotation
        // is stored as 0 and never cycles.
        mSliderLayouts.put(sliderLayout, element.isRotate() && element.getRotateTime() >= 500 ? element.getRotateTime() : 0);
        // Same condition as the map value, so a slider only starts cycling when its stored period
        // is positive.
        if (element.isRotate() && element.getRotateTime() >= 500) {
            sliderLayout.setDuration(element.getRotateTime());
            sliderLayout.startAutoCycle();
        }

        return sliderView;
    }

    @NonNull
    private View getButtonView(LayoutInflater mInflater, HomePageElement element) {
        final View buttonView = mInflater.inflate(R.layout.home_elemnt_button, mElementsContainer, false);
        AppCompatButton button = buttonView.findViewById(R.id.button);
        // "fa" gets the bold typeface defined in the app container; the other languages keep the
        // theme font.
        if (mDefaultLang.equals("fa")) {
            button.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        button.setText(element.getText());

        if (element.getLinkType() != null) {
            switch (element.getLinkType()) {
                case "search":
                    // setCompoundDrawables uses the drawable's bounds as they are, so bounds are
                    // set to the intrinsic size first or the icon would draw with zero size.
                    Drawable drawable1 = ContextCompat.getDrawable(mActivity, R.drawable.ic_search_white_24dp);
                    drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getIntrinsicHeight());
                    // For "fa" the icon goes on the right, matching right-to-left reading; for
                    // other languages it goes on the left.
                    if (mDefaultLang.equals("fa")) {
                        button.setCompoundDrawables(null, null, drawable1, null);
                    } else {
                        button.setCompoundDrawables(drawable1, null, null, null);
                    }
                    break;
                case "categories_page":
                    Drawable drawable2 = ContextCompat.getDrawable(mActivity, R.drawable.ic_view_list_white_24dp);
                    drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight());
                    if (mDefaultLang.equals("fa")) {
                        button.setCompoundDrawables(null, null, drawable2, null);
                    } else {
                        button.setCompoundDrawables(drawable2, null, null, null);
                    }
                    break;
            }
        }
        // A null colour or the literal "default" keeps the theme tint. Any other value must be a
        // form Color.parseColor accepts, such as #RRGGBB, or parsing throws.
        if (element.getBackgroundColor() != null && !element.getBackgroundColor().equals("default")) {
            // An empty state set matches every state, so this single-entry ColorStateList applies
            // the colour in all button states.
            button.setSupportBackgroundTintList(new ColorStateList(
                    new int[][]{new int[]{}},
                    new int[]{Color.parseColor(element.getBackgroundColor())}
            ));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link type is checked when the button is tapped, so a button without one does
                // nothing.
                if (element.getLinkType() != null) {
                    performClick(element.getLinkType(), element.getLink(), element.getCategory(), element.getProduct(), element.getPost(), element.getLottery());
                }
            }
        });
        return buttonView;
    }

    @NonNull
    private View getBannerView(LayoutInflater mInflater, HomePageElement element, int elementsSize, ScrollView scrollView) {
        final View view;
        if (mShopOptionsV2.getHomepageConfig().getmHomepageType() != null && mShopOptionsV2.getHomepageConfig().getmHomepageType().equals("full-screen")) {
            scrollView.setVerticalFadingEdgeEnabled(false);
            // A touch listener that always returns true consumes every touch event, so the scroll
            // view can no longer be scrolled in full-screen mode.
            scrollView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });
            // Integer division of the measured scroll height by the number of elements; for
            // example, 1000 px over 3 elements gives 333 px per banner, with 1 px left over.
            int elementHeight = scrollView.getHeight() / elementsSize;
            view = mInflater.inflate(R.layout.home_element_banner_full_width, mElementsContainer, false);
            view.setLayoutParams(
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, elementHeight)
            );
            // A banner linked to a category that is not enabled shows the disabled overlay; the
            // element still stays clickable.
            if (element != null && element.getCategory() != null && !element.getCategory().isEnabled()) {
                view.findViewById(R.id.disabledOverlay).setVisibility(View.VISIBLE);
            }
        } else {
            view = mInflater.inflate(R.layout.home_element_banner, mElementsContainer, false);
        }
        ImageView imageView = view.findViewById(R.id.image);
        Picasso.with(mActivity)
                .load(element.getImage())
                .into(imageView);
        // Only banners with a link type react to taps; the others are made non-clickable.
        if (element.getLinkType() != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view1) {
                    performClick(element.getLinkType(), element.getLink(), element.getCategory(), element.getProduct(), element.getPost(), element.getLottery());
                }
            });
        } else {
            imageView.setClickable(false);
            imageView.setOnClickListener(null);
        }
        return view;
    }

    @NonNull
    private View getBlogPostsListView(LayoutInflater mInflater, HomePageElement element) {
        final View view = mInflater.inflate(R.layout.home_element_blog_posts_list, mElementsContainer, false);
        View mainContainer = view.findViewById(R.id.views_container);
        TextView productsTitle = view.findViewById(R.id.title);
        if (mDefaultLang.equals("fa")) {
            productsTitle.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        Button fullListBtn = view.findViewById(R.id.fullListBtn);
        if (mDefaultLang.equals("fa")) {
            fullListBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        RecyclerView productsRecyclerView = view.findViewById(R.id.productsRecyclerView);

        productsTitle.setText(element.getTitle());

        // Loading state: only the progress bar is visible until the response arrives.
        progressBar.setVisibility(View.VISIBLE);
        productsRecyclerView.setVisibility(View.GONE);
        fullListBtn.setVisibility(View.GONE);

        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder();
        urlBuilder.appendPath("posts");
        // The category filter is added only when the element names a category; otherwise posts
        // from all categories are requested.
        if (element.getCategoryId() != null) {
            urlBuilder.appendQueryParameter("category_id", String.valueOf(element.getCategoryId()));
        }
        // A null or empty sort falls back to "recent", and the order on the next lines falls back
        // to "desc" in the same way.
        String sortBy = element.getSortBy() != null && element.getSortBy().length() > 0 ? element.getSortBy() : "recent";
        urlBuilder.appendQueryParameter("sortby", sortBy);
        String order = element.getOrder() != null && element.getOrder().length() > 0 ? element.getOrder() : "desc";
        urlBuilder.appendQueryParameter("order", order);
        // A missing count asks the server for 15 posts.
        int count = element.getCount() != null ? element.getCount() : 15;
        urlBuilder.appendQueryParameter("count", String.valueOf(count));

        String url = urlBuilder.appendQueryParameter("locale", mDefaultLang).build().toString();

        Log.d(TAG, "PostsUrl: " + url);
        NetworkRequests.getRequest(
                mActivity,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String message) throws IOException, JSONException {
                        try {
                            List<BlogPost> posts = new ArrayList<>();
                            // Takes the text from the first '{' to the last '}' so any text around
                            // the JSON body is dropped; if either brace is missing, substring gets
                            // a negative or reversed range and throws
                            // StringIndexOutOfBoundsException, which the catch below turns into a
                            // hidden section.
                            String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(jsonStr);
                            // Posts are expected under "data"; a missing key or malformed JSON
                            // throws JSONException, which is not caught here and leaves through
                            // onResponse's throws clause.
                            JSONArray dataArray = mainObject.getJSONArray("data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject jsonObject = dataArray.getJSONObject(j);
                                // Each array entry is serialized back to a string and mapped onto
                                // BlogPost with the inherited object mapper.
                                BlogPost post = mObjectMapper.readValue(jsonObject.toString(), BlogPost.class);
                                posts.add(post);
                            }
                            progressBar.setVisibility(View.GONE);
                            fullListBtn.setVisibility(View.VISIBLE);
                            fullListBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    startActivity(new Intent(mActivity, BlogActivity.class));
                                }
                            });
                            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
                            // The decoration adds 3dp spacing between cards; it is added once per
                            // element view, since each view makes a single request.
                            productsRecyclerView.addItemDecoration(new HorizontalProductsItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_3dp)));
                            mLinearLayoutManager.setAutoMeasureEnabled(true);
                            // Fixed size lets the RecyclerView skip re-layout of itself when the
                            // adapter content changes.
                            productsRecyclerView.setHasFixedSize(true);
                            productsRecyclerView.setLayoutManager(mLinearLayoutManager);
                            PostsHorizontalAdapter mPostsHorizontalAdapter = new PostsHorizontalAdapter(mActivity, posts);
                            productsRecyclerView.setAdapter(mPostsHorizontalAdapter);
                            productsRecyclerView.setVisibility(View.VISIBLE);
                            // An empty list hides the whole element view, not only its inner
                            // container.
                            if (posts.size() == 0) {
                                view.setVisibility(View.GONE);
                            }
                        } catch (StringIndexOutOfBoundsException e) {
                            // The error path hides the main container, leaving the element's outer
                            // view in place.
                            Log.e(TAG, e.getMessage(), e);
                            mainContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String onErrorMessage) {
                        mainContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOffline(String content) {
                        mainContainer.setVisibility(View.GONE);
                    }
                },
                TAG
        );
        return view;
    }

    @NonNull
    private View getSliderCategoryView(LayoutInflater mInflater, HomePageElement element) {
        final View view = mInflater.inflate(R.layout.home_element_cat_slider_list, mElementsContainer, false);
        View mainContainer = view.findViewById(R.id.views_container);
        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        RecyclerView carSliderRecyclerView = view.findViewById(R.id.carSliderRecyclerView);

        progressBar.setVisibility(View.VISIBLE);
        carSliderRecyclerView.setVisibility(View.GONE);
        // The element's category id is sent as the parent, so only its direct children are listed.
        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products").appendPath("categories").appendPath("v2")
                .appendQueryParameter("parent", String.valueOf(element.getCategoryId()));
        String url = urlBuilder.build().toString();
        NetworkRequests.getRequest(
                mActivity,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String message) throws IOException, JSONException {
                        try {
                            List<ProductCategory> mCategories = new ArrayList<>();
                            // Same brace trimming as the other element builders; a body without
                            // braces throws and the catch hides the section.
                            String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(jsonStr);
                            // Categories are read from "product_categories", not "data" as the
                            // other endpoints here use.
                            JSONArray dataArray = mainObject.getJSONArray("product_categories");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject jsonObject = dataArray.getJSONObject(j);
                                ProductCategory category = mObjectMapper.readValue(jsonObject.toString(), ProductCategory.class);
                                mCategories.add(category);
                            }
                            progressBar.setVisibility(View.GONE);
                            LinearLayoutManager mLinearLayoutManager;
                            mLinearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
                            carSliderRecyclerView.addItemDecoration(new HorizontalProductsItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_3dp)));
                            carSliderRecyclerView.setHasFixedSize(true);
                            carSliderRecyclerView.setLayoutManager(mLinearLayoutManager);
                            RecyclerView.Adapter mCatSliderHorizontalAdapter;
                            // showImage picks the image-card adapter; otherwise the text adapter
                            // is used. Both receive the element.
                            if (element.showImage()) {
                                mCatSliderHorizontalAdapter = new CatImageSliderHorizontalAdapter(mActivity, mCategories, element);
                            } else {
                                mCatSliderHorizontalAdapter = new CatSliderHorizontalAdapter(mActivity, mCategories, element);
                            }

                            carSliderRecyclerView.setAdapter(mCatSliderHorizontalAdapter);
                            carSliderRecyclerView.setVisibility(View.VISIBLE);
                            // No child categories hides the whole element view.
                            if (mCategories.size() == 0) {
                                view.setVisibility(View.GONE);
                            }

                        } catch (StringIndexOutOfBoundsException e) {
                            Log.e(TAG, e.getMessage(), e);
                            mainContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String onErrorMessage) {
                        mainContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOffline(String content) {
                        mainContainer.setVisibility(View.GONE);
                    }
                },
                TAG
        );
        return view;
    }

    @NonNull
    private View getProductsListView(LayoutInflater mInflater, HomePageElement element) {
        final View view = mInflater.inflate(R.layout.home_element_products_list, mElementsContainer, false);
        View mainContainer = view.findViewById(R.id.views_container);
        TextView productsTitle = view.findViewById(R.id.title);
        if (mDefaultLang.equals("fa")) {
            productsTitle.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        Button fullListBtn = view.findViewById(R.id.fullProductsListBtn);
        if (mDefaultLang.equals("fa")) {
            fullListBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        RecyclerView productsRecyclerView = view.findViewById(R.id.productsRecyclerView);

        productsTitle.setText(element.getTitle());

        progressBar.setVisibility(View.VISIBLE);
        productsRecyclerView.setVisibility(View.GONE);
        fullListBtn.setVisibility(View.GONE);

        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder();
        urlBuilder.appendPath("products");
        // When the hierarchical filter plugin is active and the filter session holds a selection,
        // the product list is narrowed to that filter term by its id.
        if (mAppContainer.isHasHierarchicalFilterPlugin() && mAppContainer.getFilterSession().getSelectedFilter() != null) {
            urlBuilder.appendQueryParameter("term_type", "syvetor_filter");
            urlBuilder.appendQueryParameter("term_id", Integer.toString(mAppContainer.getFilterSession().getSelectedFilter().getId()));
        }

        if (element.getCategoryId() != null) {
            urlBuilder.appendQueryParameter("category_id", String.valueOf(element.getCategoryId()));
        }
        // Sort and order fall back to "recent" and "desc" when null or empty; both are captured by
        // the full-list listener so the shop page opens with the same ordering.
        final String sortBy = element.getSortBy() != null && element.getSortBy().length() > 0 ? element.getSortBy() : "recent";
        urlBuilder.appendQueryParameter("sortby", sortBy);
        final String order = element.getOrder() != null && element.getOrder().length() > 0 ? element.getOrder() : "desc";
        urlBuilder.appendQueryParameter("order", order);
        // A missing count asks the server for 15 products.
        int count = element.getCount() != null ? element.getCount() : 15;
        urlBuilder.appendQueryParameter("count", String.valueOf(count));

        String url = urlBuilder.appendQueryParameter("locale", mDefaultLang).build().toString();
        NetworkRequests.getRequest(
                mActivity,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String message) throws IOException, JSONException {
                        try {
                            List<Product> products = new ArrayList<>();
                            // Brace trimming as in the other builders; a body without braces
                            // throws StringIndexOutOfBoundsException and the section is hidden.
                            String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(jsonStr);
                            // Products are read from the "products" key; a missing key throws
                            // JSONException past this handler.
                            JSONArray dataArray = mainObject.getJSONArray("products");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject jsonObject = dataArray.getJSONObject(j);
                                Product product = mObjectMapper.readValue(jsonObject.toString(), Product.class);
                                products.add(product);
                            }
                            progressBar.setVisibility(View.GONE);
                            fullListBtn.setVisibility(View.VISIBLE);
                            fullListBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // With a category, the shop page opens on that category's id,
                                    // name and slug; without one, it opens with id 0 and the
                                    // generic products title.
                                    if (element.getCategory() != null) {
                                        startActivity(ShopActivity.newIntent(mActivity, element.getCategory().getId(), element.getCategory().getName(), element.getCategory().getSlug(), null, sortBy, order));
                                    } else {
                                        startActivity(ShopActivity.newIntent(mActivity, 0, getString(R.string.products), null, null, sortBy, order));
                                    }
                                }
                            });
                            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
                            productsRecyclerView.addItemDecoration(new HorizontalProductsItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_3dp)));
                            mLinearLayoutManager.setAutoMeasureEnabled(true);
                            productsRecyclerView.setHasFixedSize(true);
                            productsRecyclerView.setLayoutManager(mLinearLayoutManager);
                            // The cart listener passed here handles list add-to-cart results: on
                            // success it refreshes card quantities, the badges, a cart-icon wave
                            // and a snackbar; on failure it refreshes quantities and shows an
                            // error dialog.
                            HorizontalProductsCardAdapter mHomePageElementsHorizontalProductsCardAdapter = new HorizontalProductsCardAdapter(mActivity, mActivity, products, new ProductsListOnAddToCartListener() {
                                @Override
                                public void onListAddToCartClick(Product mProduct) {
                                }

                                @Override
                                public void onListAddToCartSuccess(String message, Product product) {
                                    // Quantities are synced before the badge update, so the cards
                                    // and the badge both reflect the cart the app container now
                                    // holds.
                                    syncProductListsQty(product);
                                    updateNavigationCartBadge();
                                    // Animates the toolbar cart icon, so mMenu has to have been
                                    // set by onCreateOptionsMenu before any add-to-cart can
                                    // finish.
                                    ViewAnimator
                                            .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                                            .wave()
                                            .duration(300).start();
                                    // The snackbar is attached to the drawer layout with white
                                    // text, and it uses the bold typeface for "fa".
                                    Snackbar sb = Snackbar.make(findViewById(R.id.drawer_layout), message, Snackbar.LENGTH_LONG);
                                    TextView textView = sb.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    textView.setTextColor(getResources().getColor(R.color.text_white));
                                    if (mDefaultLang.equals("fa")) {
                                        textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    }
                                    sb.show();

                                }

                                @Override
                                public void onListAddToCartFail(String message, Product product) {
                                    // Quantities are read back from the cart even on failure, so
                                    // cards show what the cart really holds after the failed
                                    // attempt.
                                    syncProductListsQty(product);
                                    MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                                            .title(R.string.error)
                                            .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                            .content(Jsoup.parse(message).text())
                                            .neutralText(R.string.ok)
                                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .build();
                                    // This dialog is always laid out right to left with the app
                                    // container typefaces, whatever the current language.
                                    dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                    dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    if (dialog.getContentView() != null) {
                                        dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                    }
                                    if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                        dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    }
                                    dialog.show();

                                }
                            }, getSupportFragmentManager());
                            productsRecyclerView.setAdapter(mHomePageElementsHorizontalProductsCardAdapter);
                            // Registration happens only after a successful parse, so a list whose
                            // request failed or is still pending never receives quantity syncs.
                            mHorizontalProductsCardAdapters.add(mHomePageElementsHorizontalProductsCardAdapter);
                            productsRecyclerView.setVisibility(View.VISIBLE);
                            // An empty product list hides the whole element view.
                            if (products.size() == 0) {
                                view.setVisibility(View.GONE);
                            }
                        } catch (StringIndexOutOfBoundsException e) {
                            Log.e(TAG, e.getMessage(), e);
                            mainContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String onErrorMessage) {
                        mainContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOffline(String content) {
                        mainContainer.setVisibility(View.GONE);
                    }
                },
                TAG
        );
        return view;
    }

    @NonNull
    private View getFilterView(LayoutInflater mInflater, HomePageElement element) {
        final View view = mInflater.inflate(R.layout.home_element_filter, mElementsContainer, false);

        LinearLayout mContainer = view.findViewById(R.id.lilayout);

        // Raw list of label strings; indices 0, 1 and 2 are read below as the placeholder and
        // prompt for levels one, two and three.
        List labels = mShopOptionsV2.getSyvetorFilterCustomLabel();

        // Without labels the element is returned hidden, and no spinner or request is created.
        if (labels == null) {
            view.setVisibility(View.GONE);
            return view;
        }

        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        final List<ProductTerm> terms1 = new ArrayList<>();
        final List<ProductTerm> terms2 = new ArrayList<>();
        final List<ProductTerm> terms3 = new ArrayList<>();
        // Shared mutable holder overwritten by whichever level the user last chose a real term on;
        // the submit button reads it.
        final ProductTerm filterTerm = new ProductTerm();
        // The spinners are added in level order, and levels two and three stay hidden until a
        // parent term with children is chosen.
        final Spinner filterLvlOneSpinner = new Spinner(this);
        mContainer.addView(filterLvlOneSpinner);
        final Spinner filterLvlTwoSpinner = new Spinner(this);
        mContainer.addView(filterLvlTwoSpinner);
        filterLvlTwoSpinner.setVisibility(View.GONE);
        final Spinner filterLvlThreeSpinner = new Spinner(this);
        mContainer.addView(filterLvlThreeSpinner);
        filterLvlThreeSpinner.setVisibility(View.GONE);
        // Top-level terms are requested without a parent parameter, only with the locale.
        Uri.Builder urlBuilder = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("products").appendPath("terms")
                .appendQueryParameter("locale", mDefaultLang);
        String url = urlBuilder.build().toString();
        NetworkRequests.getRequest(
                mActivity,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String message) throws IOException, JSONException {
                        try {
                            // The list is cleared before it is refilled, so repeated responses do
                            // not accumulate entries.
                            terms1.clear();
                            String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(jsonStr);
                            JSONArray dataArray = mainObject.getJSONArray("data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                // Entries are read with getString and mapped straight onto
                                // ProductTerm.
                                String jsonObjectStr = dataArray.getString(j);
                                ProductTerm productTerm = mObjectMapper.readValue(jsonObjectStr, ProductTerm.class);
                                terms1.add(productTerm);
                            }
                            SpinAdapter spinAdapter1 = new SpinAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, terms1);
                            // A placeholder term with id 0, named from the first label, goes at
                            // position 0; the selection listeners treat id 0 as "nothing chosen".
                            ProductTerm defaultPositionTerm = new ProductTerm();
                            defaultPositionTerm.setTermId(0);
                            defaultPositionTerm.setName((String) labels.get(0));
                            spinAdapter1.insert(defaultPositionTerm, 0);
                            filterLvlOneSpinner.setAdapter(spinAdapter1);
                            progressBar.setVisibility(View.GONE);
                            // No top-level terms hides the whole filter element.
                            if (dataArray.length() == 0) {
                                view.setVisibility(View.GONE);
                            }

                        } catch (StringIndexOutOfBoundsException e) {
                            Log.e(TAG, e.getMessage(), e);
                            view.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String onErrorMessage) {
                        view.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOffline(String content) {
                        view.setVisibility(View.GONE);
                    }
                },
                TAG
        );

        // The submit button is added after the three spinners, so it sits below them.
        Button submitBtn = new Button(this);
        submitBtn.setText(R.string.filter);
        if (mDefaultLang.equals("fa")) {
            submitBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        mContainer.addView(submitBtn);
        // Level one: the placeholder hides levels two and three and returns, leaving filterTerm as
        // it was. A real term becomes the current filter, and if it has children their list is
        // requested into level two.
        filterLvlOneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int i, long l) {
                // The spinner position is used as an index into terms1, the list the level-one
                // adapter was built on.
                ProductTerm selectedProductTerm = terms1.get(i);
                if (selectedProductTerm.getTermId() == 0) {
                    filterLvlTwoSpinner.setVisibility(View.GONE);
                    filterLvlThreeSpinner.setVisibility(View.GONE);
                    return;
                }
                filterLvlTwoSpinner.setVisibility(View.GONE);
                filterLvlThreeSpinner.setVisibility(View.GONE);
                filterTerm.setTermId(selectedProductTerm.getTermId());
                filterTerm.setName(selectedProductTerm.getName());
                filterTerm.setSlug(selectedProductTerm.getSlug());

                if (selectedProductTerm.getHashChild()) {
                    // Children are fetched by passing the chosen term's id as the parent
                    // parameter.
                    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                            .appendPath("products").appendPath("terms")
                            .appendQueryParameter("locale", mDefaultLang)
                            .appendQueryParameter("parent", String.valueOf(selectedProductTerm.getTermId()))
                            .build().toString();
                    NetworkRequests.getRequest(
                            mActivity,
                            url,
                            true,
                            new NetworkListeners() {
                                @Override
                                public void onResponse(String response, String message) throws IOException, JSONException {
                                    try {
                                        // Level-two results replace the earlier contents of
                                        // terms2, so it always holds the children of the latest
                                        // chosen parent.
                                        terms2.clear();
                                        String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject mainObject = new JSONObject(jsonStr);
                                        JSONArray dataArray = mainObject.getJSONArray("data");
                                        for (int j = 0; j < dataArray.length(); j++) {
                                            String jsonObjectStr = dataArray.getString(j);
                                            ProductTerm productTerm = mObjectMapper.readValue(jsonObjectStr, ProductTerm.class);
                                            terms2.add(productTerm);
                                        }
                                        SpinAdapter spinAdapter2 = new SpinAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, terms2);
                                        ProductTerm defaultPositionTerm = new ProductTerm();
                                        defaultPositionTerm.setTermId(0);
                                        // The level-two placeholder takes its name from the second
                                        // label, with id 0.
                                        defaultPositionTerm.setName((String) labels.get(1));
                                        spinAdapter2.insert(defaultPositionTerm, 0);
                                        filterLvlTwoSpinner.setAdapter(spinAdapter2);
                                        progressBar.setVisibility(View.GONE);
                                        // A parent without child terms hides the whole filter
                                        // element, not just the second spinner.
                                        if (dataArray.length() == 0) {
                                            view.setVisibility(View.GONE);
                                        }
                                    } catch (StringIndexOutOfBoundsException e) {
                                        Log.e(TAG, e.getMessage(), e);
                                        view.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error, String onErrorMessage) {
                                    view.setVisibility(View.GONE);
                                }

                                @Override
                                public void onOffline(String content) {
                                    view.setVisibility(View.GONE);
                                }
                            },
                            TAG
                    );
                    // Level two is shown at once while its list loads, and level three is hidden
                    // because its old contents belong to an earlier branch.
                    filterLvlTwoSpinner.setVisibility(View.VISIBLE);
                    filterLvlThreeSpinner.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Level two works like level one: the placeholder hides level three; a real term becomes
        // the filter and, if it has children, fills level three from the parent query.
        filterLvlTwoSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View selectedView, int i, long l) {
                ProductTerm selectedProductTerm = terms2.get(i);
                if (selectedProductTerm.getTermId() == 0) {
                    filterLvlThreeSpinner.setVisibility(View.GONE);
                    return;
                }
                filterLvlThreeSpinner.setVisibility(View.GONE);
                filterTerm.setTermId(selectedProductTerm.getTermId());
                filterTerm.setName(selectedProductTerm.getName());
                filterTerm.setSlug(selectedProductTerm.getSlug());

                if (selectedProductTerm.getHashChild()) {
                    String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                            .appendPath("products").appendPath("terms")
                            .appendQueryParameter("locale", mDefaultLang)
                            .appendQueryParameter("parent", String.valueOf(selectedProductTerm.getTermId()))
                            .build().toString();
                    NetworkRequests.getRequest(
                            mActivity,
                            url,
                            true,
                            new NetworkListeners() {
                                @Override
                                public void onResponse(String response, String message) throws IOException, JSONException {
                                    try {
                                        // terms3 is refilled on every level-two choice that has
                                        // children.
                                        terms3.clear();
                                        String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                        JSONObject mainObject = new JSONObject(jsonStr);
                                        JSONArray dataArray = mainObject.getJSONArray("data");
                                        for (int j = 0; j < dataArray.length(); j++) {
                                            String jsonObjectStr = dataArray.getString(j);
                                            ProductTerm productTerm = mObjectMapper.readValue(jsonObjectStr, ProductTerm.class);
                                            terms3.add(productTerm);
                                        }
                                        SpinAdapter spinAdapter3 = new SpinAdapter(mActivity, android.R.layout.simple_spinner_dropdown_item, terms3);
                                        ProductTerm defaultPositionTerm = new ProductTerm();
                                        defaultPositionTerm.setTermId(0);
                                        // The level-three placeholder uses the third label and id
                                        // 0.
                                        defaultPositionTerm.setName((String) labels.get(2));
                                        spinAdapter3.insert(defaultPositionTerm, 0);
                                        filterLvlThreeSpinner.setAdapter(spinAdapter3);
                                        progressBar.setVisibility(View.GONE);
                                        if (dataArray.length() == 0) {
                                            view.setVisibility(View.GONE);
                                        }
                                    } catch (StringIndexOutOfBoundsException e) {
                                        Log.e(TAG, e.getMessage(), e);
                                        view.setVisibility(View.GONE);
                                    }
                                }

                                @Override
                                public void onError(VolleyError error, String onErrorMessage) {
                                    view.setVisibility(View.GONE);
                                }

                                @Override
                                public void onOffline(String content) {
                                    view.setVisibility(View.GONE);
                                }
                            },
                            TAG
                    );
                    // Level three appears as soon as its request is sent.
                    filterLvlThreeSpinner.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Level three is the deepest: a real term only updates filterTerm, and the placeholder
        // changes nothing.
        filterLvlThreeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ProductTerm selectedProductTerm = terms3.get(i);
                if (selectedProductTerm.getTermId() == 0) {
                    return;
                }
                filterTerm.setTermId(selectedProductTerm.getTermId());
                filterTerm.setName(selectedProductTerm.getName());
                filterTerm.setSlug(selectedProductTerm.getSlug());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Opens the shop filtered by the term type and filterTerm's id, name and slug as they are
        // at tap time; the sort, order and extra arguments are passed as null.
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ShopActivity.newIntent(mActivity, "syvetor_filter", filterTerm.getTermId(), filterTerm.getName(), filterTerm.getSlug(), null, null, null));
            }
        });

        // The spinner prompts use the same three labels as the placeholders.
        filterLvlOneSpinner.setPrompt((CharSequence) labels.get(0));
        filterLvlTwoSpinner.setPrompt((CharSequence) labels.get(1));
        filterLvlThreeSpinner.setPrompt((CharSequence) labels.get(2));
        return view;
    }

    @NonNull
    private View getLeaderBoardView(LayoutInflater mInflater, HomePageElement element) {
        final View view = mInflater.inflate(R.layout.home_element_leader_board, mElementsContainer, false);
        TextView leaderBoardTitle = view.findViewById(R.id.title);
        if (mDefaultLang.equals("fa")) {
            leaderBoardTitle.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        leaderBoardTitle.setText(element.getTitle());
        Button viewLotteryBtn = view.findViewById(R.id.viewBtn);
        if (mDefaultLang.equals("fa")) {
            viewLotteryBtn.setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        viewLotteryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lottery is opened by the element's title and lottery id.
                startActivity(LotteryDetailsActivity.newIntent(mActivity, element.getTitle(), element.getLotteryId()));
            }
        });

        RecyclerView leaderBoardRecyclerView = view.findViewById(R.id.productsRecyclerView);
        // With nested scrolling off, the vertical list does not scroll on its own inside the
        // page's scroll view; the outer view scrolls instead.
        leaderBoardRecyclerView.setNestedScrollingEnabled(false);
        leaderBoardRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        LotteryLeaderBoardsAdapter adapter = new LotteryLeaderBoardsAdapter(element.getLeaderBoard());

        leaderBoardRecyclerView.setAdapter(adapter);
        return view;
    }

    @NonNull
    private View getSpecialOfferProductsListView(LayoutInflater mInflater, HomePageElement element) {
        final View view;
        if (element.getSpecialOfferType().equals("type_2")) {
            view = mInflater.inflate(R.layout.home_element_special_offer_products_horizontal_list, mElementsContainer, false);

            String image_string = element.getSpecialOfferTypeValue();
            // The image is loaded only when a non-empty value is given; if loading fails, Picasso
            // shows the splash background.
            if (image_string != null && !image_string.equals("")) {
                ImageView special_offer_image = view.findViewById(R.id.special_offer_image);
                Picasso.with(getApplicationContext()).load(image_string).error(R.drawable.background_splash).into(special_offer_image);
            }

        } else {
            view = mInflater.inflate(R.layout.home_element_special_offer_products_list, mElementsContainer, false);
        }
        View mainContainer = view.findViewById(R.id.views_container);
        CountdownView specialOfferCountDown = view.findViewById(R.id.specialOfferCountDown);
        // The countdown takes milliseconds, so the remaining value is scaled from seconds; for
        // example, 3600 becomes 3,600,000 ms, one hour.
        specialOfferCountDown.start(element.getRemaining() * 1000);
        ProgressBar progressBar = view.findViewById(R.id.progressbar);
        RecyclerView productsRecyclerView = view.findViewById(R.id.productsRecyclerView);
        progressBar.setVisibility(View.VISIBLE);
        productsRecyclerView.setVisibility(View.GONE);

        // The offer endpoint takes only the locale; the element's category, sort and count
        // settings are not sent.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("special_offer")
                .appendQueryParameter("locale", mDefaultLang)
                .build().toString();
        NetworkRequests.getRequest(
                mActivity,
                url,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String message) throws IOException, JSONException {
                        try {
                            List<Product> products = new ArrayList<>();
                            // Brace trimming as in the other builders; a body without braces
                            // throws and the section is hidden.
                            String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                            JSONObject mainObject = new JSONObject(jsonStr);
                            JSONArray dataArray = mainObject.getJSONArray("data");
                            for (int j = 0; j < dataArray.length(); j++) {
                                JSONObject jsonObject = dataArray.getJSONObject(j);
                                Product product = mObjectMapper.readValue(jsonObject.toString(), Product.class);
                                products.add(product);
                            }
                            progressBar.setVisibility(View.GONE);
                            LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false);
                            productsRecyclerView.addItemDecoration(new HorizontalProductsItemDecoration(getResources().getDimensionPixelSize(R.dimen.pad_3dp)));
                            mLinearLayoutManager.setAutoMeasureEnabled(true);
                            productsRecyclerView.setHasFixedSize(true);
                            productsRecyclerView.setLayoutManager(mLinearLayoutManager);
                            // The same add-to-cart feedback as the product list: a quantity sync
                            // and badge, a wave and a snackbar on success, a quantity sync and an
                            // error dialog on failure.
                            HorizontalProductsCardAdapter mHomePageElementsHorizontalProductsCardAdapter = new HorizontalProductsCardAdapter(mActivity, mActivity, products, new ProductsListOnAddToCartListener() {
                                @Override
                                public void onListAddToCartClick(Product mProduct) {
                                }

                                @Override
                                public void onListAddToCartSuccess(String message, Product product) {
                                    syncProductListsQty(product);
                                    updateNavigationCartBadge();
                                    ViewAnimator
                                            .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                                            .wave()
                                            .duration(300).start();
                                    // The snackbar is attached to the drawer layout, and the text
                                    // turns white for contrast.
                                    Snackbar sb = Snackbar.make(findViewById(R.id.drawer_layout), message, Snackbar.LENGTH_LONG);
                                    TextView textView = sb.getView().findViewById(com.google.android.material.R.id.snackbar_text);
                                    textView.setTextColor(getResources().getColor(R.color.text_white));

                                    if (mDefaultLang.equals("fa")) {
                                        textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    }
                                    sb.show();
                                }

                                @Override
                                public void onListAddToCartFail(String message, Product product) {
                                    syncProductListsQty(product);
                                    MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                                            .title(R.string.error)
                                            .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                            .content(Jsoup.parse(message).text())
                                            .neutralText(R.string.ok)
                                            .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .build();
                                    // The error dialog is forced right to left, and it uses the
                                    // container typefaces.
                                    dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                                    dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    if (dialog.getContentView() != null) {
                                        dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                    }
                                    if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                        dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    }
                                    dialog.show();
                                }
                            }, getSupportFragmentManager());
                            productsRecyclerView.setAdapter(mHomePageElementsHorizontalProductsCardAdapter);
                            // Registered with the other adapters, so onResume and add-to-cart
                            // results also update the offer cards.
                            mHorizontalProductsCardAdapters.add(mHomePageElementsHorizontalProductsCardAdapter);
                            productsRecyclerView.setVisibility(View.VISIBLE);
                            // No offer products hides the whole section.
                            if (products.size() == 0) {
                                view.setVisibility(View.GONE);
                            }
                        } catch (StringIndexOutOfBoundsException e) {
                            Log.e(TAG, e.getMessage(), e);
                            mainContainer.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String onErrorMessage) {
                        mainContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onOffline(String content) {
                        mainContainer.setVisibility(View.GONE);
                    }
                },
                TAG
        );
        return view;
    }

    @NonNull
    private View getGridViewView(LayoutInflater mInflater, HomePageElement element) {
        LinearLayout gridContainerView = (LinearLayout) mInflater.inflate(R.layout.home_elemet_grid, mElementsContainer, false);
        for (final HomePageLinkableImageItem item : element.getItems()) {
            View gridView = mInflater.inflate(R.layout.home_element_grid_item, gridContainerView, false);
            ImageView imageView = gridView.findViewById(R.id.image);
            Picasso.with(mActivity)
                    .load(item.getImage())
                    .into(imageView);
            // The click handler sits on the cell's container rather than the image, so the whole
            // cell is tappable.
            gridView.findViewById(R.id.container).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getLinkType() != null) {
                        performClick(item.getLinkType(), item.getLink(), item.getCategory(), item.getProduct(), item.getPost(), item.getLottery());
                    }
                }
            });
            gridContainerView.addView(gridView);
        }
        return gridContainerView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.search:
                return false;
            case R.id.shopping_cart:
                Intent myIntent = new Intent(this, CartActivity.class);
                startActivity(myIntent);
                return true;
            case R.id.barcode_scanner:
                Intent qrcodeReaderRqIntent = new Intent(mActivity, QRReaderActivity.class);
                startActivityForResult(qrcodeReaderRqIntent, QR_READER_RQ);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNavigationCartBadge();
        checkForLogin();
        for (SliderLayout slider : mSliderLayouts.keySet()) {
            if (mSliderLayouts.get(slider) > 0) {
                slider.startAutoCycle();
            }
        }
        syncAllProducts();
    }

    /**
     * Bottom navigation bar, looked up in configBottomNavigation; it stays null until that runs,
     * which updateNavigationCartBadge allows for.
     */
    private SyvetorBottomNavigation mBottomNavigation;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The hints run only while the container has not recorded them; the flag is then set at
        // once, so they appear a single time.
        if (!mAppContainer.getHomeTapTargetShown()) {
            displayHints(this);
            mAppContainer.setHomeTapTargetShown();
        }
        MenuItem searchItem = menu.findItem(R.id.search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mSearchView = (SearchView) searchItem.getActionView();
        // The searchable info for this activity's component tells the SearchView where to send
        // queries.
        SearchableInfo searchableInfo = searchManager.getSearchableInfo(getComponentName());
        mSearchView.setSearchableInfo(searchableInfo);
        int textSize = 18;
        Utils.setSearchviewTextSize(mSearchView, textSize);

        // Stored for the add-to-cart callbacks, which animate the cart item's action view.
        mMenu = menu;
        MenuItem barcodeMenuItem = menu.findItem(R.id.barcode_scanner);
        if (barcodeMenuItem != null) {
            mBarcodeScannerMenuItemIsVisible = mAppContainer.isHasBarcodeScannerPlugin();
            barcodeMenuItem.setVisible(mBarcodeScannerMenuItemIsVisible);
        }
        if (mAppContainer == null) {
            mAppContainer = (AppContainer) getApplicationContext();
        }
        // In catalog mode the cart item is hidden.
        if (mAppContainer != null && mAppContainer.appIsInCatalogMode()) {
            menu.findItem(R.id.shopping_cart).setVisible(false);
        }
        // Called after the menu exists, so the toolbar cart icon can show the current count.
        updateNavigationCartBadge();
        if (!mShopOptionsV2.isSyvetorSearchIsVisible()) {
            searchItem.setVisible(false);
        }
        if (!mShopOptionsV2.isSyvetorSortIsVisible()) {
            MenuItem sortItem = menu.findItem(R.id.sort);
            if (sortItem != null) {
                sortItem.setVisible(false);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == QR_READER_RQ && resultCode == Activity.RESULT_OK) {
            // A null result intent skips the lookup and does not show the progress dialog.
            if (intent != null) {
                String scanContent = intent.getStringExtra("barcode");
                Log.d(TAG, "scanContent: " + scanContent);
                mProgressDialog.show();
                String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                        .appendPath("get_product_id_by_sku")
                        .appendQueryParameter("locale", mDefaultLang)
                        .build().toString();
                Map<String, String> params = new HashMap<>();
                params.put("sku", scanContent);
                NetworkRequests.postRequest(
                        mActivity,
                        url,
                        params,
                        true,
                        new NetworkListeners() {
                            @Override
                            public void onResponse(String response, String message) throws IOException, JSONException {
                                mProgressDialog.dismiss();
                                try {
                                    // Brace trimming as elsewhere; a body without braces is only
                                    // logged, and the dialog is already dismissed.
                                    String jsonStr = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject j = new JSONObject(jsonStr);
                                    boolean success = j.getBoolean("success");
                                    if (success) {
                                        // On success the "data" field holds the product id as an
                                        // integer; the product page opens without a title or
                                        // image.
                                        int productId = j.getInt("data");
                                        startActivity(ProductActivity.newIntent(mActivity, productId, null, null));
                                    } else {
                                        Toast.makeText(mActivity, R.string.barcode_currently_this_product_is_not_in_stock, Toast.LENGTH_LONG).show();
                                    }

                                } catch (StringIndexOutOfBoundsException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }

                            }

                            @Override
                            public void onError(VolleyError error, String onErrorMessage) {
                                mProgressDialog.dismiss();
                                Toast.makeText(mActivity, R.string.barcode_currently_this_product_is_not_in_stock, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onOffline(String content) {
                                mProgressDialog.dismiss();
                                Toast.makeText(mActivity, R.string.error, Toast.LENGTH_SHORT).show();
                            }
                        },
                        TAG
                );
            }
        }

        if (requestCode == FILTER_ACTIVITY_RQ && resultCode == Activity.RESULT_OK) {
            // Starts a new HomeActivity and finishes this one, so the home screen is rebuilt with
            // fresh elements.
            Intent intentHome = new Intent(mActivity, HomeActivity.class);
            startActivity(intentHome);
            mActivity.finish();
        }
    }


    /**
     * Central router for all linkable elements, switching on the link type string; types it does
     * not know do nothing. Most cases check their category, product, post, lottery or link
     * argument for null or empty before opening a screen, and "link" catches any exception from
     * opening the URL and logs it.
     */
    private void performClick(String linkType, String link, Category category, Product product, BlogPost post, Lottery lottery) {
        Log.d(TAG, "performClick: linkType: " + linkType);
        switch (linkType) {
            case "link":
                try {
                    CustomTabsHelper.openUrl(mActivity, link);
                } catch (Exception e) {
                    Log.e("HtmlHelper", e.getMessage(), e);
                }
                break;
            case "categories_page":
                // "v2" opens the sticky categories page; any other display type opens the category
                // list at the root, with id 0.
                switch (mAppContainer.getCategoriesPageDisplayType()) {
                    case "v2":
                        startActivity(new Intent(mActivity, CategoriesStickyActivity.class));
                        break;
                    default:
                        Intent intent2 = Categories2Activity.newIntent(mActivity, 0, null, getString(R.string.categories));
                        startActivity(intent2);
                        break;
                }
                break;
            case "blog_categories_page":
                BlogActivityNew.Companion.launchBlogActivity(HomeActivity.this, BlogType.CATEGORIES, 0);
                break;
            case "blog_single_category":
                // Opens the blog on the categories view for the given category's id.
                if (category != null) {
                    BlogActivityNew.Companion.launchBlogActivity(HomeActivity.this, BlogType.CATEGORIES, category.getId());
                }
                break;
            case "single_category":
                if (category != null) {
                    // In "v3" display mode a top-level category (parent 0) opens the tab layout.
                    // Otherwise a category with children opens its child list when shop options
                    // allow that, and all other cases open the shop page for that category.
                    if (mAppContainer.getCategoriesPageDisplayType().equals("v3") && category.getParent() == 0) {
                        startActivity(CategoriesTabBarLayoutActivity.Companion.showCategoriesTabBarLayoutActivity(category, this));
                    } else if (category.isHasChild() && mShopOptionsV2.isOpenChildPage()) {
                        Intent myIntent = Categories2Activity.newIntent(mActivity, category.getId(), category.getSlug(), category.getName());
                        startActivity(myIntent);
                    } else {
                        startActivity(ShopActivity.newIntent(mActivity, category.getId(), category.getName(), category.getSlug(), null, null, null));
                    }
                }
                break;
            case "product":
                if (product != null) {
                    startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mActivity)));
                }
                break;
            case "telegram":
                // The handle is appended to a fixed web address and opened with ACTION_VIEW; an
                // empty or null handle does nothing, and the instagram case below works the same
                // way.
                if (link != null && link.length() > 0) {
                    Intent mintent = new Intent(Intent.ACTION_VIEW);
                    mintent.setData(Uri.parse("http://telegram.me/" + link));
                    startActivity(mintent);
                }
                break;
            case "instagram":
                if (link != null && link.length() > 0) {
                    Intent mintent = new Intent(Intent.ACTION_VIEW);
                    mintent.setData(Uri.parse("https://www.instagram.com/" + link));
                    startActivity(mintent);
                }
                break;
            case "phone_number":
                // A non-empty number is passed to the dialer helper.
                if (link != null && !link.isEmpty()) {
                    ActionIntents.INSTANCE.dial(this, link);
                }
                break;
            case "post":
                if (post != null) {
                    Intent intent = PostDetailActivity.newIntent(mActivity, post);
                    startActivity(intent);
                }
                break;
            case "search":
                Log.d(TAG, "Search");
                // Posted to the SearchView's queue so expansion and focus happen after the current
                // click has finished, which opens the toolbar search field.
                mSearchView.post(new Runnable() {
                    @Override
                    public void run() {
                        mSearchView.setFocusable(true);
                        mSearchView.setIconified(false);
                        mSearchView.requestFocusFromTouch();
                    }
                });
                break;
            case "lottery":
                if (lottery != null) {
                    Intent myIntent = LotteryDetailsActivity.newIntent(this, lottery.getName(), lottery.getId());
                    startActivity(myIntent);
                }
        }
    }


    /**
     * Shows a blocking update dialog only when the running version code is positive, the latest
     * code is higher and the update message is not blank; for example, 12 and 14 show it, while a
     * current code of 0 never does. Forced updates hide the decline button, leaving download as
     * the only way out.
     */
    private void displayUpdateAppDialog() {
        int currentAppVersionCode = mAppContainer.getAppVersionCode();
        Log.d(TAG, "appVersionCode: " + currentAppVersionCode);
        int latestAppVersionCode = mAppContainer.getAppLatestVersion();
        Log.d(TAG, "appLatestVersion: " + latestAppVersionCode);

        if (currentAppVersionCode > 0 && latestAppVersionCode > currentAppVersionCode) {
            if (mShopOptionsV2.getUpdateMessage() != null && mShopOptionsV2.getUpdateMessage().getMessage() != null && !mShopOptionsV2.getUpdateMessage().getMessage().trim().isEmpty()) {
                PinnedMessage updateMessage = mShopOptionsV2.getUpdateMessage();
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                        .customView(R.layout.dialog_update_app, false);
                // The dialog cannot be cancelled by back or outside taps, so it closes only
                // through the decline button when that button is shown.
                builder.cancelable(false);
                final MaterialDialog dialog = builder.build();
                View dialogView = dialog.getCustomView();
                StyledTextView desc = dialogView.findViewById(R.id.desc);
                AppCompatButton downloadBtn = dialogView.findViewById(R.id.downloadBtn);
                AppCompatButton declineBtn = dialogView.findViewById(R.id.declineBtn);
                desc.setText(updateMessage.getMessage());
                downloadBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the download link with ACTION_VIEW can throw, for example when
                        // no app handles it; the failure is reported in a snackbar.
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mShopOptionsV2.getUpdateMessage().getDownloadLink()));
                            startActivity(intent);
                        } catch (Exception ex) {
                            Snackbar.make(findViewById(R.id.root), R.string.error_download_update, Snackbar.LENGTH_LONG).show();
                        }
                    }
                });
                if (mShopOptionsV2.getForceUpdate()) {
                    declineBtn.setVisibility(View.GONE);
                } else {
                    declineBtn.setVisibility(View.VISIBLE);
                    declineBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show();
            }
        }
    }

    @NotNull
    @Override
    public View getLoadingView() {
        return null;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAddedToCartSuccess(@NotNull ShoppingCart shoppingCart) {
        updateNavigationCartBadge();
        ViewAnimator
                .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                .wave()
                .duration(300).start();
        Snackbar sb = Snackbar.make(findViewById(R.id.homeRootView), getString(R.string.product_added_to_cart), Snackbar.LENGTH_LONG);
        TextView textView = sb.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(getResources().getColor(R.color.text_white));
        if (mDefaultLang.equals("fa")) {
            textView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        sb.show();
    }

    @SuppressWarnings("ConstantConditions")
    private void updateNavigationCartBadge() {
        updateToolbarCartIcon();
        int itemsInCartCount = (int) mAppContainer.getItemsInCartCount();
        if (mBottomNavigation != null) {
            mBottomNavigation.showBadge(itemsInCartCount);
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void onAddedToCartFail(@NotNull String message) {
        View addToCartProgress = findViewById(R.id.addToCartProgress);
        if (addToCartProgress != null) {
            addToCartProgress.setVisibility(View.INVISIBLE);
        }

        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(getString(R.string.error))
                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                .content(Jsoup.parse(message).text())
                .neutralText(getString(R.string.ok))
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if(dialog.getContentView() != null) {
            dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        if(dialog.getActionButton(DialogAction.NEUTRAL) != null) {
            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        dialog.show();
    }

    /**
     * Posts the hint sequence to the main looper, so it runs after menu inflation has finished and
     * the toolbar items exist. It highlights search and then the cart, and any exception while
     * building or starting the sequence is ignored.
     */
    private void displayHints(final Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    new TapTargetSequence(activity)
                            .targets(
                                    TapTarget.forToolbarMenuItem(mToolbar, R.id.search, getString(R.string.search), getString(R.string.search_guide))
                                            .textTypeface(mAppContainer.getIranSansRegularTypeFace())
                                            .textColor(R.color.textPrimary),
                                    TapTarget.forToolbarMenuItem(mToolbar, R.id.shopping_cart, getString(R.string.shopping_cart), getString(R.string.cart_guide))
                                            .textTypeface(mAppContainer.getIranSansRegularTypeFace())
                                            .textColor(R.color.textPrimary)
                            )
                            .start();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Adds up the quantities of every cart line item with this product's id; for example, two
     * lines with 2 and 3 give 5, and no cart or no match gives 0. It then writes that total into
     * every matching card in all registered adapters and redraws only those positions.
     */
    private void syncProductListsQty(Product product) {
        int sumQty = 0;
        if (mAppContainer.getShoppingCart() != null &&
                mAppContainer.getShoppingCart().getLineItems() != null &&
                mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                if (lineItem.getProductId() == product.getId()) {
                    sumQty += lineItem.getQuantity();
                }
            }
        }
        // The same product can appear in several element lists, so every adapter is scanned and
        // each match is updated.
        for (HorizontalProductsCardAdapter adapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < adapter.getProducts().size(); i++) {
                if (adapter.getProducts().get(i).getId() == product.getId()) {
                    adapter.getProducts().get(i).setQtyInCart(sumQty);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Builds a product-id-to-quantity table from the cart and applies it to every registered card;
     * cards absent from the cart with a positive quantity are reset to 0, and others are left
     * alone to avoid rebinding. If two line items share an id, their quantities are added up in the
     * table.
     */
    private void syncAllProducts() {
        ShoppingCart cart = mAppContainer.getShoppingCart();

        Hashtable<Integer, Integer> cartItemsQty = new Hashtable();
        // Keys come from each line item's product object, and each put adds to any earlier
        // entry for the same id.
        for (CartLineItem lineItem : cart.getLineItems()) {
            Integer previousQty = cartItemsQty.get(lineItem.getProduct().getId());
            cartItemsQty.put(lineItem.getProduct().getId(), lineItem.getQuantity() + (previousQty != null ? previousQty : 0));
        }

        for (HorizontalProductsCardAdapter adapter : mHorizontalProductsCardAdapters) {
            for (int i = 0; i < adapter.getProducts().size(); i++) {
                Product product = adapter.getProducts().get(i);
                // Only cards whose quantity is set or cleared are redrawn with notifyItemChanged;
                // unchanged empty cards are not rebound.
                if (cartItemsQty.containsKey(product.getId())) {
                    product.setQtyInCart(cartItemsQty.get(product.getId()));
                    adapter.notifyItemChanged(i);
                } else if (product.getQtyInCart() > 0) {
                    product.setQtyInCart(0);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }
}
