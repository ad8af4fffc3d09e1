/*
 * Serializable Jackson model of a product category. Every field has a default, so a missing JSON
 * key yields zero, an empty string or false.
 */
package com.syvetor.store.wooozvg.model.otherModels

import com.fasterxml.jackson.annotation.JsonProperty

import java.io.Serializable

/**
 * Because every parameter has a default, Kotlin also generates a no-argument constructor.
 */
data class ProductCategory(
        @JsonProperty("id")
        val id: Int = 0,
        @JsonProperty("name")
        val name: String = "",
        @JsonProperty("slug")
        val slug: String = "",
        @JsonProperty("parent")
        val parent: Int = 0,
        @JsonProperty("description")
        val description: String = "",
        @JsonProperty("display")
        val display: String = "",
        @JsonProperty("image")
        val image: String = "",
        @JsonProperty("count")
        val count: Int = 0,
        @JsonProperty("has_child")
        val hasChild: Boolean = false
) : Serializable
