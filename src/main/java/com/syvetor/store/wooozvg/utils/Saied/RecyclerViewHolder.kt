package com.syvetor.store.wooozvg.utils.Saied

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Plain holder for BaseAdapter's rows; adapters bind through holder.itemView.
 */
class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
