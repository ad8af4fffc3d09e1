package com.syvetor.store.wooozvg.utils

import android.content.Context
import android.util.Log

import com.android.volley.DefaultRetryPolicy
import com.android.volley.NetworkResponse
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.android.volley.toolbox.StringRequest
import com.syvetor.store.wooozvg.interfaces.NetworkListeners

import java.nio.charset.Charset

import org.json.JSONObject

/**
 * Sends string requests through the one Volley queue of Singletons. The answer goes to
 * networkListeners.onResponse, a failure to onError, and with no connection nothing is sent and
 * onOffline is called at once. tagId is handed back to every callback and set as the request tag.
 * authRequired marks requests to the shop's own API (false for the vendor); no key or signature is
 * attached to either.
 */
object NetworkRequests {

    private const val TAG = "NetworkRequests"

    /**
     * No retry, so a POST such as an order is never sent twice after a slow answer.
     */
    private const val TIMEOUT_MS = 30000

    @JvmStatic
    fun getRequest(activity: Context?, url: String, authRequired: Boolean, networkListeners: NetworkListeners, tagId: String) {
        send(activity, StringBodyRequest(Request.Method.GET, url, null, null, networkListeners, tagId), networkListeners, tagId)
    }

    /**
     * The body is sent as application/json; a null body sends an empty POST.
     */
    @JvmStatic
    fun postRequest(activity: Context?, url: String, body: JSONObject?, authRequired: Boolean, networkListeners: NetworkListeners, tagId: String) {
        send(activity, StringBodyRequest(Request.Method.POST, url, body, null, networkListeners, tagId), networkListeners, tagId)
    }

    /**
     * The body is sent as form parameters (application/x-www-form-urlencoded).
     */
    @JvmStatic
    fun postRequest(activity: Context?, url: String, body: Map<String, String>, authRequired: Boolean, networkListeners: NetworkListeners, tagId: String) {
        send(activity, StringBodyRequest(Request.Method.POST, url, null, body, networkListeners, tagId), networkListeners, tagId)
    }

    /**
     * A null context means the screen has gone, so the request is dropped without a callback.
     */
    private fun send(context: Context?, request: StringBodyRequest, networkListeners: NetworkListeners, tagId: String) {
        if (context == null) {
            Log.w(TAG, "$tagId: no context, request dropped")
            return
        }
        if (!ConnectionDetector.isConnected(context)) {
            networkListeners.onOffline(tagId)
            return
        }
        request.setTag(tagId)
        request.setRetryPolicy(DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
        Singletons.getInstance(context).requestQueue.add(request)
    }

    private class StringBodyRequest(
        method: Int,
        url: String,
        private val json: JSONObject?,
        private val params: Map<String, String>?,
        networkListeners: NetworkListeners,
        tagId: String
    ) : StringRequest(method, url,
        Response.Listener<String> { response ->
            // An exception from the caller's handling is logged, not thrown into Volley's delivery.
            try {
                networkListeners.onResponse(response, tagId)
            } catch (e: Exception) {
                Log.e(TAG, "$tagId: ${e.message}", e)
            }
        },
        Response.ErrorListener { error -> networkListeners.onError(error, tagId) }) {

        override fun getBodyContentType(): String =
            if (json != null) "application/json; charset=utf-8" else super.getBodyContentType()

        override fun getBody(): ByteArray? = json?.toString()?.toByteArray(Charsets.UTF_8) ?: super.getBody()

        override fun getParams(): Map<String, String>? = params

        /**
         * Reads the body as UTF-8 unless the server names another charset (Volley's own default
         * is ISO-8859-1, which would garble Persian text).
         */
        override fun parseNetworkResponse(response: NetworkResponse): Response<String> {
            val charset = Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8"))
            return Response.success(String(response.data, charset), HttpHeaderParser.parseCacheHeaders(response))
        }
    }
}
