/*
 * Opens the system dialer with the number prefilled; ACTION_DIAL places no call until the user
 * does.
 */
package com.syvetor.store.wooozvg.utils.Saied

import android.content.Context
import android.content.Intent
import android.net.Uri

object ActionIntents {
    fun dial(context: Context, phone: String) {
        val intent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
        context.startActivity(intent)
    }
}
