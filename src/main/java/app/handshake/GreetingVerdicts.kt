/*
 * Reads a device's greeting: its announced size against the bytes read, its message kind, the
 * protocol a hello names and the error text of a goodbye.
 */
package app.handshake

import app.provisioning.ConnectionState
import app.provisioning.DeviceRefusedGreetingVerdict
import app.provisioning.GreetingVerdict
import app.provisioning.MessageKind
import app.provisioning.ResendGreetingVerdict
import app.provisioning.UnreadableGreetingVerdict
import app.provisioning.UnsupportedVersionVerdict

object GreetingVerdicts {
    private const val MAX_SIZE = 16 * 1024 * 1024

    @JvmStatic
    fun evaluate(
        size: Int,
        read: Int,
        messageKind: MessageKind?,
        protocolTag: String?,
        errorDescription: String,
    ): GreetingVerdict = when {
        size > MAX_SIZE -> UnreadableGreetingVerdict("Greeting size exceeded")
        read != size -> UnreadableGreetingVerdict("Truncated greeting")
        messageKind == MessageKind.GOODBY && errorDescription.isNotEmpty() ->
            DeviceRefusedGreetingVerdict(errorDescription)
        messageKind == MessageKind.GOODBY -> ResendGreetingVerdict
        messageKind == MessageKind.HELLO && !protocolTag.isNullOrEmpty() -> ConnectionState.GREETING_ACCEPTED
        else -> UnsupportedVersionVerdict(protocolTag)
    }
}
