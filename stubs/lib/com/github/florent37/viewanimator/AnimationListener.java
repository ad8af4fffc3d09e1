// Stand-in for com.github.florent37:viewanimator, which no registry serves; holds only the members the app calls.
package com.github.florent37.viewanimator;

public interface AnimationListener {

    interface Start {
        void onStart();
    }

    interface Stop {
        void onStop();
    }
}
