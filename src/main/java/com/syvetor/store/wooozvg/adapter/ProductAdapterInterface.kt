/*
 * Callback contract for reporting a product's buy-loading state by id.
 */
package com.syvetor.store.wooozvg.adapter

interface ProductAdapterInterface {
    fun productBuyLoading(productId:Int,isLoading: Boolean)
}
