/*
 * Hands a Kotlin function to the RxJava 3 chain of the root main screen's banner request: kind 15
 * zips two results through a two-argument function (BiFunction), kinds 16 and 17 take the result
 * or the error through a one-argument function (Consumer).
 */
package adapters

import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer

@Suppress("UNCHECKED_CAST")
class FunctionAdapter(val kind: Int, val delegate: Any) : BiFunction<Any, Any, Any>, Consumer<Any> {

    override fun apply(first: Any, second: Any): Any = (delegate as (Any, Any) -> Any).invoke(first, second)

    override fun accept(value: Any) {
        (delegate as (Any) -> Any?).invoke(value)
    }
}
