/*
 * Click listener that keeps a product reference and does nothing when clicked.
 */
package com.syvetor.store.wooozvg.listener

import android.view.View

import com.syvetor.store.wooozvg.model.Product

class ComplexBuyBtnClickHandler(
        val product: Product,
        lang: String,
        showAmountSeekbar: Boolean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks are ignored.
    }
}
