/*
 * Submits an SMS verification code and, once the server accepts it, fetches the matching customer,
 * publishing the combined result through verifyOutcome. Both network calls run on the IO
 * scheduler, and only the final outcome is switched to the main thread before it reaches the
 * LiveData.
 */
package com.syvetor.store.wooozvg.fragment.SMSLogin.VerifyFragment

import androidx.lifecycle.MutableLiveData

import com.syvetor.store.wooozvg.api.SMSLoginAPI
import com.syvetor.store.wooozvg.apiModels.VerifyReq
import com.syvetor.store.wooozvg.apiModels.VerifyRes
import com.syvetor.store.wooozvg.fragment.SMSLogin.MobileFragment.MobileViewModel
import com.syvetor.store.wooozvg.model.Customer
import com.syvetor.store.wooozvg.utils.Saied.Outcome

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyViewModel(private val smsLoginAPI: SMSLoginAPI) : MobileViewModel(smsLoginAPI) {

    /**
     * Pairs the verify response with the customer looked up by the id inside it.
     */
    class LoginInfo(val verifyRes: VerifyRes, val customer: Customer)

    /**
     * Observers see a loading outcome first, then the outcome of the chained calls.
     */
    val verifyOutcome = MutableLiveData<Outcome<LoginInfo>>()

    fun submitVerifyCode(mobile: String, code: Long, referCode: String?, deviceId: String) {
        /**
         * The value setter is synchronous, so this method must be called on the main thread.
         */
        verifyOutcome.value = Outcome.loading(true)

        smsLoginAPI.verify(VerifyReq(mobile, code, referCode, deviceId))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap { result ->
                    when (val outcome = Outcome.fromResult(result)) {
                        is Outcome.Success -> {
                            // The customer lookup runs only after verify succeeds. Its result is
                            // mapped into the same Outcome form, so every branch emits an
                            // Outcome<LoginInfo>.
                            smsLoginAPI.getCustomer(outcome.data.data.iD)
                                    .map { customerResult ->
                                        when (val customerOutcome = Outcome.fromResult(customerResult)) {
                                            is Outcome.Success -> Outcome.success(LoginInfo(outcome.data, customerOutcome.data.customer))
                                            is Outcome.Progress -> Outcome.loading(customerOutcome.loading)
                                            is Outcome.Failure -> Outcome.failure(customerOutcome.e)
                                        }
                                    }
                        }
                        is Outcome.Progress -> Observable.just(Outcome.loading<LoginInfo>(outcome.loading))
                        is Outcome.Failure -> Observable.just(Outcome.failure<LoginInfo>(outcome.e))
                    }
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { outcome -> verifyOutcome.value = outcome }
    }

}
