/*
 * Maps each blog mode to its JSON string and back; fromString throws IllegalStateException for any
 * other string.
 */
package com.syvetor.store.wooozvg.activity.BlogActivityNew

enum class BlogType(val json: String) {
	POSTS("posts"), CATEGORIES("categories");

	companion object {
		fun fromString(input: String) = when(input) {
			POSTS.json -> POSTS
			CATEGORIES.json -> CATEGORIES
			else -> throw IllegalStateException("BlogType not supported")
		}
	}
}
