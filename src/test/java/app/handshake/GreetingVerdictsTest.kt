/*
 * Checks GreetingVerdicts.evaluate, which maps a greeting's size, read count, message kind,
 * protocol tag and refusal text either to ConnectionState.GREETING_ACCEPTED or to a verdict. A
 * size one byte over 16 MiB, or a read count that differs from the size, gives
 * UnreadableGreetingVerdict even for a HELLO with a tag.
 */
package app.handshake

import app.provisioning.ConnectionState
import app.provisioning.DeviceRefusedGreetingVerdict
import app.provisioning.MessageKind
import app.provisioning.ResendGreetingVerdict
import app.provisioning.UnreadableGreetingVerdict
import app.provisioning.UnsupportedVersionVerdict
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class GreetingVerdictsTest {

    @Test
    fun sizeAndReadCountAreCheckedBeforeTheMessage() {
        assertTrue(GreetingVerdicts.evaluate(16 * 1024 * 1024 + 1, -1, null, null, "") is UnreadableGreetingVerdict)
        assertTrue(GreetingVerdicts.evaluate(100, 60, MessageKind.HELLO, "tag", "") is UnreadableGreetingVerdict)
    }

    @Test
    fun helloIsAcceptedOnlyWithAProtocolAndGoodbyeCarriesTheRefusal() {
        assertEquals(ConnectionState.GREETING_ACCEPTED, GreetingVerdicts.evaluate(10, 10, MessageKind.HELLO, "tag", ""))
        // An empty tag is not a protocol: HELLO with "" is rejected, and the verdict carries that
        // same tag.
        assertEquals(UnsupportedVersionVerdict(""), GreetingVerdicts.evaluate(10, 10, MessageKind.HELLO, "", ""))
        // A kind other than HELLO or GOODBY gives UnsupportedVersionVerdict carrying its null tag.
        assertEquals(UnsupportedVersionVerdict(null), GreetingVerdicts.evaluate(10, 10, MessageKind.CONFIG, null, ""))
        // GOODBY with text carries the refusal, while GOODBY with empty text asks for the greeting
        // to be resent.
        assertEquals(DeviceRefusedGreetingVerdict("busy"), GreetingVerdicts.evaluate(10, 10, MessageKind.GOODBY, null, "busy"))
        assertEquals(ResendGreetingVerdict, GreetingVerdicts.evaluate(10, 10, MessageKind.GOODBY, null, ""))
    }
}
