package com.syvetor.store.wooozvg.adapter.oldLineItem;

import android.content.Context;

import com.syvetor.store.wooozvg.listener.CartLoadListener;

import java.text.NumberFormat;

/**
 * The screen a LineItemsAdapter edits the cart for: it reloads the cart from the server, redraws
 * itself, and tells the adapter whether an update is running.
 */
public interface LineItemContainerView {

    Context getContext();

    boolean getCartIsUpdating();

    void setCartIsUpdating(boolean cartIsUpdating);

    void setUpView();

    /**
     * cartLoadListener may be null.
     */
    void loadCart(CartLoadListener cartLoadListener);

    NumberFormat getNumberFormat();
}
