/*
 * Reads how CameraDetailsActivity was started from its intent: with "open_settings" the caller
 * opened a settings screen directly (DirectLaunch); otherwise there is no launch source.
 */
package intents

import android.content.Intent
import launch.DirectLaunch

object CameraIntents {
    fun parse(intent: Intent): CameraLaunch =
        CameraLaunch(if (intent.getBooleanExtra("open_settings", false)) DirectLaunch else null)
}

class CameraLaunch(val launchSource: Any?)
