/*
 * Binds each category's name to a card and forwards taps to the callback given at construction,
 * passing it the bound category.
 */
package com.syvetor.store.wooozvg.activity.BlogActivityNew

import androidx.recyclerview.widget.RecyclerView

import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.apiModels.BlogCategoriesResponse
import com.syvetor.store.wooozvg.utils.Saied.BaseAdapter
import com.syvetor.store.wooozvg.widgets.StyledTextView

class CategoriesAdapter(val clickListener: (BlogCategoriesResponse.Data.Category) -> Unit):
	BaseAdapter<BlogCategoriesResponse.Data.Category>(R.layout.category_card_item) {

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
		holder.itemView.apply {
			// The listener is set again on every bind, so a recycled view always reports the
			// category now at its position.
			val blogCategoryModel = listData[position] as BlogCategoriesResponse.Data.Category
			findViewById<StyledTextView>(R.id.lbl1).text = blogCategoryModel.name
			setOnClickListener { clickListener(blogCategoryModel) }
		}
	}
}
