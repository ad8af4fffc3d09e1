/*
 * Retrofit endpoints for blog categories and paged category posts, each emitting an RxJava
 * Observable of Result.
 */
package com.syvetor.store.wooozvg.api

import com.syvetor.store.wooozvg.apiModels.BlogCategoriesResponse
import com.syvetor.store.wooozvg.apiModels.BlogPostsResponse

import io.reactivex.Observable

import retrofit2.adapter.rxjava2.Result
import retrofit2.http.GET
import retrofit2.http.Query

interface BlogApi {

    @GET("posts/categories")
    fun getBlogCategories(): Observable<Result<BlogCategoriesResponse>>

    @GET("posts")
    fun getCategoryPosts(@Query("category_id") catId: Int? = null, @Query("page") page: Int = 1): Observable<Result<BlogPostsResponse>>
}
