/*
 * Hands a Kotlin function to the RxJava 3 chain of the root main screen's three-location banner
 * request: kind 16 zips the three results through a three-argument function (Function3), kinds 17
 * and 18 take the result or the error through a one-argument function (Consumer).
 */
package subscribers

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function3

@Suppress("UNCHECKED_CAST")
class JankSubscriber(val kind: Int, val delegate: Any) : Function3<Any, Any, Any, Any>, Consumer<Any> {

    override fun apply(first: Any, second: Any, third: Any): Any =
        (delegate as (Any, Any, Any) -> Any).invoke(first, second, third)

    override fun accept(value: Any) {
        (delegate as (Any) -> Any?).invoke(value)
    }
}
