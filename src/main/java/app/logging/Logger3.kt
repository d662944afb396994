/*
 * Timber front of the camera, session and wizard code. Callers log through Logger3 directly or
 * through its logger, log, tree, instance and Logger2 fields, which are all this same object.
 */
package app.logging

import timber.log.Timber

object Logger3 {
    @JvmField val logger: Logger3 = this
    @JvmField val log: Logger3 = this
    @JvmField val tree: Logger3 = this
    @JvmField val instance: Logger3 = this
    @JvmField val Logger2: Logger3 = this

    /**
     * Timber.tag sets the tag only for the next log call on the same thread, and the returned
     * value is Timber's tree, not this object.
     */
    @JvmStatic fun tag(tag: String) = Timber.tag(tag)

    /**
     * debug, d and log all write at debug level. The args are spread into Timber, which formats
     * the message with them only when at least one is given.
     */
    @JvmStatic fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic fun d(message: String, vararg args: Any?) = Timber.d(message, *args)

    @JvmStatic fun log(message: String, vararg args: Any?) = Timber.d(message, *args)

    /**
     * Unlike the other overloads that take a throwable, this one logs it at debug level, not warn
     * or error.
     */
    @JvmStatic fun log(t: Throwable, message: String, vararg args: Any?) = Timber.d(t, message, *args)

    @JvmStatic fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    @JvmStatic fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    @JvmStatic fun warn(t: Throwable, message: String, vararg args: Any?) = Timber.w(t, message, *args)

    @JvmStatic fun warn(t: Throwable) = Timber.w(t)

    @JvmStatic fun warning(message: String, vararg args: Any?) = Timber.w(message, *args)

    /**
     * error, e and exception all go to Timber.e, and the form that takes only a throwable logs it
     * with no message.
     */
    @JvmStatic fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    @JvmStatic fun error(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic fun error(t: Throwable) = Timber.e(t)

    @JvmStatic fun e(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    @JvmStatic fun exception(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)
}
