/*
 * Adds a product line item to the shopping cart over the network and shows the result on screen.
 * submitAddProductToCart marks the product as loading in every adapter and shows the loading view.
 * It then posts the cart session JSON with the item attached. On offline, response or error it
 * clears those indicators and calls onAddedToCartFail or onAddedToCartSuccess. A successful reply
 * replaces the shared cart in mAppContainer and syncs it to cache before the success hook runs.
 * Subclasses supply the loading view and adapter list, and may override the root view and both
 * result hooks.
 */
package com.syvetor.store.wooozvg.activity

import android.os.Build
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.VolleyError
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.adapter.ProductAdapterInterface
import com.syvetor.store.wooozvg.fragment.BuyBtnDialog.BuyBtnDialog
import com.syvetor.store.wooozvg.interfaces.NetworkListeners
import com.syvetor.store.wooozvg.model.CartLineItem
import com.syvetor.store.wooozvg.model.Product
import com.syvetor.store.wooozvg.model.ShoppingCart
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder
import com.syvetor.store.wooozvg.utils.NetworkRequests
import com.github.florent37.viewanimator.ViewAnimator
import com.google.android.material.snackbar.Snackbar

import kotlin.text.Charsets

import org.json.JSONException
import org.json.JSONObject

abstract class BaseCartActivity : CustomActivity() {

    /**
     * The runtime class name is used, so log lines and the request tag name the concrete subclass
     * rather than this base class.
     */
    val TAG: String = this.javaClass.name

    /**
     * May return null; every use goes through a safe call, so a subclass without a loading view
     * simply skips showing and hiding it.
     */
    abstract fun getLoadingView(): View?

    abstract fun getAdapterList(): List<ProductAdapterInterface>?


    open fun getRootView(): View? {
        return findViewById<View>(R.id.root)
    }

    /**
     * Passes the loading state for one product id to each adapter; a null or empty adapter list
     * does nothing.
     */
    fun renderProductLoading(prodId: Int, prodLoading: Boolean) {
        if (getAdapterList() != null && getAdapterList()?.isNotEmpty() == true) {
            for (pai in getAdapterList()!!) {
                pai.productBuyLoading(prodId, prodLoading)
            }
        }
    }

    fun submitAddProductToCart(lineItem: CartLineItem) {
        renderProductLoading(lineItem.productId, true)

        val loadingView = getLoadingView()
        loadingView?.visibility = View.VISIBLE

        // Builds the body from the current shared cart and the customer id, which is null when no
        // customer is set. The "checkout" key is then removed, so the posted body holds the cart
        // session plus the item under "product_to_add".
        val shoppingCartSessionJSON = mAppContainer.shoppingCart.getCartSessionJSON(
            mAppContainer.customer?.id,
            null,
            null,
            null
        )

        shoppingCartSessionJSON.remove("checkout")

        // A JSONException here is only logged, so the request is still sent, without the item.
        try {
            shoppingCartSessionJSON.put(
                "product_to_add",
                lineItem.cartSessionJson
            )
        } catch (e: JSONException) {
            Log.e(TAG, e.message, e)
        }

        // Produces the cart/add_to_cart endpoint, with the locale query parameter taken from
        // mDefaultLang.
        val addToCartUrl = HttpUrlBuilder
            .getSyvetorUrlBuilder()
            .appendPath("cart")
            .appendPath("add_to_cart")
            .appendQueryParameter("locale", mDefaultLang)
            .build().toString()

        // Every listener branch hides the loading view and clears the product's loading state, so
        // the indicators set above are undone whatever the outcome.
        NetworkRequests.postRequest(
            activity = this,
            url = addToCartUrl,
            body = shoppingCartSessionJSON,
            authRequired = true,
            networkListeners = object : NetworkListeners {
                override fun onOffline(tag: String?) {
                    onAddedToCartFail("دسترسی به شبکه وجود نداره")
                    getLoadingView()?.visibility = View.GONE
                    renderProductLoading(lineItem.productId, false)
                }

                override fun onResponse(response: String?, tag: String?) {

                    renderProductLoading(lineItem.productId, false)

                    try {
                    val JSONResponse = JSONObject(response!!)

                    // When "success" is true, "data" is read as a ShoppingCart, stored as the
                    // shared cart and cached, and only then passed to the success hook. Otherwise
                    // the HTML in data.error is turned into plain text and shown as the failure.
                    if (JSONResponse.optBoolean("success")) {
                        val cart = mObjectMapper.readValue(
                            JSONResponse.getString("data"),
                            ShoppingCart::class.java
                        )
                        mAppContainer.shoppingCart = cart
                        mAppContainer.syncShoppingCartWithCache()
                        onAddedToCartSuccess(cart)
                    } else {
                        // From API level N, fromHtml takes a mode flag; older levels use the
                        // one-argument overload.
                        val error =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                                Html.fromHtml(
                                    JSONResponse.getJSONObject("data").getString("error"),
                                    Html.FROM_HTML_MODE_LEGACY
                                ).toString()
                            else Html.fromHtml(
                                JSONResponse.getJSONObject("data").getString("error")
                            ).toString()
                        onAddedToCartFail(error)
                    }
                    } catch (e: JSONException) {
                        Log.e(TAG, e.message, e)
                        onAddedToCartFail(getString(R.string.error_to_add_to_cart))
                    }

                    getLoadingView()?.visibility = View.GONE
                }

                // Starts with the generic message and replaces it with data.error only when the
                // error response body exists and parses as JSON; otherwise the generic text is
                // shown.
                override fun onError(error: VolleyError?, tag: String?) {
                    var errMsg = getString(R.string.error_to_add_to_cart)
                    if (error != null) {
                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            try {
                                val JSONResponse = JSONObject(
                                    String(
                                        error.networkResponse.data,
                                        Charsets.UTF_8
                                    )
                                )
                                errMsg =
                                    Html.fromHtml(JSONResponse.getJSONObject("data").getString("error")).toString()
                            } catch (e: JSONException) {
                                Log.e(TAG, e.message, e)
                            }
                        }
                    }

                    onAddedToCartFail(errMsg)
                    getLoadingView()?.visibility = View.GONE
                    renderProductLoading(lineItem.productId, false)
                }
            },
            tagId = TAG)

