/*
 * Sets the view's padding to basePadding plus the insets from insets.a.f(527), in setPadding's
 * left, top, right, bottom order. The bottom inset is added only when includeBottomInset is set,
 * and the same insets object is returned.
 */
package app.common.screen

import android.view.View
import h0.b_2
import r0.n_2
import r0.o1_2

class WindowInsetsPadding(
    val basePadding: b_2,
    val includeBottomInset: Boolean
) : n_2 {

    override fun r(
        view: View,
        insets: o1_2
    ): o1_2 {
        val systemBars = insets.a.f(527)
        view.setPadding(
            basePadding.a + systemBars.a,
            basePadding.b + systemBars.b,
            basePadding.c + systemBars.c,
            basePadding.d + if (includeBottomInset) systemBars.d else 0
        )
        return insets
    }
}
