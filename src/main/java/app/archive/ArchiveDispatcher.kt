/*
 * Lets one stored Kotlin function serve as any of three Rx callback shapes, casting it to the
 * needed arity only at call time.
 */
package app.archive

/**
 * Adapts a Kotlin function to the Rx consumer, function and bi-function
 * interfaces. [kind] identifies the call site that created the adapter.
 */
internal class ArchiveDispatcher(
    private val function: Function<*>,
    private val kind: Int,
) : io.reactivex.functions.Consumer<Any?>,
    io.reactivex.functions.Function<Any, Any>,
    io.reactivex.functions.BiFunction<Any, Any, Any> {

    /**
     * The cast is unchecked, so a function of the wrong arity fails with a cast error only when
     * this method runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any?) {
        (function as (Any?) -> Any?).invoke(value)
    }

    @Suppress("UNCHECKED_CAST")
    override fun apply(value: Any): Any {
        val result = (function as (Any?) -> Any).invoke(value)
        // Kind 4 discards the function's result and returns a fixed value instead.
        return if (kind == 4) io.reactivex.internal.operators.observable.ObservableEmpty.INSTANCE else result
    }

    /**
     * Serves the two-argument shape; kind plays no part here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(first: Any, second: Any): Any =
        (function as (Any?, Any?) -> Any).invoke(first, second)
}
