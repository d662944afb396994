/*
 * Where a connection goes: the local center in the house or the cloud. toClientMode turns it into
 * the API client mode, and no source at all means the active one.
 */
package app.connection

enum class ConnectionSource {
    LOCAL,
    CLOUD,
}
