/*
 * Carries application errors, where an integer kind either picks a fixed message or decides
 * whether the cause can still be set.
 */
package app.dispatch2

class AppException : Exception {

    constructor(message: String?, cause: Throwable?) : super(message, cause)

    constructor(kind: Int) : super(
        when (kind) {
            5 -> "TIMED_OUT"
            6 -> "TRAFFIC_CAP"
            9 -> "A Koin Application has already been started"
            else -> "AUTH_LINK"
        }
    )

    constructor(message: String, kind: Int) : super(message) {
        // every kind but 7 sets the cause explicitly to null
        if (kind != 7) {
            // This uses the single initCause call that Throwable allows, so any later initCause
            // throws IllegalStateException, while kind 7 leaves the cause open.
            initCause(null)
        }
    }

    constructor(
        message: String,
        cause: Exception?,
        kind: Int
    ) : super(message, cause)

    constructor() : super()

    constructor(message: String?) : super(message)

    constructor(message: String?, cause: Throwable?, kind: Int) : super(message, cause)

}
