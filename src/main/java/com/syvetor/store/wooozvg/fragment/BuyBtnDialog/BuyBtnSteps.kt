/*
 * Defines three step constants; their declaration order fixes each ordinal.
 */
package com.syvetor.store.wooozvg.fragment.BuyBtnDialog

enum class BuyBtnSteps {
    Variations, Simple, Qty
}
