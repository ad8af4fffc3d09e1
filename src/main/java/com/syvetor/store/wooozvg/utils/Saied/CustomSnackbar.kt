/*
 * Builds Material snackbars laid out right to left. One form shows a plain message; the other adds
 * an action button and by default stays until dismissed.
 */
package com.syvetor.store.wooozvg.utils.Saied

import android.view.View
import com.google.android.material.snackbar.Snackbar

object CustomSnackbar {
    fun make(view: View, message: String, length: Int = Snackbar.LENGTH_SHORT): Snackbar {
        return Snackbar.make(view, message, length).also {
            it.view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
    }

    fun make (view: View, message: String, actionStr: String,
              length: Int = Snackbar.LENGTH_INDEFINITE, listener: View.OnClickListener): Snackbar {
        return Snackbar.make(view, message, length).also {
            // Forces right-to-left on the snackbar view whatever the device locale is.
            it.view.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }
                .setAction(actionStr, listener)
    }
}
