package app.functions

import be.u_2
import kf.e_2
import qf.n_2
import app.functions.b_2
import app.functions.f_2

class FunctionSupertypesScope(
    storageManager: n_2,
    containingClass: b_2
) : e_2(storageManager, containingClass) {
    override fun i(): List<u_2> {
        val funKindWithArity: f_2

        // Only the Function and SuspendFunction kinds produce a supertype, with true passed for
        // the suspend kind; every other kind returns an empty list.
        when ((l() as b_2).Z0()) {
            b_2.d_2.Function ->
                funKindWithArity = f_2.S.a(l() as b_2, false)
            b_2.d_2.SuspendFunction ->
                funKindWithArity = f_2.S.a(l() as b_2, true)
            else ->
                return emptyList()
        }

        return listOf(funKindWithArity)
    }
}
