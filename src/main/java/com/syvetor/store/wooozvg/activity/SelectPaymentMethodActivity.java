package com.syvetor.store.wooozvg.activity;

import com.syvetor.store.wooozvg.model.ShippingRate;

/**
 * The payment step of checkout. It is CompleteOrderActivity's screen and order flow, fed from what
 * the app already holds instead of two requests: the shipping rate chosen on the shipping screen
 * (kept in the cart) and the payment methods loaded by AppContainer. Done stores the chosen method
 * in the cart and places the order as CompleteOrderActivity does.
 */
public class SelectPaymentMethodActivity extends CompleteOrderActivity {

    /**
     * A cart without a chosen rate leaves the list empty, so the shipping section is hidden and
     * the order is sent without shipping_lines.
     */
    @Override
    void getShippingMethods() {
        ShippingRate selectedShippingRate = mAppContainer.getShoppingCart().getSelectedShippingRate();
        if (selectedShippingRate != null) {
            mShippingRates.add(selectedShippingRate);
        }
        mShippingMethodsLoaded = true;
        onShippingMethodsLoaded();
    }

    @Override
    void getPaymentMethods() {
        mPaymentMethods.addAll(mAppContainer.getPaymentMethods());
        mPaymentMethodsLoaded = true;
        onPaymentMethodsLoaded();
    }
}
