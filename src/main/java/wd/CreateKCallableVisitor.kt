/*
 * Turns a function or property descriptor into the matching kotlin-reflect callable tied to one
 * container, by visiting the descriptor: functions become KFunctionImpl, and properties choose
 * among six classes by mutability and receiver count. Descriptor kinds other than these two fall
 * to the empty-bodied defaults of the base visitor. The file-level suppression lets the file use
 * the internal kotlin.reflect.jvm.internal classes it imports.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package wd

import kotlin.reflect.jvm.internal.KCallableImpl
import kotlin.reflect.jvm.internal.KDeclarationContainerImpl
import kotlin.reflect.jvm.internal.KFunctionImpl
import kotlin.reflect.jvm.internal.KMutableProperty0Impl
import kotlin.reflect.jvm.internal.KMutableProperty1Impl
import kotlin.reflect.jvm.internal.KMutableProperty2Impl
import kotlin.reflect.jvm.internal.KProperty0Impl
import kotlin.reflect.jvm.internal.KProperty1Impl
import kotlin.reflect.jvm.internal.KProperty2Impl
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.PropertyDescriptor
import kotlin.reflect.jvm.internal.impl.descriptors.impl.DeclarationDescriptorVisitorEmptyBodies

/**
 * The container given here is passed to every callable this visitor creates; the class is open, so
 * a subclass can override the visits.
 */
internal open class CreateKCallableVisitor(private val container: KDeclarationContainerImpl) : DeclarationDescriptorVisitorEmptyBodies<KCallableImpl<*>, Unit>() {
    /**
     * Functions map to KFunctionImpl whatever their receivers.
     */
    override fun visitFunctionDescriptor(descriptor: FunctionDescriptor, data: Unit): KCallableImpl<*> =
        KFunctionImpl(container, descriptor)

    /**
     * In each branch the receiver count 0, 1 or 2 picks one class.
     */
    override fun visitPropertyDescriptor(descriptor: PropertyDescriptor, data: Unit): KCallableImpl<*> {
        // number of receiver parameters the property has
        fun PropertyDescriptor.receiverCount(): Int =
            (if (dispatchReceiverParameter != null) 1 else 0) +
                    (if (extensionReceiverParameter != null) 1 else 0)

        return if (descriptor.isVar) {
            // A var declared as an extension inside a class has both a dispatch and an extension
            // receiver, so it counts 2 and becomes KMutableProperty2Impl; a top-level var counts
            // 0.
            when (descriptor.receiverCount()) {
                0 -> KMutableProperty0Impl<Any?>(container, descriptor)
                1 -> KMutableProperty1Impl<Any?, Any?>(container, descriptor)
                2 -> KMutableProperty2Impl<Any?, Any?, Any?>(container, descriptor)
                else -> throw KotlinReflectionInternalError("Unsupported property: $descriptor")
            }
        } else {
            // A member val of a class has only a dispatch receiver, counts 1 and becomes
            // KProperty1Impl.
            when (descriptor.receiverCount()) {
                0 -> KProperty0Impl<Any?>(container, descriptor)
                1 -> KProperty1Impl<Any?, Any?>(container, descriptor)
                2 -> KProperty2Impl<Any?, Any?, Any?>(container, descriptor)
                else -> throw KotlinReflectionInternalError("Unsupported property: $descriptor")
            }
        }
    }
}
