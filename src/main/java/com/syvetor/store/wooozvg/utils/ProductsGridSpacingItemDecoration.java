package com.syvetor.store.wooozvg.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives every grid cell the same spacing on all four sides, so neighbouring cells are two spacings
 * apart and the grid edges one.
 */
public class ProductsGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing;

    public ProductsGridSpacingItemDecoration(int spacing) {
        this.mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(mSpacing, mSpacing, mSpacing, mSpacing);
    }
}
