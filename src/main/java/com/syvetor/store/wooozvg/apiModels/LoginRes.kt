/*
 * Moshi-mapped login response with a success flag and the user's mobile details.
 */
package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json

data class LoginRes(
    @Json(name = "success")
    val success: Boolean,
    @Json(name = "data")
    val data: Data
){
    /**
     * The JSON verify value maps to code and may be null.
     */
    data class Data(
        @Json(name = "mobile")
        val mobile: String,
        @Json(name = "verify")
        val code: Int?,
        @Json(name = "show_referer_code_field")
        val showReferer: Boolean = false
    )
}
