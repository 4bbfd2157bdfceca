/*
 * Supplies the declared member functions for a function class descriptor by overriding
 * computeDeclaredFunctions from GivenFunctionsMemberScope. Ordinary and suspend function kinds
 * each get one invoke descriptor built by the factory, and every other kind gets none.
 */
package app.functions

import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionClassDescriptor
import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionInvokeDescriptor
import kotlin.reflect.jvm.internal.impl.builtins.functions.FunctionTypeKind
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope
import kotlin.reflect.jvm.internal.impl.storage.StorageManager

class FunctionSupertypesScope(
    storageManager: StorageManager,
    containingClass: FunctionClassDescriptor
) : GivenFunctionsMemberScope(storageManager, containingClass) {
    override fun computeDeclaredFunctions(): List<FunctionDescriptor> {
        val funKindWithArity: FunctionInvokeDescriptor
        // The expected type picks the static Factory field over the nested class of that name.
        val factory: FunctionInvokeDescriptor.Factory = FunctionInvokeDescriptor.Factory

        // The boolean passed to create differs only by kind: it is false for Function and true for
        // SuspendFunction. Any other kind returns an empty list, so no invoke is declared for it.
        when ((containingClass as FunctionClassDescriptor).functionTypeKind) {
            FunctionTypeKind.Function.INSTANCE ->
                funKindWithArity = factory.create(containingClass as FunctionClassDescriptor, false)
            FunctionTypeKind.SuspendFunction.INSTANCE ->
                funKindWithArity = factory.create(containingClass as FunctionClassDescriptor, true)
            else ->
                return emptyList()
        }

        // Each handled kind yields a list with exactly one invoke descriptor.
        return listOf(funKindWithArity)
    }
}
