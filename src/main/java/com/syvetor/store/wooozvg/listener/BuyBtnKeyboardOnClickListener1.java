/*
 * Click handler for a product's buy button that opens a quantity dialog and writes the chosen
 * total into the shopping cart held by AppContainer. Variable products first pass through a
 * variation dialog, and their cart lines are matched by product id plus an attribute map; other
 * products are matched by product id. A positive quantity creates or updates a line, while zero or
 * less removes a matching line. Each cart change is followed by syncShoppingCartWithCache and a
 * message to ProductsListOnAddToCartListener. setProduct must be called before the first click,
 * because onClick reads the product at once.
 */
package com.syvetor.store.wooozvg.listener;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.interfaces.ProductSelectVariationListener;
import com.syvetor.store.wooozvg.interfaces.ProductsListOnAddToCartListener;
import com.syvetor.store.wooozvg.interfaces.UpdateQtyDialogUpdateListener;
import com.syvetor.store.wooozvg.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooozvg.model.AddToCartProductVariation;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.widgets.ProductSelectVariationDialog;
import com.syvetor.store.wooozvg.widgets.ProductUpdateQtyDialog;

import java.util.HashMap;
import java.util.Map;

public class BuyBtnKeyboardOnClickListener1 implements View.OnClickListener {
    /**
     * The product the next click acts on; one listener instance can be pointed at another product
     * through setProduct.
     */
    private Product product;

    public void setProduct(Product product) {
        this.product = product;
    }

    private Context context;
    /**
     * Language passed to the quantity dialog in the variable-product flow; the simple flow reads
     * it from appContainer instead.
     */
    private String defaultLang;
    private AppContainer appContainer;
    /**
     * Receives result messages after each cart change, and the limit message when a quantity is
     * rejected.
     */
    private ProductsListOnAddToCartListener productsListOnAddToCartListener;

    public BuyBtnKeyboardOnClickListener1(Context context, AppContainer appContainer, String defaultLang, ProductsListOnAddToCartListener listener) {
        this.context = context;
        this.appContainer = appContainer;
        this.productsListOnAddToCartListener = listener;
        this.defaultLang = defaultLang;
    }

