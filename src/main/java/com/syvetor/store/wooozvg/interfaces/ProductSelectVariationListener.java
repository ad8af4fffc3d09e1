/*
 * Receives a variation choice: the selected option for each attribute, the matching product
 * variation, and a path string.
 */
package com.syvetor.store.wooozvg.interfaces;

import com.syvetor.store.wooozvg.model.AddToCartProductAttributeOption;
import com.syvetor.store.wooozvg.model.AddToCartProductVariation;

import java.util.HashMap;

public interface ProductSelectVariationListener {
    void onVariationSelected(HashMap<String, AddToCartProductAttributeOption> selectedAttributes, AddToCartProductVariation selectedProductVariation, String path);
}
