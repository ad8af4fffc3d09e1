/*
 * Jackson wrapper mapping a JSON products array to a list.
 */
package com.syvetor.store.wooozvg.model

import com.fasterxml.jackson.annotation.JsonProperty

data class Products(
    @JsonProperty("products")
    val products: List<Product>
)
