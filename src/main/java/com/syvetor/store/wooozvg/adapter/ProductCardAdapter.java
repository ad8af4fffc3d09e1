/*
 * Turns a list of products into RecyclerView rows: a product card for each non-null entry and a
 * spinning progress row for each null one, in a normal or a wide card layout. Binding reads the
 * shared AppContainer (shop options, plugins, catalog mode and cart) to decide which price,
 * discount, stock status and buy controls each card shows. Each card holder owns one instance of
 * each click listener, and binding hands them the current position or product. The quantity
 * listeners then edit the shared shopping cart, save it to the cache and report through
 * ProductsListOnAddToCartListener. The product list and the per-row loading flags are parallel
 * lists that the constructors, addProducts and setProducts keep the same length, and
 * productBuyLoading flips one flag and redraws that row.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.ProductActivity;
import com.syvetor.store.wooozvg.fragment.BuyBtnDialog.BuyBtnDialog;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooozvg.listener.BuyBtnKeyboardOnClickListener1;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ProductOnSalesPeriodStatus;
import com.syvetor.store.wooozvg.model.ShopOptionsV2;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.ProductHelper;
import com.syvetor.store.wooozvg.utils.ProgressBarHelper;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductCardAdapter extends RecyclerView.Adapter implements ProductAdapterInterface {
    /**
     * Used as the log tag and also passed as the request tag for the network calls made from the
     * cart listeners.
     */
    private static final String TAG = "ProductCardAdapter";
    /**
     * getItemViewType returns this for a non-null product, so onCreateViewHolder inflates a
     * product card.
     */
    private static final int VIEW_TYPE_ITEM = 1;
    /**
     * getItemViewType returns this for a null entry in mProducts, which onCreateViewHolder turns
     * into a spinning progress row.
     */
    private static final int VIEW_TYPE_PROGRESS = 2;
    /**
     * Used for strings, drawables, Picasso and for starting the product page from card and
     * download clicks.
     */
    private Context mContext;
    /**
     * Used as the source of product page intents, as the owner of network requests and for tinting
     * progress bars.
     */
    private Activity mActivity;
    /**
     * The adapter's own copy of the caller's list, so later changes to the caller's list do not
     * reach this one; null entries stand for progress rows.
     */
    private ArrayList<Product> mProducts;
    private ShopOptionsV2 mShopOptions;
    /**
     * Receives success and failure messages from the quantity listeners; it is also the path by
     * which the rest of the app learns that the cart changed.
     */
    private ProductsListOnAddToCartListener mProductsListOnAddToCartListener;
    /**
     * Configured in both constructors to ignore JSON fields that ShoppingCart does not declare.
     */
    private ObjectMapper mObjectMapper;
    private AppContainer mAppContainer;
    private String mDefaultLang;
    /**
     * Needed to show BuyBtnDialog when the buy button on a card is tapped.
     */
    private FragmentManager supportFragmentManager;

    /**
     * Holds one flag per entry of mProducts at the same index; true means a buy request for that
     * product is in flight, which shows the card's loading frame and disables its buy button.
     */
    private List<Boolean> loadingStateList;
    /**
     * Chosen once in the constructor and read in onCreateViewHolder to pick the wide or the normal
     * card layout.
     */
    private boolean mIsWide;
    /**
     * Formats regular prices and discount percents with no fraction digits.
     */
    private NumberFormat mNumberFormat;

    /**
     * Builds a card adapter whose layout width is chosen by isWide and whose number format follows
     * the shop's default language.
     */
    public ProductCardAdapter(Context context, Activity activity, List<Product> products, boolean isWide, ProductsListOnAddToCartListener productsListOnAddToCartListener, FragmentManager supportFragmentManager) {
        mContext = context;
        mActivity = activity;
        mProducts = new ArrayList<>(products);
        mIsWide = isWide;
        // Creates one false loading flag per product so loadingStateList lines up with mProducts
        // from the start.
        initLoadingState(products.size());
        // The cast only works when the app's Application class is AppContainer; any other class
        // throws ClassCastException here.
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mShopOptions = mAppContainer.getShopOptions();
        mProductsListOnAddToCartListener = productsListOnAddToCartListener;
        mObjectMapper = new ObjectMapper();
        // Without this, any server field not declared on ShoppingCart would make readValue throw
        // when the cart is parsed from a response.
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mDefaultLang = mAppContainer.getDefaultLang();
        this.supportFragmentManager = supportFragmentManager;
        // Uses the shop's default language as the locale for digits and grouping, falling back to
        // "fa" when the app has no default language.
        mNumberFormat = NumberFormat.getInstance(new Locale(mDefaultLang != null ? mDefaultLang : "fa"));
        // Rounds to whole numbers when formatting; for example a discount percent of 33.3 is shown
        // as "33".
        mNumberFormat.setMaximumFractionDigits(0);
    }

    /**
     * Builds an adapter that always uses the normal card layout; unlike the other constructor, its
     * number format uses the device's default locale rather than the shop's default language.
     */
    public ProductCardAdapter(Context context, Activity activity, List<Product> products, ProductsListOnAddToCartListener productsListOnAddToCartListener, FragmentManager supportFragmentManager) {
        mContext = context;
        mActivity = activity;
        mProducts = new ArrayList<>(products);
        initLoadingState(products.size());
        mIsWide = false;
        this.supportFragmentManager = supportFragmentManager;
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mShopOptions = mAppContainer.getShopOptions();
        // The device locale decides digits and grouping here, so the same price can be printed
        // differently than with the other constructor.
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);
        mProductsListOnAddToCartListener = productsListOnAddToCartListener;
        mObjectMapper = new ObjectMapper();
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mDefaultLang = mAppContainer.getDefaultLang();
    }

    /**
     * Copies each product's cart quantity from the shared shopping cart. If the cart or its
     * line-item list is null, the method returns without resetting the products, so quantities
     * set earlier stay in place.
     */
    public void setProductsQtyInCart() {
        // Both the cart and its line-item list must be non-null before reading quantities; the
        // same cart is fetched again on every loop pass.
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null) {
            for (Product product : mProducts) {
                int qtyInCart = 0;
                for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                    // The loop does not break, so when several line items carry the same product
                    // id (for example different variations), the quantity of the last one wins.
                    if (lineItem.getProductId() == product.getId()) {
                        qtyInCart = lineItem.getQuantity();
                    }
                }
                // A product with no matching line item gets 0, which clears any quantity it had
                // from an earlier call.
                product.setQtyInCart(qtyInCart);
            }
        }
    }

    /**
     * Appends products and matching false loading flags; it does not call any notify method, so
     * the RecyclerView shows the new rows only after the caller notifies it.
     */
    public void addProducts(List<Product> products) {
        //here we update loading status of items
        List<Boolean> addLoadingStateList = new ArrayList<>(products.size());
        for (Product pr : products) {
            addLoadingStateList.add(false);
        }

        // Both lists grow by the same count, which keeps index i of loadingStateList tied to index
        // i of mProducts.
        mProducts.addAll(products);
        loadingStateList.addAll(addLoadingStateList);
    }

    /**
     * Returns null for a progress row and throws IndexOutOfBoundsException for a position outside
     * the list.
     */
    public Product getProduct(int position) {
        return mProducts.get(position);
    }

    public int getProductsSize() {
        return mProducts.size();
    }

    /**
     * Replaces the whole list with a copy and resets every loading flag to false; like addProducts
     * it leaves notifying the RecyclerView to the caller.
     */
    public void setProducts(List<Product> products) {
        mProducts = new ArrayList<>(products);
        initLoadingState(products.size());
    }

    /**
     * Replaces loadingStateList with a new list of size false flags, so any in-flight state
     * recorded before is dropped.
     */
    private void initLoadingState(int size) {
        loadingStateList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            loadingStateList.add(false);
        }
    }

    /**
     * Finds the row of a product by id and turns its loading state on or off, then redraws only
     * that row so the loading frame and buy button update.
     */
    @Override
    public void productBuyLoading(int productId, boolean isLoading) {
        Integer productIndex = null;
        // Linear search that stops at the first product with the id; a null entry here would throw
        // when getId is called on it.
        for (int i = 0; i < mProducts.size(); i++) {
            if (mProducts.get(i).getId() == productId) {
                productIndex = i;
                break;
            }
        }
        // An id that is not in the list is ignored, so a late callback for a product that has
        // since been removed changes nothing.
        if (productIndex != null) {//if product was found
            loadingStateList.set(productIndex, isLoading);
            // Only the matching row is rebound, which runs onBindViewHolder again for that
            // position and applies the new flag.
            notifyItemChanged(productIndex);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null entries, so progress rows are rows like any other.
        return mProducts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type follows the entry itself: null gives a progress row, anything else a
        // product card.
        return mProducts.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_PROGRESS;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Product cards get the full binding below; any other holder is a progress row and only
        // has its bar set to spin.
        if (viewHolder instanceof CardViewHolder) {
            final Product product = mProducts.get(position);
            CardViewHolder holder = (CardViewHolder) viewHolder;
            // A new listener is made on every bind so the dialog always opens for the product now
            // shown in this recycled holder.
            holder.mBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BuyBtnDialog dialog = BuyBtnDialog.Companion.newInstance(product);
                    dialog.show(supportFragmentManager, null);
                }
            });
            // The holder's listeners are shared across binds, so their stored position and product
            // are overwritten each time; a tap then acts on whatever this bind placed at the
            // position.
            holder.mBuyQtyDecOnClickListener.setPosition(position);
            holder.mBuyQtyIncOnClickListener.setPosition(position);
            holder.mDownloadBtnOnClickListener.setPosition(position);
            holder.mBuyBtnKeyboardOnClickListener.setProduct(product);
            // Tapping anywhere on the card opens the product page with the product's id, title and
            // thumbnail URL.
            holder.mCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mContext.startActivity(ProductActivity.newIntent(mActivity,
                            product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
                }
            });
            // A recycled holder still shows what its last product needed, so every optional view
            // is hidden first and the checks below turn on only what this product needs.
            holder.mSoonView.setVisibility(View.GONE);
            holder.mExpiredView.setVisibility(View.GONE);
            holder.mOutOfStockView.setVisibility(View.GONE);
            holder.mProductPriceTextView.setVisibility(View.GONE);
            holder.mProductRegularPriceTextView.setVisibility(View.GONE);
            holder.mEasyShoppingCartContainer.setVisibility(View.GONE);
            holder.mQuickBuyContainer.setVisibility(View.GONE);
            holder.mBuyBtn.setVisibility(View.GONE);
            holder.mDownloadBtn.setVisibility(View.GONE);
            holder.mDiscountCircleTextView.setVisibility(View.GONE);
            holder.mDiscountBadge.setVisibility(View.GONE);

            //region for base quantity button
            if (product.getType().equals("variable")) {
                // The label is chosen in priority order: variable products first, then backordered
                // stock (backorder "notify", managed stock and quantity at or below zero), then
                // weight-based products, and only otherwise the shop's own add-to-cart text.
                holder.mBuyBtn.setText(R.string.select_variables);
            } else if (
                            product.getBackorder()!=null&&product.getBackorder().equals("notify")
                            && product.getStockQuantity()<=0&&product.isManagingStock()
                    ){
                holder.mBuyBtn.setText(R.string.backorder);
            } else if (ProductHelper.IsWeightBaseProduct(product,mAppContainer)) {
                holder.mBuyBtn.setText(R.string.select_weight);
            } else {
                holder.mBuyBtn.setText(mAppContainer.getShopOptions().getAddToCartButton());
            }
            //endregion

            holder.mProductTitleTextView.setText(product.getTitle());
            // A null thumbnail URL skips the Picasso load entirely.
            String imgUrl = product.getThumbnailImageUrl(mContext);
            if (imgUrl != null) {
                // Characters in the allowed set, including '%', '/', '?' and '&', are left as they
                // are, so the URL structure and any existing percent escapes survive while other
                // characters such as spaces are percent-encoded.
                imgUrl = Uri.encode(imgUrl, "@#&=*+-_.,:!?()/~'%");
                Picasso.with(mContext)
                        .load(imgUrl)
                        .into(holder.img);
            }

            // The flag is read only when the list is non-empty; with loadingStateList in step with
            // mProducts, it has an entry for every bound position.
            if (loadingStateList.size() > 0) {
                if (loadingStateList.get(position) && holder.loadingFrame != null) {
                    holder.loadingFrame.setVisibility(View.VISIBLE);
                } else if (holder.loadingFrame != null) {
                    holder.loadingFrame.setVisibility(View.GONE);
                }
                // A product whose buy request is still loading cannot be tapped again until
                // productBuyLoading clears the flag.
                holder.mBuyBtn.setEnabled(!loadingStateList.get(position));
            }

            // In catalog mode all checks below are skipped, so every price, cart and stock view
            // stays hidden from the reset above.
            if (!mAppContainer.appIsInCatalogMode()) {
                // The first cart-control pass runs only when the easy shopping cart plugin is on
                // and the shop's cart button type is not "none".
                if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                    // A virtual, downloadable product whose price is exactly 0 gets a download
                    // button instead of cart controls.
                    if (product.getPrice() != null && product.isVirtual() && product.isDownloadable() && product.getPrice() == 0) {
                        holder.mDownloadBtn.setVisibility(View.VISIBLE);
                    } else if (((product.isVirtual() || product.isDownloadable()) && ((product.getPrice() == null || product.getPrice() > 0))) || (!product.isVirtual() && product.isInStock() && product.isPurchaseable())) {
                        holder.mEasyShoppingCartContainer.setVisibility(View.VISIBLE);
                        // "keyboard" and "simple_button" both show the single buy button; "toggle"
                        // shows either the buy button with a special label or the plus/minus
                        // quick-buy row; any other value leaves both hidden.
                        switch (mAppContainer.getShopOptions().getCartButtonType()) {
                            case "keyboard":
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                                holder.mQuickBuyContainer.setVisibility(View.GONE);
                                break;
                            case "simple_button":
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                                holder.mQuickBuyContainer.setVisibility(View.GONE);
                                break;
                            // In toggle mode the same priority order as the label above decides
                            // whether the product needs the buy button; only plain products get
                            // the quick-buy row.
                            case "toggle":
                                if (product.getType().equals("variable")) {
                                    holder.mBuyBtn.setText(R.string.select_variables);
                                    holder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else if (product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()) {
                                    holder.mBuyBtn.setText(R.string.backorder);
                                    holder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else if (ProductHelper.IsWeightBaseProduct(product, mAppContainer)) {
                                    holder.mBuyBtn.setText(R.string.select_weight);
                                    holder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else {
                                    holder.mQuickBuyContainer.setVisibility(View.VISIBLE);
                                    holder.mBuyBtn.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }

                        // With call-to-price on and no price, the price is hidden and the buy
                        // button takes the call-to-price label, overriding whichever label was set
                        // before.
                        if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                            holder.mProductPriceTextView.setVisibility(View.GONE);

                            // The shop's own call-to-price text is used only when it is non-null
                            // and non-empty; otherwise the app's string resource is shown.
                            if (mAppContainer.getShopOptions() != null && mAppContainer.getShopOptions().getCallToPriceButton() != null && !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {
                                holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());
                            } else {
                                holder.mBuyBtn.setText(R.string.call_to_price);
                            }
                        }
                    }
                }
                // The second pass handles products that are in stock and purchasable: it sets the
                // cart controls again and then fills in the price and discount views.
                if (product.isInStock() && product.isPurchaseable()) {
                    if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                        // This repeats the first pass's choice so that, in toggle mode, plain
                        // products also get their quick-buy quantity and minus-button state filled
                        // in.
                        switch (mAppContainer.getShopOptions().getCartButtonType()) {
                            case "keyboard":
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                                holder.mQuickBuyContainer.setVisibility(View.GONE);
                                break;
                            case "simple_button":
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                                holder.mQuickBuyContainer.setVisibility(View.GONE);
                                break;
                            case "toggle":
                                if (product.getType().equals("variable")) {
                                    holder.mBuyBtn.setText(R.string.select_variables);
                                    holder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else if (product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()) {
                                    holder.mBuyBtn.setText(R.string.backorder);
                                    holder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else if (ProductHelper.IsWeightBaseProduct(product, mAppContainer)) {
                                    holder.mBuyBtn.setText(R.string.select_weight);
                                    holder.mBuyBtn.setVisibility(View.VISIBLE);
                                } else {
                                    // The quick-buy row shows the cart quantity that
                                    // setProductsQtyInCart copied onto the product; the minus
                                    // button is enabled only when that quantity is above 0.
                                    holder.mBuyBtn.setVisibility(View.GONE);
                                    holder.mQuickBuyContainer.setVisibility(View.VISIBLE);
                                    holder.mQuickBuyDecBtn.setEnabled(product.getQtyInCart() > 0);
                                    holder.mQuickBuyQtyText.setText(String.valueOf(product.getQtyInCart()));
                                    // The minus icon reflects what a tap will do: a quantity of 3
                                    // shows the remove icon, 1 shows the delete icon because the
                                    // next tap removes the line item, and 0 keeps the old icon but
                                    // fades it to alpha 100.
                                    if (product.getQtyInCart() > 1) {
                                        holder.mQuickBuyDecBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_remove_black_24dp));
                                        holder.mQuickBuyDecBtn.setImageAlpha(255);
                                    } else if (product.getQtyInCart() == 1) {
                                        holder.mQuickBuyDecBtn.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_delete_black_24dp));
                                        holder.mQuickBuyDecBtn.setImageAlpha(255);
                                    } else {
                                        holder.mQuickBuyDecBtn.setImageAlpha(100);
                                    }

                                }
                                break;
                            default:
                                break;
                        }


                        // Applies the call-to-price label again after the toggle case, which may
                        // have set a different label on the buy button.
                        if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                            holder.mProductPriceTextView.setVisibility(View.GONE);

                            if (mAppContainer.getShopOptions() != null && mAppContainer.getShopOptions().getCallToPriceButton() != null && !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {
                                holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());
                            } else {
                                holder.mBuyBtn.setText(R.string.call_to_price);
                            }
                        }
                    }

                    // The price text is hidden only for a priceless product when both the plugin
                    // and call-to-price are on; otherwise it is shown.
                    if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.GONE);
                    } else {
                        holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                    }

                    // The price text comes from the product's price range formatted by
                    // AppContainer, using the shop's price-range setting.
                    String prices = mAppContainer.getPrices(product.getPriceRange(mAppContainer.getPriceRange()));
                    holder.mProductPriceTextView.setText(prices);

                    // With the expiration date plugin on, a sale is judged from the prices
                    // themselves rather than from isOnSale.
                    if (mAppContainer.isHasProductExpirationDatePlugin()) {
                        // A sale counts only when the sale price is above 0 and below the regular
                        // price; for example sale 80 with regular 100 shows 100 struck through
                        // beside 80, while sale 0 or sale 120 shows no regular price.
                        if (product.getSalePrice() != null && product.getSalePrice() > 0 && product.getSalePrice() < product.getRegularPrice()) {
                            holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            String regularPrice = mNumberFormat.format(product.getRegularPrice());
                            holder.mProductRegularPriceTextView.setText(product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange()));
                            // Overrides the range text set above with the single sale price.
                            holder.mProductPriceTextView.setText(mAppContainer.getPrice(product.getSalePrice()));

                            // "v2" shows the badge, with its own wording for variable products;
                            // "v1" shows the circle with the percent and a "%" sign; a null or
                            // other value shows neither.
                            if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                                switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                    case "v2":
                                        holder.mDiscountBadge.setVisibility(View.VISIBLE);
                                        if (product.getType().equals("variable")) {
                                            holder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                        } else {
                                            holder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                        }
                                        break;
                                    case "v1":
                                        holder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                        holder.mDiscountCircleTextView.setText(mNumberFormat.format(product.getDiscountPercent()) + "%");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            holder.mProductRegularPriceTextView.setVisibility(View.GONE);
                        }
                    } else {
                        // Without the expiration plugin, the product's own sale flag decides
                        // whether the struck-through regular price and discount views appear.
                        if (product.isOnSale()) {
                            holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                            holder.mProductRegularPriceTextView.setText(product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange()));

                            if (mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                                switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                    case "v2":
                                        holder.mDiscountBadge.setVisibility(View.VISIBLE);
                                        if (product.getType().equals("variable")) {
                                            holder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                        } else {
                                            holder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                        }
                                        break;
                                    case "v1":
                                        holder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                        holder.mDiscountCircleTextView.setText(mNumberFormat.format(product.getDiscountPercent()) + "%");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } else {
                            holder.mProductRegularPriceTextView.setVisibility(View.GONE);
                        }
                    }


                } else {
                    // Products that are out of stock or not purchasable show no price at all.
                    holder.mProductPriceTextView.setVisibility(View.GONE);
                    holder.mProductRegularPriceTextView.setVisibility(View.GONE);
                }


                // This status pass runs after the price pass, so its choices win: a virtual,
                // downloadable product never shows the out-of-stock view.
                if (product.isDownloadable() && product.isVirtual()) {
                    holder.mOutOfStockView.setVisibility(View.GONE);

                    if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.GONE);
                    } else {
                        // Unless call-to-price hid it, a missing or zero price is shown as the
                        // "free" string in place of the price text.
                        if (product.getPrice() == null || product.getPrice() == 0) {
                            holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                            String free_txt = mContext.getString(R.string.free);
                            holder.mProductPriceTextView.setText(free_txt);
                        }
                    }
                } else if (product.isInStock() && product.isPurchaseable()) {
                    // In-stock, purchasable products never show the out-of-stock view; with the
                    // expiration plugin on, their sale period can still mark them as soon or
                    // expired.
                    holder.mOutOfStockView.setVisibility(View.GONE);
                    if (mAppContainer.isHasProductExpirationDatePlugin()) {
                        // The status is worked out in the shop's timezone; SOON shows the soon
                        // view, NOT_ON_SALE and EXPIRED both show the expired view, and any other
                        // status shows nothing more.
                        ProductOnSalesPeriodStatus productOnSalesPeriodStatus = product.getProductOnSalesPeriodStatus(mAppContainer.getShopOptions().getTimezone());
                        switch (productOnSalesPeriodStatus) {
                            case SOON:
                                holder.mSoonView.setVisibility(View.VISIBLE);
                                break;
                            case NOT_ON_SALE:
                            case EXPIRED:
                                holder.mExpiredView.setVisibility(View.VISIBLE);
                                break;
                            default:
                                break;
                        }
                    }
                } else if (!product.getType().equals("external")) {
                    // Any product that reaches here and is not external is out of stock or not
                    // purchasable and gets the out-of-stock view.
                    holder.mOutOfStockView.setVisibility(View.VISIBLE);
                } else {//is external
                    //Hide price
                    if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        // External products are priced even when out of stock or not purchasable,
                        // since the checks above hid their price.
                        holder.mProductPriceTextView.setVisibility(View.GONE);
                    } else {
                        holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                    }

                    // Shows the price range like the in-stock pass, with the struck-through
                    // regular price added only when the product is on sale.
                    String prices = mAppContainer.getPrices(product.getPriceRange(mAppContainer.getPriceRange()));
                    holder.mProductPriceTextView.setText(prices);
                    if (product.isOnSale()) {
                        holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                        // This shows the regular price text, struck through beside the sale price.
                        String regularPrices = product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange());
                        holder.mProductRegularPriceTextView.setText(regularPrices);
                    }
                }
            }
        } else {
            ((ProgressViewHolder) viewHolder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Progress rows use their own layout and never get a card holder or listeners.
        if (viewType == VIEW_TYPE_PROGRESS) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
            return new ProgressViewHolder(v);
        }
        View v;
        // mIsWide is fixed at construction, so every card in this adapter uses the same layout.
        if (!mIsWide) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_card_item, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_card_item_wide, parent, false);
        }
        // Each new card holder gets its own fresh set of listeners; binding later only updates
        // their position or product.
        return new CardViewHolder(v, new BuyQtyIncOnClickListener(), new BuyQtyDecOnClickListener(), new BuyBtnKeyboardOnClickListener1(mContext, mAppContainer, mDefaultLang, mProductsListOnAddToCartListener), new DownloadBtnOnClickListener());
    }

    /**
     * Opens the product page for the product at the last position bound to its card.
     */
    private class DownloadBtnOnClickListener implements View.OnClickListener {
        private int mPosition;

        public void setPosition(int position) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Reads through getProduct, so the position must still be valid in mProducts when the
            // button is tapped.
            final Product product = getProduct(mPosition);
            mContext.startActivity(ProductActivity.newIntent(mActivity,
                    product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));

        }
    }

    /**
     * Holder for the spinning row shown for null entries in the product list.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar1);
            if (progressBar != null) {
                // The bar is tinted with the app's main color only when the layout contains it.
                ProgressBarHelper.applyMainColorToProgressBar(mActivity, progressBar);
            }
        }
    }

    /**
     * Holds every view of a product card plus its listener instances, so each bind only changes
     * visibility, text and listener targets.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {
        protected ImageView img;
        TextView mProductTitleTextView;
        TextView mProductPriceTextView;
        TextView mProductRegularPriceTextView;
        View mOutOfStockView;
        View mSoonView;
        View mExpiredView;
        View loadingFrame;
        CardView mCardView;
        BuyQtyIncOnClickListener mBuyQtyIncOnClickListener;
        BuyQtyDecOnClickListener mBuyQtyDecOnClickListener;
        BuyBtnKeyboardOnClickListener1 mBuyBtnKeyboardOnClickListener;
        DownloadBtnOnClickListener mDownloadBtnOnClickListener;
        View mQuickBuyContainer;
        AppCompatImageButton mQuickBuyDecBtn;
        AppCompatImageButton mQuickBuyIncBtn;
        TextView mQuickBuyQtyText;
        AppCompatButton mBuyBtn;
        View mEasyShoppingCartContainer;
        AppCompatButton mDownloadBtn;
        TextView mDiscountCircleTextView;
        View mDiscountBadge;
        TextView mDiscountPercentTextView;

        /**
         * Looks up all card views once and wires the plus, minus and download buttons to the
         * holder's listeners; the buy button and the card itself get their listeners at bind time.
         */
        public CardViewHolder(View view, BuyQtyIncOnClickListener buyQtyIncOnClickListener, BuyQtyDecOnClickListener buyQtyDecOnClickListener, BuyBtnKeyboardOnClickListener1 buyBtnKeyboardOnClickListener, DownloadBtnOnClickListener downloadBtnOnClickListener) {
            super(view);
            mBuyQtyIncOnClickListener = buyQtyIncOnClickListener;
            mBuyQtyDecOnClickListener = buyQtyDecOnClickListener;
            mBuyBtnKeyboardOnClickListener = buyBtnKeyboardOnClickListener;
            mProductTitleTextView = (TextView) view.findViewById(R.id.product_title);
            mProductPriceTextView = (TextView) view.findViewById(R.id.product_price);
            img = (ImageView) view.findViewById(R.id.img);
            loadingFrame = view.findViewById(R.id.progressbar);
            mCardView = view.findViewById(R.id.card_view);
            mProductRegularPriceTextView = (TextView) view.findViewById(R.id.product_regular_price);
            // The strike-through flag is set once here, so any regular price text shown on this
            // card is always drawn crossed out.
            mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mOutOfStockView=view.findViewById(R.id.product_out_of_stock);
            mSoonView = view.findViewById(R.id.product_soon);
            mExpiredView = view.findViewById(R.id.product_expired);
            mQuickBuyContainer = view.findViewById(R.id.quickBuyContainer);
            mQuickBuyDecBtn = view.findViewById(R.id.quickBuyDecBtn);
            mQuickBuyIncBtn = view.findViewById(R.id.quickBuyIncBtn);
            mQuickBuyQtyText = view.findViewById(R.id.quickBuyQtyText);
            mBuyBtn = view.findViewById(R.id.addToCardBtn);
            mEasyShoppingCartContainer = view.findViewById(R.id.easyShoppingCartContainer);
            // These listeners stay attached for the holder's whole life; binding changes only the
            // position they act on.
            mQuickBuyIncBtn.setOnClickListener(mBuyQtyIncOnClickListener);
            mQuickBuyDecBtn.setOnClickListener(mBuyQtyDecOnClickListener);
            mDownloadBtn = view.findViewById(R.id.downloadBtn);
            // When the shop's default language is "fa", the buy and download buttons use the app's
            // bold typeface.
            if (mAppContainer != null && "fa".equals(mAppContainer.getDefaultLang())) {
                mBuyBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }
            mDownloadBtnOnClickListener = downloadBtnOnClickListener;
            mDownloadBtn.setOnClickListener(mDownloadBtnOnClickListener);

            mDiscountCircleTextView = view.findViewById(R.id.discountCircleTextView);
            mDiscountBadge = view.findViewById(R.id.discountBadge);
            mDiscountPercentTextView = view.findViewById(R.id.discountPercentTextView);
        }

    }

    /**
     * Raises a product's cart quantity by its step count, or sends the user to the product page
     * when the product needs choices first.
     */
    private class BuyQtyIncOnClickListener implements View.OnClickListener {
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Reads mProducts directly at the stored position, so the product is the one placed
            // there by the last bind of this card.
            final Product product = mProducts.get(mPosition);


            // Variable products, products with custom fields and backordered products with no
            // managed stock left all open the product page instead of changing the cart.
            if (product.getType().equals("variable") || (product.getCustomFields() != null && product.getCustomFields().size() > 0)

                    ||(product.getBackorder()!=null&&product.getBackorder().equals("notify")
                    &&product.getStockQuantity()<=0&&product.isManagingStock()
            )
            ) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity,
                        product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
            } else {
                // A missing cart or line-item list is created here, so the first add to an empty
                // app state still works; the new cart is stored in AppContainer below.
                ShoppingCart shoppingCart = mAppContainer.getShoppingCart();
                if (shoppingCart == null) {
                    shoppingCart = new ShoppingCart();
                }
                if (shoppingCart.getLineItems() == null) {
                    shoppingCart.setLineItems(new ArrayList<CartLineItem>());
                }
                CartLineItem newLineItem = null;
                // Matches by product id only and stops at the first match, so any line item for
                // the product is reused, whatever its variation.
                for (CartLineItem lineItem : shoppingCart.getLineItems()) {
                    if (lineItem.getProductId() == product.getId()){
                        newLineItem = lineItem;
                        break;
                    }
                }
                boolean isNewLineItem = newLineItem == null;
                if (newLineItem == null) {
                    newLineItem = new CartLineItem();
                    newLineItem.setProductId(product.getId());
                    newLineItem.setProduct(product);
                }
                // The new quantity is the current one plus the product's step count; for example 4
                // in the cart with a step of 2 asks for 6, and a new line item starts from its own
                // quantity.
                int stepCount = product.getStepCount();
                int quantity = newLineItem.getQuantity() + stepCount;
                //region Check stock quantity
                if(product.isManagingStock()&&quantity>product.getStockQuantity()){
                    // With managed stock, a quantity above stock is refused; asking for 6 with
                    // stock 5 reports the maximum and leaves the cart untouched.
                    if (mProductsListOnAddToCartListener != null) {
                        // The stock quantity is truncated to an int to fill the maximum-quantity
                        // message.
                        int stockQuantityInt = (int) product.getStockQuantity();
                        // The refusal is sent through the success callback, carrying the
                        // maximum-stock message in place of the added message.
                        mProductsListOnAddToCartListener.onListAddToCartSuccess(String.format(mContext.getString(R.string.stockQuantityMax),stockQuantityInt), product);
                    }
                    // Returning here before the add means a refused first add leaves no empty line
                    // item in the cart.
                    return;
                }

                //endregion
                if (isNewLineItem) {
                    // A new line item joins the cart only after the stock check has passed.
                    shoppingCart.getLineItems().add(newLineItem);
                }
                newLineItem.setQuantity(quantity);

                // Storing the cart and syncing the cache make the change visible to the rest of
                // the app and keep it after a restart.
                mAppContainer.setShoppingCart(shoppingCart);
                mAppContainer.syncShoppingCartWithCache();
                if (mProductsListOnAddToCartListener != null) {
                    // The caller learns of the change only through this callback; the adapter does
                    // not rebind the card itself.
                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.add_to_cart_successfully), product);
                }
            }
        }

        /**
         * Sends one product to the server's add_to_cart endpoint along with the current cart
         * session, then replaces the local cart with the server's cart on success.
         */
        private void addProductToCart(CartLineItem lineItem, Product product) {
            // The cart session carries the customer id when a customer is logged in and null
            // otherwise; the other three values are passed as null.
            JSONObject addToCartRequest = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null, null, null, null);
            // The "checkout" part of the session is removed before the request is built.
            addToCartRequest.remove("checkout");
            try {
                JSONObject productToCart = lineItem.getCartSessionJson();
                // The quantity is removed from the product payload so only the rest of the line
                // item's JSON is sent as "product_to_add".
                productToCart.remove("quantity");
                addToCartRequest.put("product_to_add", productToCart);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }
            // The URL is the app's base URL plus cart/add_to_cart, with the shop's default
            // language as the locale parameter.
            String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("cart").appendPath("add_to_cart")
                    .appendQueryParameter("locale", mDefaultLang)
                    .build()
                    .toString();

            // The fourth argument is true; the listener below handles response, error and offline
            // results.
            NetworkRequests.postRequest(mActivity, url, addToCartRequest, true,
                    new NetworkListeners() {
                        @Override
                        public void onResponse(String response, String tag) throws IOException, JSONException {
                            JSONObject json = new JSONObject(response);
                            // A response whose "success" is missing or false is treated as a
                            // failure.
                            if (json.optBoolean("success")) {
                                mAppContainer.setShoppingCart(mObjectMapper.readValue(
                                        json.getString("data"), ShoppingCart.class));
                                mAppContainer.syncShoppingCartWithCache();

                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.add_to_cart_successfully), product);
                                }
                            } else {
                                // The server's error text is read from data.error and stripped of
                                // HTML markup before being shown.
                                JSONObject dataJson = json.getJSONObject("data");
                                String errorMsg = android.text.Html.fromHtml(dataJson.getString("error")).toString();
                                onFail(errorMsg);
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String tag) {
                            // The generic add-to-cart message is used whenever the error body is
                            // missing or cannot be parsed.
                            String errorMsg = mContext.getString(R.string.error_to_add_to_cart);
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                try {
                                    // The raw error body is decoded with the platform's default
                                    // charset before JSON parsing.
                                    JSONObject errorJson = new JSONObject(new String(error.networkResponse.data));
                                    JSONObject dataJson = errorJson.getJSONObject("data");
                                    errorMsg = android.text.Html.fromHtml(dataJson.getString("error")).toString();
                                    onFail(errorMsg);
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                    onFail(errorMsg);
                                }
                            } else {
                                onFail(errorMsg);
                            }
                        }

                        // Every failure path ends here, so the caller hears of a failure only when
                        // a listener is set.
                        private void onFail(String errorMsg) {
                            if (mProductsListOnAddToCartListener != null) {
                                mProductsListOnAddToCartListener.onListAddToCartFail(errorMsg, product);
                            }
                        }

                        @Override
                        public void onOffline(String tag) {
                            // With no connection, the generic add-to-cart error is reported.
                            String errorMsg = mContext.getString(R.string.error_to_add_to_cart);
                            onFail(errorMsg);
                        }
                    }, TAG);

            // Logs the request body that was handed to postRequest.
            Log.d(TAG, "Request: " + addToCartRequest);
        }
    }

    /**
     * Lowers the cart quantity by the step count, or removes the line item when no more than one
     * step is left. Variable products open the product page instead.
     */
    private class BuyQtyDecOnClickListener implements View.OnClickListener {
        /**
         * Set on every bind, so the tap acts on the product currently shown by this card.
         */
        private int mPosition;

        public void setPosition(int position) {
            this.mPosition = position;

        }

        @Override
        public void onClick(View v) {
            // Reads mProducts directly at the stored position, the same way the plus listener
            // does.
            final Product product = mProducts.get(mPosition);

            // Variable products open the product page, since the minus button cannot tell which
            // variation to lower; with no cart or no line items the empty branch below does
            // nothing.
            if (product.getType().equals("variable")) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity,
                        product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
            } else if (mAppContainer.getShoppingCart() == null || mAppContainer.getShoppingCart().getLineItems() == null)
                ;
            else {
                //region none cached
                CartLineItem newLineItem = null;
                // Only a line item for this product with variation id 0 and a quantity above 0 is
                // changed; line items for variations are never touched here.
                for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                    if (lineItem.getProductId() == product.getId() && lineItem.getVariationId() == 0 && lineItem.getQuantity() > 0) {
                        newLineItem = lineItem;
                        break;
                    }
                }
                if (newLineItem != null && newLineItem.getQuantity() > 0) {
                    // A quantity above 1 and above the step count is lowered by the step count.
                    // Otherwise the line item is removed below.
                    if(newLineItem.getQuantity()>1 && newLineItem.getQuantity()>product.getStepCount()){
                        int stepCount = product.getStepCount();
                        // For example quantity 5 with a step of 2 becomes 3, while quantity 2 with
                        // a step of 2 falls to the removal branch.
                        newLineItem.setQuantity(newLineItem.getQuantity() - stepCount);
                        mProductsListOnAddToCartListener.onListAddToCartClick(product);
                        mAppContainer.syncShoppingCartWithCache();
                        if (mProductsListOnAddToCartListener != null) {
                            mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                        }
                        return;
                    }else{
                        // The whole line item is removed, whatever quantity it had left.
                        mAppContainer.getShoppingCart().getLineItems().remove(newLineItem);
                        // When the last line item is removed, the coupon code, shipping rate and
                        // payment method are cleared too.
                        if (mAppContainer.getShoppingCart().getLineItems().size() == 0) {
                            mAppContainer.getShoppingCart().setCouponCode(null);
                            mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                            mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                        }
                        // The click callback comes before the cache sync and the success message,
                        // the same order as the lowering branch.
                        mProductsListOnAddToCartListener.onListAddToCartClick(product);
                        mAppContainer.syncShoppingCartWithCache();
                        if (mProductsListOnAddToCartListener != null) {
                            mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                        }
                    }
                }
                //endregion
            }
        }

        /**
         * Posts the whole cart session to the server's cart endpoint; oldQuantity is the value to
         * put back on the line item if the update does not succeed.
         */
        private void loadCart(final CartLineItem newLineItem, final int oldQuantity, final Product product) {
            String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                    .appendPath("cart")
                    .appendQueryParameter("locale", mDefaultLang)
                    .build()
                    .toString();
            // The session is built the same way as for add_to_cart: customer id when logged in,
            // the other values null and "checkout" removed.
            final JSONObject cartSessionJson = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null, null,null, null);
            cartSessionJson.remove("checkout");
            Log.d(TAG, "jsonObject.toString(): " + cartSessionJson.toString());
            // The fourth argument is true, the same as the add_to_cart request.
            NetworkRequests.postRequest(mActivity, url, cartSessionJson, true,
                    new NetworkListeners() {
                        @Override
                        public void onResponse(String response, String tag) throws IOException, JSONException {
                            JSONObject mainObject = new JSONObject(response);
                            // On success the server's cart replaces the local one; a missing or
                            // false "success" goes to the failure branch.
                            if (mainObject.optBoolean("success")) {
                                mAppContainer.setShoppingCart(mObjectMapper.readValue(
                                        mainObject.getString("data"), ShoppingCart.class));
                                mAppContainer.syncShoppingCartWithCache();

                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                                }
                            } else {
                                // The line item gets its old quantity back before the error is
                                // reported.
                                newLineItem.setQuantity(oldQuantity);

                                //Show error message
                                if (mProductsListOnAddToCartListener != null) {
                                    String errorMsg = mContext.getString(R.string.decrease_quantity_error);
                                    try {
                                        JSONObject dataJson = mainObject.getJSONObject("data");
                                        // Uses the server's data.error text with HTML stripped
                                        // when present, and the generic decrease error when it is
                                        // missing; a missing "data" object is logged and also
                                        // keeps the generic text.
                                        errorMsg = android.text.Html.fromHtml(dataJson.optString("error", errorMsg)).toString();
                                    } catch (JSONException e) {
                                        Log.e(TAG, e.getMessage(), e);
                                    }

                                    mProductsListOnAddToCartListener.onListAddToCartFail(errorMsg, product);
                                }
                                // the local cart is cleared after a failed update
                                mAppContainer.setShoppingCart(new ShoppingCart());
                                mAppContainer.syncShoppingCartWithCache();
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String tag) {
                            // A network error restores the old quantity but keeps the current
                            // local cart, unlike the failure response above.
                            newLineItem.setQuantity(oldQuantity);

                            String errorMsg = mContext.getString(R.string.decrease_quantity_error);
                            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                                try {
                                    JSONObject responseJson = new JSONObject(new String(error.networkResponse.data));
                                    JSONObject dataJson = responseJson.getJSONObject("data");
                                    errorMsg = android.text.Html.fromHtml(dataJson.optString("error", errorMsg)).toString();
                                } catch (JSONException e) {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                            mProductsListOnAddToCartListener.onListAddToCartFail(errorMsg, product);
                        }

                        @Override
                        public void onOffline(String tag) {
                            // Offline also restores the old quantity and reports the generic
                            // decrease error.
                            newLineItem.setQuantity(oldQuantity);
                            mProductsListOnAddToCartListener.onListAddToCartFail(mContext.getString(R.string.decrease_quantity_error), product);
                        }
                    }, TAG);
        }

    }

}
