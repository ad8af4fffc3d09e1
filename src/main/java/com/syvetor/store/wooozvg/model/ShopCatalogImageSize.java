/*
 * Adds nothing to ShopImageSize except its own type and skipping unknown JSON keys.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopCatalogImageSize extends ShopImageSize {
}
