/*
 * Retrofit endpoint for a product's variations; wrapping in Result delivers HTTP failures as
 * values rather than stream errors.
 */
package com.syvetor.store.wooozvg.api

import com.syvetor.store.wooozvg.apiModels.VariationsResponse

import io.reactivex.Observable

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.GET
import retrofit2.http.Path

interface ProductAPI {
    @GET("get_product_variation/{prodID}")
    fun getVariations(@Path("prodID") prodID:Int): Observable<Result<VariationsResponse>>
}
