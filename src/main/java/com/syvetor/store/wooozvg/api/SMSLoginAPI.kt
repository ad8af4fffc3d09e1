/*
 * Retrofit endpoints that post login and verification request bodies and fetch a customer by
 * numeric id, each wrapped in Result.
 */
package com.syvetor.store.wooozvg.api

import com.syvetor.store.wooozvg.apiModels.CustomerRes
import com.syvetor.store.wooozvg.apiModels.LoginReq
import com.syvetor.store.wooozvg.apiModels.LoginRes
import com.syvetor.store.wooozvg.apiModels.VerifyReq
import com.syvetor.store.wooozvg.apiModels.VerifyRes

import io.reactivex.Observable

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface SMSLoginAPI {

    @POST("auth/login")
    fun login(@Body req: LoginReq): Observable<Result<LoginRes>>

    @POST("auth/verify")
    fun verify(@Body req: VerifyReq): Observable<Result<VerifyRes>>

    @GET("customers/{customerId}")
    fun getCustomer(@Path("customerId") customerId: Int): Observable<Result<CustomerRes>>
}
