/*
 * Result of the login screen that the local centers list opened for a center (kind 0: sign-in
 * without internet, accepted with 202; kind 1: remote sign-in, accepted with 201). An accepted
 * result goes on to authorize the center it names; any other result leaves the list as it is.
 */
package localcenter

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity

class LocalCenterResultCallback(
    private val activity: LocalCenterListActivity,
    private val kind: Int,
) : ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        val accepted = if (kind == 0) 202 else 201
        if (result.resultCode == accepted) {
            activity.handleAuthorizationResult(result.data)
        }
    }
}
