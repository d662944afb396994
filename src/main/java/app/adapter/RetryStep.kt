/*
 * The step that runs once an offer retry delay has elapsed (kind 15): the condition is asked
 * again, and when it holds the fallback runs instead (it re-emits the original error, so the
 * chain gives up); otherwise the delay's value is emitted and retryWhen subscribes again.
 */
package app.adapter

import io.reactivex.Observable

class RetryStep(
    val condition: () -> Boolean,
    val kind: Int,
    val fallback: () -> Any?,
) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? =
        if (condition.invoke()) fallback.invoke() else Observable.just(value ?: 0L)
}
