/*
 * Shows the shopping cart held by the application object in a slide-up panel and keeps it in step
 * with the server. Each resume posts the cart session JSON to the cart endpoint. On success the
 * reply replaces the app's cart, is synced to cache, and setUpView redraws counts, totals, coupon
 * state and line items. Applying a coupon goes through the app container and redraws on success,
 * while removing one clears the code and reloads. mCartIsUpdating stays raised while a load is
 * pending and is exposed to the line item adapter through LineItemContainerView.
 */
package com.syvetor.store.wooozvg.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.volley.VolleyError
import com.afollestad.materialdialogs.MaterialDialog
import com.syvetor.store.wooozvg.AppContainer
import com.syvetor.store.wooozvg.CouponCodeApplyListener
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.activity.CheckoutShippingActivity
import com.syvetor.store.wooozvg.activity.SelectPaymentMethodActivity
import com.syvetor.store.wooozvg.adapter.LineItemsAdapter
import com.syvetor.store.wooozvg.adapter.oldLineItem.LineItemContainerView
import com.syvetor.store.wooozvg.interfaces.NetworkListeners
import com.syvetor.store.wooozvg.listener.CartLoadListener
import com.syvetor.store.wooozvg.model.Coupon
import com.syvetor.store.wooozvg.model.ShoppingCart
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder
import com.syvetor.store.wooozvg.utils.NetworkRequests
import com.syvetor.store.wooozvg.utils.Singletons

import java.text.NumberFormat

import kotlinx.android.synthetic.main.fragment_slide_up_cart.*

import org.json.JSONException
import org.json.JSONObject
import org.jsoup.Jsoup

/**
 * Top-level value used both as the log tag and as the Volley request tag, which lets onDestroy
 * cancel this fragment's requests.
 */
val TAG = "SlideUpFragment"

class SlideUpCartFragment : Fragment(), LineItemContainerView {

    override fun getNumberFormat(): NumberFormat {
        return numberFormat
    }

    override fun getCartIsUpdating(): Boolean {
        return mCartIsUpdating
    }

    override fun setCartIsUpdating(cartIsUpdating: Boolean) {
        mCartIsUpdating=cartIsUpdating
    }

    /**
     * Redraws every widget from the app container's current cart. Amounts go through numberFormat
     * with no fraction digits, so a total of 12500.6 shows as 12,501 in a locale using comma
     * grouping.
     */
    override fun setUpView() {

        progressBar.visibility=View.GONE

        val cart=appContainer.getShoppingCart()


        itemsNumberTV.text= numberFormat.format(appContainer.itemsInCartCount)


        cartTotalAmountTV.text=numberFormat.format(cart.cartContentTotal)+" "+appContainer.currencyString


        cartSubtotalAmountTV.text=numberFormat.format(cart.getSubtotal())+" "+appContainer.currencyString
        cartDiscountAmountTV.text=numberFormat.format(cart.discount)+" "+appContainer.currencyString

        // The subtotal and discount rows appear only for a positive discount; zero hides both.
        if (cart.discount > 0) {
            cart_subtotal_container.visibility = View.VISIBLE
            cart_discount_container.visibility = View.VISIBLE
        }else{
            cart_subtotal_container.visibility = View.GONE
            cart_discount_container.visibility = View.GONE
        }

        // An applied coupon locks the text field and swaps the apply button for the remove button.
        if (cart.couponCode != null){

            couponCodeEditText.setText(cart.couponCode)
            couponCodeEditText.isEnabled=false

            applyCouponBtn.visibility = View.GONE
            removeCouponBtn.visibility = View.VISIBLE
        }else {

            couponCodeEditText.setText(null)
            couponCodeEditText.isEnabled=true

            applyCouponBtn.visibility = View.VISIBLE
            removeCouponBtn.visibility = View.GONE
        }

        // The adapter's own list is cleared and refilled, then notifyDataSetChanged redraws every
        // row.
        adapter.getmLineItems().clear()
        adapter.getmLineItems().addAll(cart.getLineItems())
        adapter.notifyDataSetChanged()



        // The coupon box needs at least one line item and coupons enabled in the app container.
        if (adapter.getmLineItems().size > 0 && appContainer.isCouponEnable())
            couponContainer.visibility = View.VISIBLE
        else
            couponContainer.visibility = View.GONE

        if (adapter.getmLineItems().size > 0){
            checkoutClickable.isEnabled=true

        }else
            checkoutClickable.isEnabled=false


        if (adapter.getmLineItems().size > 0){
            cartEmptyText.visibility=View.GONE
            cartItemsContainer.visibility=View.VISIBLE
        }else {
            cartEmptyText.visibility=View.VISIBLE
            cartItemsContainer.visibility=View.GONE
        }



    }

