/*
 * Gives a ViewPager one image gallery fragment per product image. The pager asks for the count and
 * then for each page as it is needed. The state adapter it extends keeps fragments only for pages
 * near the current one and saves the state of the rest.
 */
package com.syvetor.store.wooozvg.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syvetor.store.wooozvg.fragment.ProductImageGalleryFragment;
import com.syvetor.store.wooozvg.model.ProductImage;

import java.util.List;

/**
 * One ProductImageGalleryFragment page per product image, in list order.
 */
public class ProductImagesViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Held by reference, so the page count follows any later changes to the list.
     */
    private List<ProductImage> mProductImages;

    public ProductImagesViewPagerAdapter(FragmentManager fragmentManager, Context context, List<ProductImage> productImages) {
        super(fragmentManager);
        mProductImages = productImages;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is built each time the pager creates the page at that position.
        return ProductImageGalleryFragment.newInstance(mProductImages.get(position));
    }

    @Override
    public int getCount() {
        return mProductImages.size();
    }
}
