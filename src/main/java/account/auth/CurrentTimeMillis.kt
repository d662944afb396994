/*
 * Supplies the system wall-clock time in epoch millis as a function.
 */
package account.auth

object CurrentTimeMillis : () -> Long {

    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
