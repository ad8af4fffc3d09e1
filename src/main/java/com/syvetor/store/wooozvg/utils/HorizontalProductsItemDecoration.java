/*
 * Adds horizontal gaps of a fixed pixel spacing to the ends of a RecyclerView row. The first item
 * gets spacing on its right and the last on its left, and middle items keep the base offsets. For
 * example, with 3 items, position 0 gets right=spacing, position 2 gets left=spacing, and position
 * 1 gets none.
 */
package com.syvetor.store.wooozvg.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalProductsItemDecoration extends RecyclerView.ItemDecoration {
    private int mSpacing;

    public HorizontalProductsItemDecoration(int spacing) {

        this.mSpacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        int pos = parent.getChildLayoutPosition(view);


        // Requires an adapter to be attached; a null adapter would throw here.
        int itemCount = parent.getAdapter().getItemCount();


        if (pos == 0) {//first item

            outRect.right = mSpacing;
            outRect.left = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
        if (pos == (itemCount - 1)) {//endItem
            outRect.right = 0;
            outRect.left = mSpacing;
            outRect.top = 0;
            outRect.bottom = 0;
        }
        // With a single item, both checks above hit position 0, so spacing is set on both sides.
        if (itemCount == 1) {
            outRect.right = mSpacing;
            outRect.left = mSpacing;
        }

    }
}
