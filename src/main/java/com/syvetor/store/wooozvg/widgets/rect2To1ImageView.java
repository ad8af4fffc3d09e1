package com.syvetor.store.wooozvg.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class rect2To1ImageView extends androidx.appcompat.widget.AppCompatImageView {
    public rect2To1ImageView(Context context) {
        super(context);
    }

    public rect2To1ImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public rect2To1ImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The image is twice as wide as it is tall. The spec size is multiplied or divided, keeping
     * its mode. A spec of 0 means UNSPECIFIED with size 0, and then the width is taken from the
     * doubled height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthMeasureSpec == 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec) * 2,
                    MeasureSpec.getMode(heightMeasureSpec)), heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                    MeasureSpec.getSize(widthMeasureSpec) / 2, MeasureSpec.getMode(widthMeasureSpec)));
        }
    }
}
