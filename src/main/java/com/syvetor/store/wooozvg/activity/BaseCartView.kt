/*
 * Contract for cart screens: submit a line item, then receive the failure message or resulting
 * cart.
 */
package com.syvetor.store.wooozvg.activity

import com.syvetor.store.wooozvg.model.CartLineItem
import com.syvetor.store.wooozvg.model.ShoppingCart

interface BaseCartView {
    fun onAddedToCartFail(e: String)

    fun onAddedToCartSuccess(shoppingCart: ShoppingCart)

    fun submitAddProductToCart(lineItem: CartLineItem)
}
