/*
 * Jackson wrapper for a product_categories array of categories.
 */
package com.syvetor.store.wooozvg.model.otherModels

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * An absent key leaves an empty list.
 */
data class SubCategories(
    @JsonProperty("product_categories")
    val productCategories: List<ProductCategory> = listOf()
)
