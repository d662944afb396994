/*
 * Hands a Kotlin function to an RxJava chain of the offer machinery. Kinds 0 and 1 are the
 * Consumer side (the success and error callbacks of an offer subscription); kinds 9 to 11 are the
 * Function side (the retry handler of retryWhen, the per-error retry decision and the step after a
 * retry delay), whose function returns the next ObservableSource.
 */
package app.archive

import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

internal class ProgressListener(
    val block: (Any?) -> Any?,
    val kind: Int,
) : Consumer<Any?>, Function<Any?, ObservableSource<Any?>> {

    override fun accept(value: Any?) {
        block(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): ObservableSource<Any?> = block(value) as ObservableSource<Any?>
}
