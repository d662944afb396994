/*
 * The requirements a feature can depend on: a minimum platform firmware, or the kind of backend
 * (cloud rather than a local center) the house is reached through.
 */
package app.update

enum class Requirement {
    FIRMWARE_BELOW,
    BACKEND_KIND
}
