package com.syvetor.store.wooozvg.utils.Saied

import android.util.Log
import com.android.volley.VolleyError
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import okhttp3.ResponseBody
import java.io.IOException
import java.net.SocketTimeoutException

object ErrorParser {
    private val moshi = Moshi.Builder().build()

    private const val SERVER_ERROR_MESSAGE: String = "خطای سرور. لطفا کمی بعد دوباره تلاش کنید."

    fun parseNetworkError(throwable: Throwable?): String {
        // SocketTimeoutException is a subclass of IOException, so the timeout branch must come
        // first for timeouts to get their own message.
        val msg = when (throwable) {
            is SocketTimeoutException -> {
                // timeout error
                "پاسخی از سرور دریافت نشد. (timeout)"
            }
            is IOException -> {
                // network connection error
                "دسترسی به شبکه وجود ندارد. لطفا ارتباط اینترنت خود را بررسی کنید"
            }
            else -> {
                throwable?.message ?: "خطای ناشناس"
            }
        }

        return msg
    }
    /**
     * err is from server
     */
    @Throws(IOException::class)
    fun parseApiError(errResponse: ResponseBody?): String {
        return if (errResponse != null) {
            // string() reads and closes the body, so it can be read only once.
            val json = errResponse.string()
            val err = parseJsonError(json)
            Log.d(LOG_TAG, "Api Error. API err message: $err")
            err
        } else SERVER_ERROR_MESSAGE
    }

    /**
     * err is from server
     */
    fun parseApiError(err: VolleyError): String {
        // A missing network response gives an empty string, which falls back to the generic server
        // message.
        val json = String(err.networkResponse?.data ?: ByteArray(0))
        val errorMessage = if (json.isNotEmpty()) {
            val jsonError = parseJsonError(json)
            Log.d(LOG_TAG, "Api Error. API err message: $jsonError")
            jsonError
        } else SERVER_ERROR_MESSAGE
        return errorMessage
    }

    private fun parseJsonError(errStr: String): String {
        // map<String, anything>
        return try {
            val mapType = Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java)

            // Expects an object of the form {"data": {"error": "..."}}; any other shape throws a
            // cast or null error, which falls back to the generic server message.
            val map = moshi.adapter<Map<String, Any>>(mapType).fromJson(errStr)!!
            val data = map["data"] as Map<String, Any>
            val err = data["error"] as String
            Log.d(LOG_TAG, err)
            err
        } catch(e: JsonEncodingException) {
            Log.d(LOG_TAG, e.message)
            SERVER_ERROR_MESSAGE
        } catch(e: ClassCastException) {
            Log.d(LOG_TAG, e.message)
            SERVER_ERROR_MESSAGE
        } catch(e: NullPointerException) {
            Log.d(LOG_TAG, e.message)
            SERVER_ERROR_MESSAGE
        }
    }
}
