package wd

import be.j0_2
import be.u_2

open class a_2(private val container: j_2) : ee.l_2<f_2<*>, Unit>() {
    /**
     * Functions map to k_2 whatever their receivers.
     */
    override fun m(descriptor: u_2, data: Unit): f_2<*> =
        k_2(container, descriptor)

    /**
     * In each branch the receiver count 0, 1 or 2 picks one class.
     */
    override fun f(descriptor: j0_2, data: Unit): f_2<*> {
        // number of receiver parameters the property has
        fun j0_2.hasReceiver(): Int =
            (if (P() != null) 1 else 0) +
                    (if (S() != null) 1 else 0)

        return if (descriptor.R()) {
            when (descriptor.hasReceiver()) {
                0 -> l_2(container, descriptor)
                1 -> n_2(container, descriptor)
                2 -> o_2(container, descriptor)
                else -> throw b0_2("Unsupported property: $descriptor")
            }
        } else {
            when (descriptor.hasReceiver()) {
                0 -> r_2(container, descriptor)
                1 -> s_2(container, descriptor)
                2 -> t_2(container, descriptor)
                else -> throw b0_2("Unsupported property: $descriptor")
            }
        }
    }
}
