/*
 * The server-availability banner of one screen: its host activity and the handler that delays
 * the unavailable indication (BaseActivity.updateServerAvailabilityIndication).
 */
package app.common.screen

import android.os.Handler
import android.os.Looper

class ServerAvailabilityIndicator(
    @JvmField val host: BaseActivity,
    @JvmField val handler: Handler,
)

/** Runs the delayed banner updates on the main thread. */
class ServerAvailabilityHandler : Handler(Looper.getMainLooper())
