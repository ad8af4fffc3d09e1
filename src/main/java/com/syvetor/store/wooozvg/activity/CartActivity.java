/*
 * Shows the shopping cart held by mAppContainer, keeps it in step with the server, and lets the
 * user change quantities, delete lines, apply or remove a coupon and move on to checkout. Each
 * change first edits the local ShoppingCart, then loadCart posts the cart's session JSON (minus
 * its "checkout" key) to the cart endpoint. On success the server's cart replaces the local one
 * and is synced to cache, and setupView redraws the totals, the coupon controls and the line list.
 * LineItemsAdapter draws mLineItems, which setupView refills from the cart, and its buttons call
 * back into loadCart. The mCartIsUpdating flag is shared between the quantity buttons and
 * loadCart's callbacks.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.CouponCodeApplyListener;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.listener.CartLoadListener;
import com.syvetor.store.wooozvg.model.BottomNavigationConfig;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.CartLineItemItemData;
import com.syvetor.store.wooozvg.model.Coupon;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ShoppingCart;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.ProductHelper;
import com.syvetor.store.wooozvg.utils.Saied.CustomSnackbar;
import com.syvetor.store.wooozvg.utils.TouchEffect;
import com.syvetor.store.wooozvg.widgets.SyvetorBottomNavigation;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Activity for the cart screen. The CouponCodeApplyListener callbacks at the end either redraw the
 * cart or show an error dialog.
 */
public class CartActivity extends CustomActivity implements CouponCodeApplyListener {
    public static final String TAG = "CartActivity";
    /**
     * One static TouchEffect instance, attached only to the done button in onCreate.
     */
    public static final TouchEffect TOUCH = new TouchEffect();
    RecyclerView mLineItemsRecyclerView;
    /**
     * Backing list for LineItemsAdapter. setupView clears it and refills it from the cart's line
     * items after every load, so the adapter always draws the cart as last received.
     */
    List<CartLineItem> mLineItems;
    LineItemsAdapter mLineItemsAdapter;
    /**
     * Read once in onCreate from the shop options. Both the view holder constructor and
     * onBindViewHolder check it, so it must be set before the adapter creates any holder.
     */
    boolean mShowProductImage = true;

    /**
     * Summary amounts that setupView fills. Each is formatted through mAppContainer.getPrice.
     */
    TextView mCartSubtotalAmountTextView;
    TextView mCartDiscountAmountTextView;
    TextView mCartCouponDiscountAmountTextView;
    TextView mCartTotalAmountTextView;

    /**
     * Set while a cart request is in flight. The quantity buttons ignore taps while it is true, so
     * a second change cannot be sent before the first answer arrives. A server answer in
     * loadCart's onResponse or an error in its onError clears it.
     */
    boolean mCartIsUpdating;

    /**
     * Checkout button. setupView enables it only while the cart has at least one line.
     */
    View mBtnDone;
    Button mApplyCouponBtn;
    Button mRemoveCouponBtn;
    EditText mCouponCodeEditText;
    private SyvetorBottomNavigation mBottomNavigation;


