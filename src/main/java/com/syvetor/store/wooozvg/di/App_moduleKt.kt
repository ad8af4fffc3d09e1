/*
 * Koin module definitions that register six view models for injection into screens. Each get() is
 * resolved by type from definitions loaded alongside this module, when that view model is first
 * created.
 */
@file:JvmName("App_moduleKt")

package com.syvetor.store.wooozvg.di

import com.syvetor.store.wooozvg.activity.BlogActivityNew.BlogViewModel
import com.syvetor.store.wooozvg.fragment.BuyBtnDialog.BuyBtnDialogViewModel
import com.syvetor.store.wooozvg.fragment.PostsFragment.BlogPostsViewModel
import com.syvetor.store.wooozvg.fragment.SMSLogin.MobileFragment.MobileViewModel
import com.syvetor.store.wooozvg.fragment.SMSLogin.SMSLoginViewModel
import com.syvetor.store.wooozvg.fragment.SMSLogin.VerifyFragment.VerifyViewModel
import org.koin.android.architecture.ext.viewModel
import org.koin.dsl.module.applicationContext

val app_module = applicationContext {
    viewModel { BuyBtnDialogViewModel(get()) }
    viewModel { BlogViewModel(get()) }
    // Takes no constructor dependency, so it needs no other definition to resolve.
    viewModel { SMSLoginViewModel() }
    viewModel { MobileViewModel(get()) }
    viewModel { VerifyViewModel(get()) }
    viewModel { BlogPostsViewModel(get()) }
}
