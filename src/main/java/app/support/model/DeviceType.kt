/*
 * Kind of device a support ticket is about, chosen on the report screen.
 */
package app.support.model

enum class DeviceType {
    NOT_SELECTED,
    CAMERA,
    SENSOR,
    IR_DEVICE,
    AC,
    LAMP,
    RELAY,
    SOCKET,
    ROUTER,
    TV,
    HUB,
}
