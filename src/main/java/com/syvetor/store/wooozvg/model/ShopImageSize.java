package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Common type of the shop's image size settings (catalog, single, thumbnail). Nothing reads their
 * values, so it declares no members and skips every key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopImageSize {
}
