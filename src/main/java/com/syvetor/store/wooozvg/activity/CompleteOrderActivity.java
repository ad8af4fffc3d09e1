/*
 * Runs the checkout screen: onCreate hides the form behind a spinner and starts two independent
 * requests, a POST that sends the cart and the customer's shipping address and gets shipping rates
 * back, and a GET for payment methods. Each successful response fills its list, sets its own
 * loaded flag and calls its callback. Whichever callback sees both flags first reveals the form
 * and calls setupView once, which builds one radio group per list and installs the Done handler.
 * Done posts an order built from the chosen rate and payment method, empties the shopping cart on
 * success, and then opens the payment page or the completion screen. onResume sends users who are
 * not logged in to the login screen.
 */
package com.syvetor.store.wooozvg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Customer;
import com.syvetor.store.wooozvg.model.CustomerAddress;
import com.syvetor.store.wooozvg.model.Order;
import com.syvetor.store.wooozvg.model.PaymentMethod;
import com.syvetor.store.wooozvg.model.ShippingMethod;
import com.syvetor.store.wooozvg.model.ShippingRate;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.syvetor.store.wooozvg.utils.ProgressBarHelper;
import com.syvetor.store.wooozvg.utils.TouchEffect;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared between the network callbacks, which write the lists and flags, and the
 * Done handler created in setupView, which reads the lists and the selected radio buttons.
 */
public class CompleteOrderActivity extends BaseActivity {
    public static final String TAG = "CompleteOrderActivity";
    /**
     * One static TouchEffect is shared by every instance of this screen and is attached as the
     * Done button's touch listener.
     */
    public static final TouchEffect TOUCH = new TouchEffect();

    public Toolbar mToolbar;

    UserSession mUserSession;

    //UI
    View mBtnDone;
    ProgressBar mCompleteOrderProgressView;
    View mCompleteOrderFormView;

    RadioGroup mShippingMethodsRadioGroup;
    RadioGroup mPaymentMethodsRadioGroup;

    //Data Model
    Customer mCustomer;
    /**
     * Rates from every shipping method in the response are appended to this one flat list, and
     * each rate becomes one radio button tagged with its id.
     */
    List<ShippingRate> mShippingRates;

    /**
     * Emptied at the start of each payment response, so a response replaces the list instead of
     * adding to it.
     */
    List<PaymentMethod> mPaymentMethods;
    List<CartLineItem> mLineItems;

    //State Flags
    boolean mPaymentMethodsLoaded;
    /**
     * Each loaded flag is set only by its own successful response, and both must be true before
     * the form is built.
     */
    boolean mShippingMethodsLoaded;
    /**
     * Set at the end of setupView so that later load callbacks return early and never build the
     * radio groups a second time.
     */
    boolean mViewInitialized;
    /**
     * Stays 0 until an order response arrives, and is then passed to OrderCompletedActivity as the
     * "order_id" extra.
     */
    int mOrderId;

    /**
     * Starts as "order-pay" and is replaced by the shipping response's
     * woocommerce_checkout_pay_endpoint value, with the same fallback when that key is absent.
     */
    String mWoocommerceCheckoutPayEndpoint;
    /**
     * onActivityResult treats a result carrying this request code as a return from the pay page
     * and moves on to the completion screen.
     */
    private static final int REQUEST_BROWSE_ORDER_PAY_PAGE = 1;

