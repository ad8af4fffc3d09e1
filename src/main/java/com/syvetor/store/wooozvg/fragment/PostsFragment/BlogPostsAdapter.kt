/*
 * Binds each blog post from the paged API response to a list row showing its thumbnail, date and
 * title. On a tap it copies the post into the BlogPost model and opens PostDetailActivity with it.
 * Item storage and the load-more callback are handed to BasePagingAdapter, and rows read that base
 * class's listData by position.
 */
package com.syvetor.store.wooozvg.fragment.PostsFragment

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syvetor.store.wooozvg.R
import com.syvetor.store.wooozvg.activity.PostDetailActivity
import com.syvetor.store.wooozvg.apiModels.BlogPostsResponse
import com.syvetor.store.wooozvg.model.BlogPost
import com.syvetor.store.wooozvg.model.PostBuilder
import com.syvetor.store.wooozvg.utils.Saied.BasePagingAdapter
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_blog_posts_list.view.*

class BlogPostsAdapter (pageAdapterListener: () -> Unit) :
    BasePagingAdapter<BlogPostsResponse.BlogPost>(R.layout.item_blog_posts_list, pageAdapterListener) {

    // The base binding runs first, then this row is filled from listData at the same position.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.apply {
            val post = listData[position]
            // Rows are recycled, so visibility is set in both branches: a null or empty thumbnail
            // hides the image view instead of leaving a previous post's picture showing.
            if (post.thumbnail != null && post.thumbnail!!.isNotEmpty()) {
                thumbnail.visibility = View.VISIBLE
                Picasso.with(context)
                    .load(post.thumbnail)
                    .into(thumbnail)
            } else {
                thumbnail.visibility = View.GONE
            }

            dateTV.text = post.date
            postTitle.text = post.title

            // A new listener is set on every bind and replaces the row's old one, so a tap opens
            // the post that is currently bound.
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Copy the API post into the model used by the detail screen
                    val blogPost = BlogPost()
                    blogPost.content = post.content
                    blogPost.date = post.date
                    blogPost.syvetorVideoPost = post.syvetorVideoPost
                    blogPost.title = post.title
                    blogPost.id = post.id
                    // A fresh PostBuilder is always made, even when the API post has none; in that
                    // case its elements are null rather than the builder itself.
                    val postBuilder = PostBuilder()
                    postBuilder.elements = post.postBuilder?.elements
                    blogPost.postBuilder = postBuilder
                    blogPost.thumbnail = post.thumbnail

                    context.startActivity(PostDetailActivity.newIntent(context, blogPost))
                }
            })
        }
    }
}
