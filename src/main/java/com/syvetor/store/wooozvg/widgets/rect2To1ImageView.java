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
     * The image is twice as wide as it is tall. The spec value, including its mode bits, is
     * multiplied or divided directly. A spec below 1 means UNSPECIFIED with size 0, and then the
     * width is taken from the doubled height spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (widthMeasureSpec < 1) {
            super.onMeasure(heightMeasureSpec * 2, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec / 2);
        }
    }
}
