/*
 * Packs up to four untyped arguments and a kind code into one no-argument function, and invoke
 * casts the arguments back and runs the branch that kind selects. Kind 0 checks auth scopes, kind
 * 1 posts a view action, and kind 2 reports a failed camera setting change. Kind 3 registers a
 * user, and any other kind logs one in. The caller must store the arguments in the order and types
 * the chosen branch casts them to, or invoke throws a ClassCastException.
 */
package app.session

import android.view.View
import api.connection.Channel as AuthScope
import app.auth.Unavailable
import app.auth.Value
import app.auth3.LocalCenterFactory
import app.camera.settings.BaseCameraFragment
import app.camera.settings.isChangeAllowed
import app.camera.settings.smartFunctionKeys
import app.camera2.CameraSettings
import app.camera3.CloseAction
import messages.PopupSnackbar
import app.storage.ArchiveSelector
import auth.CaptchaAnswer
import logging.Logger3
import storage.CredentialStorage
import stories.StoryFragment
import org.cyberix.android.iotapi.entity.account.GrantType
import org.cyberix.android.iotapi.entity.account.UserTempDTO
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.IAuthUser
import java.util.Locale

class BranchTask(
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val kind: Int,
) : () -> Any? {

    /**
     * Builds a kind 2 task, placing message, settings, fragment and completion in arg1 to arg4 in
     * the order branch 2 reads them.
     */
    constructor(
        message: String,
        completion: (Any?) -> Any?,
        cameraSettings: CameraSettings,
        fragment: BaseCameraFragment,
    ) : this(message, cameraSettings, fragment, completion, 2)

    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                // Returns true as soon as one scope is in VAULT migration and its auth either
                // resolves to Unavailable or yields credentials the callback accepts; an empty
                // list gives false.
                val items = arg1 as List<AuthScope>
                val stateHolder = arg2 as CredentialVaultHolder
                val settingsFactory = arg3 as ArchiveSelector
                val callback = arg4 as (Any?) -> Any?
                return items.any { item ->
                    stateHolder.getMigrationState(item) == CredentialStorage.VAULT &&
                            when (val result = settingsFactory.resolveAuth(item)) {
                                is Unavailable -> true
                                is Value -> {
                                    callback.invoke(result.credentials) as Boolean
                                }
                                else -> false
                            }
                }
            }

            // Kinds 1 (story hint posted on the anchor's root view) and 3 (registration through an
            // adapter's client factory) are left out: nothing creates them, and their ViewRunnable
            // and RemoteControlAdapter exist nowhere.

            2 -> {
                val args = arg1 as String
                val cameraSettings = arg2 as CameraSettings
                val profileRepository = arg3 as BaseCameraFragment
                val completion = arg4 as (Any?) -> Any?
                Logger3.warn("ability change failed: %s", args)
                // The completion is called only for keys in smartFunctionKeys, but the connection
                // error is shown for every key.
                if (args in smartFunctionKeys) {
                    completion.invoke(cameraSettings.isChangeAllowed(args))
                }
                profileRepository.showConnectionError()
                return Unit
            }

            else -> {
                // Every kind other than 0 to 3 ends up here and returns the result of a login call
                // with the given grant type.
                val userId = arg2 as String
                val pwd = arg3 as String
                val grantType = arg4 as GrantType
                val query = arg1
                val queryFactory = query as LocalCenterFactory
                val user = queryFactory.invoke() as ApiServiceClient
                val auth = user.service as IAuthUser
                return auth.login(userId, pwd, grantType)
            }
        }
    }
}
