/*
 * Shows products as cards in a horizontal RecyclerView and lets the user change how many of each
 * product is in the cart shared through AppContainer. The constructor copies cart quantities onto
 * the products and keeps one loading flag per product, indexed like the product list. Each bind
 * first hides every card control, then decides which to show from catalog mode, the easy-cart
 * plugin, the button type in shop options, stock, price, sale and expiration status. Each holder
 * owns its plus, minus and download listeners; the bind step gives them the row position, and they
 * read the product back from the list when clicked. The plus and minus listeners edit the cart,
 * sync it to the cache and report the outcome through ProductsListOnAddToCartListener.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * Besides binding cards, it implements ProductAdapterInterface, so a host can mark a product as
 * busy by id through productBuyLoading.
 */
public class HorizontalProductsCardAdapter extends RecyclerView.Adapter<HorizontalProductsCardAdapter.CardViewHolder> implements ProductAdapterInterface {

    /**
     * Holds the caller's list itself, not a copy. Click listeners index into it with the position
     * saved at bind time, so it must match what the RecyclerView last drew.
     */
    private List<Product> mProducts;
    private Context mContext;
    private Activity mActivity;
    private String mDefaultLang;
    /**
     * The application object cast to AppContainer. It holds the cart, the shop options and the
     * plugin flags that every bind reads. The cast throws if the application is of another class.
     */
    private AppContainer mAppContainer;
    /**
     * Set in the constructor to skip unknown JSON properties, so a payload with extra fields can
     * still be read into a ShoppingCart.
     */
    private ObjectMapper mObjectMapper;
    private ProductsListOnAddToCartListener mProductsListOnAddToCartListener;
    /**
     * Assigned in onCreateViewHolder, which always runs before a holder is bound, so the
     * expiration check in onBindViewHolder can read its timezone.
     */
    protected ShopOptionsV2 mShopOptionsV2;
    /**
     * One flag per product, at the same index as mProducts. True shows the progress frame and
     * disables the buy button on that card.
     */
    private List<Boolean> loadingStateList;
    /**
     * Used to show the buy dialog from the buy button.
     */
    private FragmentManager supportFragmentManager;
    private final String TAG = HorizontalProductsCardAdapter.class.getSimpleName();
    /**
     * Formats regular prices and discount percents in the default language's locale with no
     * fraction digits, so 12.6 prints as "13".
     */
    private NumberFormat mNumberFormat;


    /**
     * The order of steps matters: mAppContainer must be set before the language is read, mProducts
     * before the flags are sized, and both before setProductsQtyInCart runs. A null product list
     * throws at the size call.
     */
    public HorizontalProductsCardAdapter(Context context, Activity activity, List<Product> products, com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener productsListOnAddToCartListener, FragmentManager supportFragmentManager) {
        mContext = context;
        mAppContainer = (AppContainer) mContext.getApplicationContext();
        mDefaultLang = mAppContainer.getDefaultLang();
        mObjectMapper = new ObjectMapper();
        this.supportFragmentManager=supportFragmentManager;
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mActivity = activity;
        mProducts = products;
        // Starts every product as not loading, with exactly one flag per product.
        initLoadingState(mProducts.size());
        // Builds the Locale from the default language code alone, with no country.
        mNumberFormat = NumberFormat.getNumberInstance(new Locale(mDefaultLang));
        mNumberFormat.setMaximumFractionDigits(0);
        mProductsListOnAddToCartListener = productsListOnAddToCartListener;
        // Copies cart quantities onto the products so the toggle stepper shows the right count on
        // its first bind.
        setProductsQtyInCart();
    }

    /**
     * Returns the live list the adapter draws from, so changes made through it reach the cards
     * only after a notify call.
     */
    public List<Product> getProducts() {
        return mProducts;
    }

    /**
     * Replaces the list and redraws every card. Any loading flags that were set are lost.
     */
    public void setProducts(List<Product> products) {
        mProducts = products;
        // The flags are rebuilt before notifyDataSetChanged so bind never reads a flag index past
        // the end of the new list.
        initLoadingState(mProducts.size());
        notifyDataSetChanged();
    }

