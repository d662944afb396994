/*
 * Wraps a single delegate so it can be passed wherever any of several callback interfaces is
 * expected. Each override casts the delegate to the shape that interface needs, so the delegate's
 * shape must fit the interface it is used through. A mismatch fails only when that method runs.
 */
package app.auth2

import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

@Suppress("UNCHECKED_CAST")
class FunctionAdapter(
    val kind: Int,
    val delegate: Any,
) : Consumer<Any?>, Function<Any?, Any?>, BiFunction<Any?, Any?, Any?>, Predicate<Any?> {

    // The delegate is always a function taking the value.
    override fun accept(p1: Any?) {
        (delegate as (Any?) -> Any?).invoke(p1)
    }

    override fun apply(p1: Any): Any? = (delegate as (Any?) -> Any?).invoke(p1)

    override fun test(p1: Any): Boolean {
        return (delegate as (Any?) -> Boolean).invoke(p1)
    }

    /**
     * The two-argument form forwards both values to a two-parameter delegate.
     */
    override fun apply(p1: Any, p2: Any): Any {
        return (delegate as (Any?, Any?) -> Any).invoke(p1, p2)
    }
}
