/*
 * Sends a customer's first name, last name, username and email to OneSignal as tags for this
 * device.
 */
package com.syvetor.store.wooozvg.utils.Saied

import com.syvetor.store.wooozvg.model.Customer
import com.onesignal.OneSignal
import org.json.JSONObject

object OneSignalUtils {
    fun setCustomerTags(customer: Customer) {
        val jsonObj = JSONObject().put("fname", customer.firstName)
                .put("lname", customer.lastName)
                .put("username", customer.username)
                .put("email", customer.email)
        OneSignal.sendTags(jsonObj)
    }
}
