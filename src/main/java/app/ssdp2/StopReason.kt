package app.ssdp2

/** Why SSDP discovery is stopped: a plain stop, or the hosting service going away. */
enum class StopReason {
    DEFAULT,
    SERVICE_DESTROY,
}
