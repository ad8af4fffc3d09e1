@file:JvmName("Api_moduleKt")

package com.syvetor.store.wooozvg.di

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.syvetor.store.wooozvg.api.BlogApi
import com.syvetor.store.wooozvg.api.ProductAPI
import com.syvetor.store.wooozvg.api.SMSLoginAPI
import org.koin.dsl.module.applicationContext
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Koin module of the Retrofit APIs of the shop and the Moshi they parse with. The base URL is the
 * shop address (setting shop.url) plus "syvetor/", read when Retrofit is first requested. Calls
 * are not bound to a scheduler; callers choose with subscribeOn.
 */
val apiModule = applicationContext {
    // The Kotlin adapter reads @Json names on constructor parameters and the models' nullability.
    bean { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }
    bean {
        Retrofit.Builder()
            .baseUrl(System.getProperty("shop.url", "https://shop.example/") + "syvetor/")
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(MoshiConverterFactory.create(get<Moshi>()))
            .build()
    }
    bean { get<Retrofit>().create(BlogApi::class.java) }
    bean { get<Retrofit>().create(ProductAPI::class.java) }
    bean { get<Retrofit>().create(SMSLoginAPI::class.java) }
}
