/*
 * Handles one result for a target chosen by kind. Kind 0 turns a local-center lookup error into a
 * TokenStatus and kind 1 finishes a camera-details action. isError changes each branch: in kind 0
 * a missing local token then counts, in kind 1 it picks which button stops loading.
 */
package app.auth2

import binding.CameraDetailsBinding
import api.connection.TokenStatus
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.house.Operation
import app.state.CameraPatrolSetup

@Suppress("UNCHECKED_CAST")
class ResultHandler(
    val target: Any,
    val isError: Boolean,
    val kind: Int,
) : (Any?) -> Unit {

    /**
     * Camera-details callers always get kind 1.
     */
    constructor(holder: CameraPatrolSetup, isError: Boolean) : this(holder, isError, 1)

    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val callback = target as (TokenStatus) -> Unit
                val error = p1 as Throwable
                val hasLocalToken = SslSocketFactoryProvider.deviceSettings.getAuthTokenLocalServer().isNotEmpty()
                val msg = error.message
                // Order matters here: a message containing "LocalCenter not found" wins first.
                // Otherwise, with isError true and an empty local token the status is
                // NO_CLOUD_NO_LOCAL_TOKEN, and with isError false the same error gives OTHER.
                val status = when {
                    msg != null && msg.contains("LocalCenter not found") -> TokenStatus.NOT_FOUND
                    isError && !hasLocalToken -> TokenStatus.NO_CLOUD_NO_LOCAL_TOKEN
                    else -> TokenStatus.OTHER
                }
                callback(status)
            }
            1 -> {
                val setup = target as CameraPatrolSetup
                val success = p1 as Boolean
                // isError carries the requested patrol state: an enabled patrol leaves the setup.
                setup.binding.patrolProgressButton.hideLoading()
                if (success) {
                    if (isError) setup.bindStubView()
                } else {
                    setup.fragment.showErrorSnackbar(R.string.feature_camera_error)
                }
            }
        }
    }
}
