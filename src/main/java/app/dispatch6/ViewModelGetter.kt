/*
 * Acts as a no-argument function; mode chooses which of three calls on the fragment's m0() result
 * is returned.
 */
package app.dispatch6

class ViewModelGetter(val fragment: BasePaymentFragment,val mode: Int) : () -> Any {
    override fun invoke(): Any = when(mode) {
        0 -> fragment.m0().m()
        1 -> fragment.m0().f()
        else -> fragment.m0().e()
    }
}
