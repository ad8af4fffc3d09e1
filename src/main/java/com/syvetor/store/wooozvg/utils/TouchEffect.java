/*
 * Dims a touched view to 70% opacity while the finger is down and restores full opacity on release
 * or cancel.
 */
package com.syvetor.store.wooozvg.utils;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class TouchEffect implements View.OnTouchListener
{
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setAlpha(.7f);
        }
        else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            v.setAlpha(1f);
        }
        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false;
    }
}
