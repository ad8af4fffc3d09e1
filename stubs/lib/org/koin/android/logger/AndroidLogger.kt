// Stand-in for Koin 0.9 (org.koin:koin-android), which no registry serves; holds only the members the app calls.
package org.koin.android.logger

import android.util.Log
import org.koin.log.Logger

class AndroidLogger : Logger {
    override fun log(msg: String) {
        Log.i("KOIN", msg)
    }
}
