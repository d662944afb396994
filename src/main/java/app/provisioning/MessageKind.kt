/*
 * Kind of a protocol message read from the device.
 */
package app.provisioning

enum class MessageKind {
    HELLO,
    CONFIG,
    GOODBY,
}
