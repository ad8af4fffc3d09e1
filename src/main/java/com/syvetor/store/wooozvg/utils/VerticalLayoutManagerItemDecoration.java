/*
 * Adds spacing around the items of a vertical RecyclerView so that the gap between neighbours
 * equals the outer top and bottom margins.
 */
package com.syvetor.store.wooozvg.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalLayoutManagerItemDecoration extends RecyclerView.ItemDecoration
{
    /**
     * Used as pixels, because item offsets are pixel values.
     */
    private int mSpacing;

    public VerticalLayoutManagerItemDecoration(int spacing)
    {
        this.mSpacing  = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);




        // The layout position is compared with the adapter's item count to tell the first, last
        // and middle items apart.
        int itemPosition = parent.getChildLayoutPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        int totalItemCount = adapter.getItemCount();

        // A single-item list hits only this branch, so it gets full spacing at both ends.
        if (itemPosition == 0)
        {
            /*
         * first
         * */
            outRect.top = mSpacing;
            outRect.bottom = totalItemCount == 1 ? mSpacing : mSpacing / 2;
        }
        else if (itemPosition == totalItemCount - 1)
        {
            /* last */
            outRect.top = mSpacing / 2;
            outRect.bottom  = mSpacing;
        }
        else
        {
            // With spacing 16, two neighbours give 8 + 8, so every inner gap is 16, the same as
            // the top of the first item and the bottom of the last.
            outRect.top = mSpacing / 2;
            outRect.bottom  = mSpacing / 2;
        }

        /*----------NORMAL SPACING----------*/
        outRect.left = mSpacing;
        outRect.right = mSpacing;

    }
}