    /**
     * Formats with no fraction digits, so in an English locale 12345.67 becomes "12,346", since
     * the default rounding is half-even.
     */
    NumberFormat mNumberFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_order);

        // Both load callbacks test these flags, so they must start false before either request is
        // sent.
        mPaymentMethodsLoaded = false;
        mShippingMethodsLoaded = false;
        mViewInitialized = false;
        mWoocommerceCheckoutPayEndpoint = "order-pay";
        mNumberFormat = NumberFormat.getNumberInstance();
        mNumberFormat.setMaximumFractionDigits(0);



        // The session is read in onResume to check the login state on every resume.
        mUserSession = mAppContainer.getUserSession();

        mShippingRates = new ArrayList<>();
        mPaymentMethods = new ArrayList<>();
        mCompleteOrderProgressView = findViewById(R.id.complete_order_progress);
        if(mCompleteOrderProgressView!=null){
            ProgressBarHelper.applyMainColorToProgressBar(this, mCompleteOrderProgressView);
        }
        mCompleteOrderFormView = findViewById(R.id.complete_order_form);
        mShippingMethodsRadioGroup = findViewById(R.id.shipping_methods_radio_group);
        mPaymentMethodsRadioGroup = findViewById(R.id.payment_methods_radio_group);
        mBtnDone = findViewById(R.id.btn_done);
        if(mBtnDone!=null){
            mBtnDone.setOnTouchListener(TOUCH);
        }

        // The spinner stays up until both lists have arrived, and the load callbacks reverse these
        // three visibilities.
        mCompleteOrderProgressView.setVisibility(View.VISIBLE);
        mCompleteOrderFormView.setVisibility(View.GONE);
        mBtnDone.setVisibility(View.GONE);

        // getShippingMethods and the Done handler read the line items and the customer, so both
        // must be assigned before the requests start.
        mLineItems = mAppContainer.getShoppingCart().getLineItems();
        mCustomer = mAppContainer.getCustomer();

        // setupView replaces this listener with the one that submits the order, and the button
        // stays hidden until then.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The two requests run at the same time, and their completion order does not matter
        // because each callback checks both flags.
        getShippingMethods();
        getPaymentMethods();

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The up button shows a close icon, and onOptionsItemSelected finishes the screen when it
        // is tapped. The title text is hidden.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.complete_cart_and_payment);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // This also runs on the first resume after onCreate, so a logged-out user is sent to login
        // while the two requests are still pending. The flags start the login screen as a new task
        // and clear any copy of it that is already on the stack.
        if(!mUserSession.userIsLoggedIn()){
            Intent intent = new Intent(this, LoginRegisterActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Closing through the toolbar finishes the screen without submitting anything.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Sends a GET for the payment methods. The success path fills mPaymentMethods and gates the
     * form through onPaymentMethodsLoaded.
     */
    void getPaymentMethods(){
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("get_payment_methods").build().toString();
        NetworkRequests.getRequest(mActivity, url ,true, new NetworkListeners() {
            @Override
            public void onResponse(String response, String fromCache) throws IOException, JSONException {
                try {
                    mPaymentMethods.clear();
                    // Keeps only the text from the first "{" through the last "}", so
                    // "xx{\"a\":1}yy" becomes "{\"a\":1}". If the response has no "{", indexOf
                    // returns -1 and substring throws StringIndexOutOfBoundsException, which is
                    // caught below, and the loaded flag stays false.
                    JSONObject methodJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    JSONObject paymentJson = methodJson.getJSONObject("payment_methods");
                    Log.d("Payment", paymentJson.toString());

                    // payment_methods is an object keyed by method. The list order, and with it
                    // the preselected first radio button, follows JSONObject key iteration.
                    Iterator<String> keys = paymentJson.keys();
                    while (keys.hasNext()) {
                        String paymentKey = keys.next();
                        Log.d("PaymentKey", paymentKey);
                        JSONObject json = paymentJson.getJSONObject(paymentKey);
                        // Each entry is mapped to a PaymentMethod through its JSON text. A mapping
                        // failure is not caught here and leaves the method through the declared
                        // IOException.
                        PaymentMethod paymentMethod = mObjectMapper.readValue(json.toString(),PaymentMethod.class);
                        mPaymentMethods.add(paymentMethod);

                    }
                    // The flag must be set before the callback, because the callback only builds
                    // the view when both flags are true.
                    mPaymentMethodsLoaded = true;
                    onPaymentMethodsLoaded();
                    Log.d("PaymentMethods", mPaymentMethods.toString());

                } catch (StringIndexOutOfBoundsException siobe) {
                    Log.e("App", siobe.toString(), siobe);
                }
            }

            // Neither failure handler changes the views, so after an error or when offline the
            // spinner remains and the form is never built.
            @Override
            public void onError(VolleyError error, String fromCache) {
            }

            @Override
            public void onOffline(String fromCache) {
            }
        }, TAG);
    }

    /**
     * Builds the shipping quote request body and posts it. On success the rates are flattened into
     * mShippingRates and the form is gated through onShippingMethodsLoaded.
     */
    void getShippingMethods() {
        JSONObject shippingRequestJson = new JSONObject();
        try {
            shippingRequestJson.put("version", 2);
            JSONArray lineItemsJson = new JSONArray();
            for (CartLineItem lineItem : mLineItems) {
                JSONObject json;
                json = new JSONObject();
                // Per item, line_total and line_subtotal are both price times quantity, so a
                // price of 150 with quantity 3 gives 450 for each. Tax fields are 0,
                // tax data arrays are empty, and variation is an empty object.
                json.put("product_id", lineItem.getProductId());
                json.put("variation_id", lineItem.getVariationId());

                JSONObject variationJson = new JSONObject();
                json.put("variation", variationJson);

                json.put("quantity", lineItem.getQuantity());
                json.put("line_total", lineItem.getProduct().getPrice() * lineItem.getQuantity());
                json.put("line_tax", 0);
                json.put("line_subtotal", lineItem.getProduct().getPrice() * lineItem.getQuantity());
                json.put("line_subtotal_tax", 0);
                JSONObject lineTaxDataJson = new JSONObject();
                JSONArray totalJsonArray = new JSONArray();
                lineTaxDataJson.put("total", totalJsonArray);
                JSONArray subtotalJsonArray = new JSONArray();
                lineTaxDataJson.put("subtotal", subtotalJsonArray);
                json.put("line_tax_data", lineTaxDataJson);
                lineItemsJson.put(json);
            }
            shippingRequestJson.put("line_items", lineItemsJson);
            // mCustomer and its shipping address must be non-null here, because only JSONException
            // is caught around this block.
            shippingRequestJson.put("user_id", mCustomer.getId());
            JSONObject destination = new JSONObject();
            CustomerAddress shippingAddress = mCustomer.getShippingAddress();
            destination.put("first_name", shippingAddress.getFirstName());
            destination.put("last_name", shippingAddress.getLastName());
            destination.put("company", shippingAddress.getCompany());
            destination.put("country", shippingAddress.getCountry());
            destination.put("state", shippingAddress.getState());
            destination.put("postcode", shippingAddress.getPostcode());
            destination.put("city", shippingAddress.getCity());
            destination.put("address", shippingAddress.getAddress1());
            destination.put("address_2", shippingAddress.getAddress2());
            destination.put("email", shippingAddress.getEmail());
            destination.put("phone", shippingAddress.getPhone());
            shippingRequestJson.put("destination", destination);

            if (mAppContainer.getShoppingCart().getCouponCode() != null) {
                JSONArray couponLines = new JSONArray();
                JSONObject couponJson = new JSONObject();
            }
            Log.d(TAG, "getShippingRequestJson: "+shippingRequestJson.toString());

        } catch (JSONException jsone) {
            Log.e(TAG, jsone.toString(), jsone);
            return;
        }

        // Posts to the app's get_shipping_methods path with the current default language as the
        // locale parameter.
        String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("get_shipping_methods")
                .appendQueryParameter("locale", mDefaultLang).build().toString();
        NetworkRequests.postRequest(mActivity, url, shippingRequestJson, true, new NetworkListeners() {

            @Override
            public void onResponse(String response, String fromCache) throws IOException, JSONException {
                try {
                    // Uses the same brace trimming as the payment response, with the same caught
                    // exception when there are no braces.
                    JSONObject methodJson = new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1));
                    Log.d(TAG, methodJson.toString());

                    JSONObject shippingDataJson = methodJson.getJSONObject("data");

                    Log.d(TAG, "ShippingDataJson: "+shippingDataJson);
                    // optString returns "order-pay" when the key is missing.
                    mWoocommerceCheckoutPayEndpoint = shippingDataJson.optString("woocommerce_checkout_pay_endpoint", "order-pay");
                    Log.d(TAG, "mWoocommerceCheckoutPayEndpoint: "+mWoocommerceCheckoutPayEndpoint);

                    // isNull is true both for a missing key and for a JSON null. In either case no
                    // rates are added, but the flag is still set, so the form appears with the
                    // shipping section hidden.
                    if (!shippingDataJson.isNull("shipping_methods")) {
                        JSONArray shippingMethodsJson = shippingDataJson.getJSONArray("shipping_methods");
                        Log.d(TAG, "shippingMethodsJson: "+shippingMethodsJson);
                        // Each method can carry several rates, and all of them are added in
                        // response order.
                        for (int i = 0; i != shippingMethodsJson.length(); ++i) {
                            JSONObject shippingMethodJson = shippingMethodsJson.getJSONObject(i);
                            Log.d(TAG, "shippingMethodJson"+i+": "+shippingMethodJson);

                            ShippingMethod shippingMethod = mObjectMapper.readValue(shippingMethodJson.toString(), ShippingMethod.class);
                            mShippingRates.addAll(shippingMethod.getRates());
                        }
                    }
                    mShippingMethodsLoaded = true;
                    onShippingMethodsLoaded();
                    Log.d(TAG, "Shipping Methods " + mShippingRates.toString());

                } catch (StringIndexOutOfBoundsException siobe) {
                    Log.e(TAG, siobe.toString(), siobe);
                }
            }

            @Override
            public void onError(VolleyError error, String fromCache) {
            }

            @Override
            public void onOffline(String fromCache) {
            }
        }, TAG);
    }

    /**
     * Called once, by whichever load callback finds both flags true. Turns the two lists into
     * radio buttons and wires the Done handler to the lists built here.
     */
    public void setupView(){
        // Remove the old radio buttons.
        for (int i = 0; i < mShippingMethodsRadioGroup.getChildCount(); ++i) {
            mShippingMethodsRadioGroup.removeViewAt(i);
        }
        for (int j = 0; j < mPaymentMethodsRadioGroup.getChildCount(); ++j){
            mPaymentMethodsRadioGroup.removeViewAt(j);
        }

        final List<RadioButton> shippingRadioButtons = new ArrayList<>();
        // With no rates the shipping container is hidden, no shipping button exists, and the order
        // is later sent without shipping_lines.
        if (mShippingRates.size() > 0) {
            findViewById(R.id.shipping_container).setVisibility(View.VISIBLE);
            for (ShippingRate shippingRate : mShippingRates) {
                // Each button is inflated without a parent and then added to the group. Its text
                // is the rate label followed by the formatted price in parentheses.
                RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
                // The getIranSansRegularTypeFace typeface is applied only when the default
                // language is "fa".
                if (mDefaultLang.equals("fa")) {
                    radioButton.setTypeface(mAppContainer.getIranSansRegularTypeFace());
                }
                radioButton.setTextColor(getResources().getColor(R.color.gray));
                radioButton.setText(shippingRate.getLabel() + " (" + shippingRate.getFormattedPrice(mAppContainer.getCurrencyString()) + ")");
                // The Done handler maps the checked button back to its rate by comparing this tag
                // with each rate id.
                radioButton.setTag(shippingRate.getId());
                mShippingMethodsRadioGroup.addView(radioButton);
                shippingRadioButtons.add(radioButton);
            }
            if (shippingRadioButtons.size() > 0) {
                // The first button is preselected, so pressing Done without touching the group
                // still submits a choice.
                shippingRadioButtons.get(0).setChecked(true);
            }
        } else {
            findViewById(R.id.shipping_container).setVisibility(View.GONE);
        }
        Log.d(TAG, "mPaymentMethods: "+mPaymentMethods);

        final List<RadioButton> paymentRadioButtons = new ArrayList<>();
        for (PaymentMethod paymentMethod : mPaymentMethods) {
            RadioButton radioButton = (RadioButton) getLayoutInflater().inflate(R.layout.radio_button, null);
            if (mDefaultLang.equals("fa")) {
                radioButton.setTypeface(mAppContainer.getIranSansRegularTypeFace());
            }
            radioButton.setTextColor(getResources().getColor(R.color.gray));
            String paymentTitle;
            // Falls back to the method title when the title is null.
            if(paymentMethod.getTitle() != null) {
                paymentTitle = paymentMethod.getTitle();
            }else{
                paymentTitle = paymentMethod.getMethodTitle();
            }
            // For the "wpuw" method the label also shows the customer's credit, formatted by
            // getPrice.
            if(paymentMethod.getId().equals("wpuw")){
                radioButton.setText(String.format("%s (%s)", paymentTitle, mAppContainer.getPrice(mAppContainer.getCustomerCredit())));
            }else{
                radioButton.setText(paymentTitle);
            }

            // The method id is stored as the tag and is matched against the payment list when Done
            // is pressed.
            radioButton.setTag(paymentMethod.getId());
            mPaymentMethodsRadioGroup.addView(radioButton);
            paymentRadioButtons.add(radioButton);
        }
        if (paymentRadioButtons.size() > 0) {
            paymentRadioButtons.get(0).setChecked(true);
        }

        // On Done, finds the checked button in each group, maps it to its rate or method, builds
        // the order JSON and posts it.
        mBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked. No button then
                // matches, and that selection stays null.
                int shippingMethodId = mShippingMethodsRadioGroup.getCheckedRadioButtonId();
                int paymentMethodId = mPaymentMethodsRadioGroup.getCheckedRadioButtonId();
                RadioButton shippingRadioButton = null;
                RadioButton paymentRadioButton = null;
                ShippingRate selectedShippingMethod = null;
                PaymentMethod selectedPaymentMethod = null;
                for (RadioButton radioButton : shippingRadioButtons) {
                    if (radioButton.getId() == shippingMethodId) {
                        shippingRadioButton = radioButton;
                        break;
                    }
                }
                for (RadioButton radioButton : paymentRadioButtons){
                    if(radioButton.getId() == paymentMethodId){
                        paymentRadioButton = radioButton;
                        break;
                    }
                }
                // Compares the rate id with the button's tag using equals, and the first match
                // wins.
                if (shippingRadioButton != null) {
                    for (ShippingRate shippingRate : mShippingRates) {
                        if (shippingRate.getId().equals(shippingRadioButton.getTag())) {
                            selectedShippingMethod = shippingRate;
                            break;
                        }
                    }
                }
                try {
                    if(paymentRadioButton != null){
                        for(PaymentMethod paymentMethod : mPaymentMethods){
                            if(paymentMethod.getId().equals(paymentRadioButton.getTag())){
                                selectedPaymentMethod = paymentMethod;
                                break;
                            }
                        }
                    }
                    mAppContainer.getShoppingCart().setSelectedPaymentMethod(selectedPaymentMethod);
                    // payment_details is added only when a payment method was matched.
                    JSONObject orderJson = new JSONObject();
                    JSONObject paymentJson = new JSONObject();
                    if (selectedPaymentMethod!= null){
                        Log.d(TAG, "Selected Payment: "+selectedPaymentMethod.toString());
                        paymentJson.put("method_id", selectedPaymentMethod.getId());
                        paymentJson.put("method_title", selectedPaymentMethod.getMethodTitle());

                        if(selectedPaymentMethod.getId().equals("wpuw")){
                            paymentJson.put("paid", false);
                        }else{
                            paymentJson.put("paid", false);
                        }
                        orderJson.put("payment_details", paymentJson);
                    }
                    // Both the billing and shipping addresses are taken from the customer's
                    // shipping address, serialized with the ObjectMapper and then parsed into
                    // JSONObjects.
                    orderJson.put("billing_address", new JSONObject(mObjectMapper.writeValueAsString(mCustomer.getShippingAddress())));
                    orderJson.put("shipping_address", new JSONObject(mObjectMapper.writeValueAsString(mCustomer.getShippingAddress())));
                    orderJson.put("customer_id", mCustomer.getId());
                    // Order line items carry the product id, the variation id and the quantity.
                    JSONArray lineItemsJson = new JSONArray();
                    for (CartLineItem lineItem : mLineItems) {
                        JSONObject json= new JSONObject();
                        json.put("product_id", lineItem.getProductId());
                        json.put("variation_id", lineItem.getVariationId());
                        json.put("quantity", lineItem.getQuantity());
                        lineItemsJson.put(json);
                    }
                    orderJson.put("line_items", lineItemsJson);
                    orderJson.put("time_to_send_order", mAppContainer.getShoppingCart().getSelectedOrderSendTime());
                    orderJson.put("time_to_receive_order", mAppContainer.getShoppingCart().getSelectedOrderReceiveTime());
                    JSONArray shippingJson = new JSONArray();
                    JSONObject shippingRateJson = new JSONObject();

                    if (selectedShippingMethod != null) {
                        Log.d(TAG, "Selected Shipping: "+selectedShippingMethod.toString());
                        shippingRateJson.put("method_id", selectedShippingMethod.getId());
                        shippingRateJson.put("method_title", selectedShippingMethod.getLabel());
                        // The shipping line total is the selected rate's cost.
                        shippingRateJson.put("total", selectedShippingMethod.getCost());

                        shippingJson.put(shippingRateJson);

                        orderJson.put("shipping_lines", shippingJson);
                    }
                    if (mAppContainer.getShoppingCart().getCouponCode() != null) {
                        JSONArray couponLines = new JSONArray();
                        JSONObject couponJson = new JSONObject();
                        couponJson.put("code", mAppContainer.getShoppingCart().getCouponCode());
                        couponLines.put(couponJson);
                        orderJson.put("coupon_lines", couponLines);
                    }
                    Log.d(TAG, "OrderJson: "+orderJson.toString());
                    // Posts to the app's orders path with the current locale, and the body wraps
                    // the order under an "order" key.
                    String url = HttpUrlBuilder.getSyvetorUrlBuilder().appendPath("orders")

                            .appendQueryParameter("locale", mDefaultLang).build().toString();
                    final JSONObject orderRequestJson = new JSONObject();
                    orderRequestJson.put("order", orderJson);

                    // The form is hidden only after the body is fully built, so a JSON failure
                    // above leaves it visible. Hiding it also stops Done from being pressed again
                    // while the request runs.
                    mCompleteOrderProgressView.setVisibility(View.VISIBLE);
                    mCompleteOrderFormView.setVisibility(View.GONE);
                    mBtnDone.setVisibility(View.GONE);

                    NetworkRequests.postRequest(mActivity, url, orderRequestJson, true, new NetworkListeners() {

                        @Override
                        public void onResponse(String reponse, String fromCache) throws IOException, JSONException {
                            try {
                                // Uses the same brace trimming, then maps the "order" object to an
                                // Order to read its id, payment need and pay URL.
                                JSONObject orderJson = new JSONObject(reponse.substring(reponse.indexOf("{"), reponse.lastIndexOf("}") + 1));
                                JSONObject createdOrderJson = orderJson.getJSONObject("order");
                                Order createdOrder = mObjectMapper.readValue(createdOrderJson.toString(), Order.class);
                                Log.d(TAG, "Order Created: "+createdOrder);

                                mOrderId = createdOrder.getId();

                                // Resets the cart items, coupon and totals and writes the cart to
                                // the cache before leaving, so the cart is empty when the user
                                // returns.
                                mLineItems.clear();
                                mAppContainer.getShoppingCart().setCouponCode(null);
                                mAppContainer.getShoppingCart().setTotal(0.0);
                                mAppContainer.getShoppingCart().setSubtotal(0.0);
                                mAppContainer.getShoppingCart().setDiscount(0.0);
                                mAppContainer.syncShoppingCartWithCache();

                                if(createdOrder.isNeedsPayment()) {
                                    Log.d(TAG, "createdOrder.getPayUrl(): " + createdOrder.getPayUrl());
                                    // With in-app payment enabled in the shop options,
                                    // OrderDetailActivity is opened with the pay URL and the
                                    // "open_pay_url" flag, so that screen shows the payment.
                                    if (mShopOptionsV2 != null && mShopOptionsV2.isInAppPayment()){
                                        Intent orderDetailsActivityIntent = OrderDetailActivity.newIntent(mActivity, createdOrder.getId());
                                        orderDetailsActivityIntent.putExtra("open_pay_url",true);
                                        orderDetailsActivityIntent.putExtra("pay_url", createdOrder.getPayUrl());

                                        startActivity(orderDetailsActivityIntent);
                                        CompleteOrderActivity.this.finish();
                                    }else{

                                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(createdOrder.getPayUrl()));
                                        Intent orderCompletedActivity = new Intent(CompleteOrderActivity.this, OrderCompletedActivity.class);
                                        orderCompletedActivity.putExtra("order_id", mOrderId);
                                        orderCompletedActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // startActivities shows the last intent on top, so the
                                        // browser opens on the pay URL with the completion screen
                                        // beneath it.
                                        Intent[] intentsArray = {orderCompletedActivity, browserIntent};
                                        startActivities(intentsArray);
                                        CompleteOrderActivity.this.finish();
                                    }
                                } else {
                                    // An order that needs no payment goes straight to the
                                    // completion screen, started as a new task that clears any
                                    // copy of it on the stack.
                                    Intent intent = new Intent(CompleteOrderActivity.this, OrderCompletedActivity.class);
                                    intent.putExtra("order_id", mOrderId);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    CompleteOrderActivity.this.finish();
                                }

                            } catch (StringIndexOutOfBoundsException siobe) {
                                Log.e(TAG, siobe.toString(), siobe);
                            }
                        }

                        @Override
                        public void onError(VolleyError error, String fromCache) {
                            // Restores the form and the Done button so the user can try again.
                            mCompleteOrderProgressView.setVisibility(View.GONE);
                            mCompleteOrderFormView.setVisibility(View.VISIBLE);
                            mBtnDone.setVisibility(View.VISIBLE);

                        }

                        @Override
                        public void onOffline(String fromCache) {
                            mCompleteOrderProgressView.setVisibility(View.GONE);
                            mCompleteOrderFormView.setVisibility(View.VISIBLE);
                            mBtnDone.setVisibility(View.VISIBLE);
                        }
                    }, TAG);
                } catch (JSONException | JsonProcessingException jsone) {
                    Log.e(TAG, jsone.toString(), jsone);
                }
            }
        });

        // Set last so that every later load callback returns before touching the views.
        mViewInitialized = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the request code is checked, and the result code and returned data are ignored.
        if(requestCode == REQUEST_BROWSE_ORDER_PAY_PAGE){
            Intent orderCompletedActivity = new Intent(CompleteOrderActivity.this, OrderCompletedActivity.class);
            orderCompletedActivity.putExtra("order_id", mOrderId);
            orderCompletedActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(orderCompletedActivity);

            CompleteOrderActivity.this.finish();

        }
    }

    /**
     * Identical to onShippingMethodsLoaded. The response that arrives second sees both flags set,
     * swaps the spinner for the form and builds it, and mViewInitialized blocks any rebuild.
     */
    void onPaymentMethodsLoaded(){
        if (mViewInitialized){
            return;
        }
        if(mShippingMethodsLoaded && mPaymentMethodsLoaded){
            mCompleteOrderProgressView.setVisibility(View.GONE);
            mCompleteOrderFormView.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.VISIBLE);
            setupView();
        }
    }

    /**
     * Mirror of onPaymentMethodsLoaded, so the order in which the two responses arrive does not
     * matter.
     */
    void onShippingMethodsLoaded() {
        if (mViewInitialized){
            return;
        }
        if(mShippingMethodsLoaded && mPaymentMethodsLoaded){
            mCompleteOrderProgressView.setVisibility(View.GONE);
            mCompleteOrderFormView.setVisibility(View.VISIBLE);
            mBtnDone.setVisibility(View.VISIBLE);
            setupView();
        }
    }
}
