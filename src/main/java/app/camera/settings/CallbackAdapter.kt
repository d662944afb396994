/*
 * Hands a camera settings callback to an Rx chain: as the filter of the event stream or as its
 * next or error consumer. kind only tells the streams' adapters apart; every role calls target.
 */
package app.camera.settings

import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

class CallbackAdapter(val kind: Int, val target: (Any?) -> Any?) : Predicate<Any>, Consumer<Any> {

    override fun test(value: Any): Boolean = target(value) as Boolean

    override fun accept(value: Any) {
        target(value)
    }
}
