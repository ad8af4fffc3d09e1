package com.syvetor.store.wooozvg.fragment.BuyBtnDialog

/**
 * Bundle key under which the product is passed to the buy dialog.
 */
const val PRODUCT_ARG = "PRODUCT_ARG"
