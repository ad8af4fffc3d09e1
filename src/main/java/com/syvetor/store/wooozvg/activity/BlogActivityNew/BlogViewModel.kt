/*
 * Holds the blog category state for the activity: loadCategories publishes progress and then the
 * request result through categoriesOutcome, while categoryIdLiveData carries the selected category
 * id.
 */
package com.syvetor.store.wooozvg.activity.BlogActivityNew

import androidx.lifecycle.MutableLiveData

import com.syvetor.store.wooozvg.api.BlogApi
import com.syvetor.store.wooozvg.apiModels.BlogCategoriesResponse
import com.syvetor.store.wooozvg.utils.Saied.Outcome
import com.pezeshki.android.patient.scafolding.general.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BlogViewModel(val blogApi: BlogApi) : BaseViewModel() {

	val categoriesOutcome = MutableLiveData<Outcome<BlogCategoriesResponse>>()

	/**
	 * Set by the activity on success; reading it earlier throws.
	 */
	lateinit var categories: List<BlogCategoriesResponse.Data.Category>
	val categoryIdLiveData = MutableLiveData<Int?>()
	/**
	 * Finds the category whose catID equals the selected id; throws when the id is null or no
	 * category matches.
	 */
	val currentCategory: BlogCategoriesResponse.Data.Category
		get() = categories.find { cat: BlogCategoriesResponse.Data.Category
			-> categoryIdLiveData.value != null && cat.catID == categoryIdLiveData.value }!!

	fun loadCategories() {
		categoriesOutcome.value = Outcome.loading(true)
		disposables.add(blogApi.getBlogCategories()
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe {
				categoriesOutcome.value = Outcome.fromResult(it)
			}
		)
	}

}
