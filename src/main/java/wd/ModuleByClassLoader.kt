@file:JvmName("ModuleByClassLoader")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package wd

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap
import kotlin.reflect.jvm.internal.WeakClassLoaderBox
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.components.RuntimeModuleData
import kotlin.reflect.jvm.internal.impl.descriptors.runtime.structure.ReflectClassUtilKt

/**
 * Modules are held weakly so they can be collected; cleared entries are dropped on lookup.
 */
private val moduleByClassLoader: ConcurrentMap<WeakClassLoaderBox, WeakReference<RuntimeModuleData>> = ConcurrentHashMap()

fun Class<*>.getOrCreateModule(): RuntimeModuleData {
    val classLoader = ReflectClassUtilKt.getSafeClassLoader(this)
    val key = WeakClassLoaderBox(classLoader)
    val refOld = moduleByClassLoader[key]
    if (refOld != null) {
        val moduleOld = refOld.get()
        if (moduleOld != null) return moduleOld
        // The two-argument remove drops only this cleared reference, leaving any newer entry in
        // place.
        moduleByClassLoader.remove(key, refOld)
    }
    // The expected type picks the static Companion field over the nested class of that name.
    val moduleData: RuntimeModuleData.Companion = RuntimeModuleData.Companion
    val module = moduleData.create(classLoader)
    try {
        // another caller may have stored a module for this loader in the meantime
        while (true) {
            // putIfAbsent returns the existing reference; a cleared one is removed and the put
            // retried.
            val ref = moduleByClassLoader.putIfAbsent(key, WeakReference(module)) ?: break
            val current = ref.get()
            if (current != null) return current
            moduleByClassLoader.remove(key, ref)
        }
        return module
    } finally {
        // the key no longer holds on to the class loader
        key.temporaryStrongRef = null
    }
}
