/*
 * Fetches one page of category posts from BlogApi on the IO scheduler. It publishes a loading
 * state, then the wrapped result, on blogPostsOutcome, and results arrive on the main thread. Each
 * subscription is added to the base class's disposables.
 */
package com.syvetor.store.wooozvg.fragment.PostsFragment

import androidx.lifecycle.MutableLiveData
import com.syvetor.store.wooozvg.api.BlogApi
import com.syvetor.store.wooozvg.apiModels.BlogPostsResponse
import com.syvetor.store.wooozvg.utils.Saied.Outcome
import com.pezeshki.android.patient.scafolding.general.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.adapter.rxjava2.Result

class BlogPostsViewModel(val blogApi: BlogApi) : BaseViewModel() {

    val blogPostsOutcome: MutableLiveData<Outcome<BlogPostsResponse>> = MutableLiveData()

    fun getBlogPosts(catId: Int? = null, page: Int = 1) {
        // Progress is set synchronously before the request starts, so observers see it first.
        // setValue requires the main thread.
        blogPostsOutcome.value = Outcome.loading(true)
        disposables.add(
            blogApi.getCategoryPosts(catId = catId, page = page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Result<BlogPostsResponse>> {
                    // Only a success consumer is given. Retrofit's Result carries HTTP and network
                    // failures as values, and fromResult converts the Result into the Outcome that
                    // the fragment observes.
                    override fun accept(result: Result<BlogPostsResponse>?) {
                        blogPostsOutcome.value = Outcome.fromResult(result!!)
                    }
                })
        )
    }
}
