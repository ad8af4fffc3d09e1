package com.syvetor.store.wooozvg.utils;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.model.CartLineItem;
import com.syvetor.store.wooozvg.model.Product;
import com.syvetor.store.wooozvg.model.ProductVariation;
import com.syvetor.store.wooozvg.model.ShopOptionsV2;

public class ProductHelper {

    /**
     * A product is sold by weight when the shop has the unit price calculator on and the product
     * has a weight form: "free" (stepped range) or "limited" (fixed list of weights).
     */
    public static boolean IsWeightBaseProduct(Product product, AppContainer appContainer) {
        ShopOptionsV2 shopOptions = appContainer.getShopOptions();
        return shopOptions != null && shopOptions.isUnitPriceCalculator()
                && (product.isFreeFormType() || product.isLimitedFormType());
    }

    /**
     * The most a line item may hold: the stock of its variation when that variation manages stock,
     * else the product's stock when the product manages stock, else no limit (Integer.MAX_VALUE).
     */
    public static double getStockQuantity(CartLineItem lineItem, Product product) {
        if (lineItem.getVariationId() > 0 && product.getVariations() != null) {
            for (ProductVariation variation : product.getVariations()) {
                if (variation.getId() == lineItem.getVariationId() && variation.isManagingStock()) {
                    return variation.getStockQuantity();
                }
            }
        }
        if (product.isManagingStock()) {
            return product.getStockQuantity();
        }
        return Integer.MAX_VALUE;
    }
}
