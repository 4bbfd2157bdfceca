/*
 * A single shared container for declarations that have no enclosing class to search, so it can
 * supply no class, member or constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package wd

import kotlin.reflect.KCallable
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.impl.descriptors.ConstructorDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.name.Name

internal object EmptyContainerForLocal : KDeclarationContainerImpl() {
    /**
     * Even jClass fails, so any code reaching for this container's Java class gets the error
     * rather than a class.
     */
    override val jClass: Class<*>
        get() = fail()

    override val members: Collection<KCallable<*>>
        get() = fail()

    override val constructorDescriptors: Collection<ConstructorDescriptor>
        get() = fail()

    override fun getFunctions(name: Name): Collection<FunctionDescriptor> = fail()

    /**
     * Returning null instead of failing gives a caller asking for a local property at any index no
     * result rather than an error.
     */
    override fun getLocalProperty(index: Int): PropertyDescriptor? = null

    override fun getProperties(name: Name): Collection<PropertyDescriptor> = fail()

    /**
     * Returns Nothing, so every accessor calling it throws KotlinReflectionInternalError; only
     * getLocalProperty returns normally, with null.
     */
    private fun fail(): Nothing =
        throw KotlinReflectionInternalError(
            "Introspecting local functions, lambdas, anonymous functions, local variables and typealiases " +
                    "is not yet fully supported in Kotlin reflection"
        )
}
