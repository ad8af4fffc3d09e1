package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json
import com.syvetor.store.wooozvg.model.Customer

/**
 * Body of GET customers/{id}; the customer is parsed with the Moshi names of model.Customer.
 */
data class CustomerRes(
    @Json(name = "customer")
    val customer: Customer
)
