/*
 * Shows one store product on screen and lets the user buy it, favorite it, share it or browse
 * related products. onCreate wires the views, hides everything that depends on product data and
 * seeds a placeholder product from the intent extras. It then calls loadProduct, whose response
 * handler fills mProduct and decides which price, stock, buy, description, custom-tab, rating and
 * countdown views to show. Buying goes through BuyBtnDialog or, for external products, a browser.
 * The cart callbacks onAddedToCartSuccess and onAddedToCartFail restore the buy button. Every
 * horizontal product-card adapter is kept in mHorizontalProductsCardAdapters so
 * syncProductListsQty and syncAllProducts can mirror cart quantities on every visible card.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.iwgang.countdownview.CountdownView;
import cn.iwgang.countdownview.DynamicConfig;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.PicassoImageGetter;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.adapter.HorizontalProductsCardAdapter;
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface;
import com.syvetor.store.wooozvg.adapter.ProductDownloadLinksAdapter;
import com.syvetor.store.wooozvg.fragment.BuyBtnDialog.BuyBtnDialog;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.interfaces.ProductSelectVariationListener;
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooozvg.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooozvg.model.AddToCartProductVariation;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ProductAttribute;
import com.syvetor.store.wooozvg.model.ProductCustomTab;
import com.syvetor.store.wooozvg.model.ProductImage;
import com.syvetor.store.wooozvg.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooozvg.model.ProductVariation;
import com.syvetor.store.wooozvg.model.ProductVariationAttribute;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.utils.MyTagHandler;
import com.syvetor.store.wooozvg.utils.CustomTabsHelper;
import com.syvetor.store.wooozvg.utils.HtmlHelper;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.ProgressBarHelper;
import com.syvetor.store.wooozvg.widgets.ProductSelectVariationDialog;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.github.florent37.viewanimator.AnimationListener;
import com.github.florent37.viewanimator.ViewAnimator;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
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
import org.parceler.Parcels;
import org.xml.sax.XMLReader;

/**
 * Reads inherited members such as mAppContainer, mShopOptionsV2, mDefaultLang, mObjectMapper,
 * mNumberFormat, mMenu and mActivity, which this class never declares. It also overrides the cart
 * callbacks and getAdapterList, so the base class drives part of the add-to-cart flow.
 */
public class ProductActivity extends BaseCartActivity
{
    private static final String TAG = "ProductActivity";

    /**
     * Intent extra keys shared by both newIntent overloads and onCreate. A caller that builds the
     * intent by hand must use these exact keys, or onCreate reads the defaults: 0 for the id and
     * null for the strings.
     */
    public static final String EXTRA_PRODUCT_ID = "com.syvetor.product_id";
    public static final String EXTRA_PRODUCT_TITLE = "com.syvetor.product_title";
    public static final String EXTRA_PRODUCT_FEATURED_SRC = "com.syvetor.product_featured_src";

    private static final int SELECT_VARIATION_REQUEST_CODE = 1;

    /**
     * Starts as a placeholder holding only the title from the intent, and is replaced wholesale
     * when the product response arrives. The click listeners set in the response read this field
     * when they run, so they always see the loaded product, not the placeholder.
     */
    Product mProduct;
    int mProductId;
    String mProductTitle;
    String mProductFeaturedSrc;
    /**
     * Backing list for ImagesPageAdapter, setupDotBar and the gallery intent. It is cleared and
     * refilled in place, never reassigned after onCreate, so the pager adapter's reference stays
     * valid.
     */
    List<ProductImage> mProductImages;
    Toolbar mToolbar;
    private TextView mTitleTextView;
    private TextView mProductTitleTextView;
    private TextView mProductPriceTextView;
    private TextView mProductRegularPriceTextView;
    private WebView mProductInfoWebView;
    private TextView mProductOutOfStockTextView;
    private View mAddToCartBtn;
    private TextView mAddToCartTextView;
    private Button mBtnMoreInfo;
    private View mBtnShare;
    private ImageButton mFavoriteBtn;
    private Button mReviewsBtn;
    RatingBar mRatingBar;
    private LinearLayout mCustomTabsContainer;
    private View mRelatedProductsContainerView;
    private RecyclerView mRelatedProductsRecyclerView;
    /**
     * Public so that outside code can reach the related-products cards. The same instance is also
     * registered in mHorizontalProductsCardAdapters so that quantity syncing reaches it.
     */
    public HorizontalProductsCardAdapter mRelatedProductsAdapter;
    HashMap<String, ProductAttribute> mProductAttributeHashMap;
    private View mSpecialOfferContainer;
    private CountdownView mSpecialOfferCountDown;
    private View mPlayVideoBtn;
    private ProgressBar mLoadingDataProgressBar;
    private ProgressBar mLoadingRelatedProductsProgressBar;
    ImagesPageAdapter mImagesPageAdapter;
    private LinearLayout mDotsLinearLayout;
    private ViewPager mImagesViewPager;
    private TextView mDiscountCircleTextView;
    private TextView mDiscountPercentTextView;
    private View mDiscountBadge;
    private ProductsListOnAddToCartListener productsListOnAddToCartListener;
    /**
     * Every HorizontalProductsCardAdapter this screen creates is added here: the related-products
     * one in onCreate and one per cross-sell dialog. syncProductListsQty and syncAllProducts walk
     * this list to keep card quantities in step with the cart. Entries are only ever added, never
     * removed.
     */
    List<HorizontalProductsCardAdapter> mHorizontalProductsCardAdapters;
    List<CartLineItem> mLineItems;

    /**
     * Builds the launch intent with the featured image URL. onCreate shows that image in the pager
     * at once, before the product request returns.
     */
    public static Intent newIntent(Context context, int productId, String productTitle, String productFeaturedSrc)
    {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        intent.putExtra(EXTRA_PRODUCT_FEATURED_SRC, productFeaturedSrc);
        return intent;
    }

    /**
     * Same as the other overload but without a featured image. The pager then stays empty and the
     * dot bar is hidden until the product response supplies images.
     */
    public static Intent newIntent(Context context, int productId, String productTitle)
    {
        Intent intent = new Intent(context, ProductActivity.class);
        intent.putExtra(EXTRA_PRODUCT_ID, productId);
        intent.putExtra(EXTRA_PRODUCT_TITLE, productTitle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below. Every view lookup in onCreate
        // depends on activity_product being the content view.
        setContentView(R.layout.activity_product);

        // Both lists must exist before initImagesPager and the related adapter are created,
        // because those keep references to them.
        mHorizontalProductsCardAdapters = new ArrayList<>();
        mProductImages = new ArrayList<>();
        mProductAttributeHashMap = mAppContainer.getProductAttributes();

        mLoadingDataProgressBar = (ProgressBar) findViewById(R.id.loading_data_progress_bar);
        if (null != mLoadingDataProgressBar)
        {
            ProgressBarHelper.applyMainColorToProgressBar(this, mLoadingDataProgressBar);
        }

        mLoadingRelatedProductsProgressBar = (ProgressBar) findViewById(R.id.loading_related_products_progress_bar);
        if (null != mLoadingRelatedProductsProgressBar)
        {
            ProgressBarHelper.applyMainColorToProgressBar(this, mLoadingRelatedProductsProgressBar);
        }

        Intent intent = getIntent();
        // A missing id extra yields 0. That 0 is then used both in the request path and in the
        // favorites lookup.
        mProductId = intent.getIntExtra(EXTRA_PRODUCT_ID, 0);
        mProductTitle = intent.getStringExtra(EXTRA_PRODUCT_TITLE);

        if (intent.hasExtra(EXTRA_PRODUCT_FEATURED_SRC))
        {
            mProductFeaturedSrc = intent.getStringExtra(EXTRA_PRODUCT_FEATURED_SRC);
        }

        mProduct = new Product();

        List<ProductCustomTab> mProductCustomTabs = new ArrayList<>();

        // Seeds the pager with the featured image so the screen has a picture while loading. The
        // list is replaced by the full image set in the response handler.
        if (null != mProductFeaturedSrc)
        {
            ProductImage image = new ProductImage();
            image.setSrc(mProductFeaturedSrc);
            mProductImages.add(image);
        }

        mProduct.setTitle(mProductTitle);

        Log.d(TAG, "Product ID: " + mProductId);

        mTitleTextView = (TextView) findViewById(R.id.titleTextView);
        mProductTitleTextView = (TextView) findViewById(R.id.product_title);
        mProductPriceTextView = (TextView) findViewById(R.id.product_price);
        mProductRegularPriceTextView = (TextView) findViewById(R.id.product_regular_price);
        mProductInfoWebView = (WebView) findViewById(R.id.productInfoWebView);
        // Intercepts link taps inside the description WebView. Any URL whose text contains "http"
        // anywhere goes to CustomTabsHelper.openUrl, and returning true stops the WebView from
        // navigating itself. If opening throws, returning false lets the WebView load the page in
        // place. URLs without "http", such as tel: links, are also left to the WebView.
        mProductInfoWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onLoadResource(WebView view, String url)
            {
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (url.contains("http"))
                {
                    try
                    {
                        CustomTabsHelper.openUrl(mActivity, url);
                        return true;
                    }
                    catch (Exception e)
                    {
                        Log.e("HtmlHelper", e.getMessage(), e);
                        return false;
                    }
                }
                return false;
            }
        });
        mCustomTabsContainer = (LinearLayout) findViewById(R.id.custom_tabs_container);
        mCustomTabsContainer.setVisibility(View.GONE);

