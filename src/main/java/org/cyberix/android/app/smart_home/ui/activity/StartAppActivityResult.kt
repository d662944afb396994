/*
 * Result of the login screen that the start screen opened to authorize a local center: once it
 * returns, the switch to that local center is tried again with the flag it was started with.
 */
package org.cyberix.android.app.smart_home.ui.activity

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback

class StartAppActivityResult(val kind: Int, val activity: StartAppActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (activity.restartForSslMode) {
            activity.restartForSslMode = false
            activity.reswitchHouse(activity.sslMode)
        }
    }
}
