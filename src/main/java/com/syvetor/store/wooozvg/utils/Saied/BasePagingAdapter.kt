package com.syvetor.store.wooozvg.utils.Saied

import androidx.annotation.CallSuper
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BasePagingAdapter<D>(
        @LayoutRes layoutResourceId: Int,
        val pageAdapterListener: () -> Unit,
        data: List<D>? = null
): BaseAdapter<D>(layoutResourceId, data) {
    /**
     * set is loading when fetching a new page data
     * when isLoading is true or hasMore is false onBindViewHolder doesn't request new page
     */
    var tillPage: Int = 0
    var hasMore: Boolean = true
    var isLoading: Boolean = false
    @CallSuper
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Asks for the next page only when the last row is bound, and not while a page is loading
        // or when no pages remain.
        if (listData.size - 1 == position && !isLoading && hasMore) {
            pageAdapterListener.invoke()
        }
    }

}