    /**
     * Recomputed on each access from the hosting activity, so it is only usable while attached;
     * with no activity the cast of null fails.
     */
    private val appContainer: AppContainer
        get() = activity?.application as AppContainer


    lateinit var adapter: LineItemsAdapter

    /**
     * Sent as the locale query parameter of the cart request.
     */
    protected var mDefaultLang = "fa"
    private val numberFormat: NumberFormat = NumberFormat.getNumberInstance()

    /**
     * True from the start of loadCart until a response, error or offline callback arrives.
     */
    var mCartIsUpdating=false
    /**
     * Whole numbers only, for counts and currency amounts alike.
     */
    init {
        numberFormat.maximumFractionDigits=0

    }




    /**
     * The adapter is built here because appContainer needs the activity, and onViewCreated binds
     * it to the list afterwards.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        adapter= LineItemsAdapter(this,this.context,appContainer)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


    }



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_slide_up_cart, container, false)
    }

    /**
     * The existing cart is shown at once, before the server reload that onResume starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        syncWithCart()

        val cart=appContainer.getShoppingCart()

        adapter.setmLineItems(cart.lineItems)

        recyclerView.layoutManager= LinearLayoutManager(context)
        recyclerView.adapter=adapter

        checkoutClickable.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Checkout does nothing while the store is closed. Earlier payment and shipping
                // choices are cleared so each checkout starts fresh; the shipping screen is the
                // default when neither flag picks the payment screen.
                if (appContainer.storeIsOpen()) {
                    appContainer.shoppingCart.selectedPaymentMethod = null
                    appContainer.shoppingCart.selectedShippingRate = null
                    if (appContainer.shoppingCart.isNeedsShipping) {
                        startActivity(Intent(activity as Context, CheckoutShippingActivity::class.java))
                    } else if (appContainer.shoppingCart.isNeedsPayment){
                        startActivity(Intent(activity, SelectPaymentMethodActivity::class.java))
                    } else {
                        startActivity(Intent(activity, CheckoutShippingActivity::class.java))
                    }
                }
            }
        })

        applyCouponBtn.setOnClickListener {
            // A code that is blank after trimming sends nothing, as on the cart screen.
            val code = couponCodeEditText.text.toString().trim()
            if (code.isNotEmpty())
                appContainer.applyCouponToShoppingCart(code, object : CouponCodeApplyListener {
                    // A plain failure reuses the invalid-coupon dialog with a generic message, and
                    // Jsoup strips any HTML from the text shown.
                    override fun onApplyCouponSuccess(coupon: Coupon?) = setUpView()
                    override fun onApplyCouponFail() = onApplyCouponInvalid(getString(R.string.coupon_not_applied))
                    override fun onApplyCouponInvalid(message: String) {
                        MaterialDialog.Builder(requireActivity()).title(R.string.error)
                            .content(Jsoup.parse(message).text()).neutralText(R.string.ok).show()
                    }
                })
        }

        // Removing the coupon reloads the cart so the totals drop it.
        removeCouponBtn.setOnClickListener {
            // The code is cleared on the shared cart first, so loadCart builds its request from
            // the cart without it.
            appContainer.shoppingCart.couponCode = null
            loadCart(null)
        }
    }


    /**
     * The count here is plain toString, unlike the formatted count that setUpView later writes
     * over it.
     */
    fun syncWithCart(){
        itemsNumberTV.text=appContainer.itemsInCartCount.toString()

        val cart=appContainer.getShoppingCart()

        adapter.setmLineItems(cart.lineItems)
        adapter.notifyDataSetChanged()
    }


