/*
 * Shows product categories as a horizontal row of Material chips, colored from a HomePageElement's
 * color settings. onCreateViewHolder builds each holder with its own
 * SlideCategoryItemOnClickListener over the shared category list. The holder constructor attaches
 * that listener and colors the chip through the outer setStyle. onBindViewHolder only sets the
 * chip text and the listener's position, so colors are applied once per holder and carry over when
 * it is recycled.
 */
package com.syvetor.store.wooozvg.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.model.HomePageElement;
import com.syvetor.store.wooozvg.model.otherModels.ProductCategory;
import com.syvetor.store.wooozvg.utils.SlideCategoryItemOnClickListener;
import com.google.android.material.chip.Chip;

import java.util.List;

public class CatSliderHorizontalAdapter extends RecyclerView.Adapter<CatSliderHorizontalAdapter.ViewHolder> {
    private List<ProductCategory> mCategories;
    private Activity mActivity;
    private HomePageElement mElement;

    public CatSliderHorizontalAdapter(Activity activity, List<ProductCategory> categories, HomePageElement element) {
        mActivity = activity;
        mCategories = categories;
        mElement = element;
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public CatSliderHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_slider_horizontal_item, parent, false);
        return new CatSliderHorizontalAdapter.ViewHolder(view, new SlideCategoryItemOnClickListener(mActivity, mCategories));
    }

    /**
     * Chooses colors from the element's color type. "custom" parses the element's own text and
     * background color strings with Color.parseColor, which throws IllegalArgumentException on a
     * string it cannot parse. "app_color" takes textPrimary on main_color from resources, and any
     * other value falls back to text_white on green. The background is a single-color
     * ColorStateList, so the chip keeps that color in every state.
     */
    private void setStyle(Chip chip) {
        int textColor, bgColor;
        String colorType = mElement.getColorType();

        if (colorType.equals("custom")) {
            textColor = Color.parseColor(mElement.getCustomTextColor());
            bgColor = Color.parseColor(mElement.getCustomBackgroundColor());
        } else if (colorType.equals("app_color")) {
            textColor = mActivity.getResources().getColor(R.color.textPrimary);
            bgColor = mActivity.getResources().getColor(R.color.main_color);
        } else {
            textColor = mActivity.getResources().getColor(R.color.text_white);
            bgColor = mActivity.getResources().getColor(R.color.green);
        }
        chip.setChipBackgroundColor(ColorStateList.valueOf(bgColor));
        chip.setTextColor(textColor);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ProductCategory category = mCategories.get(position);
        // Refreshed on each bind because the holder, and its listener, is reused for other
        // categories.
        holder.setClickListenerPosition(position);
        holder.setText(category.getName());

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        SlideCategoryItemOnClickListener categoryItemOnClickLister;

        private void setText(String t) {
            mChipItem.setText(t);
        }

        private void setClickListenerPosition(int position) {
            categoryItemOnClickLister.setPosition(position);
        }

        public ViewHolder(View itemView, SlideCategoryItemOnClickListener categoryItemOnClickLister) {
            super(itemView);
            this.categoryItemOnClickLister = categoryItemOnClickLister;
            mChipItem = itemView.findViewById(R.id.category_chip);
            mChipItem.setOnClickListener(this.categoryItemOnClickLister);
            // Styling runs here rather than in onBindViewHolder because every chip gets the same
            // colors; it reads mElement, which the adapter constructor assigns before any holder
            // is created.
            setStyle(mChipItem);
        }

        Chip mChipItem;
    }
}
