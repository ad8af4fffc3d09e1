// Stand-in for the author's unpublished helper BaseViewModel; holds only the members the app calls.
package com.pezeshki.android.patient.scafolding.general

import androidx.lifecycle.ViewModel
import io.reactivex.disposables.CompositeDisposable

/** Subscriptions added to [disposables] are disposed when the view model is cleared. */
open class BaseViewModel : ViewModel() {
    val disposables = CompositeDisposable()

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }
}