    @Override
    public void onClick(View view) {
        // The literal type "variable" selects the variation flow; any other type goes straight to
        // the quantity dialog.
        if (product.getType().equals("variable")) {
            new ProductSelectVariationDialog(context, product, new ProductSelectVariationListener() {
                @Override
                public void onVariationSelected(HashMap<String, AddToCartProductAttributeOption> selectedAttributes, AddToCartProductVariation selectedProductVariation, String path) {
                    // Builds the map that cart lines are matched against: each attribute key gets
                    // an "attribute_" prefix and maps to the chosen option's slug, so key "color"
                    // with slug "red" becomes "attribute_color" mapped to "red".
                    Map<String, String> path1 = new HashMap<>();
                    for (String key : selectedAttributes.keySet()) {
                        path1.put("attribute_" + key, selectedAttributes.get(key).getSlug());
                    }
                    // Check if in cart
                    int productQTYInCart = 0;
                    // Adds up the quantity of every line with this product id and an equal
                    // attribute map, so the dialog starts from the total already in the cart;
                    // lines without a variation map never match.
                    for (CartLineItem item : appContainer.getShoppingCart().getLineItems()) {
                        if (item.getProductId() == product.getId() && item.getVariation() != null && item.getVariation().equals(path1)) {
                            productQTYInCart += item.getQuantity();
                        }
                    }
                    // When the variation has no maximum quantity, the dialog limit falls back to
                    // 1000.
                    int maxStockLimitVal = 1000;
                    if (selectedProductVariation.getMaxQty() != null)
                        maxStockLimitVal = selectedProductVariation.getMaxQty();
                    // The anonymous listener can only capture an effectively final local, and
                    // maxStockLimitVal is reassigned above, so it is copied here.
                    final int maxStockLimit = maxStockLimitVal;
                    new ProductUpdateQtyDialog(
                            context,
                            defaultLang,
                            product.getStepCount(),
                            maxStockLimit,
                            productQTYInCart,
                            new UpdateQtyDialogUpdateListener() {
                                @Override
                                public void onUpdate(int FinalQTY) {
                                    // The dialog returns the new total, not an increment; zero or
                                    // less goes to the removal branch.
                                    if (FinalQTY > 0) {
                                        Log.d("HomeActivity", "FinalQTY: " + FinalQTY);
                                        // Over the limit, e.g. limit 5 and FinalQTY 7, the
                                        // formatted limit message is sent through the success
                                        // callback and the cart is left untouched.
                                        if (FinalQTY > maxStockLimit) {
                                            if (productsListOnAddToCartListener != null) {
                                                productsListOnAddToCartListener.onListAddToCartSuccess(String.format(
                                                        context.getString(R.string.stockQuantityMax),
                                                        maxStockLimit
                                                ),
                                                        product
                                                );
                                            }
                                            return;
                                        }
                                        // Only the first line with the same product id and
                                        // attribute map is updated, even when the sum above
                                        // counted several lines.
                                        CartLineItem lineItemToUpdate = null;
                                        for (CartLineItem item : appContainer.getShoppingCart().getLineItems()) {
                                            if (item.getProductId() == product.getId() && item.getVariation() != null && item.getVariation().equals(path1)) {
                                                //Update the quantity in cart
                                                lineItemToUpdate = item;
                                                break;
                                            }
                                        }
                                        // No match means this variation is not in the cart yet, so
                                        // a new line carrying the product, the attribute map and
                                        // the variation id is appended.
                                        if (lineItemToUpdate == null) {
                                            lineItemToUpdate = new CartLineItem();
                                            lineItemToUpdate.setProductId(product.getId());
                                            lineItemToUpdate.setProduct(product);
                                            lineItemToUpdate.setVariation(path1);
                                            lineItemToUpdate.setVariationId(selectedProductVariation.getVariationId());
                                            appContainer.getShoppingCart().getLineItems().add(lineItemToUpdate);
                                        }
                                        // Replaces the quantity rather than adding to it: a line
                                        // holding 2 becomes 5 when the dialog returns 5.
                                        lineItemToUpdate.setQuantity(FinalQTY);
                                        // Saves the changed cart so the cache matches the
                                        // in-memory cart before the listener is told.
                                        appContainer.syncShoppingCartWithCache();
                                        if (productsListOnAddToCartListener != null)
                                            productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.cart_updated_successfully), product);
                                    } else {
                                        //quantity set to 0 or below (i.e. remove item)
                                        for (CartLineItem item : appContainer.getShoppingCart().getLineItems()) {
                                            // Targets the first line for this product and
                                            // attribute map that still holds a positive quantity.
                                            if (item.getProductId() == product.getId() && item.getVariation() != null && item.getVariation().equals(path1) && item.getQuantity() > 0) {
                                                appContainer.getShoppingCart().getLineItems().remove(item);
                                                //Remove Order Discount data
                                                if (appContainer.getShoppingCart().getLineItems().size() == 0) {
                                                    // Once the last line is gone, the coupon, shipping
                                                    // rate and payment method are cleared so that an
                                                    // empty cart carries none of them.
                                                    appContainer.getShoppingCart().setCouponCode(null);
                                                    appContainer.getShoppingCart().setSelectedShippingRate(null);
                                                    appContainer.getShoppingCart().setSelectedPaymentMethod(null);
                                                }
                                                // Callback Listener
                                                productsListOnAddToCartListener.onListAddToCartClick(product);
                                                // The cart is saved after the click callback and
                                                // before the removal message is sent.
                                                appContainer.syncShoppingCartWithCache();

                                                if (productsListOnAddToCartListener != null)
                                                    productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.removed_from_card_successfully), product);
                                                // Ends the for-each right after removing from the
                                                // list it iterates, before the iterator can advance
                                                // over the changed list.
                                                break;
                                            }
                                        }
                                    }

                                }
                            }
                    );
                }
            });
        } else {
            // Without stock management the dialog limit is 1000; with it, the limit is the stock
            // quantity cast to int.
            int maxStockLimit = 1000;
            if (product.isManagingStock())
                maxStockLimit = (int) product.getStockQuantity();

            // The starting quantity comes from the product object, not from summing cart lines as
            // the variation flow does.
            int qtyInCart = product.getQtyInCart();
            new ProductUpdateQtyDialog(
                    context,
                    appContainer.getDefaultLang(),
                    product.getStepCount(),
                    maxStockLimit,
                    qtyInCart,
                    new UpdateQtyDialogUpdateListener() {
                        @Override
                        public void onUpdate(int FinalQTY) {
                            Log.d("HomeActivity", "Final QTY: " + FinalQTY);

                            CartLineItem lineItemToUpdate = null;
                            if (FinalQTY > 0) {
                                // Only stock-managed products are checked again here; e.g. stock 3
                                // and FinalQTY 4 sends the limit message and leaves the cart
                                // unchanged.
                                if (product.isManagingStock() && FinalQTY > product.getStockQuantity()) {
                                    // Requested quantity exceeds the available stock

                                    if (productsListOnAddToCartListener != null) {
                                        // The stock value is cast to int so the message shows a
                                        // whole-number limit.
                                        double maxAvailableQuantity = product.getStockQuantity();
                                        productsListOnAddToCartListener.onListAddToCartSuccess(String.format(
                                                context.getString(R.string.stockQuantityMax),
                                                (int) maxAvailableQuantity
                                        ),
                                                product
                                        );
                                    }
                                } else {
                                    // Matches on product id alone and takes the first such line.
                                    for (CartLineItem item : appContainer.getShoppingCart().getLineItems()) {
                                        if (item.getProductId() == product.getId()) {
                                            lineItemToUpdate = item;
                                            break;
                                        }
                                    }
                                    // The line is appended before its fields are set, which makes
                                    // no difference because the list holds this same object.
                                    if (lineItemToUpdate == null) {
                                        lineItemToUpdate = new CartLineItem();
                                        appContainer.getShoppingCart().getLineItems().add(lineItemToUpdate);
                                        lineItemToUpdate.setProductId(product.getId());
                                        lineItemToUpdate.setProduct(product);
                                    }
                                    // Sets the total the dialog returned, then the cart is saved
                                    // and success is reported.
                                    lineItemToUpdate.setQuantity(FinalQTY);
                                    appContainer.syncShoppingCartWithCache();
                                    if (productsListOnAddToCartListener != null) {
                                        productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.cart_updated_successfully), product);
                                    }
                                }

                            } else {
                                //quantity set to 0 or below (i.e. remove item)
                                for (CartLineItem item : appContainer.getShoppingCart().getLineItems()) {
                                    // Only lines without a variation (variation id 0) that hold a
                                    // positive quantity are removed, and the first match ends the
                                    // loop.
                                    if (item.getProductId() == product.getId() && item.getVariationId() == 0 && item.getQuantity() > 0) {
                                        appContainer.getShoppingCart().getLineItems().remove(item);
                                        //Remove Order Discount data
                                        if (appContainer.getShoppingCart().getLineItems().size() == 0) {
                                            appContainer.getShoppingCart().setCouponCode(null);
                                            appContainer.getShoppingCart().setSelectedShippingRate(null);
                                            appContainer.getShoppingCart().setSelectedPaymentMethod(null);
                                        }
                                        // Callback Listener
                                        productsListOnAddToCartListener.onListAddToCartClick(product);
                                        appContainer.syncShoppingCartWithCache();

                                        if (productsListOnAddToCartListener != null) {
                                            productsListOnAddToCartListener.onListAddToCartSuccess(context.getString(R.string.removed_from_card_successfully), product);
                                        }
                                        // The same early exit as in the variation branch, needed
                                        // after removing from the list being iterated.
                                        break;
                                    }
                                }
                            }

                        }
                    }
            );
        }
    }
}
