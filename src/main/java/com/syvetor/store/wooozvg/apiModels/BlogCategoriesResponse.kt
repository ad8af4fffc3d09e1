package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json

// Root object representing the entire JSON structure
data class BlogCategoriesResponse(
    @Json(name = "success")
    val success: Boolean,
    @Json(name = "data")
    val data: Data
) {
    // Nested data object
    data class Data(
        @Json(name = "categories_count")
        val categoriesCount: Int,
        @Json(name = "categories")
        val categories: List<Category>
    ) {
        // Nested category object
        data class Category(
            @Json(name = "term_id")
            val termId: Int,
            @Json(name = "name")
            val name: String,
            @Json(name = "slug")
            val slug: String,
            @Json(name = "term_group")
            val termGroup: Int,
            @Json(name = "term_taxonomy_id")
            val termTaxonomyId: Int,
            @Json(name = "taxonomy")
            val taxonomy: String,
            @Json(name = "description")
            val description: String,
            @Json(name = "parent")
            val parent: Int,
            @Json(name = "count")
            val count: Int,
            @Json(name = "filter")
            val filter: String,
            @Json(name = "cat_ID")
            val catID: Int,
            @Json(name = "category_count")
            val categoryCount: Int,
            @Json(name = "category_description")
            val categoryDescription: String,
            @Json(name = "cat_name")
            val catName: String,
            @Json(name = "category_nicename")
            val categoryNicename: String,
            @Json(name = "category_parent")
            val categoryParent: Int
        )
    }
}
