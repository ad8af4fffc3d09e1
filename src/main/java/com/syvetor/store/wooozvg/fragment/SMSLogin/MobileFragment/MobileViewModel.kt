/*
 * Sends a login request for a mobile number through SMSLoginAPI on the io scheduler. The result is
 * published on the main thread as an Outcome in loginOutCome, which MobileFragment observes.
 * Subscriptions are collected so they are dropped when the view model is cleared.
 */
package com.syvetor.store.wooozvg.fragment.SMSLogin.MobileFragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.syvetor.store.wooozvg.api.SMSLoginAPI
import com.syvetor.store.wooozvg.apiModels.LoginReq
import com.syvetor.store.wooozvg.apiModels.LoginRes
import com.syvetor.store.wooozvg.utils.Saied.Outcome
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

open class MobileViewModel(private val smsLoginAPI: SMSLoginAPI) : ViewModel() {

    val loginOutCome = MutableLiveData<Outcome<LoginRes>>()

    private val disposables = CompositeDisposable()

    fun submitLoginRequest(mobileNum: String) {

        //submit request to server
        loginOutCome.value = Outcome.loading(true)

        disposables.add(smsLoginAPI.login(LoginReq(mobileNum))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    loginOutCome.value = Outcome.fromResult(it)
                })

    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

}
