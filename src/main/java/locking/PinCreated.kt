/*
 * Lock state holding a created PIN, with toString masking its value.
 */
package locking

class PinCreated(val pin: String) : LockState {
    // The PIN itself is never printed.
    override fun toString(): String {
        return "Created(pin=скрыт)"
    }
}
