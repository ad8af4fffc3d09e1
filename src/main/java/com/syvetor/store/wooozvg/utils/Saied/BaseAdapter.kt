/*
 * Keeps a RecyclerView adapter's items in its own list and sends a matching change notification
 * after each edit. Every row is inflated from one layout, and binding is left to subclasses.
 */
package com.syvetor.store.wooozvg.utils.Saied

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<D>(@LayoutRes val layoutResourceId: Int, data: List<D>? = null)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Copies the given list, so later changes to the caller's list don't reach the adapter; null
     * starts it empty.
     */
    val listData: ArrayList<D> = ArrayList(data ?: arrayListOf())
    fun setData(data: List<D>) {
        listData.clear()
        listData.addAll(data)
        notifyDataSetChanged()
    }
    fun clearData() {
        listData.clear()
        notifyDataSetChanged()
    }
    fun addData(data: List<D>) {
        val sizeBeforeInsertion = listData.size
        listData.addAll(data)
        // The inserted range starts at the old size: adding 3 items to 5 notifies positions 5 to
        // 7.
        notifyItemRangeInserted(sizeBeforeInsertion, data.size)
    }
    fun addData(datum: D) {
        listData.add(datum)
        notifyItemInserted(listData.size - 1)
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RecyclerViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(layoutResourceId, parent, false)
        )
    }
}