    override fun onResume() {
        super.onResume()
        // No listener is passed, so a server failure on resume resets the cart to empty instead of
        // reporting an error.
        loadCart(null)
    }



    /**
     * Posts the cart session to the cart endpoint and replaces the app's cart with the server's
     * version.
     */
    override fun loadCart(cartLoadListener: CartLoadListener?) {
        mCartIsUpdating = true

        val builder = HttpUrlBuilder.getSyvetorUrlBuilder()

        builder.appendPath("cart")
            .appendQueryParameter("locale", mDefaultLang)

        val url = builder.build().toString()


        val cart=appContainer.getShoppingCart()

        var jsonObject :  JSONObject?=null

        if (cart!=null)
            // The customer id is passed as is and may be null for a guest; the other three
            // arguments are null.
            jsonObject= cart.getCartSessionJSON(appContainer.customer?.id,null,null,null)

        // The checkout part of the session is never sent on a plain cart load.
        jsonObject?.remove("checkout")

        Log.d(TAG,"jsonObject.toString(): $jsonObject")


        // The request is tagged with TAG so onDestroy can cancel it.
        NetworkRequests.postRequest(activity, url, jsonObject, true, object : NetworkListeners {


            override fun onResponse(response: String, tag: String) {

                // The progress bar is hidden on any reply, successful or not.
                progressBar.visibility=View.GONE

                val responseJsonObject = JSONObject(response)


                // A missing success field counts as false and takes the failure path.
                if (responseJsonObject.optBoolean("success")) {
                    val mapper= appContainer.objectMapper

                    // The reply's data string is deserialized into a fresh ShoppingCart that
                    // replaces the shared one.
                    appContainer.shoppingCart= mapper.readValue(responseJsonObject.getString("data"), ShoppingCart::class.java)

                    appContainer.syncShoppingCartWithCache()


                    // The flag is cleared before setUpView so the adapter sees the cart as idle
                    // while rows are redrawn.
                    mCartIsUpdating = false

                    setUpView()

                    if (cartLoadListener != null)
                        cartLoadListener.onSuccess()

                } else {
                    // With a listener, the server's error text in data is converted from HTML to
                    // plain text and passed on; without one, the cart is reset to empty and
                    // redrawn.
                    mCartIsUpdating = false

                    if (cartLoadListener != null) {
                        try {
                            val parsedObject = responseJsonObject.getJSONObject("data")
                            cartLoadListener.onFail(Html.fromHtml(parsedObject.optString("error", null)).toString())
                        } catch (e: JSONException) {
                            // A missing or non-object "data" field ends up here, and then the
                            // listener gets a generic error text.
                            Log.e(TAG, e.message, e)
                            cartLoadListener.onFail(getString(R.string.error))
                        }

                    } else {
                        appContainer.shoppingCart=ShoppingCart()

                        appContainer.syncShoppingCartWithCache()

                        setUpView()
                    }
                }

            }

            // Network errors and offline state leave the current cart and view untouched and only
            // inform a listener, if one was passed.
            override fun onError(error: VolleyError, tag: String) {
                mCartIsUpdating = false
                cartLoadListener?.onFail(getString(R.string.error))
            }

            override fun onOffline(tag: String) {
                mCartIsUpdating = false
                cartLoadListener?.onFail(getString(R.string.error))
            }

        }, TAG)
    }

    override fun onDestroy() {
        try {
            Log.d(TAG, "Volley queue flushed: " + Singletons.getInstance(context).requestQueue.sequenceNumber + " requests")
            // Pending requests tagged with TAG are cancelled; any exception here is ignored so
            // onDestroy still runs.
            Singletons.getInstance(context).requestQueue.cancelAll(TAG)
        } catch (ex: Exception) {
        }
        // Called only after pending requests are cancelled.
        super.onDestroy()

    }



}
