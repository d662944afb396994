/*
 * Greeting verdict for a hello that names no protocol, or a message that is not a hello.
 */
package app.provisioning

data class UnsupportedVersionVerdict(val protocolTag: String?) : GreetingVerdict
