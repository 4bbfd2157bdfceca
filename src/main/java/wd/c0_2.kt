@file:JvmName("c0_2")

package wd

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

/**
 * Modules are held weakly so they can be collected; cleared entries are dropped on lookup.
 */
private val a: ConcurrentMap<l0_2, WeakReference<fe.k_2>> = ConcurrentHashMap()

fun Class<*>.a(): fe.k_2 {
    val classLoader = ge.b_2.f(this)
    val key = l0_2(classLoader)
    val map = a
    val refOld = map[key]
    if (refOld != null) {
        val moduleOld = refOld.get()
        if (moduleOld != null) return moduleOld
        // The two-argument remove drops only this cleared reference, leaving any newer entry in
        // place.
        map.remove(key, refOld)
    }
    val module = fe.k_2.c.a(classLoader)
    try {
        // another caller may have stored a module for this loader in the meantime
        while (true) {
            // putIfAbsent returns the existing reference; a cleared one is removed and the put
            // retried.
            val ref = map.putIfAbsent(key, WeakReference(module)) ?: break
            val current = ref.get()
            if (current != null) return current
            map.remove(key, ref)
        }
        return module
    } finally {
        // the key no longer holds on to the class loader
        key.a(null)
    }
}
