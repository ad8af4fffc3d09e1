// Stand-in for Koin 0.9 (org.koin:koin-android-architecture), which no registry serves; holds only the members the app calls.
package org.koin.android.architecture.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.KoinContext
import org.koin.dsl.module.ModuleContext

/** Declares a view model; ViewModelProvider keeps one per store, so each request creates a new one. */
inline fun <reified T : ViewModel> ModuleContext.viewModel(noinline definition: () -> T) = factory(definition)

@PublishedApi
internal object KoinViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T = KoinContext.get(modelClass)
}

/** The owner's (activity's or fragment's) view model of type T, created from the modules on first access. */
inline fun <reified T : ViewModel> ViewModelStoreOwner.viewModel(): Lazy<T> =
    lazy { ViewModelProvider(this, KoinViewModelFactory).get(T::class.java) }

/** The hosting activity's view model of type T, shared by its fragments. */
inline fun <reified T : ViewModel> Fragment.sharedViewModel(): Lazy<T> =
    lazy { ViewModelProvider(requireActivity(), KoinViewModelFactory).get(T::class.java) }