    /**
     * Finds every view and wires its listener before the first loadCart, because the load
     * callbacks call setupView, which writes to all of these fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);
        // Inverts the shop's hide-image option. It has to run before the adapter below is created,
        // because the holders read this flag.
        mShowProductImage = !mAppContainer.getShopOptions().isHideImageInCart();


        // No request is running yet, so the quantity buttons accept taps until loadCart sets the
        // flag.
        mCartIsUpdating = false;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mLineItems = new ArrayList<>();
        Log.d(TAG, "mLineItems: " + mLineItems.toString());

        mCartSubtotalAmountTextView = findViewById(R.id.cart_subtotal_amount);
        mCartDiscountAmountTextView = findViewById(R.id.cart_discount_amount);
        mCartCouponDiscountAmountTextView = findViewById(R.id.cart_coupon_discount_amount);
        mCartTotalAmountTextView = findViewById(R.id.cart_total_amount);

        mCouponCodeEditText = findViewById(R.id.coupon_code_edit_text);
        mApplyCouponBtn = findViewById(R.id.apply_coupon_btn);
        mRemoveCouponBtn = findViewById(R.id.remove_coupon_btn);

        // With the Persian locale, the coupon field and both coupon buttons get the Iran Sans
        // regular and bold typefaces held by mAppContainer.
        if (mDefaultLang.equals("fa")) {
            mCouponCodeEditText.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            mApplyCouponBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
            mRemoveCouponBtn.setTypeface(mAppContainer.getIranSansBoldTypeFace());
        }

        mLineItemsRecyclerView = findViewById(R.id.line_items_recycler_view);
        if (mLineItemsRecyclerView != null) {
            // Row changes never resize the RecyclerView itself, so it can skip re-measuring when
            // the adapter is notified.
            mLineItemsRecyclerView.setHasFixedSize(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLineItemsRecyclerView.setLayoutManager(layoutManager);
        // The adapter reads mLineItems, which stays empty until setupView first runs from a load
        // callback.
        mLineItemsAdapter = new LineItemsAdapter();
        mLineItemsRecyclerView.setAdapter(mLineItemsAdapter);


        mBtnDone = findViewById(R.id.btnDone);

        // The touch effect gives press feedback. The click handler below decides where checkout
        // goes.
        if (mBtnDone != null)
            mBtnDone.setOnTouchListener(TOUCH);

        // Only acts while the store is open. It clears any chosen payment method and shipping rate
        // so that checkout starts over. Carts that need shipping go to the shipping screen. Carts
        // that need only payment go to payment selection. Carts that need neither also go to the
        // shipping screen.
        mBtnDone.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mAppContainer.storeIsOpen()) {

                            mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                            mAppContainer.getShoppingCart().setSelectedShippingRate(null);

                            if (mAppContainer.getShoppingCart().isNeedsShipping()) {
                                startActivity(new Intent(mActivity, CheckoutShippingActivity.class));
                            } else {
                                if (mAppContainer.getShoppingCart().isNeedsPayment()) {
                                    startActivity(new Intent(mActivity, SelectPaymentMethodActivity.class));
                                } else {
                                    startActivity(new Intent(mActivity, CheckoutShippingActivity.class));
                                }
                            }
                        }

                    }
                }
        );

        // Does nothing when the trimmed field is empty. Otherwise it stores the code on the cart
        // before the session JSON is built and posts it to the apply_coupon endpoint. Any failure
        // path clears the code again through onFail.
        mApplyCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mCouponCodeEditText.getText().toString().trim().isEmpty()) {
                    mAppContainer.getShoppingCart().setCouponCode(mCouponCodeEditText.getText().toString().trim());

                    // Passes the logged-in customer's id, or null for a guest. The other three
                    // arguments are left null, the same as in loadCart.
                    JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(
                            mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null,
                            null, null, null);

                    // The "checkout" key is dropped so that only cart data is posted, as loadCart
                    // also does.
                    jsonObject.remove("checkout");

                    // Builds the cart/apply_coupon URL on the shared base builder. It adds the UI
                    // language as the locale parameter so that server messages match the screen.
                    String applyCouponUrl = HttpUrlBuilder.getSyvetorUrlBuilder()
                            .appendPath("cart")
                            .appendPath("apply_coupon")
                            .appendQueryParameter("locale", mDefaultLang)
                            .build()
                            .toString();

                    NetworkRequests.postRequest(
                            mActivity,
                            applyCouponUrl,
                            jsonObject,
                            true,
                            new NetworkListeners() {
                                // Shared by every failure path of the coupon request. It clears
                                // the stored coupon code, then shows an error dialog whose content
                                // is the message with its HTML tags removed by Jsoup. The dialog
                                // is laid out right-to-left and uses the Iran Sans typefaces.
                                private void onFail(String message) {
                                    mAppContainer.getShoppingCart().setCouponCode(null);
                                    final MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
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

                                    // Forces right-to-left layout whatever the current locale is.
                                    dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                                    dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());

                                    if (dialog.getContentView() != null) {
                                        dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                    }

                                    // The neutral button is null-checked before it is restyled.
                                    if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                        (dialog.getActionButton(DialogAction.NEUTRAL)).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                    }

                                    dialog.show();
                                }

                                @Override
                                public void onResponse(String response, String url) throws IOException, JSONException {
                                    // A body with "success": true carries the updated cart as a
                                    // JSON string under "data". That cart replaces the app's cart,
                                    // is cached, and is drawn by setupView, which then shows the
                                    // code as locked in. Otherwise the error text is read from
                                    // data.error, falling back to the generic coupon-not-applied
                                    // string.
                                    JSONObject jsonObject = new JSONObject(response);
                                    if (jsonObject.optBoolean("success")) {

                                        // The server's cart, including its discounts, becomes the
                                        // one source for the totals that setupView shows.
                                        mAppContainer.setShoppingCart(mObjectMapper.readValue(jsonObject.getString("data"), ShoppingCart.class));
                                        mAppContainer.syncShoppingCartWithCache();

                                        setupView();
                                    } else {
                                        onFail(jsonObject.getJSONObject("data").optString("error", getString(R.string.coupon_not_applied)));
                                    }

                                }


                                @Override
                                public void onError(VolleyError error, String url) {
                                    // Starts from the generic message. If the HTTP error carried a
                                    // body, it tries to read data.error from that JSON. A body
                                    // that is not that shape is logged, and the generic text is
                                    // kept.
                                    String errorMsg = getString(R.string.coupon_not_applied);

                                    if (error != null
                                            && error.networkResponse != null
                                            && error.networkResponse.data != null) {
                                        try {
                                            errorMsg = new JSONObject(new String(error.networkResponse.data)).getJSONObject("data").optString("error", getString(R.string.coupon_not_applied));

                                        } catch (JSONException ex) {
                                            Log.e(TAG, ex.getMessage(), ex);
                                        }
                                    }

                                    onFail(errorMsg);
                                }

                                @Override
                                public void onOffline(String url) {
                                    // With no network the request is never sent. The code is still
                                    // cleared and the generic message is shown.
                                    onFail(getString(R.string.coupon_not_applied));
                                }
                            },
                            TAG);


                }
            }
        });

        // Clears the code locally and reloads the cart without a listener, so the server
        // recomputes the totals. The controls are unlocked at once rather than waiting for the
        // answer; setupView sets them the same way once the cart returns without a code.
        mRemoveCouponBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAppContainer.getShoppingCart().setCouponCode(null);
                loadCart(null);
                mRemoveCouponBtn.setVisibility(View.GONE);
                mApplyCouponBtn.setVisibility(View.VISIBLE);
                mCouponCodeEditText.setText(null);
                mCouponCodeEditText.setEnabled(true);
            }
        });

        // Another screen can pass a one-off message in the "snack_message" extra. It is shown as a
        // long snackbar on the root view.
        if (getIntent().hasExtra("snack_message")) {
            String snackMessage = getIntent().getStringExtra("snack_message");
            Snackbar.make(findViewById(R.id.root), snackMessage, Snackbar.LENGTH_LONG).show();
        }

        setupPinnedMessage();

        // Until the first load answers, only the progress container shows. setupView hides it and
        // picks between the empty text and the item list.
        findViewById(R.id.network_progress_bar_container).setVisibility(View.VISIBLE);
        findViewById(R.id.cart_empty_text).setVisibility(View.GONE);
        findViewById(R.id.cart_items_container).setVisibility(View.GONE);
        loadCart(null);

        configBottomNavigation();

    }

    /**
     * The bottom bar shows only when a config exists and is enabled. Only then is the cart badge
     * set. Otherwise the bar stays hidden and its badge is left alone.
     */
    private void configBottomNavigation() {
        final BottomNavigationConfig bottomNavigationConfig = mShopOptionsV2.getBottomNavigationConfig();
        mBottomNavigation = findViewById(R.id.bottom_navigation);

        if (bottomNavigationConfig != null && bottomNavigationConfig.isEnabled()) {
            mBottomNavigation.setVisibility(View.VISIBLE);
            updateNavigationCartBadge();
        } else {
            mBottomNavigation.setVisibility(View.GONE);
        }
    }

