/*
 * Builds a slide view from home_slider_view and leaves image loading and click handling to the
 * slider library's base class.
 */
package com.syvetor.store.wooozvg.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.syvetor.store.wooozvg.R;

/**
 * One home-page slide: just the image, with no description bar.
 */
public class HomeSliderView extends BaseSliderView {

    public HomeSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        // Inflated without a parent, so the root's layout params are not applied.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.home_slider_view, null);
        ImageView target = v.findViewById(R.id.home_slider_image);
        // Hands the view and its image to the base class for binding.
        bindEventAndShow(v, target);
        return v;
    }
}
