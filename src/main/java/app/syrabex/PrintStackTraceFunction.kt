/*
 * A Kotlin function object that prints any Throwable passed to it, with its stack trace.
 */
package app.syrabex

object PrintStackTraceFunction : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        p1.printStackTrace()
    }
}
