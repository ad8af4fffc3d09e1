/*
 * Thumbnail size type: inherits ShopImageSize unchanged and skips unknown JSON keys.
 */
package com.syvetor.store.wooozvg.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ShopThumbnailImageSize extends ShopImageSize {
}
