// Stand-in for the author's unpublished helper loadX; holds only the members the app calls.
package com.saied.home.androidloadingexts

import android.widget.TextView
import java.util.WeakHashMap

private val textsWhileLoading = WeakHashMap<TextView, CharSequence>()

/**
 * While [loading], the view is disabled and shows "..." in place of its text; when loading ends the
 * text comes back and the view is enabled. [keepWidth] holds the current width so a button does not
 * shrink around the shorter text.
 */
fun TextView.loadX(loading: Boolean, keepWidth: Boolean = false) {
    if (loading) {
        if (!textsWhileLoading.containsKey(this)) {
            textsWhileLoading[this] = text
            if (keepWidth) minWidth = width
            text = "..."
        }
        isEnabled = false
    } else {
        textsWhileLoading.remove(this)?.let { text = it }
        isEnabled = true
    }
}
