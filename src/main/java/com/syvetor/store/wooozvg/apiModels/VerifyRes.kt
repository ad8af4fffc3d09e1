/*
 * Moshi-mapped verification response with a success flag and data holding the JSON field ID.
 */
package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json

data class VerifyRes(
    @Json(name = "success")
    val success: Boolean,
    @Json(name = "data")
    val data: Data
){
    data class Data(
        @Json(name = "ID")
        val iD: Int
    )
}
