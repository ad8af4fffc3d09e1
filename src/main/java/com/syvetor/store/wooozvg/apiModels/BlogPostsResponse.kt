package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json
import com.syvetor.store.wooozvg.model.PostBuilder

/**
 * Body of GET posts?category_id&page; an empty data list means there are no more pages. Every
 * property has a default, so a missing key keeps it whichever Moshi adapter reads the class.
 */
data class BlogPostsResponse(
    @Json(name = "data")
    val data: List<BlogPost> = emptyList()
) {
    /**
     * A post of the list, with the keys of model.BlogPost. The two snake_case names are given for
     * the constructor parameter (Kotlin adapter) and for the field (reflective class adapter).
     */
    data class BlogPost(
        @Json(name = "id")
        val id: Int = 0,
        @Json(name = "title")
        val title: String? = null,
        @Json(name = "content")
        val content: String? = null,
        @Json(name = "date")
        val date: String? = null,
        @Json(name = "thumbnail")
        val thumbnail: String? = null,
        @Json(name = "syvetor_video_post") @field:Json(name = "syvetor_video_post")
        val syvetorVideoPost: String? = null,
        @Json(name = "post_builder") @field:Json(name = "post_builder")
        val postBuilder: PostBuilder? = null
    )
}
