/*
 * Matches a user's attribute selections against product variations. Keys are prefixed with
 * "attribute_" and URL-encoded to match the keys in each variation's attributes map. An empty
 * value on either side acts as a wildcard. getRelevantOptions collects the option slugs offered by
 * priced variations.
 */
package com.syvetor.store.wooozvg.fragment.BuyBtnDialog

import com.syvetor.store.wooozvg.apiModels.VariationsResponse.Data.Attribute
import com.syvetor.store.wooozvg.apiModels.VariationsResponse.Data.Variation

import java.net.URLDecoder
import java.net.URLEncoder

const val UTF8_CODE = "UTF-8"

fun String.decodeUTF8(): String = URLDecoder.decode(this, UTF8_CODE)

/**
 * Lowercases the whole encoded result, including percent escapes and letters of the input: "Big
 * Size" becomes "big+size".
 */
fun String.encodeUTF8(): String = URLEncoder.encode(this, UTF8_CODE).toLowerCase()

object VariationsSelectionManager {

    // Unlike filterVariations, this prefixes keys without URL-encoding them.
    fun fixSelections(selection: Map<String, String>): Map<String, String> {
        val fixedSelection = mutableMapOf<String, String>()
        selection.forEach {
            fixedSelection["attribute_${it.key}"] = it.value
        }
        return fixedSelection
    }

    fun filterVariations(
        variations: List<Variation>,
        selection: Map<String, String>
    ): List<Variation> {
        val filteredVariation: MutableList<Variation> = mutableListOf()
        variations.forEach { v ->
            var passed = true
            // An empty selection keeps every variation.
            if (selection.isNotEmpty()) {
                selection.forEach { s ->
                    if (!passed) return@forEach
                    val attrKey = "attribute_${s.key.encodeUTF8()}"
                    // an empty value on either side matches any option
                    if ((v.attributes[attrKey] != s.value) && (v.attributes[attrKey]!!.isNotEmpty()
                                && s.value.isNotEmpty())
                    ) {
                        passed = false
                        return@forEach
                    }
                }
            }
            if (passed) {
                filteredVariation.add(v)
            }
        }
        return filteredVariation
    }

    fun getRelevantOptions(
        variationsList: List<Variation>,
        attr: Attribute,
    ): Set<String> {
        // Seeded with "", so the empty option always comes first; the linked set keeps insertion
        // order and drops duplicates.
        val options = linkedSetOf("")
        variationsList.forEach { v ->
            val attrKey = "attribute_${attr.slug}".encodeUTF8()
            // Variations with an empty displayPrice add no options.
            if (v.displayPrice != "") {
                // An empty value means the variation accepts any option, so all of the attribute's
                // slugs are added.
                if (v.attributes[attrKey] == "") {
                    attr.options.forEach {
                        options.add(it.slug)
                    }
                } else {
                    // A missing key yields null, which is not "", so control reaches here and the
                    // !! throws.
                    options.add(v.attributes[attrKey]!!)

                }
            }
        }
        return options
    }
}
