/*
 * Shared log tag for the error parser's debug messages.
 */
package com.syvetor.store.wooozvg.utils.Saied

const val LOG_TAG = "APPCHARWOO_ERR_LOG"
