package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json

/**
 * Body of auth/login: the mobile number the code is sent to.
 */
data class LoginReq(
    @Json(name = "mobile")
    val mobile: String
)
