/*
 * Opens the shop screen for one category of a list when a view is clicked. The activity and the
 * category list are fixed at construction, and setPosition chooses which entry the next click
 * uses. onClick reads that entry's id, name and slug and starts ShopActivity with them.
 */
package com.syvetor.store.wooozvg.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.syvetor.store.wooozvg.activity.ShopActivity;
import com.syvetor.store.wooozvg.model.otherModels.ProductCategory;

import java.util.List;

public class SlideCategoryItemOnClickListener implements View.OnClickListener
{
    private Activity mActivity;
    private List<ProductCategory> mCategories;
    /**
     * Defaults to 0, so a click before setPosition opens the first category; an index outside the
     * list makes get throw.
     */
    private int mPosition;


    public SlideCategoryItemOnClickListener(Activity activity, List<ProductCategory> categories )
    {
        this.mActivity = activity;
        this.mCategories =  categories;

    }

    public void setPosition (int position)
    {
        mPosition = position;
    }

    @Override
    public void onClick(View v)
    {

        ProductCategory  productCategory = mCategories.get(mPosition);
        int nextActivityIntentCategoryId = productCategory.getId();
        String nextActivityIntentCategoryName = productCategory.getName();
        String nextActivityIntentCategorySlug = productCategory.getSlug();
        // The null argument and the "recent" and "desc" strings are passed unchanged for every
        // category.
        Intent intenToStart =  ShopActivity.newIntent(
                mActivity,
                nextActivityIntentCategoryId,
                nextActivityIntentCategoryName,
                nextActivityIntentCategorySlug,
                null,
                "recent",
                "desc"
        );
        mActivity.startActivity(intenToStart);
    }
}
