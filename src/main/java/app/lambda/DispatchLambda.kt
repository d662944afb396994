/*
 * Routes one untyped argument to one of many small callbacks, chosen by the arity given at
 * construction, so a single class can stand in for many one-argument functions. Each branch casts
 * the argument to the type it expects and either computes a value or performs an action and
 * returns Unit. The branches cover hex formatting of bytes, signing certificate lookup, dialog
 * window styling, credential checks, mapping push entries and story data, registering factory
 * definitions in a module, and clearing stored sessions. No state is shared between calls apart
 * from the fixed arity.
 */
package app.lambda

import android.content.pm.Signature
import api.connection.Route
import app.auth.Credentials
import app.connection.LocalModeState
import org.koin.core.module.Module
import devices.HouseDeviceFactory
import app.model.timing.DefinitionLambda
import org.cyberix.android.iotapi.entity.script.Script
import push.commands.PushPayloadKeys
import app.resource.Resource
import app.resource.ResourceStatus
import app.devices.types.DeviceService
import stories.BannerType
import stories.MarketBanner
import stories.MarketGroup
import stories.Story
import app.util3.describeTruncated
import app.util3.sanitizeUrl
import state.events.LazyUtils

/** Single-argument callbacks; [arity] selects which one runs. */
class DispatchLambda(
    val arity: Int
) : (Any?) -> Any? {
    /**
     * The casts are unchecked against the arity, so passing an argument of the wrong type for the
     * chosen branch throws ClassCastException instead of returning a value.
     */
    override fun invoke(p1: Any?): Any? {
        when (arity) {
            0 -> {
                // A null dialog, or one without a window, is skipped and still returns Unit;
                // branch 20 is the same except for the bg_surface colour.
                val dialog = p1 as android.app.Dialog?
                dialog?.window?.let {
                    LazyUtils.setBarColors(it, null, org.cyberix.android.app.smart_home_services.R.color.bg, true)
                }
                return kotlin.Unit
            }
            1 -> {
                // Java's Formatter treats a negative Byte as unsigned, so (-1).toByte() gives "ff"
                // and 10 gives "0a"; the output is always two lowercase hex digits. Branches 7,
                // 10, 21, 22, 23 and 28 work the same way.
                return "%02x".format(p1 as Byte)
            }
            2 -> {
                val p1 = p1 as Throwable
                return p1?.cause
            }
            3 -> {
                val p1 = p1 as Throwable
                return p1?.cause
            }
            4 -> {
                val id = p1 as String
                // Only the CLOUD and LOCAL client modes map to a Route; any other result from the
                // resolver makes this branch return null, so callers must handle a missing route.
                val connectionType = org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver.resolveConnectionType(id)
                return when (connectionType) {
                    org.cyberix.android.iotapi.net.ClientMode.CLOUD -> {
                        Route.CLOUD
                    }
                    org.cyberix.android.iotapi.net.ClientMode.LOCAL -> {
                        Route.LOCAL
                    }
                    else -> {
                        null
                    }
                }
            }
            5 -> {
                // Branch 5 checks the whole credential set, while branch 6 checks only that a
                // refresh token is present; the two can give different answers for the same
                // credentials.
                return !(p1 as Credentials).isEmpty
            }
            6 -> {
                return (p1 as Credentials).refresh.isNotEmpty()
            }
            7 -> {
                return "%02x".format(p1 as Byte)
            }
            8 -> {
                val p1 = p1 as android.content.pm.SigningInfo
                // Several signers yield no certificate history.
                val signers = if (p1.hasMultipleSigners()) {
                    emptyArray<Signature>()
                } else {
                    p1.signingCertificateHistory ?: emptyArray<Signature>()
                }
                return signers
            }
            9 -> {
                // If apkContentsSigners is null, an empty array is returned, so callers always get
                // an array.
                return (p1 as android.content.pm.SigningInfo).apkContentsSigners ?: emptyArray<Signature>()
            }
            10 -> {
                return "%02x".format(p1 as Byte)
            }
            11 -> {
                // Registers factory definitions in the module.
                val module = p1 as Module
                // Two factory definitions are added in order, HouseDeviceFactory and then
                // DeviceService, each in the root scope with its own DefinitionLambda.
                module.factory<HouseDeviceFactory> { DefinitionLambda(12).invoke(this, it) as HouseDeviceFactory }
                module.factory<DeviceService> { DefinitionLambda(13).invoke(this, it) as DeviceService }
                // The events screens' API access, over the same HouseDeviceFactory.
                module.factory<app.repository.EventsRepository> { app.repository.EventsRepository { get<HouseDeviceFactory>().clientProvider() } }
                return kotlin.Unit
            }
            12 -> {
                val resource = p1 as Resource<*>
                // Only a PATCH status reaches hr.d_2.a.g, and a null data value passes a null
                // title. Other statuses do nothing.
                if (resource.status == ResourceStatus.PATCH) {
                    val script = resource.data as Script?
                    timber.log.Timber.i("PATCH script: %s", script?.title)
                }
                return kotlin.Unit
            }
            13 -> {
                val resource = p1 as Resource<*>
                if (resource.status == ResourceStatus.PATCH) {
                    val script = resource.data as Script?
                    timber.log.Timber.i("PATCH script: %s", script?.title)
                }
                return kotlin.Unit
            }
            14 -> {
                val dialog = p1 as android.app.Dialog?
                if (dialog?.window != null) {
                    LazyUtils.setBarColors(dialog.window!!, null, org.cyberix.android.app.smart_home_services.R.color.bg_surface, true)
                }
                // Every dialog with a window gets the bg_surface appearance, but only a bottom
                // sheet dialog also opens fully expanded; branch 15 is the same except for this
                // extra step.
                if (dialog is com.google.android.material.bottomsheet.BottomSheetDialog) {
                    val behavior = dialog.behavior
                    behavior.skipCollapsed = true
                    behavior.state = com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
                }
                return kotlin.Unit
            }
            15 -> {
                val dialog = p1 as android.app.Dialog?
                if (dialog?.window != null) {
                    LazyUtils.setBarColors(dialog.window!!, null, org.cyberix.android.app.smart_home_services.R.color.bg_surface, true)
                }
                return kotlin.Unit
            }
            17 -> {
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key as String
                // Only the key is lowercased before the tokens are checked, so matching ignores
                // the key's case, while the output keeps the key as it was written.
                val lowerKey = key.lowercase()
                val isLinkKey = PushPayloadKeys.linkKeys.any { token ->
                    lowerKey.contains(token)
                }
                // Link keys are checked first, so a key that matches a link token is sanitized
                // even if it is also a notification key.
                if (isLinkKey) {
                    val value = entry.value as String?
                    return key + "=" + sanitizeUrl(value)
                }
                val isNotificationKey = lowerKey in PushPayloadKeys.notificationKeys
                // Notification values are kept whole, with null turned into an empty string; all
                // other values go through describeTruncated, so a null there is handled by that
                // extension.
                return if (isNotificationKey) {
                    key + "=" + ((entry.value as String?) ?: "")
                } else {
                    key + "=" + describeTruncated(entry.value as String?)
                }
            }
            18 -> {
                // Returns false only for INVALID_DUPLICATE, so when used as a filter it drops
                // duplicate warnings and keeps all others.
                return (p1 as org.cyberix.android.iotapi.entity.device.ValidationWarning).type != org.cyberix.android.iotapi.entity.device.ValidationErrorType.INVALID_DUPLICATE
            }
            19 -> {
                timber.log.Timber.e(p1 as Throwable?, "Device polling failed")
                return kotlin.Unit
            }
            20 -> {
                val dialog = p1 as android.app.Dialog?
                dialog?.window?.let {
                    LazyUtils.setBarColors(it, null, org.cyberix.android.app.smart_home_services.R.color.bg_surface, true)
                }
                return kotlin.Unit
            }
            21 -> {
                return "%02x".format(p1 as Byte)
            }
            22 -> {
                return "%02x".format(p1 as Byte)
            }
            23 -> {
                return "%02x".format(p1 as Byte)
            }
            24 -> {
                val result = p1 as retrofit2.Response<*>
                val rawResponse = result.raw()
                // The same h() check decides both whether the response code is reported and the
                // boolean result, so false always comes with an error message.
                if (!rawResponse.isSuccessful) {
                    timber.log.Timber.e("Error mark story as viewed with code %s", rawResponse.code)
                }
                return rawResponse.isSuccessful
            }
            25 -> {
                // Builds the nested structure level by level: each story's pages become
                // MarketGroup entries, and each page's buttons become MarketBanner entries. A null
                // button title becomes an empty string, while other nullable fields are passed on
                // unchanged.
                return (p1 as List<org.cyberix.android.iotapi.entity.story.StoryDTO>).map { it: org.cyberix.android.iotapi.entity.story.StoryDTO ->
    Story(
        id = it.getId(),
        title = it.getTitle(),
        preview = it.getPreview(),
        pages = it.getPages().map { it: org.cyberix.android.iotapi.entity.story.StoryPageDTO ->
    MarketGroup(
        title = it.getTitle(),
        image = it.getImage(),
        body = it.getBody(),
        comment = it.getComment(),
        banners = it.getButtons().map { it: org.cyberix.android.iotapi.entity.story.ButtonDTO ->
                MarketBanner(
                    BannerType.valueOf(it.getType()),
                    it.getTitle() ?: "",
                    it.getImage(),
                    it.getAlt(),
                    it.getLink()
                )
            }
    )
},
        preset = it.getPreset()
    )
}
            }
            26 -> {
                // Registers a factory definition in the module.
                val module = p1 as Module
                // Follows the same registration steps as branch 11, but for a single
                // LocalModeState factory built from DefinitionLambda(14).
                module.factory<LocalModeState> { DefinitionLambda(14).invoke(this, it) as LocalModeState }
                return kotlin.Unit
            }
            27 -> {
                // Returns true only when the argument is null, so any non-null value, even an
                // empty one, gives false.
                return p1 == null
            }
            28 -> {
                return "%02x".format(p1 as Byte)
            }
            else -> {
                // Any arity not listed above, including negative ones, lands here. The statement
                // has no WHERE clause, so every row in sessions is targeted.
                val sqlConnection = p1 as androidx.sqlite.SQLiteConnection
                val statement = sqlConnection.prepare("DELETE FROM sessions")
                try {
                    statement.step()
                } finally {
                    // Closing in finally releases the statement whether or not step throws, and any
                    // exception still reaches the caller.
                    statement.close()
                }
                return kotlin.Unit
            }
        }
    }
}
