/*
 * Shows blog posts as cards with a title and a thumbnail loaded by Picasso, and opens a post's
 * detail screen when its card is tapped. Each holder owns a single click listener, created with
 * the holder and attached to its card once; each bind only updates the position that the listener
 * later reads back from the list on click.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.PostDetailActivity;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PostsHorizontalAdapter extends RecyclerView.Adapter<PostsHorizontalAdapter.ViewHolder> {

    private Activity mActivity;
    private List<BlogPost> mBlogPosts;

    public PostsHorizontalAdapter(Activity activity, List<BlogPost> blogPosts) {
        mActivity = activity;
        mBlogPosts = blogPosts;
    }

    @Override
    public int getItemCount() {
        return mBlogPosts.size();
    }

    @Override
    public PostsHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_list_horizontal_item, parent, false);
        PostsHorizontalAdapter.ViewHolder vh = new PostsHorizontalAdapter.ViewHolder(v, new PostItemOnClickLister());
        return vh;
    }

    @Override
    public void onBindViewHolder(final PostsHorizontalAdapter.ViewHolder holder, int position) {
        BlogPost blogPost = mBlogPosts.get(position);
        // The holder's listener is created once and only learns its current position here, so a
        // click reads whichever post was bound last.
        holder.mPostItemOnClickLister.setPosition(position);

        holder.mTitle.setText(blogPost.getTitle());

        // A null or empty thumbnail first cancels any pending Picasso load for this view, so a
        // request started for a recycled holder cannot land here later, then clears the image to
        // transparent.
        if (blogPost.getThumbnail() == null || blogPost.getThumbnail().isEmpty()) {
            Picasso.with(mActivity).cancelRequest(holder.mImg);
            holder.mImg.setImageResource(R.color.transparent);
        } else {
            Picasso.with(mActivity).load(blogPost.getThumbnail()).into(holder.mImg);
        }
    }

    /**
     * Looks the post up by its stored position at click time and passes the whole BlogPost object
     * to the detail screen.
     */
    private class PostItemOnClickLister implements View.OnClickListener {
        private int mPosition;

        public void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View v) {
            BlogPost blogPost = mBlogPosts.get(mPosition);
            mActivity.startActivity(PostDetailActivity.newIntent(mActivity, blogPost));
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CardView mCardView;
        ImageView mImg;
        PostItemOnClickLister mPostItemOnClickLister;
        TextView mTitle;

        public ViewHolder(View view, PostItemOnClickLister postItemOnClickLister) {
            super(view);
            mPostItemOnClickLister = postItemOnClickLister;
            mCardView = (CardView) view.findViewById(R.id.card_view);
            mImg = (ImageView) view.findViewById(R.id.img);
            mTitle = (TextView) view.findViewById(R.id.title);
            // Attached once per holder, so rebinding needs no new listener.
            mCardView.setOnClickListener(mPostItemOnClickLister);
        }
    }
}
