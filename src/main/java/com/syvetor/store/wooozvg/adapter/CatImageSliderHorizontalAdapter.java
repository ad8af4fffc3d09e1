/*
 * Shows product categories as a horizontal strip of image cards, each with the category name and a
 * picture loaded by Picasso. Each holder gets its own SlideCategoryItemOnClickListener, built from
 * the activity and the same category list and attached to the card's container. onBindViewHolder
 * hands that listener the bound position, so a click refers to the category the card currently
 * shows.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.HomePageElement;
import com.syvetor.store.wooozvg.model.otherModels.ProductCategory;
import com.syvetor.store.wooozvg.utils.SlideCategoryItemOnClickListener;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CatImageSliderHorizontalAdapter extends RecyclerView.Adapter<CatImageSliderHorizontalAdapter.ViewHolder> {
    private List<ProductCategory> mCategories;
    private Activity mActivity;
    private HomePageElement mElement;

    public CatImageSliderHorizontalAdapter(Activity activity, List<ProductCategory> categories, HomePageElement element) {
        mActivity = activity;
        mCategories = categories;
        mElement = element;
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public CatImageSliderHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_slider_horizontal_image_item, parent, false);
        // The listener receives the whole category list and has its position set later, rather
        // than getting one category, so a recycled holder only needs its position updated.
        return new CatImageSliderHorizontalAdapter.ViewHolder(view, new SlideCategoryItemOnClickListener(mActivity, mCategories));
    }

    @Override
    public void onBindViewHolder(CatImageSliderHorizontalAdapter.ViewHolder holder, int position) {
        final ProductCategory category = mCategories.get(position);
        // Updated on every bind so that taps on a recycled card match the category now shown.
        holder.setClickListenerPosition(position);
        holder.setText(category.getName());
        holder.setImage(category.getImage());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SlideCategoryItemOnClickListener categoryItemOnClickLister;
        TextView mCategoryText;
        ImageView mCategoryImage;

        private void setText(String t) {
            mCategoryText.setText(t);
        }

        /**
         * Loads through the application context from AppContainer.mInstance rather than the
         * activity. A failed load shows background_splash, and fit() scales the image to the
         * ImageView's measured size.
         */
        private void setImage(String imageUrl) {
            Picasso.with(AppContainer.mInstance.getApplicationContext()).load(imageUrl)
                    .error(R.drawable.background_splash)
                    .fit().into(mCategoryImage);
        }

        private void setClickListenerPosition(int position) {
            categoryItemOnClickLister.setPosition(position);
        }

        public ViewHolder(View itemView, SlideCategoryItemOnClickListener categoryItemOnClickLister) {
            super(itemView);
            this.categoryItemOnClickLister = categoryItemOnClickLister;
            mCategoryText = itemView.findViewById(R.id.category_title);
            mCategoryImage = itemView.findViewById(R.id.category_image);
            // The whole container is the click target, so tapping either the text or the image
            // reaches the same listener.
            LinearLayout container = itemView.findViewById(R.id.category_container);
            container.setOnClickListener(this.categoryItemOnClickLister);
        }
    }
}
