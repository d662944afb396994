package app.camera3

/**
 * Immutable stub state, with each resource id optional and nullable.
 */
data class CameraStubUi(
    val showStub: Boolean,
    val summaryRes: Int?,
    val buttonRes: Int?,
    val iconLeftRes: Int?,
    val showTimeLeft: Boolean,
)
