/*
 * Routes one single-argument callback to one of many behaviours, chosen by the caseId fixed at
 * construction. Each branch first casts the argument to the type it expects, so a wrong type
 * throws ClassCastException. It then either does a side effect and returns Unit, or maps the input
 * to a value. The behaviours cover dialog window tinting, logging of patch results and
 * camera-state errors, filtering camera state updates, reshaping verb labels, building group cards
 * and API clients, and storing an auth token. Any caseId above 28 falls into the final branch.
 */
package app.camera.settings

import android.app.Dialog
import api.connection.Channel
import api.connection.Tokens
import app.camera2.CameraStateUpdate
import app.colorpicker.LineCrossItem
import app.dashboard.DeviceGroupCards
import app.hub.models.RoomFacts
import app.network2.SslSocketFactoryProvider
import app.text.StringChecks
import app.text.StringUtils
import app.text2.Utils
import helpers.StringFormatter
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.devices.ConnectionTypeResolver
import org.cyberix.android.app.smart_home.ui.activity.scripts.IrScriptHelpers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.devicegroup.Group
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.house.VariableValue
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.ClientMode
import org.cyberix.android.iotapi.net.GroupsApi
import org.cyberix.android.iotapi.net.messages.StateValueChangeMessage
import app.ui.window.WindowBars
import java.util.Locale

class SettingsActionHandler(
    val caseId: Int,
) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? =
        when (caseId) {
            0 -> {
                // The cast is nullable, so a null argument or a dialog without a window skips
                // tinting and still returns Unit; cases 1, 9–12, 15 and 26 repeat this pattern
                // with other colours or with light bar icons.
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.bg,
                    )
                }
                Unit
            }
            1 -> {
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.bg,
                    )
                }
                Unit
            }
            2 -> {
                // Needs a non-null Room; only its id, house id, title and icon are copied into the
                // RoomFacts result.
                val room = p1 as Room
                RoomFacts(room.id, room.houseId, room.title, room.icon)
            }
            3 -> {
                // Only the type is checked and the value is then ignored; cases 4, 6, 18, 19, 20
                // and 25 behave the same way for their own types.
                p1 as LineCrossItem
                Unit
            }
            4 -> {
                p1 as LineCrossItem
                Unit
            }
            // Never returns null: a null argument becomes the four-character string "null".
            5 -> p1?.toString() ?: "null"
            6 -> {
                p1 as Long
                Unit
            }
            7 -> {
                p1 as Unit
                Logger3.instance.debug("patchEventsCounter OK")
                Unit
            }
            8 -> {
                // The stack trace is printed in addition to the logged message, which does not
                // itself include the throwable.
                val error = p1 as Throwable
                Logger3.instance.error("patchEventsCounter error")
                error.printStackTrace()
                Unit
            }
            9 -> {
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.white,
                        true,
                    )
                }
                Unit
            }
            10 -> {
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.bg_accent,
                        true,
                    )
                }
                Unit
            }
            11 -> {
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.bg_accent,
                        true,
                    )
                }
                Unit
            }
            12 -> {
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.bg_accent,
                        true,
                    )
                }
                Unit
            }
            13 -> {
                val error = p1 as Throwable
                // Unlike case 8, the throwable is handed to the logger together with the message.
                Logger3.instance.warn(error, "Cannot observe camera state")
                Unit
            }
            // A predicate: it is true only when cameraId is non-empty and stateName is exactly
            // "camera_on_off", so an update with an empty id is rejected whatever its state.
            14 ->
                (p1 as CameraStateUpdate).let { update ->
                    update.cameraId.isNotEmpty() && update.stateName == "camera_on_off"
                }
            15 -> {
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.bg_surface,
                    )
                }
                Unit
            }
            16 -> {
                // The text is trimmed before the verb lookup, so the verb search and the later
                // text-after split both work on the same string; if the suffix check fails, this
                // trimmed text is returned unchanged.
                var text = StringUtils.trim(p1 as String).toString()
                val verb = IrScriptHelpers.findVerb(text)
                // An infinitive verb is turned into its capitalized reflexive form, the rest of the text is kept
                if (StringChecks.endsWith(verb, "\u0438\u0442\u044c", false)) {
                    var base = StringUtils.verbBase(verb)
                    // The guard keeps base[0] from throwing on an empty base; in that case the
                    // result is just the suffix followed by the remaining text.
                    if (base.length > 0) {
                        // Locale.ROOT keeps the capitalisation independent of the device locale.
                        base = base[0].toString().uppercase(Locale.ROOT) + base.substring(1)
                    }
                    // The result is the capitalised base, then the suffix, then whatever followed
                    // the verb in the trimmed text.
                    text = Utils.concat(base, "\u0441\u044f", StringUtils.textAfter(text, verb))
                }
                text
            }
            17 -> IrScriptHelpers.normalizeVerbLabel(p1 as String)
            18 -> {
                p1 as Int
                Unit
            }
            19 -> {
                p1 as Long
                Unit
            }
            20 -> {
                p1 as List<*>
                Unit
            }
            21 -> {
                p1 as Long
                Logger3.instance.debug("onEnded")
                Unit
            }
            // The first element is a list with at most one card and is empty when buildGroupCard
            // returns null. The second lists the device ids with null and empty ones dropped, so
            // ids "a", null and "" give ["a"].
            22 ->
                (p1 as Group).let { group ->
                    Pair(
                        first = DeviceGroupCards.buildGroupCard(group)?.let { card -> listOf(card) } ?: emptyList(),
                        second =
                            group.devices
                                .map { device -> device.deviceId ?: "" }
                                .filter { deviceId -> deviceId.isNotEmpty() },
                    )
                }
            // The house id only selects the connection type that GroupsApi is built with.
            23 ->
                (p1 as String).let { houseId ->
                    GroupsApi(
                        ConnectionTypeResolver.resolveConnectionType(houseId),
                    )
                }
            // A null variable value maps to an empty string, so callers always get a non-null
            // String.
            24 -> (p1 as VariableValue).value ?: ""
            25 -> {
                p1 as VariableValue
                Unit
            }
            26 -> {
                val window = (p1 as Dialog?)?.window
                if (window != null) {
                    WindowBars.setColors(
                        window,
                        null,
                        R.color.bg_surface,
                    )
                }
                Unit
            }
            // Both clients get 5 as their numeric argument; only the local case passes
            // ClientMode.LOCAL explicitly.
            27 ->
                (p1 as Boolean).let { isLocalConnection ->
                    if (isLocalConnection) {
                        ApiServiceClient(ClientMode.LOCAL, 5)
                    } else {
                        ApiServiceClient(5)
                    }
                }
            // With a token storage, the new token goes first in a CLOUD Tokens pair and the second
            // slot keeps what getToken returns for CLOUD. If that is null, the pair is
            // Tokens(token, ""). Without a storage, the token goes to preferences under
            // "auth_token".
            28 -> {
                val token = p1 as String
                val authSettings = SslSocketFactoryProvider.deviceSettings
                Logger3.instance.debug("TOKEN_TEST setAuthToken")
                val tokenStorage = authSettings.localCenterStateHolder
                if (tokenStorage != null) {
                    val channel = Channel.CLOUD
                    val storedToken = tokenStorage.urlForScope(channel) ?: ""
                    tokenStorage.saveScope(channel, Tokens(token, storedToken))
                } else {
                    StringFormatter.putString(authSettings.authPrefs, "auth_token", token)
                }
                Unit
            }
            else -> {
                // Reached by every caseId not listed above; it only checks for a
                // StateValueChangeMessage and always answers true.
                p1 as StateValueChangeMessage
                true
            }
        }
}