    private void updateNavigationCartBadge() {
        // The item count is narrowed to int for the badge.
        int cartItemsCount = (int) mAppContainer.getItemsInCartCount();
        if (mBottomNavigation != null) {
            mBottomNavigation.showBadge(cartItemsCount);
        }
    }

    /**
     * Posts the current cart and adopts the server's version. A null listener means a plain
     * reload: a "success": false answer then replaces the cart with a new empty ShoppingCart
     * before redrawing. A non-null listener (the quantity buttons) instead gets the server's error
     * as plain text, or null, through onFail, and the local cart is left for the caller to roll
     * back.
     */
    private void loadCart(final CartLoadListener cartLoadListener) {

        // Set before the request is sent, so taps on the quantity buttons are ignored until one of
        // the callbacks clears it.
        mCartIsUpdating = true;

        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("cart")
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();

        // The same session payload as the coupon request: the customer id, or null for a guest,
        // with the other arguments null.
        JSONObject jsonObject = mAppContainer.getShoppingCart().getCartSessionJSON(mAppContainer.getCustomer() != null ? mAppContainer.getCustomer().getId() : null,
                null, null, null);

        jsonObject.remove("checkout");

        Log.d(TAG, "jsonObject.toString(): " + jsonObject.toString());


        NetworkRequests.postRequest(
                mActivity,
                url,
                jsonObject,
                true,
                new NetworkListeners() {
                    @Override
                    public void onResponse(String response, String _url) throws IOException, JSONException {

                        JSONObject jsonObject1 = new JSONObject(response);
                        // Only an explicit true in "success" counts as accepted; a missing key
                        // reads as false.
                        if (jsonObject1.optBoolean("success")) {

                            // "data" holds the cart as a JSON string, which the shared
                            // ObjectMapper turns into a ShoppingCart.
                            ShoppingCart shoppingCart = mObjectMapper.readValue(jsonObject1.getString("data"), ShoppingCart.class);

                            mAppContainer.setShoppingCart(shoppingCart);
                            mAppContainer.syncShoppingCartWithCache();

                            // Cleared before setupView so that the rebound rows accept taps right
                            // away.
                            mCartIsUpdating = false;

                            setupView();

                            if (cartLoadListener != null) {
                                cartLoadListener.onSuccess();
                            }

                        } else {
                            mCartIsUpdating = false;
                            if (cartLoadListener != null) {
                                try {
                                    // Uses optString with a null fallback, so a missing data.error
                                    // reaches the listener as null. The listener then skips its
                                    // error dialog.
                                    String errorMsg = jsonObject1.getJSONObject("data").optString("error", null);

                                    // Html.fromHtml strips server markup. For example, "<b>Out of
                                    // stock</b>" arrives as "Out of stock".
                                    cartLoadListener.onFail(errorMsg != null ? Html.fromHtml(errorMsg).toString() : null);
                                } catch (JSONException ex) {
                                    Log.e(TAG, ex.getMessage(), ex);
                                }
                            } else {
                                // With no listener there is nothing to roll back, so a rejected
                                // reload shows an empty cart. For example, deleting a line and
                                // getting "success": false leaves the empty-cart text visible.
                                mAppContainer.setShoppingCart(new ShoppingCart());
                                mAppContainer.syncShoppingCartWithCache();

                                setupView();
                            }

                        }
                    }

                    // Transport errors and no network show a snackbar, clear mCartIsUpdating and
                    // pass the failure to the listener, or redraw the views when there is none.
                    private void onFail(String message) {
                        mCartIsUpdating = false;
                        CustomSnackbar.INSTANCE.make(findViewById(R.id.root), message, Snackbar.LENGTH_SHORT).show();
                        if (cartLoadListener != null) {
                            cartLoadListener.onFail(null);
                        } else {
                            setupView();
                        }
                    }

                    @Override
                    public void onError(VolleyError error, String _url) {
                        // The snackbar shows Volley's own message for the error.
                        onFail(error.getMessage());
                    }

                    @Override
                    public void onOffline(String _url) {
                        onFail(getString(R.string.cannot_access_to_network));
                    }
                },
                TAG);


    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs the login check each time the screen returns to the foreground.
        checkForLogin();
    }

