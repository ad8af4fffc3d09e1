/*
 * Base screen for store activities: it sets up the action bar, a blocking "please wait" dialog and
 * the store-closed banner, and gives subclasses helpers for click wiring, the cart badge and the
 * pinned message. onCreate prepares the bar and dialog, and onResume refreshes the closed banner
 * each time the screen returns. Subclasses must assign mMenu before updateToolbarCartIcon does
 * anything. Cart lookups go through the shared shopping cart held by mAppContainer.
 */
package com.syvetor.store.wooozvg.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.view.MenuItemCompat;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooozvg.model.AddToCartProductVariation;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.utils.TouchEffect;

import java.util.HashMap;
import java.util.Map;

public abstract class CustomActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One static listener instance is shared by every view passed to setTouchNClick, across all
     * activities.
     */
    public static final TouchEffect TOUCH = new TouchEffect();
    /**
     * Non-cancelable, so the user cannot dismiss it while it shows; subclasses show and hide it
     * themselves.
     */
    protected ProgressDialog mProgressDialog;
    protected Menu mMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActionBar();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){ // Lollipop
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage(getString(R.string.please_wait));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen; the event is still passed on to super.
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setupActionBar(){
        ActionBar ab = getSupportActionBar();
        if(ab == null) return;
        ab.setDisplayShowTitleEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        // The title is cleared even though title display is on, so only a title set later by a
        // subclass is shown.
        ab.setTitle(null);
    }

    /**
     * Calls setClick first, so the click listener is this activity's onClick and the touch
     * listener is added on top.
     */
    public View setTouchNClick(int id) {

        final View v = setClick(id);
        v.setOnTouchListener(TOUCH);
        return v;
    }

    public View setClick(int id) {

        // The id must exist in the current layout; findViewById returns null otherwise and the
        // next line would fail.
        final View v = findViewById(id);
        v.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {

    }

    protected void updateToolbarCartIcon(){
        if(mMenu != null){
            final View cartView = MenuItemCompat.getActionView(mMenu.findItem(R.id.shopping_cart));
            final TextView cartBadgeTextView  = (TextView) cartView.findViewById(R.id.cartBadge);
            // The count is read fresh on each call, so calling again after any cart change keeps
            // the badge current.
            long itemsInCartCount = mAppContainer.getItemsInCartCount();
            if(cartBadgeTextView != null){
                if(itemsInCartCount == 0){
                    // The visibility checks skip setVisibility when the state already matches.
                    if(cartBadgeTextView.getVisibility() != View.GONE){
                        cartBadgeTextView.setVisibility(View.GONE);
                    }
                }else {
                    // The shown number is capped, so a count of 1500 displays as 999.
                    cartBadgeTextView.setText(mNumberFormat.format(Math.min(itemsInCartCount, 999)));
                    if(cartBadgeTextView.getVisibility() != View.VISIBLE){
                        cartBadgeTextView.setVisibility(View.VISIBLE);
                    }
                }
            }
            // A new listener replaces the old one on each call and opens the cart screen.
            cartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mActivity, CartActivity.class));
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only in onCreate, so the banner follows the current open or
        // closed state.
        setupStoreClosedMessage();
    }

    protected void setupPinnedMessage() {
        final TextView pinnedMessageTextView = (TextView) findViewById(R.id.pinnedMessageTextView);
        if(pinnedMessageTextView != null) {
            // Shown only when a message exists and is not blank after trimming; a message of only
            // spaces hides the view.
            if(mShopOptionsV2 != null && mShopOptionsV2.getPinnedMessage() != null && mShopOptionsV2.getPinnedMessage().getMessage() != null && mShopOptionsV2.getPinnedMessage().getMessage().trim().length() > 0) {
                pinnedMessageTextView.setVisibility(View.VISIBLE);
                pinnedMessageTextView.setText(mShopOptionsV2.getPinnedMessage().getMessage().trim());
                // Colors are applied only when given; otherwise the view keeps its previous
                // colors.
                if (mShopOptionsV2.getPinnedMessage().getBackgroundColor() != null) {
                    pinnedMessageTextView.setBackgroundColor(Color.parseColor(mShopOptionsV2.getPinnedMessage().getBackgroundColor()));
                }

                if (mShopOptionsV2.getPinnedMessage().getTextColor() != null) {
                    pinnedMessageTextView.setTextColor(Color.parseColor(mShopOptionsV2.getPinnedMessage().getTextColor()));
                }
            }else {
                pinnedMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    protected void setupStoreClosedMessage() {
        final TextView storeClosedMessageTextView = (TextView) findViewById(R.id.storeClosedMessageTextView);
        if(storeClosedMessageTextView != null) {
            // The banner needs both a closed store and a non-blank message; a closed store with no
            // message hides it.
            if(!mAppContainer.storeIsOpen() && mAppContainer.getStoreCloseMessage() != null && mAppContainer.getStoreCloseMessage().trim().length() > 0) {
                storeClosedMessageTextView.setVisibility(View.VISIBLE);
                storeClosedMessageTextView.setText(mAppContainer.getStoreCloseMessage().trim());
            }else {
                storeClosedMessageTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds or creates the cart line for a product plus chosen attributes. Each key is prefixed,
     * so key "color" with slug "red" becomes "attribute_color" mapped to "red". A line matches
     * only by equal product id and an equal variation map. A line with a null variation never
     * matches. When no line matches, a new line is appended to the shared cart and returned.
     */
    private CartLineItem cartLineItemByProduct(Product product, HashMap<String,AddToCartProductAttributeOption> addToCartProductAttributeHashMap, AddToCartProductVariation addToCartProductVariation, String quantity) {
        Map<String, String> variations = new HashMap<>();
        for (String key : addToCartProductAttributeHashMap.keySet()) {
            variations.put("attribute_"+key, addToCartProductAttributeHashMap.get(key).getSlug());
        }

        CartLineItem cartLineItem = null;
        for(CartLineItem i: mAppContainer.getShoppingCart().getLineItems()){
            if(i.getProductId() == product.getId()){
                if(i.getVariation() != null && i.getVariation().equals(variations)){
                    cartLineItem = i;
                    break;
                }
            }
        }

        //if null then need to create it
        if(cartLineItem == null) {
            cartLineItem = new CartLineItem();
            cartLineItem.setProductId(product.getId());
            cartLineItem.setProduct(product);
            cartLineItem.setVariation(variations);
            cartLineItem.setVariationId(addToCartProductVariation.getVariationId());
            mAppContainer.getShoppingCart().getLineItems().add(cartLineItem);
        }

        return cartLineItem;
    }
}
