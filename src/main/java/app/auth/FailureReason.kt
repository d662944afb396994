/*
 * Why moving credentials into the vault failed: the write failed, or reading them back gave other
 * values.
 */
package app.auth

enum class FailureReason {
    WRITE_FAILED,
    READBACK_MISMATCH,
}