    /**
     * Redraws everything from mAppContainer's current cart. It also hides the first-load progress
     * container and dismisses the progress dialog that the delete button shows.
     */
    private void setupView() {
        findViewById(R.id.network_progress_bar_container).setVisibility(View.GONE);

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        ShoppingCart shoppingCart = mAppContainer.getShoppingCart();

        // The subtotal line shows the price before product discounts. For example, a subtotal of
        // 90 with calcDiscount 10 shows 100, and the total shows getCartContentTotal as is.
        mCartTotalAmountTextView.setText(mAppContainer.getPrice(shoppingCart.getCartContentTotal()));
        mCartSubtotalAmountTextView.setText(mAppContainer.getPrice(shoppingCart.getSubtotal() + shoppingCart.calcDiscount()));


        // getDiscount is the coupon discount row. It is hidden when zero or negative.
        if (shoppingCart.getDiscount() > 0.0) {
            findViewById(R.id.cart_coupon_discount_container).setVisibility(View.VISIBLE);
            mCartCouponDiscountAmountTextView.setText(mAppContainer.getPrice(shoppingCart.getDiscount()));
        } else {
            findViewById(R.id.cart_coupon_discount_container).setVisibility(View.GONE);
        }

        // calcDiscount is the product discount row, drawn separately from the coupon row.
        if (shoppingCart.calcDiscount() > 0.0) {
            findViewById(R.id.discount_container).setVisibility(View.VISIBLE);
            mCartDiscountAmountTextView.setText(mAppContainer.getPrice(shoppingCart.calcDiscount()));
        } else {
            findViewById(R.id.discount_container).setVisibility(View.GONE);
        }


        // The profit line adds both discounts. For example, a product discount of 10 and a coupon
        // discount of 5 show 15. Both the profit and total rows hide when neither discount is
        // positive.
        if (shoppingCart.getDiscount() > 0.0 || shoppingCart.calcDiscount() > 0.0) {
            findViewById(R.id.your_profit_container).setVisibility(View.VISIBLE);
            findViewById(R.id.total_container).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.yourProfitTV)).setText(mAppContainer.getPrice(shoppingCart.calcDiscount() + shoppingCart.getDiscount()));
        }else {
            findViewById(R.id.your_profit_container).setVisibility(View.GONE);
            findViewById(R.id.total_container).setVisibility(View.GONE);
        }


        // A cart that already has a code shows it in a disabled field with only the remove button.
        // A cart without one gets an empty editable field and the apply button.
        if (shoppingCart.getCouponCode() != null) {
            mCouponCodeEditText.setText(shoppingCart.getCouponCode());
            mCouponCodeEditText.setEnabled(false);
            mApplyCouponBtn.setVisibility(View.GONE);
            mRemoveCouponBtn.setVisibility(View.VISIBLE);
        } else {
            mCouponCodeEditText.setText(null);
            mCouponCodeEditText.setEnabled(true);
            mApplyCouponBtn.setVisibility(View.VISIBLE);
            mRemoveCouponBtn.setVisibility(View.GONE);

        }

        // Refills the adapter's list from the cart and then redraws all rows. The row buttons
        // therefore always act on lines of the latest cart.
        mLineItems.clear();
        mLineItems.addAll(shoppingCart.getLineItems());
        mLineItemsAdapter.notifyDataSetChanged();

        // The coupon area needs at least one line and coupons enabled in the app settings.
        if (mLineItems.size() > 0 && mAppContainer.isCouponEnable()) {
            findViewById(R.id.coupon_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.coupon_container).setVisibility(View.GONE);
        }


        // Checkout is blocked on an empty cart.
        if (mLineItems.size() > 0) {
            mBtnDone.setEnabled(true);
        } else {
            mBtnDone.setEnabled(false);
        }

        if (mLineItems.size() > 0) {
            findViewById(R.id.cart_empty_text).setVisibility(View.GONE);
            findViewById(R.id.cart_items_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cart_empty_text).setVisibility(View.VISIBLE);
            findViewById(R.id.cart_items_container).setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the screen; it is used by the coupon success callback.
     */
    private void updateCartRootView() {
        setupView();
    }

    @Override
    public void onApplyCouponSuccess(Coupon coupon) {
        updateCartRootView();
    }

    @Override
    public void onApplyCouponFail() {
        // Reuses the invalid-coupon dialog with the generic message.
        onApplyCouponInvalid(getString(R.string.coupon_not_applied));
    }

    @Override
    public void onApplyCouponInvalid(String invalidExplain) {
        new MaterialDialog.Builder(mActivity)
                .title(R.string.error)
                .content(Jsoup.parse(invalidExplain).text())
                .neutralText(R.string.ok)
                .show();
    }

    /**
     * Draws one card per entry in mLineItems. Its delete and quantity buttons edit the cart and
     * then call loadCart, so each change is confirmed by the server.
     */
    private class LineItemsAdapter extends RecyclerView.Adapter<LineItemsAdapter.LineItemViewHolder> {

        @Override
        public int getItemCount() {
            return mLineItems.size();
        }


        /**
         * mTotalPrice first gets the line total, but both branches then overwrite it. With a
         * product discount it shows the pre-discount price and the discount row. For example, a
         * line subtotal of 45 with calcDiscount 5 shows 50, a discount of 5 and a subtotal of 45.
         * Without a discount it shows the subtotal, and mSubtotal always shows the line subtotal.
         */
        private void setLineItemPriceTexts(LineItemViewHolder lineItemViewHolder, CartLineItem lineItem) {

            lineItemViewHolder.mTotalPrice.setText(
                    mAppContainer.getPrice(lineItem.getLineTotal())
            );

            if (lineItem.calcDiscount() > 0) {
                lineItemViewHolder.mDiscountContainer.setVisibility(View.VISIBLE);
                lineItemViewHolder.mTotalPrice.setText(
                        mAppContainer.getPrice(lineItem.getLineSubtotal() + lineItem.calcDiscount())
                );

                lineItemViewHolder.mDiscountAmount.setText(
                        mAppContainer.getPrice(lineItem.calcDiscount()));

            } else {
                lineItemViewHolder.mDiscountContainer.setVisibility(View.GONE);
                lineItemViewHolder.mTotalPrice.setText(
                        mAppContainer.getPrice(lineItem.getLineSubtotal())
                );

            }


            lineItemViewHolder.mSubtotal.setText(
                    mAppContainer.getPrice(lineItem.getLineSubtotal())
            );

        }


        @Override
        public void onBindViewHolder(final LineItemViewHolder lineItemViewHolder, int position) {

            // The position comes from the adapter, and mLineItems matches it because setupView
            // refills the list before notifying.
            final CartLineItem lineItem = mLineItems.get(position);

            final Product product = lineItem.getProduct();

            lineItemViewHolder.mProductTitle.setText(
                    product.getTitle()
            );

            // The image is loaded only when images are shown, and only for a non-null thumbnail
            // URL.
            if (mShowProductImage) {
                String imageUrl = product.getThumbnailImageUrl(mActivity);
                Log.d(TAG, "product.getFeaturedSrc(): " + imageUrl);
                if (imageUrl != null) {
                    // Uri.encode keeps URL delimiters and existing percent escapes, given as
                    // allowed characters, but escapes spaces and non-ASCII characters, so the URL
                    // stays loadable.
                    Picasso.with(CartActivity.this)
                            .load(Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~'%"))
                            .into(lineItemViewHolder.mProductImage);
                }
            }


            // Lists the line's item data for variations, one entry per line of text.
            if (lineItem.getVariationId() > 0) {
                lineItemViewHolder.mLineItemVariations.setVisibility(View.VISIBLE);

                List<String> list = new ArrayList<>();

                for (CartLineItemItemData lineItemItemData : lineItem.getItemData()) {
                    list.add(lineItemItemData.toString());
                }

                lineItemViewHolder.mLineItemVariations.setText(
                        TextUtils.join("\n", list)
                );

            } else {
                lineItemViewHolder.mLineItemVariations.setVisibility(View.GONE);
            }

            // This check runs after the variation check, so its result wins. A line is captioned
            // exactly when it has item data, whatever its variation id.
            if (lineItem.getItemData().size() > 0) {
                lineItemViewHolder.mLineItemVariations.setVisibility(View.VISIBLE);

                List<String> list = new ArrayList<>();

                for (CartLineItemItemData lineItemItemData : lineItem.getItemData()) {
                    list.add(lineItemItemData.toString());
                }

                lineItemViewHolder.mLineItemVariations.setText(
                        TextUtils.join("\n", list)
                );

            } else {
                lineItemViewHolder.mLineItemVariations.setVisibility(View.GONE);
            }

            setLineItemPriceTexts(lineItemViewHolder, lineItem);

            // Removes the line at the holder's current position from the app cart, then reloads
            // with no listener. Emptying the cart also clears the coupon, shipping rate and
            // payment method. The progress dialog shown here is dismissed by setupView.
            lineItemViewHolder.mDeleteBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mAppContainer.getShoppingCart().getLineItems().remove(lineItemViewHolder.getAdapterPosition());
                            if (mAppContainer.getShoppingCart().getLineItems().size() == 0) {
                                mAppContainer.getShoppingCart().setCouponCode(null);
                                mAppContainer.getShoppingCart().setSelectedShippingRate(null);
                                mAppContainer.getShoppingCart().setSelectedPaymentMethod(null);
                            }

                            mProgressDialog.show();
                            loadCart(null);
                        }
                    }
            );


            // Formatted with the activity's number format so the digits follow the locale.
            lineItemViewHolder.mLineItemQuantityTxt.setText(
                    mNumberFormat.format(lineItem.getQuantity())
            );


            // Items sold individually stay at a quantity of one, so both stepper buttons are
            // hidden.
            if (product.isSoldIndividually()) {
                lineItemViewHolder.mIncQtyBtn.setVisibility(View.GONE);
                lineItemViewHolder.mDecQtyBtn.setVisibility(View.GONE);
            } else {
                lineItemViewHolder.mIncQtyBtn.setVisibility(View.VISIBLE);
                lineItemViewHolder.mDecQtyBtn.setVisibility(View.VISIBLE);
            }

            // The step is at least 1. For example, with a step count of 3, a quantity of 6 can
            // drop to 3, but at 3 the button is disabled, so a line never reaches zero through
            // this button.
            lineItemViewHolder.mDecQtyBtn.setEnabled(lineItem.getQuantity() > Math.max(lineItem.getProduct().getStepCount(), 1));

            lineItemViewHolder.mDecQtyBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Ignores taps while an earlier cart request is still running.
                            if (mCartIsUpdating) {
                                return;
                            }

                            // The same rule as the enabled state above, checked again at tap time.
                            if (lineItem.getQuantity() > Math.max(lineItem.getProduct().getStepCount(), 1)) {
                                // The old quantity is kept so that onFail can restore it.
                                final int oldQty = lineItem.getQuantity();
                                final int newQty = lineItem.getQuantity() - Math.max(product.getStepCount(), 1);
                                lineItemViewHolder.mLineItemQuantityTxt.setText(
                                        mNumberFormat.format(newQty)
                                );

                                // The line is changed before loadCart builds its payload, so the
                                // request carries the new quantity.
                                lineItem.setQuantity(newQty);

                                mCartIsUpdating = true;
                                // onSuccess has nothing to do, because loadCart has already
                                // replaced the cart and redrawn the view.
                                loadCart(new CartLoadListener() {
                                    @Override
                                    public void onSuccess() {

                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                        // Restores the old quantity, caches that state and
                                        // redraws. A dialog follows only when the server sent an
                                        // error. Transport failures pass null, so only loadCart's
                                        // snackbar appears.
                                        lineItem.setQuantity(oldQty);
                                        mAppContainer.syncShoppingCartWithCache();
                                        setupView();

                                        if (errorMsg != null) {
                                            final MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                                                    .title(R.string.error)
                                                    .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                                    .content(Jsoup.parse(errorMsg).text())
                                                    .neutralText(R.string.ok)
                                                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .build();

                                            dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                                            dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());

                                            if (dialog.getContentView() != null) {
                                                dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                            }

                                            if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                                (dialog.getActionButton(DialogAction.NEUTRAL)).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                            }

                                            dialog.show();
                                        }
                                    }
                                });
                            }
                        }
                    }
            );

            // Adds one step, at least 1, and refuses any quantity above the stock limit that
            // ProductHelper returns.
            lineItemViewHolder.mIncQtyBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mCartIsUpdating) {
                                return;
                            }
                            final int oldQty = lineItem.getQuantity();
                            final int newQty = lineItem.getQuantity() + Math.max(product.getStepCount(), 1);
                            // The stock limit is narrowed to int before the comparison.
                            final int stockQuantity = (int) ProductHelper.getStockQuantity(lineItem, product);

                            // For example, with a quantity of 4, a step of 2 and stock of 5, the
                            // new quantity of 6 exceeds 5. A snackbar reports 5 and no request is
                            // sent.
                            if (newQty > stockQuantity) {
                                // No request starts here, so the flag is left clear for the next
                                // tap.
                                mCartIsUpdating = false;

                                Snackbar.make(
                                        findViewById(R.id.root),
                                        String.format(getString(R.string.stockQuantityMax), stockQuantity),
                                        Snackbar.LENGTH_LONG
                                ).show();
                                return;
                            }

                            lineItemViewHolder.mLineItemQuantityTxt.setText(
                                    mNumberFormat.format(newQty)
                            );

                            // As with the decrease button, the line is changed before loadCart
                            // builds its payload.
                            lineItem.setQuantity(newQty);

                            mCartIsUpdating = true;
                            loadCart(new CartLoadListener() {
                                @Override
                                public void onSuccess() {

                                }

                                @Override
                                public void onFail(String errorMsg) {
                                    // Rolls back to the old quantity, caches that state and
                                    // redraws before any server error is shown.
                                    lineItem.setQuantity(oldQty);
                                    mAppContainer.syncShoppingCartWithCache();
                                    setupView();
                                    if (errorMsg != null) {
                                        final MaterialDialog dialog = new MaterialDialog.Builder(mActivity)
                                                .title(R.string.error)
                                                .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
                                                .content(Jsoup.parse(errorMsg).text())
                                                .neutralText(R.string.ok)
                                                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                                                    @Override
                                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .build();

                                        dialog.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

                                        dialog.getTitleView().setTypeface(mAppContainer.getIranSansBoldTypeFace());

                                        if (dialog.getContentView() != null) {
                                            dialog.getContentView().setTypeface(mAppContainer.getIranSansRegularTypeFace());
                                        }

                                        if (dialog.getActionButton(DialogAction.NEUTRAL) != null) {
                                            (dialog.getActionButton(DialogAction.NEUTRAL)).setTypeface(mAppContainer.getIranSansBoldTypeFace());
                                        }

                                        dialog.show();
                                    }
                                }
                            });

                        }
                    }
            );

        }

        @Override
        public LineItemsAdapter.LineItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The card is inflated against the parent for its layout params but not attached,
            // because the RecyclerView adds it itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.line_item_card_item, viewGroup, false);
            return new LineItemViewHolder(view);
        }

        /**
         * Holds the views of one card. These lookups are scoped to the card, so discount_container
         * here is the line's own row, not the summary row.
         */
        public class LineItemViewHolder extends RecyclerView.ViewHolder {
            ImageView mProductImage;
            TextView mProductTitle;
            TextView mLineItemVariations;
            View mDeleteBtn;
            TextView mTotalPrice;
            TextView mSubtotal;
            TextView mDiscountAmount;
            ImageButton mDecQtyBtn;
            TextView mLineItemQuantityTxt;
            ImageButton mIncQtyBtn;
            View mDiscountContainer;

            public LineItemViewHolder(View view) {
                super(view);
                this.mProductImage = view.findViewById(R.id.product_image);

                // Image visibility is fixed when the holder is created, from the flag set in
                // onCreate.
                if (mShowProductImage) {
                    this.mProductImage.setVisibility(View.VISIBLE);
                } else {
                    this.mProductImage.setVisibility(View.GONE);
                }
                this.mProductTitle = view.findViewById(R.id.product_title);
                this.mLineItemVariations = view.findViewById(R.id.line_item_variations);
                this.mDeleteBtn = view.findViewById(R.id.delete_btn);
                this.mTotalPrice = view.findViewById(R.id.total_price);
                this.mDiscountContainer = view.findViewById(R.id.discount_container);
                this.mSubtotal = view.findViewById(R.id.subtotal);
                this.mDiscountAmount = view.findViewById(R.id.discount_amount);
                this.mDecQtyBtn = view.findViewById(R.id.dec_qty_btn);
                this.mLineItemQuantityTxt = view.findViewById(R.id.line_item_quantity_txt);
                this.mIncQtyBtn = view.findViewById(R.id.inc_qty_btn);
            }
        }
    }


}
