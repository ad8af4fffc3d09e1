// Stand-in for Koin 0.9 (org.koin:koin-core), which no registry serves; holds only the members the app calls.
package org.koin.core

import org.koin.dsl.module.Definition
import org.koin.dsl.module.Module
import org.koin.log.Logger

/** The definitions loaded by the last startKoin, resolved by their exact declared type. */
object KoinContext {
    private class Instance(val definition: Definition) {
        private var value: Any? = null

        @Synchronized
        fun get(): Any {
            if (!definition.single) return definition.create()
            return value ?: definition.create().also { value = it }
        }
    }

    @Volatile
    private var instances: List<Instance> = emptyList()

    /** Replaces whatever was loaded before, so beans start afresh on each start. */
    fun start(modules: List<Module>, logger: Logger) {
        instances = modules.flatMap { it.definitions }.map { Instance(it) }
        logger.log("started with ${instances.size} definitions")
    }

    fun <T> get(type: Class<T>): T {
        val found = instances.filter { it.definition.type == type }
        check(found.size == 1) {
            if (found.isEmpty()) "No definition for ${type.name}" else "${found.size} definitions for ${type.name}"
        }
        @Suppress("UNCHECKED_CAST")
        return found[0].get() as T
    }
}
