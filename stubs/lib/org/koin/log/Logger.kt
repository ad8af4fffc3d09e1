// Stand-in for Koin 0.9 (org.koin:koin-core), which no registry serves; holds only the members the app calls.
package org.koin.log

interface Logger {
    fun log(msg: String)
}
