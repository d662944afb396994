/*
 * Handles one result for a target chosen by kind. Kind 0 turns a local-center lookup error into a
 * TokenStatus, kind 1 finishes a camera-details action, and kind 2 moves a hook wizard step on
 * from an operation status. isError changes each branch: in kind 0 a missing local token then
 * counts, in kind 1 it picks which button stops loading, and in kind 2 an unmapped status then
 * aborts.
 */
package app.auth2

import binding.CameraDetailsBinding
import api.connection.TokenStatus
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.HookStatusHandler
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.hooks.d_2 as OperationStatusMappings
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
            else -> {
                val hooks = target as HookStatusHandler
                val op = p1 as Operation
                val status = op.status()
                // A null status maps to -1, so it falls through to the default branch.
                val index = if (status == null) {
                    -1
                } else {
                    OperationStatusMappings.`$SwitchMap$org$cyberix$android$iotapi$entity$house$Operation$OperationStatus`[status.ordinal]
                }
                // Indexes other than 1 and 2 abort the step only when isError is set, and are
                // otherwise ignored.
                when (index) {
                    1 -> hooks.view.completeStep()
                    2 -> hooks.view.abortStep()
                    else -> if (isError) hooks.view.abortStep()
                }
            }
        }
    }
}
