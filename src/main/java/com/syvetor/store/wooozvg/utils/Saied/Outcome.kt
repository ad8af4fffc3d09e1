package com.syvetor.store.wooozvg.utils.Saied

import retrofit2.adapter.rxjava2.Result

/**
 * What a screen shows for a request: loading (or not), the parsed body, or an error message.
 */
sealed class Outcome<T> {

    data class Progress<T>(val loading: Boolean) : Outcome<T>()

    data class Success<T>(val data: T) : Outcome<T>()

    data class Failure<T>(val e: String) : Outcome<T>()

    companion object {

        fun <T> loading(isLoading: Boolean): Outcome<T> = Progress(isLoading)

        fun <T> success(data: T): Outcome<T> = Success(data)

        fun <T> failure(e: String): Outcome<T> = Failure(e)

        /**
         * A 2xx with a body is a Success. No response at all (network error, unparsable body)
         * gives ErrorParser's network message; an HTTP error gives the server's data.error.
         */
        fun <T> fromResult(result: Result<T>): Outcome<T> {
            val response = result.response()
            val body = response?.body()
            return when {
                response == null -> failure(ErrorParser.parseNetworkError(result.error()))
                response.isSuccessful && body != null -> success(body)
                else -> failure(ErrorParser.parseApiError(response.errorBody()))
            }
        }
    }
}
