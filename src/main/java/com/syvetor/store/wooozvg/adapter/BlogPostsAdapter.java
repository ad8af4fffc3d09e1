/*
 * Feeds a RecyclerView with blog posts, where a null entry in the list renders a progress row
 * instead of a post. getItemViewType picks the row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder fills only post rows with the title, the date and an optional
 * thumbnail loaded by Picasso. Each post holder owns one PostOnClickListener whose stored position
 * is refreshed on every bind, and a click opens PostDetailActivity for the post at that position.
 * The adapter reads the caller's list directly, so adding or removing the null footer is left to
 * the caller, who must also notify the adapter.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.activity.PostDetailActivity;
import com.syvetor.store.wooozvg.model.BlogPost;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BlogPostsAdapter extends RecyclerView.Adapter {

    private static final int VIEW_TYPE_PROGRESS = 2;
    private static final int VIEW_TYPE_POST = 1;
    private AppContainer mAppContainer;
    /**
     * Shared with the caller, not copied; its size is the item count, and that count includes any
     * null footer entries.
     */
    private List<BlogPost> mPosts;
    private Activity mActivity;


    public BlogPostsAdapter(AppContainer application, Activity activity, List<BlogPost> posts) {
        mAppContainer = application;
        mActivity = activity;
        mPosts = posts;
    }

    @Override
    public int getItemCount() {
        return mPosts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer
        if (mPosts.get(position) == null) {
            return VIEW_TYPE_PROGRESS;
        } else {
            return VIEW_TYPE_POST;

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_PROGRESS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_progressbar, parent, false);
            return new ProgressViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_blog_posts_list, parent, false);
            // A new listener is made for each holder; it has no position until the first bind sets
            // one.
            return new ViewHolder(view, new PostOnClickListener());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Set on every bind so that a recycled holder opens its new post when tapped, not the
            // one it showed before.
            viewHolder.mPostOnClickListener.setPosition(position);
            BlogPost post = mPosts.get(position);
            viewHolder.mPostTitle.setText(post.getTitle());

            // A null or empty thumbnail hides the image. The VISIBLE branch is still needed
            // because a recycled holder may have been hidden by an earlier post.
            if (post.getThumbnail() == null || post.getThumbnail().isEmpty()) {
                viewHolder.mThumbnail.setVisibility(View.GONE);
            } else {
                viewHolder.mThumbnail.setVisibility(View.VISIBLE);
                Picasso.with(mActivity).load(post.getThumbnail()).into(viewHolder.mThumbnail);
            }
            viewHolder.mDate.setText(post.getDate());
        }

    }

    /**
     * Holds the progress layout; onBindViewHolder leaves this holder untouched.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressViewHolder(View itemView) {
            super(itemView);
        }
    }


    private class ViewHolder extends RecyclerView.ViewHolder {
        PostOnClickListener mPostOnClickListener;
        View mRoot;
        TextView mPostTitle, mDate;
        ImageView mThumbnail;

        ViewHolder(View itemView, PostOnClickListener postOnClickListener) {
            super(itemView);
            mPostOnClickListener = postOnClickListener;
            mRoot = itemView.findViewById(R.id.root);
            mPostTitle = itemView.findViewById(R.id.post_title);
            mThumbnail = itemView.findViewById(R.id.img_post_thumbnail);
            mRoot.setOnClickListener(mPostOnClickListener);
            mDate = itemView.findViewById(R.id.date);
        }
    }

    private class PostOnClickListener implements View.OnClickListener {

        /**
         * The last position bound to the owning holder; onClick reads mPosts at this index when
         * the row is tapped.
         */
        int mPosition;

        void setPosition(int position) {
            mPosition = position;
        }

        @Override
        public void onClick(View view) {
            BlogPost post = mPosts.get(mPosition);
            mActivity.startActivity(PostDetailActivity.newIntent(mActivity, post));

        }
    }
}
