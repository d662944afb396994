/*
 * The main thread's frame duration, measured once from the display's refresh rate by
 * dispatch.AppUtils.getFrameDurationNanos and kept for every later call.
 */
package frames

object FrameTiming {
    /** Nanoseconds per frame; negative until measured. */
    @JvmField
    var frameDurationNanos: Long = -1L
}
