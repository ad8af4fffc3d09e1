/*
 * Renders product reviews as a tree. Each row shows the reviewer's name and text, and hosts its
 * own RecyclerView that gets a new ProductReviewsAdapter one level deeper whenever the review has
 * children. The level decides the row layout, whether the date and rating are filled in (only at
 * level 1), and how far the nested list is indented. The recursion stops at reviews with no
 * children, whose nested list gets no adapter.
 */
package com.syvetor.store.wooozvg.adapter;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.ProductReview;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ProductReviewsAdapter extends RecyclerView.Adapter<ProductReviewsAdapter.ReviewViewHolder> {
    ArrayList<ProductReview> mProductReviews;
    /**
     * Depth in the reply tree: 1 gets the top-level layout with a date and rating, and each nested
     * adapter adds one.
     */
    private int level = 0;


    public ProductReviewsAdapter(ArrayList<ProductReview> productReviews, int level) {
        mProductReviews = productReviews;
        this.level = level;
    }

    @Override
    public int getItemCount() {
        return mProductReviews.size();
    }

    @Override
    public void onBindViewHolder(final ReviewViewHolder holder, int position) {
        final ProductReview review = mProductReviews.get(position);
        holder.mReviewerNameTextView.setText(review.getReviewerName());
        holder.mReviewTextView.setText(review.getReview());
        // Only level-1 rows fill in the date and rating, and the later formatted date replaces the
        // plain toString text.
        if (level == 1) {
            holder.mDateTV.setText(review.getCreatedAt().toString());
            holder.mRatingBar.setRating(review.getRating());
            holder.mDateTV.setText(formatDate(review.getCreatedAt()));
        }
        // The nested list is indented by 16 dp times the level, converted to pixels, so at level 1
        // on a screen with density 2.0 it gets 16 dp, which is 32 px.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        DisplayMetrics metrics = holder.itemView.getContext().getResources().getDisplayMetrics();
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (16 * level), metrics));
        holder.mReviewsRecyclerView.setLayoutParams(params);
        // With nested scrolling off, replies scroll with the outer list instead of on their own.
        ViewCompat.setNestedScrollingEnabled(holder.mReviewsRecyclerView, false);
        // Children must be a non-null collection; with none, the nested list's adapter is cleared.
        if (mProductReviews.get(position).getmChildren().size() > 0) {

            // The children are copied into a new ArrayList to fit the constructor, and level + 1
            // makes the nested rows use the reply layout and indent one step further.
            ProductReviewsAdapter adapter = new ProductReviewsAdapter(new ArrayList<>(mProductReviews.get(position).getmChildren()), level + 1);
            holder.mReviewsRecyclerView.setLayoutManager(new LinearLayoutManager(holder.itemView.getContext()));
            holder.mReviewsRecyclerView.setAdapter(adapter);
        } else {
            holder.mReviewsRecyclerView.setAdapter(null);
        }
    }

    @NonNull
    @Override
    public ReviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Level 1 inflates the top-level review layout, and every other level inflates the reply
        // layout.
        if (level == 1) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_review_list_item_level0, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_review_list_item, parent, false);
        }
        return new ReviewViewHolder(view);
    }

    /**
     * Builds a new formatter on each call using the default locale and time zone, giving 24-hour
     * year-month-day hour:minute:second text.
     */
    private String formatDate(Date date) {

        SimpleDateFormat dt =
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dt.format(date);

    }

    protected class ReviewViewHolder extends RecyclerView.ViewHolder {
        private TextView mReviewerNameTextView;
        private TextView mReviewTextView;
        private View mSeparator;
        private RecyclerView mReviewsRecyclerView;
        private TextView mDateTV;
        private AppCompatRatingBar mRatingBar;

        private ReviewViewHolder(View view) {
            super(view);
            mReviewerNameTextView = (TextView) view.findViewById(R.id.reviewer_name);
            mReviewTextView = (TextView) view.findViewById(R.id.review);
            mSeparator = (View) view.findViewById(R.id.separator);
            mReviewsRecyclerView = (RecyclerView) view.findViewById(R.id.responsesRecyclerView);
            mDateTV = (TextView) view.findViewById(R.id.dateTV);
            mRatingBar = view.findViewById(R.id.ratingBar);

        }
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public ArrayList<ProductReview> getProductReviews() {
        return mProductReviews;
    }

    /**
     * Only swaps the backing list; no change notification is sent from here.
     */
    public void setProductReviews(ArrayList<ProductReview> productReviews) {
        mProductReviews = productReviews;
    }

}
