// Stand-in for com.github.florent37:viewanimator, which no registry serves; holds only the members the app calls.
package com.github.florent37.viewanimator;

import android.view.View;

public final class ViewAnimator {

    private ViewAnimator() {
    }

    public static AnimationBuilder animate(View... views) {
        return new AnimationBuilder(views);
    }
}
