/*
 * An Rx consumer that hands each value, or error, to a function. The kind tells apart the places
 * that build one (the subscribe callbacks of the payment loads); every kind does the same.
 */
package app.rx

import io.reactivex.functions.Consumer

class ConsumerAdapter(
    val kind: Int,
    val function: (Any?) -> Any?,
) : Consumer<Any?> {
    override fun accept(value: Any?) {
        function(value)
    }
}
