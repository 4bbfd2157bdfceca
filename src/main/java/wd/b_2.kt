package wd

import be.j0_2
import be.u_2

object b_2 : j_2() {
    override fun a(): Class<*> = y()

    override fun l(): Collection<be.l_2> = y()

    override fun m(name: ze.f_2): Collection<u_2> = y()

    override fun o(index: Int): j0_2? = null

    override fun r(name: ze.f_2): Collection<j0_2> = y()

    /**
     * Returns Nothing, so every accessor calling it throws b0_2; only o returns normally, with
     * null.
     */
    private fun y(): Nothing =
        throw b0_2(
            "Introspecting local functions, lambdas, anonymous functions, local variables and typealiases " +
                    "is not yet fully supported in Kotlin reflection"
        )
}