        mProductOutOfStockTextView = (TextView) findViewById(R.id.product_out_of_stock);
        mAddToCartTextView = (TextView) findViewById(R.id.addToCartTextView);
        // A non-empty add-to-cart label from shop options replaces the layout default. The
        // response handler may later override it again with the backorder label, the product's own
        // button text or the call-to-price text.
        if (mShopOptionsV2 != null && mShopOptionsV2.getAddToCartButton() != null && !mShopOptionsV2.getAddToCartButton().isEmpty())
        {
            mAddToCartTextView.setText(mShopOptionsV2.getAddToCartButton());
        }
        mAddToCartBtn = findViewById(R.id.buyBtn);
        mBtnMoreInfo = (Button) findViewById(R.id.btnMoreInfo);

        // The bold IranSans typeface is applied only when the default language is exactly "fa";
        // other languages keep the layout font. The same check repeats for the reviews button and
        // every snackbar below.
        if (mDefaultLang.equals("fa"))
        {
            mBtnMoreInfo.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mBtnShare = findViewById(R.id.btnShare);
        mFavoriteBtn = (ImageButton) findViewById(R.id.btnFavorite);
        mReviewsBtn = (Button) findViewById(R.id.btnReviews);

        if (mDefaultLang.equals("fa"))
        {
            mReviewsBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mRatingBar = (RatingBar) findViewById(R.id.ratingBar);
        // Rating, related products, prices, stock message, description and buy areas all start
        // hidden. The response handler reveals only those that the loaded product and shop options
        // call for, so the screen never shows stale layout placeholders.
        findViewById(R.id.ratingContainer).setVisibility(View.GONE);

        mRelatedProductsContainerView = findViewById(R.id.related_products_container);
        mRelatedProductsContainerView.setVisibility(View.GONE);
        mRelatedProductsRecyclerView = (RecyclerView) findViewById(R.id.related_products_recycler_view);
        // Fixed size and disabled nested scrolling let the horizontal list sit inside the page's
        // scrolling parent. Vertical drags then scroll the page instead of being captured by the
        // list.
        mRelatedProductsRecyclerView.setHasFixedSize(true);
        mRelatedProductsRecyclerView.setNestedScrollingEnabled(false);

        // Listener handed to the related-products adapter for add-to-cart actions started from a
        // card. Both outcomes first call syncProductListsQty, so the card's quantity badge matches
        // the cart whether the add worked or not.
        productsListOnAddToCartListener = new ProductsListOnAddToCartListener()
        {
            @Override
            public void onListAddToCartClick(Product product)
            {

            }

            @Override
            public void onListAddToCartFail(String messageKey, Product product)
            {
                // Resyncs even on failure, because the card may already have shown an optimistic
                // quantity that the cart did not accept.
                syncProductListsQty(product);

                // The failure message may contain HTML. Jsoup.parse(...).text() strips the tags,
                // so "<b>Out of stock</b>" is shown as "Out of stock".
                MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                        .title(R.string.error)
                        .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                        .content(Jsoup.parse(messageKey).text())
                        .neutralText(R.string.ok)
                        .onNeutral(new MaterialDialog.SingleButtonCallback()
                        {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                            {
                                dialog.dismiss();
                            }
                        })
                        .build();
                // Forces right-to-left layout and the IranSans fonts on the dialog, whatever
                // mDefaultLang is. The content view and neutral button are null-checked before
                // styling because the dialog may not have created them.
                dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                if (dialog.getContentView() != null)
                {
                    dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                if (dialog.getActionButton(DialogAction.NEUTRAL) != null)
                {
                    dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                dialog.show();
            }

            @Override
            public void onListAddToCartSuccess(String productTitle, Product product)
            {
                // After a successful add, the toolbar cart badge is refreshed and its action view
                // plays a 300 ms wave animation. This reads mMenu, which onCreateOptionsMenu
                // assigns.
                syncProductListsQty(product);
                updateToolbarCartIcon();

                ViewAnimator
                        .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                        .wave()
                        .duration(300)
                        .start();

                // The snackbar shows the productTitle string passed in by the adapter, anchored to
                // the R.id.root view.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root), productTitle, Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa"))
                {
                    snackbarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }
        };
        // The adapter starts with an empty list and receives products only when the
        // related-products request succeeds. Registering it here lets quantity syncing reach it
        // from the start.
        mRelatedProductsAdapter = new HorizontalProductsCardAdapter(this, this, new ArrayList<Product>(), productsListOnAddToCartListener, getSupportFragmentManager());
        mHorizontalProductsCardAdapters.add(mRelatedProductsAdapter);
        LinearLayoutManager relatedProductsLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        relatedProductsLayoutManager.setAutoMeasureEnabled(true);
        mRelatedProductsRecyclerView.setLayoutManager(relatedProductsLayoutManager);
        mRelatedProductsRecyclerView.setAdapter(mRelatedProductsAdapter);

        // Sets the heart icon from the stored favorites before the product loads. The toggle
        // listener is only attached later, in the response handler.
        if (mAppContainer.productIsInFavorites(mProductId))
        {
            mFavoriteBtn.setImageResource(R.drawable.ic_favorite_red_24dp);
        }
        else
        {
            mFavoriteBtn.setImageResource(R.drawable.ic_favorite_border_gray_24dp);
        }

        // ORing in STRIKE_THRU_TEXT_FLAG keeps the existing paint flags and draws a line through
        // the regular price, used when a sale price is shown next to it.
        mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mProductTitleTextView.setText(mProduct.getTitle());
        mProductTitleTextView.setText(mProduct.getTitle());
        mTitleTextView.setText(mProduct.getTitle());
        mProductPriceTextView.setVisibility(View.GONE);
        mProductRegularPriceTextView.setVisibility(View.GONE);
        findViewById(R.id.productInfoContainer).setVisibility(View.GONE);
        mProductOutOfStockTextView.setVisibility(View.GONE);
        mAddToCartBtn.setVisibility(View.GONE);
        findViewById(R.id.buyContainer).setVisibility(View.GONE);
        findViewById(R.id.downloadContainer).setVisibility(View.GONE);
        findViewById(R.id.buyBtnContainer).setVisibility(View.GONE);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != mToolbar)
        {
            // The toolbar becomes the action bar, but its own title display is turned off. The
            // product name is shown instead through mTitleTextView, which onCreate and the
            // response handler keep in step.
            setSupportActionBar(mToolbar);
            ActionBar actionBar = getSupportActionBar();
            if (null != actionBar)
            {
                actionBar.setTitle(mProductTitle);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowTitleEnabled(false);
            }
        }

        mSpecialOfferContainer = findViewById(R.id.specialOfferContainer);
        mSpecialOfferCountDown = (CountdownView) findViewById(R.id.specialOfferCountDown);

        mPlayVideoBtn = findViewById(R.id.playVideoBtn);

        mDiscountCircleTextView = (TextView) findViewById(R.id.discountCircleTextView);
        mDiscountBadge = findViewById(R.id.discountBadge);
        mDiscountPercentTextView = (TextView) findViewById(R.id.discountPercentTextView);

        mDiscountCircleTextView.setVisibility(View.GONE);
        mDiscountBadge.setVisibility(View.GONE);
        // Order matters here. setupView and initImagesPager must run before loadProduct, because
        // the response handler calls mImagesPageAdapter.notifyDataSetChanged and setupDotBar,
        // which need the pager and dot views already set up.
        setupView();
        initImagesPager();
        loadProduct();
    }

    /**
     * Fetches the product by id in the current locale and builds the page from the response. It is
     * called once from onCreate and again from the retry action of either error snackbar, so the
     * whole fetch can repeat.
     */
    private void loadProduct()
    {
        // For product 42 and language "fa", the path gets "products/42" appended to the base from
        // HttpUrlBuilder.getSyvetorUrlBuilder, plus the query "locale=fa".
        Uri.Builder uriBuilder = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("products").appendPath(String.valueOf(mProductId))
                .appendQueryParameter("locale", mDefaultLang);
        String url = uriBuilder.build().toString();
        NetworkRequests.getRequest(mActivity, url, true, new NetworkListeners()
        {
            @Override
            public void onOffline(String tag)
            {
                // An offline result shows an indefinite snackbar whose Retry action calls
                // loadProduct again. The loading progress bar stays visible until a later attempt
                // succeeds.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root),
                        R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                loadProduct();
                            }
                        });
                View snackbarView = snackbar.getView();
                TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa"))
                {
                    snackbarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                TextView snackBarActionTextView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
                snackBarActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa"))
                {
                    snackBarActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            @Override
            public void onError(VolleyError error, String tag)
            {
                // Request errors get the same indefinite Retry snackbar as the offline case. No
                // error details are shown to the user.
                Snackbar snackbar = Snackbar.make(findViewById(R.id.root),
                        R.string.connection_error, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.retry, new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                loadProduct();
                            }
                        });
                View snackbarView = snackbar.getView();
                TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
                if (mDefaultLang.equals("fa"))
                {
                    snackbarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                TextView snackBarActionTextView = (TextView) snackbarView.findViewById(R.id.snackbar_action);
                snackBarActionTextView.setTextColor(ContextCompat.getColor(mActivity, R.color.main_color));
                if (mDefaultLang.equals("fa"))
                {
                    snackBarActionTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                }
                snackbar.show();
            }

            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException
            {

                try
                {
                    // Keeps only the text from the first "{" to the last "}". A response like
                    // "xx{...}yy" becomes "{...}", which drops stray text around the JSON. If
                    // there is no brace, indexOf returns -1, substring throws
                    // StringIndexOutOfBoundsException, the catch at the end only logs it, and the
                    // page stays in its loading state.
                    int start = response.indexOf("{");
                    int end = response.lastIndexOf("}");
                    response = response.substring(start, end + 1);
                    JSONObject answer = new JSONObject(response);
                    JSONObject productJson = answer.getJSONObject("product");
                    // The "product" object is mapped onto Product with the Jackson-style
                    // mObjectMapper. generateVariations is then called on the new instance before
                    // anything reads its variations.
                    mProduct = mObjectMapper.readValue(productJson.toString(), Product.class);
                    mProduct.generateVariations();
                    // Related products are fetched only when the product lists related ids and
                    // shop options enable the section. Without either, the related container stays
                    // hidden.
                    if (mProduct.getRelatedIds().size() > 0
                            && mShopOptionsV2 != null && mShopOptionsV2.isSyvetorRelatedProductsIsVisible())
                    {
                        // The ids go as one comma-joined POST parameter. For example, related ids
                        // [12, 34] become ids=12,34.
                        String ids = TextUtils.join(",", mProduct.getRelatedIds());
                        Uri.Builder uriBuilder = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("get_product_by_ids")
                                .appendQueryParameter("locale", mDefaultLang);
                        String url = uriBuilder.build().toString();
                        Map<String, String> params = new HashMap<>();
                        params.put("ids", ids);
                        // Offline and error results are ignored for this secondary request. The
                        // related section then simply shows no cards, and the main page is
                        // unaffected.
                        NetworkRequests.postRequest(mActivity, url, params, true, new NetworkListeners()
                        {
                            @Override
                            public void onOffline(String tag)
                            {

                            }

                            @Override
                            public void onError(VolleyError error, String tag)
                            {

                            }

                            @Override
                            public void onResponse(String response, String tag) throws IOException, JSONException
                            {
                                // Each element of "data" is read as a string and mapped to a
                                // Product. A JSONException from a malformed body propagates out of
                                // onResponse.
                                List<Product> products = new ArrayList<>();
                                JSONObject answer = new JSONObject(response);
                                JSONArray data = answer.getJSONArray("data");
                                for (int i = 0; i < data.length(); i++)
                                {
                                    products.add(mObjectMapper.readValue(data.getString(i), Product.class));
                                }
                                // The list is shown and syncAllProducts is called only when at
                                // least one product came back. Syncing right away makes cards for
                                // items already in the cart show their quantity.
                                if (products.size() > 0)
                                {
                                    mRelatedProductsContainerView.setVisibility(View.VISIBLE);
                                    mLoadingRelatedProductsProgressBar.setVisibility(View.GONE);
                                    mRelatedProductsRecyclerView.setVisibility(View.VISIBLE);
                                    mRelatedProductsAdapter.setProducts(products);
                                    mRelatedProductsAdapter.notifyDataSetChanged();
                                    syncAllProducts();
                                }
                                // The add-to-cart hint is shown once per install: the stored flag
                                // is set right after the first display. It is only reached from
                                // this related-products response, so it appears only when that
                                // request was made and succeeded.
                                if (!mAppContainer.getProductTapTargetShown())
                                {
                                    displayHints(mActivity);
                                    mAppContainer.setProductTapTargetShown();
                                }
                            }
                        }, TAG);
                    }

                    // A managed-stock product with quantity zero or less and backorder mode
                    // "notify" gets the backorder label. Later steps may still overwrite it, for
                    // example with the product's own button text.
                    if (mProduct.getBackorder() != null && mProduct.getBackorder().equals("notify")
                            && mProduct.getStockQuantity() <= 0 && mProduct.isManagingStock())
                    {
                        mAddToCartTextView.setText(R.string.backorder);
                    }
                    // The related container is made visible here, before its request answers,
                    // under the same condition used to send the request.
                    mLoadingDataProgressBar.setVisibility(View.GONE);
                    if (mProduct.getRelatedIds().size() > 0
                            && mShopOptionsV2 != null && mShopOptionsV2.isSyvetorRelatedProductsIsVisible())
                    {
                        mRelatedProductsContainerView.setVisibility(View.VISIBLE);
                    }
                    Log.d(TAG, "Product Images Count: " + mProduct.getImages().size());
                    // Replaces the seeded featured image with the product's full image list. The
                    // dot bar is rebuilt so that its dot count matches the new page count.
                    mProductImages.clear();
                    mProductImages.addAll(mProduct.getImages());
                    mImagesPageAdapter.notifyDataSetChanged();
                    setupDotBar();

                    ActionBar actionBar = getSupportActionBar();
                    if (null != actionBar)
                    {
                        actionBar.setTitle(mProduct.getTitle());
                    }
                    mProductTitleTextView.setText(mProduct.getTitle());
                    mTitleTextView.setText(mProduct.getTitle());
                    // Resets all purchase-related views to hidden, so the branches below start
                    // from a known state and only need to reveal what applies.
                    mProductPriceTextView.setVisibility(View.GONE);
                    mAddToCartBtn.setVisibility(View.GONE);
                    mProductRegularPriceTextView.setVisibility(View.GONE);
                    mProductOutOfStockTextView.setVisibility(View.GONE);
                    findViewById(R.id.buyBtnContainer).setVisibility(View.GONE);

                    // A non-empty per-product button text overrides every earlier label, including
                    // the backorder label.
                    if (mProduct.getButtonText() != null && !mProduct.getButtonText().isEmpty())
                    {
                        mAddToCartTextView.setText(mProduct.getButtonText());
                    }

                    // In catalog mode this whole block is skipped. Prices, stock message, download
                    // links and buy button then all stay hidden.
                    if (!mAppContainer.appIsInCatalogMode())
                    {
                        // Shows the formatted price or price range, using the range mode from the
                        // app container. The sale branches below may replace this text.
                        mProductPriceTextView.setText(mAppContainer.getPrices(mProduct.getPriceRange(mAppContainer.getPriceRange())));
                        mProductPriceTextView.setVisibility(View.VISIBLE);

                        if (mAppContainer.isHasProductExpirationDatePlugin())
                        {
                            // With the expiration-date plugin, a sale counts only when the sale
                            // price is positive and below the regular price. For example, sale 80
                            // and regular 100 shows 100 struck through and 80 as the price. A sale
                            // price of 0 hides the regular price.
                            if (mProduct.getSalePrice() != null && mProduct.getSalePrice() > 0 && mProduct.getSalePrice() < mProduct.getRegularPrice())
                            {
                                mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                                mProductRegularPriceTextView.setText(mProduct.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange()));
                                mProductPriceTextView.setText(mAppContainer.getPrice(mProduct.getSalePrice()));
                                // The discount view type picks the widget: "v1" shows a circle
                                // with text such as "20%", and "v2" shows a badge whose wording
                                // differs for variable products. A null type or any other value
                                // shows neither.
                                if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null)
                                {
                                    switch (mAppContainer.getShopOptions().getPercentageDiscountViewType())
                                    {
                                        case "v1":
                                            mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                            mDiscountCircleTextView.setText(mNumberFormat.format(mProduct.getDiscountPercent()) + "%");
                                            break;
                                        case "v2":
                                            mDiscountBadge.setVisibility(View.VISIBLE);
                                            if (mProduct.getType().equals("variable"))
                                            {
                                                mDiscountPercentTextView.setText(getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                            }
                                            else
                                            {
                                                mDiscountPercentTextView.setText(getString(R.string.discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                            }
                                            break;
                                    }
                                }
                            }
                            else
                            {
                                mProductRegularPriceTextView.setVisibility(View.GONE);
                            }
                        }
                        else if (mProduct.isOnSale())
                        {
                            // Without the plugin, the product's own isOnSale flag decides. The
                            // price text from getPrices is kept, and only the struck-through
                            // regular price and the discount widget are added.
                            mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            mProductRegularPriceTextView.setText(mProduct.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange()));
                            if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null)
                            {
                                switch (mAppContainer.getShopOptions().getPercentageDiscountViewType())
                                {
                                    case "v1":
                                        mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                        mDiscountCircleTextView.setText(mNumberFormat.format(mProduct.getDiscountPercent()) + "%");
                                        break;
                                    case "v2":
                                        mDiscountBadge.setVisibility(View.VISIBLE);
                                        if (mProduct.getType().equals("variable"))
                                        {
                                            mDiscountPercentTextView.setText(getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                        }
                                        else
                                        {
                                            mDiscountPercentTextView.setText(getString(R.string.discount_percent_badge_text, mNumberFormat.format(mProduct.getDiscountPercent())));
                                        }
                                        break;
                                }
                            }
                        }
                        else
                        {
                            mProductRegularPriceTextView.setVisibility(View.GONE);
                        }

                        // The free-download list replaces the buy area only when the plugin is
                        // present, the product is virtual and downloadable, the price is null or
                        // zero, and there is at least one download. Otherwise the buy container is
                        // shown.
                        if (mAppContainer.isHasFreeDownloadPlugin() && mProduct.isVirtual() && mProduct.isDownloadable() && (mProduct.getPrice() == null || mProduct.getPrice() == 0.0) && mProduct.getDownloads() != null && mProduct.getDownloads().size() > 0)
                        {
                            findViewById(R.id.downloadContainer).setVisibility(View.VISIBLE);
                            RecyclerView downloadLinksRecyclerView = (RecyclerView) findViewById(R.id.downloadLinksRecyclerView);
                            ProductDownloadLinksAdapter productDownloadLinksAdapter = new ProductDownloadLinksAdapter(mActivity, mProduct.getDownloads());
                            downloadLinksRecyclerView.setAdapter(productDownloadLinksAdapter);
                            downloadLinksRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
                            downloadLinksRecyclerView.setNestedScrollingEnabled(false);
                        }
                        else
                        {
                            findViewById(R.id.buyContainer).setVisibility(View.VISIBLE);
                        }
                        // Precedence makes this (in stock and purchasable) or backorders allowed
                        // or external. A product that allows backorders reaches this branch even
                        // when out of stock.
                        if (mProduct.isInStock() && mProduct.isPurchaseable()
                                || mProduct.isBackordersAllowed() || mProduct.getType().equals("external"))
                        {
                            // Call-to-price mode: with the easy-cart plugin, callToPriceStatus on
                            // and no price, the price is hidden and the button shows the
                            // configured label, or the default call_to_price string if none is
                            // set.
                            if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && mProduct.getPrice() == null)
                            {
                                mProductPriceTextView.setVisibility(View.GONE);
                                findViewById(R.id.buyBtnContainer).setVisibility(View.VISIBLE);
                                mAddToCartBtn.setVisibility(View.VISIBLE);
                                if (mShopOptionsV2 != null && mShopOptionsV2.getCallToPriceButton() != null && !mShopOptionsV2.getCallToPriceButton().isEmpty())
                                {
                                    mAddToCartTextView.setText(mShopOptionsV2.getCallToPriceButton());
                                }
                                else
                                {
                                    mAddToCartTextView.setText(R.string.call_to_price);
                                }
                            }
                            else
                            {
                                mProductPriceTextView.setVisibility(View.VISIBLE);
                                findViewById(R.id.buyBtnContainer).setVisibility(View.VISIBLE);
                                mAddToCartBtn.setVisibility(View.VISIBLE);
                            }
                            // The button is visible but disabled while the store is closed. The
                            // expiration checks below can disable it further but never re-enable
                            // it.
                            if (mAppContainer.storeIsOpen())
                            {
                                mAddToCartBtn.setEnabled(true);
                            }
                            else
                            {
                                mAddToCartBtn.setEnabled(false);
                            }
                            mProductOutOfStockTextView.setVisibility(View.GONE);
                            mAppContainer.getHomeTapTargetShown();

                            if (mAppContainer.isHasProductExpirationDatePlugin())
                            {
                                // Reads mShopOptionsV2.getTimezone without a null check, so this
                                // plugin path expects shop options to be loaded.
                                ProductOnSalesPeriodStatus status = mProduct
                                        .getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone());
                                switch (status)
                                {
                                    // NOT_ON_SALE and EXPIRED share one outcome: an expired label,
                                    // a red background on the button row and a disabled button.
                                    // SOON only relabels and disables, and ON_SALE leaves the
                                    // button as it is.
                                    case NOT_ON_SALE:
                                    case EXPIRED:
                                        mAddToCartTextView.setText(getString(R.string.expired));
                                        findViewById(R.id.butBtnLL).setBackgroundColor(getResources().getColor(R.color.red));
                                        mAddToCartBtn.setEnabled(false);
                                        break;
                                    case SOON:
                                        mAddToCartTextView.setText(getString(R.string.soon));
                                        mAddToCartBtn.setEnabled(false);
                                        break;
                                    case ON_SALE:
                                        break;
                                }
                            }
                        }
                        else
                        {
                            // Products that cannot be bought show only the out-of-stock message.
                            // The price, regular price and buy row are hidden.
                            mProductPriceTextView.setVisibility(View.GONE);
                            mAddToCartBtn.setVisibility(View.GONE);
                            mProductRegularPriceTextView.setVisibility(View.GONE);
                            mProductOutOfStockTextView.setVisibility(View.VISIBLE);
                            findViewById(R.id.buyBtnContainer).setVisibility(View.GONE);
                        }

                    }

                    String htmlDescription;

                    // Shop options choose between the short and the full description. If
                    // mShopOptionsV2 is null, the full description is used.
                    if (mShopOptionsV2 != null && mShopOptionsV2.isProductDisplayShortDescription())
                    {
                        htmlDescription = mProduct.getShortDescription();
                    }
                    else
                    {
                        htmlDescription = mProduct.getDescription();
                    }
                    // Whitespace-only descriptions count as empty and hide the section. Otherwise
                    // the trimmed HTML is wrapped in a page that loads the bundled IranSans font
                    // and sets right-to-left, justified text, with images scaled to at most the
                    // view's width.
                    if (htmlDescription != null && htmlDescription.trim().length() > 0)
                    {
                        findViewById(R.id.productInfoContainer).setVisibility(View.VISIBLE);
                        htmlDescription = "<html><head>" +
                                "<style type=\"text/css\">" +
                                "@font-face {" +
                                "font-family: MyFont;" +
                                "src: url(\"file:///android_res/font/irsans_regular.ttf\")" +
                                "}" +
                                "body {" +
                                "font-family: MyFont;" +
                                "font-size: medium;" +
                                "text-align: justify; " +
                                "direction:rtl;" +
                                "} img{" +
                                "display: inline; height: auto; max-width: 100%;" +
                                "}" +
                                "</style>" +
                                "</head>" +
                                "<body>" +
                                htmlDescription.trim() +
                                "</body></html>";
                        mProductInfoWebView.loadDataWithBaseURL(null, htmlDescription, "text/html",
                                "UTF-8", null);
                    }
                    else
                    {
                        findViewById(R.id.productInfoContainer).setVisibility(View.GONE);
                    }

                    // handle custom tabs
                    if (mAppContainer.isHasCustomTabs() && null != mProduct.getCustomTabs() && mProduct.getCustomTabs().size() > 0)
                    {
                        // One collapsible section is inflated per custom tab and appended to the
                        // container. Each tab's views are captured as final locals, so every
                        // header listener toggles its own content only.
                        mCustomTabsContainer.setVisibility(View.VISIBLE);
                        for (final ProductCustomTab customTab : mProduct.getCustomTabs())
                        {
                            View view = getLayoutInflater().inflate(R.layout.product_custom_tab, mCustomTabsContainer, false);
                            TextView title = view.findViewById(R.id.title);
                            title.setText(customTab.getTitle());
                            View tabHeader = view.findViewById(R.id.tabHeader);
                            final View arrow = view.findViewById(R.id.arrow);
                            final LinearLayout contentContainer = view.findViewById(R.id.contentContainer);
                            tabHeader.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    // Toggles on the current visibility. On opening, the content
                                    // is made VISIBLE at animation start so the slide is seen. On
                                    // closing, it is set to GONE only at animation stop. The arrow
                                    // rotates to 180 or back to 0 over the same 150 ms.
                                    if (contentContainer.getVisibility() == View.GONE)
                                    {
                                        ViewAnimator
                                                .animate(contentContainer)
                                                .slideTop()
                                                .onStart(new AnimationListener.Start()
                                                {
                                                    @Override
                                                    public void onStart()
                                                    {
                                                        contentContainer.setVisibility(View.VISIBLE);
                                                    }
                                                })
                                                .andAnimate(arrow)
                                                .rotation(180f)
                                                .duration(150)
                                                .start();
                                    }
                                    else
                                    {
                                        ViewAnimator
                                                .animate(contentContainer)
                                                .slideBottom()
                                                .onStop(new AnimationListener.Stop()
                                                {
                                                    @Override
                                                    public void onStop()
                                                    {
                                                        contentContainer.setVisibility(View.GONE);
                                                    }
                                                })
                                                .andAnimate(arrow)
                                                .rotation(0f)
                                                .duration(150)
                                                .start();
                                    }
                                }
                            });
                            TextView content = view.findViewById(R.id.content);
                            // A tab whose description is blank after trimming shows no text view
                            // at all, but its map and phone rows may still appear.
                            if (!customTab.getDesc().trim().isEmpty())
                            {
                                content.setVisibility(View.VISIBLE);
                                // The description HTML is parsed with PicassoImageGetter for
                                // inline images and a fresh MyTagHandler for list markers, and
                                // trailing whitespace is trimmed. Because each tab gets its own
                                // handler, ordered-list numbering restarts at 1 for each tab.
                                CharSequence sequence = HtmlHelper.trimTrailingWhitespace(Html.fromHtml(customTab.getDesc().trim(), new PicassoImageGetter(content, getResources(), Picasso.with(mActivity)), new MyTagHandler()));
                                SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
                                // Each URLSpan is handed to HtmlHelper.makeLinkClickable.
                                // LinkMovementMethod is required, or the spans are drawn but taps
                                // do nothing.
                                URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
                                for (URLSpan span : urls)
                                {
                                    HtmlHelper.makeLinkClickable(mActivity, strBuilder, span);
                                }
                                content.setText(strBuilder);
                                content.setMovementMethod(LinkMovementMethod.getInstance());
                            }
                            else
                            {
                                content.setVisibility(View.GONE);
                            }
                            ImageView mapImageView = view.findViewById(R.id.mapImage);
                            // A static map image appears only for tabs of type "address" with both
                            // coordinates. Zoom 14 is passed, and a tap opens an external map app
                            // through a geo URI.
                            if (customTab.getType() != null && customTab.getType().equals("address") && customTab.getLat() != null && customTab.getLng() != null)
                            {
                                mapImageView.setVisibility(View.VISIBLE);
                                Picasso
                                        .with(mActivity)
                                        .load(getStaticMapUrl(customTab.getLat(), customTab.getLng(), 14))
                                        .placeholder(R.drawable.placeholder_photo)
                                        .error(R.drawable.placeholder_photo)
                                        .into(mapImageView);
                                mapImageView.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        openMapActivityFromCustomTab(customTab);
                                    }
                                });
                            }
                            else
                            {
                                mapImageView.setVisibility(View.GONE);
                            }
                            // Each phone number becomes a row inside the tab's collapsible
                            // content. A tap opens the dialer prefilled with "tel:" plus the
                            // number; ACTION_DIAL lets the user confirm before anything is called.
                            if (customTab.getTels() != null && customTab.getTels().size() > 0)
                            {
                                for (final String tel : customTab.getTels())
                                {
                                    View telView = getLayoutInflater()
                                            .inflate(R.layout.item_custom_tab_tel, contentContainer, false);
                                    TextView telTextView = telView.findViewById(R.id.telTextView);
                                    telTextView.setText(tel);
                                    telView.findViewById(R.id.telRoot).setOnClickListener(new View.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(View v)
                                        {
                                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                                    Uri.parse("tel:" + tel));
                                            startActivity(intent);
                                        }
                                    });
                                    contentContainer.addView(telView);
                                }
                            }
                            mCustomTabsContainer.addView(view);
                        }
                    }

                    // The bar always gets the average rating. With no votes, the numeric text is
                    // hidden and a "no votes yet" message is shown. The whole container is shown
                    // only when shop options enable ratings.
                    mRatingBar.setRating((float) mProduct.getAverageRating());
                    if (mProduct.getRatingCount() > 0)
                    {
                        ((TextView) findViewById(R.id.ratingText)).setText(mNumberFormat.format(mProduct.getAverageRating()));
                        ((TextView) findViewById(R.id.totalRatingsCount)).setText(getString(R.string.rate_from_vote_counts, mProduct.getRatingCount()));
                    }
                    else
                    {
                        findViewById(R.id.ratingText).setVisibility(View.GONE);
                        ((TextView) findViewById(R.id.totalRatingsCount)).setText(getString(R.string.there_are_no_votes_until_now));
                    }
                    findViewById(R.id.ratingContainer).setVisibility(
                            mShopOptionsV2 != null && mShopOptionsV2.isSyvetorProductRateIsVisible()
                                    ? View.VISIBLE
                                    : View.GONE);
                    // For variable products, builds a readable title per variation, such as
                    // "Color: dark red" from option "dark-red". It decodes the URL-encoded
                    // attribute name, turns hyphens in the option into spaces and joins the pairs
                    // with an Arabic comma. The result is only logged.
                    if (mProduct.getType().equals("variable"))
                    {
                        for (ProductVariation variation : mProduct.getVariations())
                        {
                            List<String> variationAttributes = new ArrayList<>();
                            for (ProductVariationAttribute attribute : variation.getAttributes())
                            {
                                try
                                {
                                    variationAttributes.add(URLDecoder.decode(attribute.getName(), "UTF-8") + ": " + attribute.getOption().replaceAll("-", " "));
                                }
                                catch (UnsupportedEncodingException e)
                                {
                                    Log.e(TAG, e.toString(), e);
                                }
                            }
                            String title = TextUtils.join("، ", variationAttributes);
                            Log.d(TAG, "Variation Title: " + title);
                        }
                    }
                    // The click listener is attached only for in-stock purchasable or external
                    // products. Unlike the visibility check above, backorder permission is not
                    // part of this condition.
                    if (mProduct.isInStock() && mProduct.isPurchaseable()
                            || mProduct.getType().equals("external"))
                    {
                        mAddToCartBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View view)
                            {
                                onBuyBtnClick();
                            }
                        });
                    }

                    // Only attributes marked visible are passed to the specifications screen. The
                    // list is final so the click listener can capture it.
                    final ArrayList<ProductAttribute> visibleAttributes = new ArrayList<>();
                    for (ProductAttribute attribute : mProduct.getAttributes())
                    {
                        if (attribute.isVisible())
                        {
                            visibleAttributes.add(attribute);
                        }
                    }

                    // The more-info button is revealed only when there is at least one visible
                    // attribute, but its listener is attached in every case.
                    if (visibleAttributes.size() > 0)
                    {
                        mBtnMoreInfo.setVisibility(View.VISIBLE);
                    }
                    mBtnMoreInfo.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent productSpecificationsIntent = ProductSpecificationsActivity.newIntent(mActivity, visibleAttributes, mProduct.getTitle());
                            mActivity.startActivity(productSpecificationsIntent);
                        }
                    });

                    mBtnShare.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            // Shares plain text made of the app name, a blank line and the product
                            // permalink, through the system ACTION_SEND intent.
                            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + "\n\n" + mProduct.getPermalink());
                            intent.setType("text/plain");
                            startActivity(intent);
                        }
                    });

                    mFavoriteBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Favorites are a map keyed by product id. A tap removes the entry or
                            // stores the loaded product, swaps the icon, and then persists the
                            // whole map through syncFavoriteProductsWithCache.
                            if (mAppContainer.productIsInFavorites(mProductId))
                            {
                                mAppContainer.getFavoriteProducts().remove(mProductId);
                                mFavoriteBtn.setImageResource(R.drawable.ic_favorite_border_gray_24dp);
                            }
                            else
                            {
                                mAppContainer.getFavoriteProducts().put(mProductId, mProduct);
                                mFavoriteBtn.setImageResource(R.drawable.ic_favorite_red_24dp);
                            }
                            mAppContainer.syncFavoriteProductsWithCache();
                        }
                    });

                    mReviewsBtn.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            Intent productReviewsActivityIntent = ProductReviewsActivity.newIntent(mActivity,
                                    mProduct.getId(), mProduct.getTitle());
                            mActivity.startActivity(productReviewsActivityIntent);
                        }
                    });

                    if (mAppContainer.isHasProductExpirationDatePlugin())
                    {
                        // With the plugin, a countdown runs only while the product is ON_SALE and
                        // has a sale end date.
                        ProductOnSalesPeriodStatus productOnSalesPeriodStatus = mProduct.getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone());
                        if (productOnSalesPeriodStatus == ProductOnSalesPeriodStatus.ON_SALE)
                        {
                            Date nowDate = new Date();
                            Calendar endDate = mProduct.getSalePriceEndDate(mShopOptionsV2.getTimezone());
                            if (null != endDate)
                            {
                                // The remaining time is the end date minus now, in milliseconds.
                                // For example, an end two days away gives 172,800,000 ms, shown as
                                // days:hours:minutes:seconds with colon suffixes and no
                                // milliseconds.
                                long remaining = endDate.getTimeInMillis() - nowDate.getTime();
                                mSpecialOfferContainer.setVisibility(View.VISIBLE);
                                mSpecialOfferCountDown.start(remaining);
                                DynamicConfig dynamicConfig = new DynamicConfig.Builder()
                                        .setShowDay(true)
                                        .setShowHour(true)
                                        .setShowMillisecond(false)
                                        .setShowMinute(true)
                                        .setShowSecond(true)
                                        .setSuffixDay(":")
                                        .setSuffixHour(":")
                                        .setSuffixMinute(":")
                                        .build();
                                mSpecialOfferCountDown.dynamicShow(dynamicConfig);
                                ((TextView) findViewById(R.id.specialOfferTextView)).setText(getString(R.string.remaining_time));
                            }
                        }
                    }
                    else
                    {
                        // Without the plugin, the product supplies its remaining offer time in
                        // seconds, so it is multiplied by 1000. For example, 3600 becomes a
                        // one-hour countdown. It runs only for in-stock purchasable products with
                        // a positive value.
                        if (mProduct.isInStock() && mProduct.isPurchaseable()
                                && mProduct.getSpecialOfferRemainingTime() > 0)
                        {
                            mSpecialOfferContainer.setVisibility(View.VISIBLE);
                            Log.d(TAG, "SpecialOffer: " + (mProduct.getSpecialOfferRemainingTime() * 1000));
                            mSpecialOfferCountDown.start(mProduct.getSpecialOfferRemainingTime() * 1000);
                        }
                    }

                    // The video button appears only for a non-blank video value, and the raw value
                    // is passed to VideoPlayerActivity together with the title.
                    if (mProduct.getSyvetorVideoPost() != null && !mProduct.getSyvetorVideoPost().trim().isEmpty())
                    {
                        mPlayVideoBtn.setVisibility(View.VISIBLE);
                        mPlayVideoBtn.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                startActivity(VideoPlayerActivity.newIntent(mActivity, mProduct.getTitle(), mProduct.getSyvetorVideoPost()));
                            }
                        });
                    }
                }
                catch (StringIndexOutOfBoundsException e)
                {
                    // Only the substring failure from trimming the response is caught here. JSON
                    // and mapping errors propagate to NetworkRequests, as declared by onResponse.
                    Log.e(TAG, e.toString(), e);
                }
            }

            private void onBuyBtnClick()
            {
                buyProduct();
            }

            // External products with a URL open that URL: in a custom tab when in-app payment is
            // enabled, otherwise through a browser ACTION_VIEW intent. Every other product goes
            // through BuyBtnDialog.
            private void buyProduct()
            {
                if (mProduct.getType().equals("external")
                        && null != mProduct.getProductUrl() && mProduct.getProductUrl().length() > 0)
                {
                    mAddToCartBtn.setVisibility(View.VISIBLE);
                    String productUrl = mProduct.getProductUrl();
                    if (productUrl != null)
                    {
                        if (mAppContainer.getShopOptions().isInAppPayment())
                        {
                            CustomTabsHelper.openUrl(mActivity, productUrl);
                        }
                        else
                        {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(productUrl));
                            ProductActivity.this.startActivity(browserIntent);
                        }
                    }
                }
                else
                {
                    // The button is disabled and the progress indicator shown before the dialog
                    // opens. onAddedToCartSuccess and onAddedToCartFail below, or
                    // onBuyDialogCancelled, re-enable the button and hide the progress.
                    mAddToCartBtn.setEnabled(false);
                    findViewById(R.id.addToCartProgress).setVisibility(View.VISIBLE);
                    BuyBtnDialog.Companion.newInstance(mProduct).show(getSupportFragmentManager(), null);
                }
            }
        }, TAG);
    }

    /**
     * Opens the variation picker and turns the choice into a one-unit cart line. Each selected
     * attribute key becomes a parameter prefixed with "attribute_". For example, key "pa_color"
     * with slug "red" becomes attribute_pa_color=red, sent with the chosen variation id.
     */
    private void handleVariation()
    {
        new ProductSelectVariationDialog(mActivity, mProduct, new ProductSelectVariationListener()
        {
            @Override
            public void onVariationSelected(HashMap<String, AddToCartProductAttributeOption> selectedAttributes, AddToCartProductVariation variation, String text)
            {
                Log.d(TAG, "selectedAttributes: " + selectedAttributes);
                Map<String, String> variationParams = new HashMap<>();
                for (String key : selectedAttributes.keySet())
                {
                    variationParams.put("attribute_" + key, selectedAttributes.get(key).getSlug());
                }
                CartLineItem item = new CartLineItem();
                item.setProductId(mProductId);
                item.setVariationId(variation.getVariationId());
                item.setVariation(variationParams);
                item.setQuantity(1);
                addProductToCart(item);
            }
        });
    }

    /**
     * Builds a geo URI centered on the tab's point with a labeled query at zoom 16. For lat 35.7,
     * lng 51.4 and title "Shop" it yields geo:35.7,51.4?q=35.7%2C51.4(Shop)&z=16, because
     * Uri.encode escapes the comma but leaves parentheses. No app is checked for first, so an
     * unhandled intent throws.
     */
    private void openMapActivityFromCustomTab(ProductCustomTab customTab)
    {
        String uriBegin = "geo:" + customTab.getLat() + "," + customTab.getLng();
        String query = customTab.getLat() + "," + customTab.getLng() + "(" + customTab.getTitle() + ")";
        String encodedQuery = Uri.encode(query);
        String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
        Uri uri = Uri.parse(uriString);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }

    /**
     * Shows progress and disables the buy button before delegating to the inherited
     * submitAddProductToCart. The cart callbacks are what undo both changes.
     */
    private void addProductToCart(CartLineItem item)
    {
        findViewById(R.id.addToCartProgress).setVisibility(View.VISIBLE);
        mAddToCartBtn.setEnabled(false);
        submitAddProductToCart(item);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The cart may have changed on another screen, so resuming refreshes the toolbar badge,
        // rechecks login and resyncs every card's quantity.
        updateToolbarCartIcon();
        checkForLogin();
        syncAllProducts();
    }

    private void setupView()
    {
        mSpecialOfferContainer.setVisibility(View.GONE);
        mPlayVideoBtn.setVisibility(View.GONE);

        // The special-offer and video views stay hidden until the response handler decides to show
        // them.
        setupPinnedMessage();
    }

    private void initImagesPager()
    {
        mImagesViewPager = (ViewPager) findViewById(R.id.images_pager);
        // The page margin is 10 pixels, not dp, so the gap looks smaller on dense screens.
        mImagesViewPager.setPageMargin(10);
        mDotsLinearLayout = (LinearLayout) findViewById(R.id.vDots);
        mImagesViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            public void onPageScrollStateChanged(int state)
            {
            }

            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels)
            {
            }

            public void onPageSelected(int position)
            {
                if (mDotsLinearLayout != null)
                {
                    // The dot layout's tag always holds the currently highlighted dot. Selecting a
                    // page greys that dot, highlights the dot at the new position and stores it as
                    // the new tag. With no tag, meaning no dots were built, selection changes
                    // nothing.
                    if (mDotsLinearLayout.getTag() != null)
                    {
                        ImageView dotView = (ImageView) mDotsLinearLayout.getTag();
                        dotView.setImageResource(R.drawable.dot_gray);
                        dotView = (ImageView) mDotsLinearLayout.getChildAt(position);
                        dotView.setImageResource(R.drawable.dot_blue);
                        mDotsLinearLayout.setTag(mDotsLinearLayout.getChildAt(position));
                    }
                }
            }
        });
        // The adapter is created before the first setupDotBar call, so dots for a seeded featured
        // image appear at once.
        mImagesPageAdapter = new ImagesPageAdapter();
        mImagesViewPager.setAdapter(mImagesPageAdapter);
        setupDotBar();
    }

    /**
     * Rebuilds one dot per image, with the first dot highlighted and stored as the tag used by
     * onPageSelected. With fewer than two images the row is INVISIBLE, which still keeps its space
     * in the layout.
     */
    private void setupDotBar()
    {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(10, 0, 0, 0);
        mDotsLinearLayout.removeAllViews();
        for (int position = 0; position < mProductImages.size(); position++)
        {
            ImageView dotImageView = new ImageView(this);
            dotImageView.setImageResource((position == 0) ? R.drawable.dot_blue : R.drawable.dot_gray);
            mDotsLinearLayout.addView(dotImageView, layoutParams);
            if (position == 0)
            {
                mDotsLinearLayout.setTag(dotImageView);
            }
        }
        if (mProductImages.size() < 2)
            mDotsLinearLayout.setVisibility(View.INVISIBLE);
        else
            mDotsLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Highlights the add-to-cart button with a tap target showing the guide text. The hint uses an
     * 80 dp target radius and keeps the button's own colors.
     */
    private void displayHints(Activity activity)
    {
        TapTargetView.showFor(activity, TapTarget.forView(mAddToCartBtn, getString(R.string.add_to_cart), getString(R.string.add_to_cart_guide))
                .tintTarget(false)
                .textTypeface(mAppContainer.getIranSansRegularTypeFace())
                .textColor(R.color.textPrimary)
                .targetRadius(80));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_product, menu);
        // mMenu is stored for the wave animations on the cart icon. Until this runs, code that
        // reads mMenu has no menu to use.
        mMenu = menu;
        updateToolbarCartIcon();
        // Falls back to the application context when mAppContainer is not set yet, so the
        // catalog-mode check below still works.
        if (null == mAppContainer)
        {
            mAppContainer = ((AppContainer) getApplicationContext());
        }
        // In catalog mode the cart icon is hidden, matching the hidden price and buy views.
        if (mAppContainer != null && mAppContainer.appIsInCatalogMode())
        {
            menu.findItem(R.id.shopping_cart).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        switch (id)
        {
            // The cart toolbar item opens CartActivity and consumes the event. Every other item,
            // including Up navigation, goes to the base class.
            case R.id.shopping_cart:
                Intent cartIntent = new Intent(ProductActivity.this, CartActivity.class);
                startActivity(cartIntent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens a URL through ACTION_VIEW. If no app can handle it, the exception is only logged.
     */
    private void startWebActivity(String url)
    {
        try
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        }
        catch (ActivityNotFoundException e)
        {
            Log.e(TAG, e.toString(), e);
        }
    }

    /**
     * Builds a 320x320@2x static map image URL centered on lat,lng with a default marker at the
     * same point. The center, zoom 17 and size form the path, and the access token comes from shop
     * options. For lat 35.7 and lng 51.4 the path part is 35.7,51.4,17/320x320@2x and the marker
     * is markers=marker-default|35.7,51.4.
     */
    private String getStaticMapUrl(double lat, double lng, int zoom)
    {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getTheme();
        // Resolves the theme's accent color and formats its low 24 bits as hex. For example,
        // 0xFF3366CC becomes 0x3366cc, since the mask drops the alpha byte.
        theme.resolveAttribute(R.attr.colorAccent, typedValue, true);
        @ColorInt int color = typedValue.data;
        String hexColor = String.format("0x%06x", (0xFFFFFF & color));
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("https://api.cedarmaps.com/v1/static/light/");
        urlBuilder.append(lat);
        urlBuilder.append(",");
        urlBuilder.append(lng);
        urlBuilder.append(",17");
        urlBuilder.append("/320x320@2x?");
        String accessToken = mAppContainer.getShopOptions().getCedarmapsAccessToken();
        urlBuilder.append("access_token=" + accessToken);
        urlBuilder.append("&markers=marker-default|" + lat + "," + lng);
        // the access token is masked so it does not end up in the log
        Log.d(TAG, "MapUrl: " + urlBuilder.toString().replace("access_token=" + accessToken, "access_token=***"));
        // The logged copy replaces the token with "***", while the returned URL keeps it.
        return urlBuilder.toString();
    }

    /**
     * Page objects are the ImageViews themselves, added straight into the pager. getCount follows
     * mProductImages, so notifyDataSetChanged is needed after the list is refilled.
     */
    private class ImagesPageAdapter extends PagerAdapter
    {

        @Override
        public int getCount()
        {
            return mProductImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {

        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position)
        {
            // Inflated without a parent and added later with MATCH_PARENT size, so the layout's
            // own root params do not set the page size.
            final ImageView imageView = (ImageView) getLayoutInflater().inflate(R.layout.img, null);
            // An image is loaded only when a medium URL exists. Otherwise the page stays blank but
            // can still be tapped to open the gallery.
            if (mProductImages.get(position).getMediumUrl() != null)
            {
                String safe;
                int density = getResources().getDisplayMetrics().densityDpi;
                // The size is matched on exact density: low and medium use the small URL, high and
                // xhigh the medium URL, and xxhigh, xxxhigh and any other value the large URL. A
                // 420 dpi screen matches no case and so loads the large image.
                switch (density)
                {
                    case DisplayMetrics.DENSITY_LOW:
                        // Uri.encode leaves URL structure characters and "%" as they are and
                        // escapes the rest. A space becomes %20 and non-ASCII path text is
                        // percent-encoded, while existing %xx sequences pass through unchanged.
                        safe = Uri.encode(mProductImages.get(position).getSmallUrl(), "@#&=*+-_.,:!?()/~'%");
                        break;
                    case DisplayMetrics.DENSITY_MEDIUM:
                        safe = Uri.encode(mProductImages.get(position).getSmallUrl(), "@#&=*+-_.,:!?()/~'%");
                        break;
                    case DisplayMetrics.DENSITY_HIGH:
                        safe = Uri.encode(mProductImages.get(position).getMediumUrl(), "@#&=*+-_.,:!?()/~'%");
                        break;
                    case DisplayMetrics.DENSITY_XHIGH:
                        safe = Uri.encode(mProductImages.get(position).getMediumUrl(), "@#&=*+-_.,:!?()/~'%");
                        break;
                    case DisplayMetrics.DENSITY_XXHIGH:
                        safe = Uri.encode(mProductImages.get(position).getLargeUrl(), "@#&=*+-_.,:!?()/~'%");
                        break;
                    case DisplayMetrics.DENSITY_XXXHIGH:
                        safe = Uri.encode(mProductImages.get(position).getLargeUrl(), "@#&=*+-_.,:!?()/~'%");
                        break;
                    default:
                        safe = Uri.encode(mProductImages.get(position).getLargeUrl(), "@#&=*+-_.,:!?()/~'%");
                }
                Picasso
                        .with(mActivity)
                        .load(safe)
                        .into(imageView);
            }

            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent productImagesGalleryActivityIntent = new Intent(mActivity, ProductImagesGalleryActivity.class);
                    // The gallery receives the whole image list wrapped with Parcels, plus the
                    // tapped position and the title. It therefore opens on the same image and can
                    // page through all the others.
                    productImagesGalleryActivityIntent.putExtra("PRODUCT_IMAGES", Parcels.wrap(mProductImages));
                    productImagesGalleryActivityIntent.putExtra("CURRENT_IMAGE_POSITION", position);
                    productImagesGalleryActivityIntent.putExtra("PRODUCT_TITLE", mProduct.getTitle());
                    mActivity.startActivity(productImagesGalleryActivityIntent);
                }
            });

            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }
    }

    @Nullable
    @Override
    public View getLoadingView() {
        return null;
    }

    /**
     * Runs after the inherited add-to-cart flow succeeds. It restores the button, then tries, in
     * order, a cross-sell dialog (easy-cart plugin and cross-sell ids present), a redirect to the
     * cart (if configured), or the badge animation and snackbar.
     */
    @Override
    public void onAddedToCartSuccess(@NotNull ShoppingCart cart)
    {
        mAddToCartBtn.setEnabled(true);
        // INVISIBLE rather than GONE keeps the progress indicator's space, so the buy row does not
        // shift.
        findViewById(R.id.addToCartProgress).setVisibility(View.INVISIBLE);
        if (mAppContainer.isHasEasyShoppingCartPlugin() && mProduct.getCrossSellIds() != null && mProduct.getCrossSellIds().size() > 0)
        {
            showCrossSellProductsDialog();
        }
        else if (mAppContainer.isCartRedirectAfterAdd())
        {
            startActivity(new Intent(mActivity, CartActivity.class));
        }
        else
        {
            updateToolbarCartIcon();
            ViewAnimator
                    .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                    .wave()
                    .duration(300)
                    .start();

            // Uses the fixed "added to cart" string, unlike the card listeners, which show the
            // title passed to them.
            Snackbar snackbar = Snackbar.make(ProductActivity.this.findViewById(R.id.root), ProductActivity.this.getString(R.string.product_added_to_cart), Snackbar.LENGTH_LONG);
            View snackbarView = snackbar.getView();
            TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
            if (mDefaultLang.equals("fa"))
            {
                snackbarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }
            snackbar.show();
        }
    }

    /**
     * BuyBtnDialog calls this when it is cancelled without adding, so the buy button is usable again.
     */
    public void onBuyDialogCancelled()
    {
        findViewById(R.id.addToCartProgress).setVisibility(View.INVISIBLE);
        mAddToCartBtn.setEnabled(true);
    }

    /**
     * Restores the button and progress indicator before showing the error, so the user can try
     * again once the dialog is dismissed. The message is shown as plain text, with HTML tags
     * stripped.
     */
    @Override
    public void onAddedToCartFail(@NotNull String failMessage)
    {
        findViewById(R.id.addToCartProgress).setVisibility(View.INVISIBLE);
        mAddToCartBtn.setEnabled(true);
        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                .title(getString(R.string.error))
                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                .content(Jsoup.parse(failMessage).text())
                .neutralText(getString(R.string.ok))
                .onNeutral(new MaterialDialog.SingleButtonCallback()
                {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                    {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
        if (dialog.getContentView() != null)
        {
            dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        if (dialog.getActionButton(DialogAction.NEUTRAL) != null)
        {
            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }
        dialog.show();
    }

    /**
     * Always returns -1.
     */
    private int getLineItemIndexInCart()
    {

        return -1;
    }

    /**
     * Shows a dialog that lists cross-sell products in a horizontal card list. The dialog opens at
     * once with a spinner, and the cards fill in when the POST with the cross-sell ids returns. If
     * nothing comes back, or the request fails, the spinner keeps turning until the dialog is
     * closed.
     */
    private void showCrossSellProductsDialog()
    {
        MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(this)
                .neutralText(getString(R.string.close));
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogContentView = layoutInflater.inflate(R.layout.fragment_product_cross_sell_products_dialog, null);
        RecyclerView recyclerView = (RecyclerView) dialogContentView.findViewById(R.id.recyclerView);
        ProgressBar progress_bar = (ProgressBar) dialogContentView.findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        // The adapter holds this same list object, so adding to it in the response and calling
        // notifyDataSetChanged is enough; no setProducts call is needed.
        final List<Product> products = new ArrayList<>();
        // Mirrors the related-products listener: quantities are resynced on both outcomes,
        // failures show an RTL error dialog and successes animate the cart icon and show a
        // snackbar.
        ProductsListOnAddToCartListener productsListOnAddToCartListener =
                new ProductsListOnAddToCartListener()
                {
                    @Override
                    public void onListAddToCartClick(Product product)
                    {
                    }

                    @Override
                    public void onListAddToCartFail(String messageKey, Product product)
                    {
                        syncProductListsQty(product);
                        MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                                .title(R.string.error)
                                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                .content(Jsoup.parse(messageKey).text())
                                .neutralText(R.string.ok)
                                .onNeutral(new MaterialDialog.SingleButtonCallback()
                                {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                                .build();
                        dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                        dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());
                        if (dialog.getContentView() != null)
                        {
                            dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                        }
                        if (dialog.getActionButton(DialogAction.NEUTRAL) != null)
                        {
                            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                        }
                        dialog.show();
                    }

                    @Override
                    public void onListAddToCartSuccess(String productTitle, Product product)
                    {
                        syncProductListsQty(product);
                        updateToolbarCartIcon();

                        ViewAnimator
                                .animate(mMenu.findItem(R.id.shopping_cart).getActionView())
                                .wave()
                                .duration(300)
                                .start();

                        Snackbar snackbar = Snackbar.make(ProductActivity.this.findViewById(R.id.root), productTitle, Snackbar.LENGTH_LONG);
                        View snackbarView = snackbar.getView();
                        TextView snackbarTextView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                        snackbarTextView.setTextColor(getResources().getColor(R.color.text_white));
                        if (mDefaultLang.equals("fa"))
                        {
                            snackbarTextView.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                        }
                        snackbar.show();
                    }
                };
        final HorizontalProductsCardAdapter productsCardAdapter =
                new HorizontalProductsCardAdapter(mActivity, mActivity, products, productsListOnAddToCartListener, getSupportFragmentManager());
        // Registered for quantity syncing like the related-products adapter. It stays in the list
        // after the dialog closes.
        mHorizontalProductsCardAdapters.add(productsCardAdapter);
        recyclerView.setAdapter(productsCardAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        // The same endpoint and comma-joined ids parameter as the related-products request. For
        // example, cross-sell ids [5, 9] send ids=5,9.
        String ids = TextUtils.join(",", mProduct.getCrossSellIds());
        Uri.Builder uriBuilder = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("get_product_by_ids")
                .appendQueryParameter("locale", mDefaultLang);
        String url = uriBuilder.build().toString();
        Map<String, String> params = new HashMap<>();
        params.put("ids", ids);
        NetworkRequests.postRequest(mActivity, url, params, true, new NetworkListeners()
        {
            @Override
            public void onOffline(String tag)
            {

            }

            @Override
            public void onError(VolleyError error, String tag)
            {

            }

            @Override
            public void onResponse(String response, String tag) throws IOException, JSONException
            {
                JSONObject answer = new JSONObject(response);
                JSONArray data = answer.getJSONArray("data");
                for (int i = 0; i < data.length(); i++)
                {
                    Product product = mObjectMapper.readValue(data.getString(i),
                            Product.class);
                    products.add(product);
                }
                if (products.size() > 0)
                {
                    progress_bar.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    productsCardAdapter.notifyDataSetChanged();
                }
            }
        }, TAG);
        // The custom view is attached without wrapping it in a scroll view, so the horizontal list
        // handles its own scrolling.
        dialogBuilder.customView(dialogContentView, false);
        MaterialDialog dialog = dialogBuilder.build();
        // RTL layout and the IranSans typeface on the close button apply when the stored language
        // is null or "fa", compared case-insensitively.
        if (null == mAppContainer.getDefaultLang() || mAppContainer.getDefaultLang().equalsIgnoreCase("fa"))
        {
            dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            dialog.getActionButton(DialogAction.NEUTRAL).setTypeface(mAppContainer.getIranSansRegularTypeFace());
        }
        dialog.show();
    }

    /**
     * Sums every cart line for the product, so separate variations add up. Lines for product 7
     * with quantities 2 and 1 give 3. The product object and every card with the same id in every
     * registered adapter get that total, and each changed card is redrawn.
     */
    private void syncProductListsQty(Product product)
    {
        int qty = 0;
        // An absent or empty cart leaves qty at 0, which clears the badge on matching cards.
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null && mAppContainer.getShoppingCart().getLineItems().size() > 0)
        {
            for (CartLineItem item : mAppContainer.getShoppingCart().getLineItems())
            {
                if (item.getProductId() == product.getId())
                {
                    qty += item.getQuantity();
                }
            }
        }
        product.setQtyInCart(qty);
        for (HorizontalProductsCardAdapter adapter : mHorizontalProductsCardAdapters)
        {
            for (int i = 0; i < adapter.getProducts().size(); i++)
            {
                if (adapter.getProducts().get(i).getId() == product.getId())
                {
                    adapter.getProducts().get(i).setQtyInCart(qty);
                    adapter.notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Maps each cart line's product id to its quantity and applies it to every card in every
     * adapter. With several lines for one product, their quantities are added up: quantities 2
     * then 1 give 3. Cards not in the cart are reset to 0, and redrawn only if they
     * showed a quantity.
     */
    private void syncAllProducts()
    {
        ShoppingCart shoppingCart = mAppContainer.getShoppingCart();
        // Hashtable keys by product id. Note that this path reads the id from item.getProduct(),
        // while syncProductListsQty reads item.getProductId().
        Hashtable<Integer, Integer> productsQty = new Hashtable<>();
        for (CartLineItem item : shoppingCart.getLineItems())
        {
            Integer previousQty = productsQty.get(item.getProduct().getId());
            productsQty.put(item.getProduct().getId(), item.getQuantity() + (previousQty != null ? previousQty : 0));
        }
        for (HorizontalProductsCardAdapter adapter : mHorizontalProductsCardAdapters)
        {
            for (int i = 0; i < adapter.getProducts().size(); i++)
            {
                Product product = adapter.getProducts().get(i);
                if (productsQty.containsKey(product.getId()))
                {
                    product.setQtyInCart(productsQty.get(product.getId()));
                    adapter.notifyItemChanged(i);
                }
                else
                {
                    // Only cards that still show a quantity are reset and redrawn, so absent
                    // products with 0 trigger no redraw.
                    if (product.getQtyInCart() > 0)
                    {
                        product.setQtyInCart(0);
                        adapter.notifyItemChanged(i);
                    }
                }
            }
        }
    }

    @NotNull
    @Override
    public List<ProductAdapterInterface> getAdapterList()
    {
        // List<HorizontalProductsCardAdapter> is not assignable to List<ProductAdapterInterface>
        // under Java generics, so the cast goes through List<?> as an unchecked cast. The same
        // list object is returned, so adapters added later are seen by the caller.
        return (List<ProductAdapterInterface>) (List<?>) mHorizontalProductsCardAdapters;
    }
}
