/*
 * Receives cart notices for a product: a click event, plus success or failure messages carrying
 * that product.
 */
package com.syvetor.store.wooozvg.interfaces;

import com.syvetor.store.wooozvg.model.Product;

public interface ProductsListOnAddToCartListener {
    void onListAddToCartClick(Product product);
    void onListAddToCartSuccess(String message, Product product);
    void onListAddToCartFail(String message, Product product);
}
