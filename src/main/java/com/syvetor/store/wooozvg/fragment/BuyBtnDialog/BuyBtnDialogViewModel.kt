/*
 * Holds the buy dialog's data and loads a product's variations. getVariations first posts a
 * loading Outcome, then runs the request on the IO scheduler and posts the final Outcome on the
 * main thread. stateLiveData and addToCartProductVariationsData are public and nothing in this
 * class writes them. Every request subscription goes into one CompositeDisposable, which is
 * cleared in onCleared.
 */
package com.syvetor.store.wooozvg.fragment.BuyBtnDialog

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.syvetor.store.wooozvg.api.ProductAPI
import com.syvetor.store.wooozvg.apiModels.VariationsResponse
import com.syvetor.store.wooozvg.model.AddToCartProductVariationsData
import com.syvetor.store.wooozvg.utils.Saied.Outcome

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import retrofit2.adapter.rxjava2.Result

class BuyBtnDialogViewModel(
    val productAPI: ProductAPI,
) : ViewModel() {
    val variationsOutcome: MutableLiveData<Outcome<VariationsResponse>> = MutableLiveData()
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var addToCartProductVariationsData: AddToCartProductVariationsData

   val stateLiveData: MutableLiveData<BuyDialogState> = MutableLiveData()

    private val disposables = CompositeDisposable()

    fun getVariations(productID: Int) {
        // Set synchronously before subscribing, so observers see loading before any result
        // arrives.
        variationsOutcome.value = Outcome.loading(true)
        disposables.add(productAPI.getVariations(productID).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe { result: Result<VariationsResponse> ->
                variationsOutcome.value = Outcome.fromResult(result)
            })
    }

    override fun onCleared() {
        // Disposes pending requests so their callbacks no longer write to variationsOutcome once
        // the ViewModel is gone.
        disposables.clear()
        super.onCleared()
    }
}
