// Stand-in for Koin 0.9 (org.koin:koin-android), which no registry serves; holds only the members the app calls.
package org.koin.android.ext.android

import android.app.Application
import androidx.fragment.app.Fragment
import org.koin.core.KoinContext
import org.koin.dsl.module.Module
import org.koin.log.Logger

/**
 * Loads [modules], replacing any loaded before. [properties] and [loadProperties] are taken for the
 * caller's signature only: nothing in the app reads a Koin property.
 */
@Suppress("UNUSED_PARAMETER")
fun Application.startKoin(modules: List<Module>, properties: Map<String, Any>, loadProperties: Boolean, logger: Logger) {
    KoinContext.start(modules, logger)
}

/** Resolves T from the loaded modules on first access. */
inline fun <reified T : Any> Fragment.inject(): Lazy<T> = lazy { KoinContext.get(T::class.java) }
