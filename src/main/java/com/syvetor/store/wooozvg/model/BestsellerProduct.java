package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The bestseller_product block of the first home page layout. Nothing reads its values, so it
 * declares no members and skips every key.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BestsellerProduct {
}
