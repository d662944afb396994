/*
 * The app's planted log trees, over Timber: plant adds a tree, trees lists the planted ones, and
 * debug, info, warn and error log a format string with its arguments, warn and error also with a
 * throwable first.
 */
package app.common

import timber.log.Timber

object Logger3 {

    /** A snapshot of the planted trees */
    val trees: List<Timber.Tree>
        get() = Timber.forest()

    fun plant(tree: Timber.Tree) = Timber.plant(tree)

    fun debug(message: String, vararg args: Any?) = Timber.d(message, *args)

    fun info(message: String, vararg args: Any?) = Timber.i(message, *args)

    fun warn(message: String, vararg args: Any?) = Timber.w(message, *args)

    fun warn(t: Throwable) = Timber.w(t)

    fun warn(t: Throwable, message: String, vararg args: Any?) = Timber.w(t, message, *args)

    fun error(message: String, vararg args: Any?) = Timber.e(message, *args)

    fun error(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun errorWithCause(t: Throwable, message: String, vararg args: Any?) = Timber.e(t, message, *args)

    fun logThrowable(t: Throwable) = Timber.e(t)
}
