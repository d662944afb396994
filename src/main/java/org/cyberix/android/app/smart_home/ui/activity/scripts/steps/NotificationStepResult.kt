/*
 * The camera screen's result on the notification step: reloads the cameras.
 * Written from ActivityResultHandler kind 3 (left out), its one creator being this screen.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.content.Context
import android.text.TextUtils
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import androidx.activity.result.ActivityResultCallback

class NotificationStepResult<O>(val target: Any) : ActivityResultCallback<O> {

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Repeats the camera reload of kind 2 for the notification step but
        // rebuilds no items. The result value is likewise ignored.
        val fragment = target as NotificationStepFragment
        val camerasViewModel = fragment.camerasViewModel
        val context = ApplicationSmartHome.instance
        val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
        context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
        context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
        context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
        val stored = preferences.getString("house_id", "")
        // For example, a stored "h1" loads cameras for "h1", while a stored empty string
        // or a missing key loads with "".
        camerasViewModel.loadCameras(if (!TextUtils.isEmpty(stored)) stored!! else "")
    }
}
