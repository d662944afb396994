/*
 * A Message carrying one payload, with equality and hash code taken from the payload alone;
 * handleMessage forwards that payload to the alert channel unchanged.
 */
package app.dispatch4

class PayloadMessage(
    val payload: Any
) : Message {


    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is PayloadMessage) {
            return false
        }

        if (payload != other.payload) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        return payload.hashCode()
    }

    override fun toString(): String {
        return "Message(payload=${payload})"
    }
}
