/*
 * Adapts one function to both accept and test, with kind choosing which handler type accept casts
 * it to.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments


class ConsumerPredicateAdapter<T>(
    private val function: Function1<T, Any>,
    private val kind: Int,
) : io.reactivex.functions.Consumer<T>, io.reactivex.functions.Predicate<T> {
    override fun accept(t: T) {
        when (kind) {
            0 -> function.invoke(t)
            else -> (function as ActionHandler).invoke(t)
        }
    }

    /**
     * test calls the function whatever kind is, and expects a Boolean result.
     */
    override fun test(t: T): Boolean {
        return function.invoke(t) as Boolean
    }
}
