/*
 * Hands an Rx result (branch 0) or error (branch 1) of the controller details screen's requests to
 * one callback, which tells them apart.
 */
package home

import io.reactivex.functions.Consumer

class CallbackConsumer(val callback: (Any?) -> Unit, val branch: Int) : Consumer<Any?> {

    override fun accept(value: Any?) {
        callback(value)
    }
}
