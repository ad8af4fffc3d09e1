/*
 * Moshi-mapped request that sends a mobile number, its verification code, a device id and an
 * optional referral code.
 */
package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json

data class VerifyReq(
    @Json(name = "mobile")
    val mobile: String,
    @Json(name = "verification_code")
    val verificationCode: Long,
    @Json(name = "refer_code")
    val referCode: String?,
    @Json(name = "device_id")
    val deviceId: String
)
