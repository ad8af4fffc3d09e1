/*
 * Holds the decoded form of a JSON reply that lists product variations and a set of attributes,
 * with Moshi @Json names mapping each snake_case key to a Kotlin property. Decoding fills
 * VariationsResponse, whose data splits into a list of Variation records and a list of Attribute
 * definitions, each with its Option choices. Each Variation carries its attribute values twice:
 * once as a string map and once as a list of name/value pairs. Only selection is declared var, so
 * code can set it after decoding while every other field keeps the value it was decoded with.
 */
package com.syvetor.store.wooozvg.apiModels

import com.squareup.moshi.Json

/**
 * The top-level reply, where success holds the flag exactly as sent and data holds the payload;
 * nothing in this type links the two, so a false flag does not by itself empty data.
 */
data class VariationsResponse(
        @Json(name = "success")
        val success: Boolean,
        @Json(name = "data")
        val data: Data
) {
    data class Data(
            @Json(name = "variations")
            val variations: List<Variation>,
            @Json(name = "attributes")
            val attributes: List<Attribute>
    ) {
        /**
         * Field types are mixed, so convert before comparing. Prices such as displayPrice, price
         * and regularPrice are strings, minQty is an Int but maxQty is a String, and
         * isSoldIndividually is a String rather than a Boolean. salePrice and the two sale-date
         * fields are Any?, which Moshi fills with whatever JSON type arrives; for example, 12.5
         * becomes a Double and "12.5" becomes a String. managingStock, stockQuantity, backorder
         * and selection are nullable, so a JSON null fits them.
         */
        data class Variation(
                @Json(name = "attributes")
                val attributes: Map<String,String>,
                @Json(name = "display_price")
                val displayPrice: String,
                @Json(name = "display_regular_price")
                val displayRegularPrice: String,
                @Json(name = "is_downloadable")
                val isDownloadable: Boolean,
                @Json(name = "is_in_stock")
                val isInStock: Boolean,
                @Json(name = "is_purchasable")
                val isPurchasable: Boolean,
                @Json(name = "is_sold_individually")
                val isSoldIndividually: String,
                @Json(name = "is_virtual")
                val isVirtual: Boolean,
                @Json(name = "max_qty")
                val maxQty: String,
                @Json(name = "min_qty")
                val minQty: Int,
                @Json(name = "price_html")
                val priceHtml: String,
                @Json(name = "sku")
                val sku: String,
                @Json(name = "variation_description")
                val variationDescription: String,
                @Json(name = "variation_id")
                val variationId: Int,
                @Json(name = "variation_is_active")
                val variationIsActive: Boolean,
                @Json(name = "variation_is_visible")
                val variationIsVisible: Boolean,
                @Json(name = "attributes_array")
                val attributesArray: List<AttributesArray>,
                @Json(name = "price")
                val price: String,
                @Json(name = "regular_price")
                val regularPrice: String,
                @Json(name = "sale_price")
                val salePrice: Any?,
                @Json(name = "on_sale")
                val onSale: Boolean,
                @Json(name = "managing_stock")
                val managingStock: Boolean?,
                @Json(name = "stock_quantity")
                val stockQuantity: Int?,
                @Json(name = "backorder")
                val backorder: String?,
                @Json(name = "_sale_price_dates_from")
                val salePriceDatesFrom: Any?,
                @Json(name = "_sale_price_dates_to")
                val salePriceDatesTo: Any?,
                @Json(name = "selection")
                var selection: Map<String,String>?
        ) {
            // One entry of attributes_array, holding a name and a value as plain strings, kept
            // beside the attributes map.
            data class AttributesArray(
                    @Json(name = "name")
                    val name: String,
                    @Json(name = "value")
                    val value: String
            )

            // Length, width and height are held as strings, so any size arithmetic needs parsing
            // first.
            data class Dimensions(
                    @Json(name = "length")
                    val length: String,
                    @Json(name = "width")
                    val width: String,
                    @Json(name = "height")
                    val height: String
            )

            // Each image URL field comes with matching Int width and height fields: fullSrc pairs
            // with fullSrcW and fullSrcH, galleryThumbnailSrc with its W and H fields, thumbSrc
            // with thumbSrcW and thumbSrcH, and src with srcW and srcH.
            data class Image(
                    @Json(name = "title")
                    val title: String,
                    @Json(name = "caption")
                    val caption: String,
                    @Json(name = "url")
                    val url: String,
                    @Json(name = "alt")
                    val alt: String,
                    @Json(name = "src")
                    val src: String,
                    @Json(name = "srcset")
                    val srcset: String,
                    @Json(name = "sizes")
                    val sizes: String,
                    @Json(name = "full_src")
                    val fullSrc: String,
                    @Json(name = "full_src_w")
                    val fullSrcW: Int,
                    @Json(name = "full_src_h")
                    val fullSrcH: Int,
                    @Json(name = "gallery_thumbnail_src")
                    val galleryThumbnailSrc: String,
                    @Json(name = "gallery_thumbnail_src_w")
                    val galleryThumbnailSrcW: Int,
                    @Json(name = "gallery_thumbnail_src_h")
                    val galleryThumbnailSrcH: Int,
                    @Json(name = "thumb_src")
                    val thumbSrc: String,
                    @Json(name = "thumb_src_w")
                    val thumbSrcW: Int,
                    @Json(name = "thumb_src_h")
                    val thumbSrcH: Int,
                    @Json(name = "src_w")
                    val srcW: Int,
                    @Json(name = "src_h")
                    val srcH: Int
            )
        }
        /**
         * An attribute definition, where slug and name identify it and options lists the values it
         * offers.
         */
        data class Attribute(
                @Json(name = "slug")
                val slug: String,
                @Json(name = "name")
                val name: String,
                @Json(name = "options")
                val options: List<Option>
        ) {
            /**
             * One selectable value of an attribute, with a display name and a slug.
             */
            data class Option(
                    @Json(name = "name")
                    val name: String,
                    @Json(name = "slug")
                    val slug: String
            )
        }
    }
}
