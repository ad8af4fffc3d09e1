// Stand-in for Koin 0.9 (org.koin:koin-core), which no registry serves; holds only the members the app calls.
package org.koin.dsl.module

import org.koin.core.KoinContext

/** One type bound to the function that creates it; [single] keeps the first instance. */
class Definition(val type: Class<*>, val single: Boolean, val create: () -> Any)

/** A group of definitions, loaded by startKoin. */
class Module internal constructor(internal val definitions: List<Definition>)

/** Receiver of [applicationContext]: declares definitions and resolves dependencies inside them. */
class ModuleContext {
    @PublishedApi
    internal val definitions = ArrayList<Definition>()

    /** A single instance of T, created on its first request. */
    inline fun <reified T : Any> bean(noinline definition: () -> T) {
        definitions.add(Definition(T::class.java, true, definition))
    }

    /** A new instance of T on every request. */
    inline fun <reified T : Any> factory(noinline definition: () -> T) {
        definitions.add(Definition(T::class.java, false, definition))
    }

    /** Resolves T from all loaded modules; called inside a definition, it runs when that definition is requested. */
    inline fun <reified T : Any> get(): T = KoinContext.get(T::class.java)
}

fun applicationContext(init: ModuleContext.() -> Unit): Module =
    Module(ModuleContext().apply(init).definitions)