        Log.d(TAG, "Request: $shoppingCartSessionJSON")
    }

    /**
     * Hides the addToCartProgress view if the current layout has one. It then shows a one-button
     * error dialog laid out right to left, with the app's typefaces applied to the title, to the
     * content view if present and to the neutral button if present.
     */
    open fun onAddedToCartFail(msg: String) {
        val progress = findViewById<View>(R.id.addToCartProgress)
        if (progress != null) {
            progress.visibility = View.INVISIBLE
        }

        val materialDialog = MaterialDialog.Builder(mActivity)
            .title(getString(R.string.error))
            .titleColor(ContextCompat.getColor(mActivity, R.color.defaultTextColor))
            .content(msg)
            .neutralText(getString(R.string.ok))
            .onNeutral { dialog, _ -> dialog.dismiss() }
            .build()

        materialDialog.view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        materialDialog.titleView.typeface =
            mAppContainer.iranSansBoldTypeFace
        if (materialDialog.contentView != null) {
            materialDialog.contentView.typeface =
                mAppContainer.iranSansRegularTypeFace
        }
        if (materialDialog.getActionButton(DialogAction.NEUTRAL) != null) {
            materialDialog.getActionButton(DialogAction.NEUTRAL).typeface =
                mAppContainer.iranSansBoldTypeFace
        }

        materialDialog.show()
    }

    /**
     * Refreshes the toolbar cart icon and plays a 300 ms wave on the cart menu item's action view.
     * It then shows a long snackbar on the root view, or skips the snackbar when getRootView
     * returns null.
     */
    open fun onAddedToCartSuccess(shoppingCart: ShoppingCart?) {
        updateToolbarCartIcon()

        ViewAnimator
            .animate(mMenu.findItem(R.id.shopping_cart).actionView)
            .wave()
            .duration(300)
            .start()

        if (getRootView() != null) {
            val snackbar = Snackbar.make(
                getRootView()!!,
                getString(R.string.product_added_to_cart),
                Snackbar.LENGTH_LONG
            )

            val textView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
            textView.setTextColor(resources.getColor(R.color.text_white))

            // The bold typeface is applied only when the default language is "fa"; other languages
            // keep the snackbar's own font.
            if (mDefaultLang == "fa") {
                textView.typeface =
                    mAppContainer.iranSansBoldTypeFace
            }

            snackbar.show()
        }
    }

    /**
     * Shows BuyBtnDialog for the given product with no fragment tag.
     */
    fun showProductDetailDialog(product: Product) {
        BuyBtnDialog.newInstance(product).show(supportFragmentManager, null)
    }

}
