/*
 * Passes the result of holder.e(0, 0, 0, 0) to r0.m0_2.g for the stored view, whatever the mode.
 */
package app.ui

import android.view.View

class ZeroInsetsListener(
    val target: View,
    val mode: Int
) : r0.n_2 {

    override fun r(view: View, holder: r0.o1_2): r0.o1_2 {
        val zeroed = holder.e(0, 0, 0, 0)
        return when (mode) {
            0 -> r0.m0_2.g(target, zeroed)
            else -> r0.m0_2.g(target, zeroed)
        }
    }
}
