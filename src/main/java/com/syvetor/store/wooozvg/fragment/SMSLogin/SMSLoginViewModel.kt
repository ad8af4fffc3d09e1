/*
 * Holds the current step of the SMS login flow as LiveData, which SMSLoginFragment and its child
 * MobileFragment share.
 */
package com.syvetor.store.wooozvg.fragment.SMSLogin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SMSLoginViewModel : ViewModel() {

    val smsLoginStateLiveData = MutableLiveData<SMSLoginState>()

    sealed class SMSLoginState {
        class Mobile : SMSLoginState()
        class Verify(val mobileNum: String, val showReferer: Boolean) : SMSLoginState()
    }


}
