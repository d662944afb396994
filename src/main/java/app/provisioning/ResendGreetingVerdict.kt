/*
 * Greeting verdict for a goodbye without an error: the device wants the greeting again.
 */
package app.provisioning

object ResendGreetingVerdict : GreetingVerdict {
    override fun toString(): String = "Resend"
}