    /**
     * For each product, adds up the quantities of all cart line items with the same product id.
     * Two lines of 2 and 3 give 5. Products with no line get 0. If the cart is null or has no
     * lines, the products keep whatever count they already carry.
     */
    private void setProductsQtyInCart() {
        if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null && mAppContainer.getShoppingCart().getLineItems().size() > 0) {
            for (Product product : mProducts) {
                int qtyInCart = 0;
                for (CartLineItem cartLineItem : mAppContainer.getShoppingCart().getLineItems()) {
                    if (cartLineItem.getProductId() == product.getId()) {
                        qtyInCart += cartLineItem.getQuantity();
                    }
                }
                product.setQtyInCart(qtyInCart);
            }
        }
    }

    /**
     * Replaces the flag list with a fresh one holding size false entries. Zero gives an empty
     * list, which bind tolerates.
     */
    private void initLoadingState(int size) {
        loadingStateList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            loadingStateList.add(false);
        }
    }

    /**
     * Finds the first product with this id and redraws only that card with the new flag. An id not
     * in the list is ignored. If two products share an id, only the first one changes.
     */
    @Override
    public void productBuyLoading(int productID, boolean loading) {
        Integer foundIndex = null;
        for (int i = 0; i < mProducts.size(); i++) {
            if (mProducts.get(i).getId() == productID) {
                foundIndex = i;
                break;
            }
        }
        if (foundIndex != null) {
            loadingStateList.set(foundIndex, loading);
            // notifyItemChanged rebinds just this row, where the flag shows or hides the progress
            // frame and toggles the buy button.
            notifyItemChanged(foundIndex);
        }
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    /**
     * Holders are recycled, so every control is reset before any decision. Three passes then run:
     * cart buttons from the price and type, then cart buttons and prices for in-stock purchasable
     * products, then stock, expiration and free badges. Later passes can override what earlier
     * ones set.
     */
    @Override
    public void onBindViewHolder(final CardViewHolder holder, final int position) {
        final Product product = mProducts.get(position);

        holder.mProductTitleTextView.setText(product.getTitle());

        // When there is no URL nothing is loaded, and the ImageView keeps what it showed before.
        String imageUrl = product.getThumbnailImageUrl(mContext);
        if (imageUrl != null) {
            // Keeps letters, digits and the listed characters, including %, so reserved URL parts
            // and existing escapes stay as they are. A space becomes %20 and non-ASCII text is
            // percent-encoded.
            imageUrl = Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~\'%");
            Picasso.with(mContext)
                    .load(imageUrl)
                    .into(holder.img);
        }

        // The size check covers an empty flag list. Otherwise the flag at this position decides
        // the frame and the button.
        if (loadingStateList.size() > 0) {
            // The progress frame may be missing from the layout, so it is checked for null before
            // use.
            if (loadingStateList.get(position) && holder.loadingFrame != null) {
                holder.loadingFrame.setVisibility(View.VISIBLE);
            } else if (holder.loadingFrame != null){
                holder.loadingFrame.setVisibility(View.GONE);
            }
            // The button stays disabled while this product's request is in progress.
            holder.mBuyBtn.setEnabled(!loadingStateList.get(position));
        }

        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(0);

        // Each bind installs a new listener that holds this row's product, so the dialog always
        // opens for the card that was tapped.
        holder.mBuyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyBtnDialog buyBtnDialog = BuyBtnDialog.Companion.newInstance(product);
                buyBtnDialog.show(supportFragmentManager,null);
            }
        });

        // These listener objects belong to the holder and live across rebinds. Updating the
        // position here keeps a click tied to the product now on the card.
        holder.mBuyQtyIncOnClickListener.setPosition(position);
        holder.mBuyQtyDecOnClickListener.setPosition(position);
        // The keyboard listener is given the product object itself rather than a position.
        holder.mBuyBtnKeyboardOnClickListener.setProduct(product);
        holder.mDownloadBtnOnClickListener.setPosition(position);

        //Button visibility
        holder.mSoonView.setVisibility(View.GONE);
        // Everything starts hidden. Price uses INVISIBLE so its space stays in the layout, and the
        // later passes show only what applies.
        holder.mExpiredView.setVisibility(View.GONE);
        holder.mOutOfStockView.setVisibility(View.GONE);
        holder.mProductRegularPriceTextView.setVisibility(View.GONE);
        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
        holder.mEasyShoppingCartContainer.setVisibility(View.GONE);
        holder.mBuyBtn.setVisibility(View.GONE);
        // Picks the default label. Variable products ask the user to select variables. Backorder
        // "notify" with stock tracked and stock at or below 0 gets the backorder label, for
        // example stock 0. Anything else uses the add-to-cart text from shop options. getType must
        // not be null.
        if(product.getType().equals("variable")) {
            holder.mBuyBtn.setText(R.string.select_variables);
        } else if(product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()){
            holder.mBuyBtn.setText(R.string.backorder);
        } else {
            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getAddToCartButton());
        }
        holder.mQuickBuyContainer.setVisibility(View.GONE);
        holder.mDownloadBtn.setVisibility(View.GONE);
        holder.mUnavalableBtn.setVisibility(View.GONE);

        //Discount badge
        holder.mDiscountCircleTextView.setVisibility(View.GONE);
        holder.mDiscountBadge.setVisibility(View.GONE);


        // Tapping anywhere on the card opens the product screen with id, title and thumbnail.
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(),
                        product.getThumbnailImageUrl(mContext)));
            }
        });

        //Limit to catalog
        if (!mAppContainer.appIsInCatalogMode()) {

            /**
             * EasyShoppingCart
             */
            boolean isHasEasyShoppingCartPlugin = mAppContainer.isHasEasyShoppingCartPlugin();
            // First pass, only when the easy-cart plugin exists and the button type is not "none".
            if(isHasEasyShoppingCartPlugin && !mAppContainer.getShopOptions().getCartButtonType().equals("none")){
                // A free product that is both virtual and downloadable gets only the download
                // button. The null check comes first so a null price is never unboxed.
                if(product.getPrice() != null && product.isVirtual() && product.isDownloadable() == true && product.getPrice() == 0){
                    holder.mDownloadBtn.setVisibility(View.VISIBLE);
                }else if(product.getPrice() != null && (product.isVirtual() || product.isDownloadable() == true) && product.getPrice() > 0 || (!product.isVirtual() && product.isInStock() && product.isPurchaseable())){
                    holder.mEasyShoppingCartContainer.setVisibility(View.VISIBLE);
                    // Keyboard and simple_button show the buy button. Toggle shows the plus/minus
                    // stepper, except for variable or backorder products, which get a labelled buy
                    // button. Other values show neither.
                    switch (mAppContainer.getShopOptions().getCartButtonType()){
                        case "keyboard":
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                        case "toggle":
                            if(product.getType().equals("variable")) {
                                holder.mBuyBtn.setText(R.string.select_variables);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                            }
                            else if(product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()){
                                holder.mBuyBtn.setText(R.string.backorder);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                            }else {
                                holder.mQuickBuyContainer.setVisibility(View.VISIBLE);
                                holder.mBuyBtn.setVisibility(View.GONE);
                            }
                            break;
                        case "simple_button":
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                    }
                    // Call-to-price mode with no price hides the price and labels the button with
                    // the shop's text. If that text is null or empty, the built-in string is used.
                    if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                        if (mAppContainer.getShopOptions() != null &&
                                mAppContainer.getShopOptions().getCallToPriceButton() != null &&
                                !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {
                            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());
                        } else {
                            holder.mBuyBtn.setText(R.string.call_to_price);
                        }
                    }
                }else if(product.getPrice() == null) {
                    holder.mUnavalableBtn.setVisibility(View.VISIBLE);
                }
            }
            // Second pass for in-stock purchasable products. It repeats the button choice and also
            // fills the stepper and the prices.
            if (product.isInStock() && product.isPurchaseable()) {

                if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {

                    // Same button-type rules as the first pass. The toggle case also loads the
                    // cart count into the stepper.
                    switch (mAppContainer.getShopOptions().getCartButtonType()){
                        case "keyboard":
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                        case "toggle":
                            if(product.getType().equals("variable")) {
                                holder.mBuyBtn.setText(R.string.select_variables);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                            }
                            else if(product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock()){
                                holder.mBuyBtn.setText(R.string.backorder);
                                holder.mBuyBtn.setVisibility(View.VISIBLE);
                            }else {
                                holder.mBuyBtn.setVisibility(View.GONE);
                                holder.mQuickBuyContainer.setVisibility(View.VISIBLE);
                                // Minus works only when something is in the cart. At more than 1
                                // it shows a minus icon. At exactly 1 it shows a delete icon,
                                // because the next tap removes the line. At 0 it is dimmed to
                                // alpha 100 of 255.
                                holder.mQuickBuyDecBtn.setEnabled(product.getQtyInCart() > 0);
                                holder.mQuickBuyQtyText.setText(String.valueOf(product.getQtyInCart()));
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
                        case "simple_button":
                            holder.mBuyBtn.setVisibility(View.VISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                    }

                    // The same call-to-price labelling as the first pass, applied again because
                    // the switch above may have changed the label.
                    if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                        if (mAppContainer.getShopOptions() != null &&
                                mAppContainer.getShopOptions().getCallToPriceButton() != null &&
                                !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {
                            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());
                        } else {
                            holder.mBuyBtn.setText(R.string.call_to_price);
                        }
                    }
                }

                // Price is hidden only in plugin plus call-to-price mode with no price; otherwise
                // it is shown.
                if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                    holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                }
                // Passes the product's price range, shaped by the shop's range setting, to
                // AppContainer to build the displayed price text.
                String price = mAppContainer.getPrices(product.getPriceRange(mAppContainer.getPriceRange()));
                holder.mProductPriceTextView.setText(price);

                //Expired Products
                if(mAppContainer.isHasProductExpirationDatePlugin()) {
                    ProductOnSalesPeriodStatus productOnSalesPeriodStatus = product.getProductOnSalesPeriodStatus(mShopOptionsV2.getTimezone());
                    switch (productOnSalesPeriodStatus) {
                        case EXPIRED:
                            holder.mBuyBtn.setText(R.string.expired);
                            holder.mBuyBtn.setEnabled(false);
                            break;
                        case SOON:
                            holder.mBuyBtn.setText(R.string.soon);
                            holder.mBuyBtn.setEnabled(false);
                            break;
                        case NOT_ON_SALE:
                            holder.mBuyBtn.setText(R.string.expired);
                            holder.mBuyBtn.setEnabled(false);
                            break;
                    }
                    // Shows a sale only when the sale price is set, above 0 and below the regular
                    // price. With sale 80 and regular 100, the main price shows 80 and the
                    // crossed-out line shows 100.
                    if(product.getSalePrice() != null && product.getSalePrice() > 0 && product.getSalePrice() < product.getRegularPrice()) {
                        holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                        holder.mProductPriceTextView.setText(mAppContainer.getPrice(product.getSalePrice().doubleValue()));
                        holder.mProductRegularPriceTextView.setText(product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange()));
                        // v1 shows a percent circle, and v2 shows a badge whose text template
                        // depends on whether the product is variable. A null or other value shows
                        // no discount marker.
                        if(mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                            switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                case "v1":
                                    holder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                    // The percent is formatted with no fraction digits, so 33.3
                                    // shows as "33%".
                                    holder.mDiscountCircleTextView.setText(mNumberFormat.format(product.getDiscountPercent()) + "%");
                                    break;
                                case "v2":
                                    holder.mDiscountBadge.setVisibility(View.VISIBLE);
                                    if(product.getType().equals("variable")) {
                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                    }else{
                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                    }
                                    break;
                            }
                        }
                    } else {
                        holder.mProductRegularPriceTextView.setVisibility(View.GONE);
                    }

                } else {
                    // Without the plugin, the product's own on-sale flag decides whether the
                    // crossed-out regular price and the discount marker appear.
                    if (product.isOnSale()) {
                        holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                        holder.mProductRegularPriceTextView.setText(product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange()));
                        if(mAppContainer.getShopOptions().getPercentageDiscountViewType() != null) {
                            switch (mAppContainer.getShopOptions().getPercentageDiscountViewType()) {
                                case "v1":
                                    holder.mDiscountCircleTextView.setVisibility(View.VISIBLE);
                                    holder.mDiscountCircleTextView.setText(mNumberFormat.format(product.getDiscountPercent()) + "%");
                                    break;
                                case "v2":
                                    holder.mDiscountBadge.setVisibility(View.VISIBLE);
                                    if(product.getType().equals("variable")) {
                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.variable_discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                    }else{
                                        holder.mDiscountPercentTextView.setText(mContext.getString(R.string.discount_percent_badge_text, mNumberFormat.format(product.getDiscountPercent())));
                                    }
                                    break;
                            }
                        }

                    } else {
                        holder.mProductRegularPriceTextView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Products not in stock or not purchasable get their controls hidden. INVISIBLE
                // keeps the button's or stepper's space in the layout, so card heights stay the
                // same.
                if (mAppContainer.isHasEasyShoppingCartPlugin() && !mAppContainer.getShopOptions().getCartButtonType().equals("none")) {
                    switch (mAppContainer.getShopOptions().getCartButtonType()){
                        case "keyboard":
                            holder.mBuyBtn.setVisibility(View.INVISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                        case "toggle":
                            holder.mQuickBuyContainer.setVisibility(View.INVISIBLE);
                            holder.mBuyBtn.setVisibility(View.GONE);
                            break;
                        case "simple_button":
                            holder.mBuyBtn.setVisibility(View.INVISIBLE);
                            holder.mQuickBuyContainer.setVisibility(View.GONE);
                            break;
                    }

                    // Call-to-price labelling runs here too, on a button that is now invisible.
                    if (mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                        holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                        if (mAppContainer.getShopOptions() != null &&
                                mAppContainer.getShopOptions().getCallToPriceButton() != null &&
                                !mAppContainer.getShopOptions().getCallToPriceButton().isEmpty()) {
                            holder.mBuyBtn.setText(mAppContainer.getShopOptions().getCallToPriceButton());
                        } else {
                            holder.mBuyBtn.setText(R.string.call_to_price);
                        }
                    }
                } else {
                    // Without the plugin, or with button type "none", no cart control is shown.
                    holder.mEasyShoppingCartContainer.setVisibility(View.GONE);
                    holder.mBuyBtn.setVisibility(View.GONE);
                    holder.mQuickBuyContainer.setVisibility(View.GONE);
                }
            }

            // Third pass, badges. The checks run in order, so a virtual downloadable product never
            // gets the out-of-stock badge even when it is not in stock.
            if (product.isDownloadable() && product.isVirtual()) {
                holder.mOutOfStockView.setVisibility(View.GONE);
                if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                    holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                } else {
                    // The null test runs first, so a null price never reaches the unboxing
                    // comparison with 0. Either case shows the free label.
                    if (product.getPrice() == null || product.getPrice() == 0) {
                        holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                        holder.mProductPriceTextView.setText(mContext.getString(R.string.free));
                    }
                }
            } else if (product.isInStock() && product.isPurchaseable()) {
                holder.mOutOfStockView.setVisibility(View.GONE);
                //Expired Products
                if(mAppContainer.isHasProductExpirationDatePlugin()) {
                    ProductOnSalesPeriodStatus productOnSalesPeriodStatus = product.getProductOnSalesPeriodStatus(mAppContainer.getShopOptions().getTimezone());
                    switch (productOnSalesPeriodStatus) {
                        case EXPIRED:
                            holder.mExpiredView.setVisibility(View.VISIBLE);
                            break;
                        case SOON:
                            holder.mSoonView.setVisibility(View.VISIBLE);
                            break;
                        case NOT_ON_SALE:
                            holder.mExpiredView.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            } else if (!(product.getType().equals("external"))) {
                holder.mOutOfStockView.setVisibility(View.VISIBLE);
            } else {
                // External products are not bought in the app, so they show their price and any
                // crossed-out regular price without cart controls.
                if (mAppContainer.isHasEasyShoppingCartPlugin() && mAppContainer.getShopOptions().callToPriceStatus() && product.getPrice() == null) {
                    holder.mProductPriceTextView.setVisibility(View.INVISIBLE);
                } else {
                    holder.mProductPriceTextView.setVisibility(View.VISIBLE);
                }
                String price = mAppContainer.getPrices(product.getPriceRange(mAppContainer.getPriceRange()));
                holder.mProductPriceTextView.setText(price);
                if (product.isOnSale()) {
                    holder.mProductRegularPriceTextView.setVisibility(View.VISIBLE);
                    // The regular price line shows the product's regular price text.
                    String regularPrice = product.getRegularPriceText(mNumberFormat, mAppContainer.getCurrencyString(), mAppContainer.getPriceRange());
                    holder.mProductRegularPriceTextView.setText(regularPrice);
                }
            }
        }
    }

    /**
     * Called only when a new holder is needed. Caching the shop options here sets mShopOptionsV2
     * before any bind reads it.
     */
    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        mShopOptionsV2 = mAppContainer.getShopOptions();
        // attachToRoot is false because the RecyclerView attaches the view itself. The parent is
        // still passed so layout params are resolved.
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.horizontal_product_card_item, viewGroup, false);
        // Each holder gets its own listener instances, so the position a listener stores belongs
        // to one card only.
        return new CardViewHolder(itemView, new BuyQtyIncOnClickListener(), new BuyQtyDecOnClickListener(), new BuyBtnKeyboardOnClickListener1(mContext, mAppContainer, mDefaultLang, mProductsListOnAddToCartListener), new DownloadBtnOnClickListener());
    }


    /**
     * Looks up each view once per inflated card and attaches the plus, minus and download
     * listeners once. Binding later only updates their targets. It is an inner class, so it can
     * reach the adapter's AppContainer.
     */
    public class CardViewHolder extends RecyclerView.ViewHolder {

        TextView mProductTitleTextView;
        TextView mProductPriceTextView;
        TextView mProductRegularPriceTextView;

        protected ImageView img;

        View loadingFrame;

        CardView mCardView;

        BuyQtyIncOnClickListener mBuyQtyIncOnClickListener;
        BuyQtyDecOnClickListener mBuyQtyDecOnClickListener;
        DownloadBtnOnClickListener mDownloadBtnOnClickListener;
        BuyBtnKeyboardOnClickListener1 mBuyBtnKeyboardOnClickListener;

        AppCompatImageButton mQuickBuyIncBtn;
        AppCompatImageButton mQuickBuyDecBtn;
        AppCompatButton mBuyBtn;
        TextView mQuickBuyQtyText;

        View mQuickBuyContainer;
        View mToggleProductCartView;
        View mEasyShoppingCartContainer;
        View mOutOfStockView;
        View mSoonView;
        View mExpiredView;
        AppCompatButton mDownloadBtn;
        AppCompatButton mUnavalableBtn;

        //Discount badge
        TextView mDiscountCircleTextView;
        View mDiscountBadge;
        TextView mDiscountPercentTextView;

        public CardViewHolder(View itemView, final BuyQtyIncOnClickListener buyQtyIncOnClickListener, final BuyQtyDecOnClickListener buyQtyDecOnClickListener,
                              BuyBtnKeyboardOnClickListener1 buyBtnKeyboardOnClickListener, DownloadBtnOnClickListener downloadBtnOnClickListener) {
            super(itemView);

            mBuyQtyIncOnClickListener = buyQtyIncOnClickListener;
            mBuyBtnKeyboardOnClickListener = buyBtnKeyboardOnClickListener;

            mProductTitleTextView = itemView.findViewById(R.id.product_title);
            mProductPriceTextView = itemView.findViewById(R.id.product_price);
            img = itemView.findViewById(R.id.img);
            loadingFrame = itemView.findViewById(R.id.progressbar);
            mCardView = itemView.findViewById(R.id.card_view);
            mProductRegularPriceTextView = itemView.findViewById(R.id.product_regular_price);
            // The strike-through flag is ORed into the existing paint flags, so the regular price
            // is always drawn crossed out on every rebind without setting it again.
            mProductRegularPriceTextView.setPaintFlags(mProductRegularPriceTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            mOutOfStockView = itemView.findViewById(R.id.product_out_of_stock);
            mSoonView = itemView.findViewById(R.id.product_soon);
            mExpiredView = itemView.findViewById(R.id.product_expired);
            mBuyBtn = itemView.findViewById(R.id.buyBtn);
            mQuickBuyContainer = itemView.findViewById(R.id.quickBuyContainer);
            mBuyBtn = itemView.findViewById(R.id.buyBtn);
            mToggleProductCartView = itemView.findViewById(R.id.toggleProductCartView);
            mDownloadBtn = itemView.findViewById(R.id.downloadBtn);
            mUnavalableBtn = itemView.findViewById(R.id.unavailableBtn);
            mQuickBuyDecBtn = itemView.findViewById(R.id.quickBuyDec);
            mQuickBuyIncBtn = itemView.findViewById(R.id.quickBuyInc);
            mQuickBuyQtyText = itemView.findViewById(R.id.quickBuyQty);

            //Quick buy btn
            mQuickBuyIncBtn.setOnClickListener(mBuyQtyIncOnClickListener);

            //Product buy
            mBuyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mEasyShoppingCartContainer = itemView.findViewById(R.id.easyShoppingCartContainer);
            mBuyQtyDecOnClickListener = buyQtyDecOnClickListener;
            // Same pattern as the plus button: one listener per holder, repointed on every bind.
            mQuickBuyDecBtn.setOnClickListener(mBuyQtyDecOnClickListener);

            // When the default language is "fa", the three buttons use the bold Iran Sans
            // typeface. getDefaultLang must not return null here.
            if (mAppContainer != null && mAppContainer.getDefaultLang().equals("fa")) {
                mBuyBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                mDownloadBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
                mUnavalableBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            }

            //Downloadable products
            mDownloadBtnOnClickListener = downloadBtnOnClickListener;
            // The download listener is attached once and repointed on each bind, like the stepper
            // listeners.
            mDownloadBtn.setOnClickListener(mDownloadBtnOnClickListener);

            // Discount views are looked up here and hidden or filled on each bind.
            mDiscountCircleTextView = itemView.findViewById(R.id.discountCircleTextView);
            mDiscountBadge = itemView.findViewById(R.id.discountBadge);
            mDiscountPercentTextView = itemView.findViewById(R.id.discountPercentTextView);


        }
    }

    /**
     * Adds one step of a product to the shared cart from the card's plus button. onClick itself
     * sends no request. It edits the cart held by AppContainer, syncs it to the cache and reports
     * to the list listener.
     */
    private class BuyQtyIncOnClickListener implements View.OnClickListener {

        /**
         * Row index set by onBindViewHolder. It must be valid in mProducts when the click arrives.
         */
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {

            // Reads the product from the live list at the last bound position.
            final Product product = mProducts.get(mPosition);

            // Products that need choices open the product screen instead of changing the cart:
            // variable products, products with custom fields, and backorder-notify products with
            // no tracked stock left.
            if (product.getType().equals("variable") || (product.getCustomFields() != null && product.getCustomFields().size() > 0) || (product.getBackorder() != null && product.getBackorder().equals("notify") && product.getStockQuantity() <= 0 && product.isManagingStock())) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(), product.getThumbnailImageUrl(mContext)));
            } else {
                // A null cart is replaced by a new one locally. That cart is stored in
                // AppContainer only on the success path.
                ShoppingCart shoppingCart = mAppContainer.getShoppingCart();
                if (shoppingCart == null) {
                    shoppingCart = new ShoppingCart();
                }
                if (shoppingCart.getLineItems() == null) {
                    shoppingCart.setLineItems(new ArrayList<CartLineItem>());
                }
                CartLineItem cartLineItem = null;
                // Takes the first line whose product id matches, whatever its variation.
                for (CartLineItem item : shoppingCart.getLineItems()) {
                    if (item.getProductId() == product.getId()) {
                        cartLineItem = item;
                        break;
                    }
                }
                if (cartLineItem == null) {
                    // A new line item is added to the cart before the stock check. If the check
                    // then fails, the item is taken out of the list again.
                    cartLineItem = new CartLineItem();
                    shoppingCart.getLineItems().add(cartLineItem);
                    cartLineItem.setProductId(product.getId());
                    cartLineItem.setProduct(product);
                }
                int stepCount = product.getStepCount();
                // The new quantity is the current one plus one step. With 2 in cart and a step of
                // 3, the request is 5.
                int requestedQty = cartLineItem.getQuantity() + stepCount;
                // The limit applies only when stock is tracked. With stock 4, a request of 5 fails
                // and the cart keeps its old quantity.
                if (product.isManagingStock() && requestedQty > product.getStockQuantity()) {
                    if (cartLineItem.getQuantity() == 0) {
                        shoppingCart.getLineItems().remove(cartLineItem);
                    }
                    if (mProductsListOnAddToCartListener != null) {
                        // The stock is cast to int, dropping any fraction, and placed into the
                        // stock-limit message.
                        int maxQty = (int) product.getStockQuantity();
                        mProductsListOnAddToCartListener.onListAddToCartFail(String.format(mContext.getString(R.string.stockQuantityMax), maxQty), product);
                    }
                } else {
                    // Only this path changes the quantity, stores the cart in AppContainer and
                    // syncs the cache. A failed check leaves the stored cart unchanged apart from
                    // the list edit handled above.
                    cartLineItem.setQuantity(requestedQty);
                    mAppContainer.setShoppingCart(shoppingCart);
                    mAppContainer.syncShoppingCartWithCache();
                    if (mProductsListOnAddToCartListener != null) {
                        mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.add_to_cart_successfully), product);
                    }
                }
            }

        }

        private void addProductToCart(final CartLineItem cartLineItem, final Product product) {

            JSONObject cartSession =
                    mAppContainer.getShoppingCart()
                            .getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null, null, null, null);
            cartSession.remove("checkout");

            try {
                JSONObject cartLineItemJson = cartLineItem.getCartSessionJson();
                cartLineItemJson.remove("quantity");
                cartSession.put("product_to_add", cartLineItemJson);
            } catch (JSONException e) {
                Log.e(TAG, e.getMessage(), e);
            }

            String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("cart").appendPath("add_to_cart")
                    .appendQueryParameter("locale", mDefaultLang).build().toString();

            NetworkRequests.postRequest(mActivity, url, cartSession, true,
                    new NetworkListeners() {
                        @Override
                        public void onResponse(String response, String extraData) throws IOException, JSONException {
                            JSONObject json = new JSONObject(response);

                            if (json.optBoolean("success")) {
                                mAppContainer.setShoppingCart(mObjectMapper.readValue(json.getString("data"), ShoppingCart.class));
                                mAppContainer.syncShoppingCartWithCache();
                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.add_to_cart_successfully), product);
                                }
                            } else {
                                onFail(Html.fromHtml(json.getJSONObject("data").getString("error")).toString());
                            }
                        }

                        @Override
                        public void onError(VolleyError e, String extraData) {
                            String errorMsg = Resources.getSystem().getString(R.string.error_to_add_to_cart);
                            if (e != null && e.networkResponse != null && e.networkResponse.data != null) {
                                try {
                                    JSONObject json = new JSONObject(new String(e.networkResponse.data));
                                    errorMsg = Html.fromHtml(json.getJSONObject("data").getString("error")).toString();
                                } catch (JSONException ex) {
                                    Log.e(TAG, ex.getMessage(), ex);
                                }
                            }
                            onFail(errorMsg);
                        }

                        @Override
                        public void onOffline(String extraData) {
                            onFail(Resources.getSystem().getString(R.string.offline_error));
                        }

                        private void onFail(String errorMsg) {
                            if (mProductsListOnAddToCartListener != null) {
                                mProductsListOnAddToCartListener.onListAddToCartFail(errorMsg, product);
                            }
                        }
                    },
                    TAG);

            Log.d(TAG, "Request: " + cartSession);
        }
    }

    /**
     * Lowers by one step, or removes, the product's line in the shared cart from the card's minus
     * button. It syncs the cache and reports success to the list listener.
     */
    private class BuyQtyDecOnClickListener implements View.OnClickListener {

        /**
         * Row index written by onBindViewHolder and read on click.
         */
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the product from the live list at the last bound position.
            final Product product = mProducts.get(mPosition);

            // Variable products open the product screen instead of changing the cart.
            if (product.getType().equals("variable")) {
                mActivity.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(),
                        product.getThumbnailImageUrl(mContext)));
            } else {
                // Without a cart or a line list, the tap does nothing.
                if (mAppContainer.getShoppingCart() != null && mAppContainer.getShoppingCart().getLineItems() != null) {
                    for (CartLineItem lineItem : mAppContainer.getShoppingCart().getLineItems()) {
                        // Only the first line with this product id, no variation (id 0) and a
                        // positive quantity is changed. The break below stops after it.
                        if (lineItem.getProductId() == product.getId() && lineItem.getVariationId() == 0 && lineItem.getQuantity() > 0) {
                            // Above the step the quantity drops by the step. With a quantity of 3 and a
                            // step of 2, the result is 1. At or below the step the line item is removed.
                            if (lineItem.getQuantity() > product.getStepCount()) {
                                int stepCount = product.getStepCount();
                                lineItem.setQuantity(lineItem.getQuantity() - stepCount);
                                // The list listener is told of the click before the cache is
                                // synced.
                                mProductsListOnAddToCartListener.onListAddToCartClick(product);
                                mAppContainer.syncShoppingCartWithCache();
                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                                }
                            } else {
                                // The item is removed inside the for-each, and the break below
                                // leaves the loop before the iterator runs again, so no
                                // ConcurrentModificationException is thrown.
                                mAppContainer.getShoppingCart().getLineItems().remove(lineItem);
                                // When the last line is gone, the coupon, shipping rate and
                                // payment method are cleared from the cart as well.
                                if (mAppContainer.getShoppingCart().getLineItems().size() == 0) {
                                    mAppContainer.getShoppingCart().setCouponCode(null);
                                    mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                                }
                                mProductsListOnAddToCartListener.onListAddToCartClick(product);
                                mAppContainer.syncShoppingCartWithCache();
                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }

        private void loadCart(final CartLineItem lineItem, final int oldQty, final Product product) {
            String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("cart")
                    .appendQueryParameter("locale", mDefaultLang).build().toString();

            JSONObject jsonObject = mAppContainer.getShoppingCart()
                    .getCartSessionJSON(mAppContainer.getCustomer() != null
                                    ? mAppContainer.getCustomer().getId()
                                    : null,
                            null, null, null);
            jsonObject.remove("checkout");

            Log.d(TAG, "jsonObject.toString(): " + jsonObject.toString());

            NetworkRequests.postRequest(mActivity, url, jsonObject, true,
                    new NetworkListeners() {
                        @Override
                        public void onResponse(String response, String extraData) throws IOException, JSONException {
                            JSONObject jsonObject = new JSONObject(response);

                            if (jsonObject.optBoolean("success")) {
                                mAppContainer.setShoppingCart(mObjectMapper.readValue(jsonObject.getString("data"), ShoppingCart.class));
                                mAppContainer.syncShoppingCartWithCache();
                                if (mProductsListOnAddToCartListener != null) {
                                    mProductsListOnAddToCartListener.onListAddToCartSuccess(mContext.getString(R.string.cart_quantity_decreased_successfully), product);
                                }
                            } else {
                                lineItem.setQuantity(oldQty);
                                if (mProductsListOnAddToCartListener != null) {
                                    String errorMsg = mContext.getString(R.string.decrease_quantity_error);
                                    try {
                                        errorMsg = Html.fromHtml(jsonObject.getJSONObject("data").optString("error", errorMsg)).toString();
                                    } catch (JSONException e) {
                                        Log.e(TAG, e.getMessage(), e);
                                    }
                                    mProductsListOnAddToCartListener.onListAddToCartFail(errorMsg, product);
                                }
                                mAppContainer.setShoppingCart(new ShoppingCart());
                                mAppContainer.syncShoppingCartWithCache();
                            }
                        }

                        @Override
                        public void onError(VolleyError e, String extraData) {
                            lineItem.setQuantity(oldQty);
                            String errorMsg = mContext.getString(R.string.decrease_quantity_error);
                            if (e != null && e.networkResponse != null && e.networkResponse.data != null) {
                                try {
                                    JSONObject json = new JSONObject(new String(e.networkResponse.data));
                                    errorMsg = Html.fromHtml(json.getJSONObject("data").optString("error", errorMsg)).toString();
                                } catch (JSONException ex) {
                                    Log.e(TAG, ex.getMessage(), ex);
                                }
                            }
                            mProductsListOnAddToCartListener.onListAddToCartFail(errorMsg, product);
                        }

                        @Override
                        public void onOffline(String extraData) {
                            lineItem.setQuantity(oldQty);
                            mProductsListOnAddToCartListener.onListAddToCartFail(mContext.getString(R.string.decrease_quantity_error), product);
                        }
                    },
                    TAG);
        }
    }

    /**
     * Handles the download button that bind shows for free virtual downloadable products. Tapping
     * it opens the product screen for that row instead of changing the cart.
     */
    private class DownloadBtnOnClickListener implements View.OnClickListener {

        /**
         * Row index set on each bind, like the stepper listeners.
         */
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Reads the product at the bound position and starts the product screen with its id,
            // title and thumbnail.
            final Product product = mProducts.get(mPosition);
            mContext.startActivity(ProductActivity.newIntent(mActivity, product.getId(), product.getTitle(),
                    product.getThumbnailImageUrl(mContext)));
        }
    }

}
