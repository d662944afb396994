/*
 * Handles a controller's settings menu through one listener class, whose mode, fixed at
 * construction, selects the action. The default mode is attached to the menu anchor: it inflates
 * the popup, stores it in the holder's popup field, and wires the rename and delete rows to new
 * listeners with modes 0 and 1, which dismiss that popup first. Mode 0 opens a rename sheet, mode
 * 1 asks to remove the controller, mode 3 asks to reset it with wording chosen by its service
 * source, and mode 2 finishes the host activity. Confirmations go through holder.confirm, with
 * callback objects that carry the follow-up.
 */
package feature.settings.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.os.bundleOf
import dialogs.ConfirmCallback
import app.hub.models.HubProtocol
import app.hub.models.RemoteScope
import app.hub.models.ServiceSource
import org.cyberix.android.app.smart_home_services.R
import app.handler.adapter.DeviceSetupHelper
import app.devicegroup2.ResultMapper
import app.ui.binding.AlarmHintBinding
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.VerticalPosition

class ControllerMenuClickListener(val owner: AlarmHintBinding, val mode: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                val holder = owner
                holder.popup?.dismissPopup()
                val state = holder.deviceState()
                // An isSh state gives ir_remote_name, while a null or any other state gives
                // hub_name; the same resource becomes both the rename form's hint and the sheet
                // title.
                val hintRes = if (state != null && state.isSh()) {
                    R.string.ir_remote_name
                } else {
                    R.string.hub_name
                }
                val title: String? = holder.controllerDetails?.title
                val s = title ?: ""
                val renameFragment = ControllerRenameFragment()
                // These keys must match what ControllerRenameFragment reads in onViewCreated; a
                // missing controller title is passed as an empty string.
                val hs = arrayOf<Pair<String, Any?>>(
                    Pair("controller_title", s),
                    Pair("controller_hint_res", hintRes)
                )
                renameFragment.arguments = bundleOf(*hs)
                val string = holder.requireContext().getString(hintRes)
                val sheet = BottomSheetFragment()
                val bundle = Bundle()
                // The sheet is configured with a grabber, partial height and no close button, and
                // it hosts the rename form as its content.
                bundle.putString("title", string)
                bundle.putBoolean("with_grabber", true)
                bundle.putBoolean("is_full_height", false)
                bundle.putBoolean("with_close_button", false)
                sheet.arguments = bundle
                sheet.contentFragment = renameFragment
                sheet.backgroundColor = null
                sheet.onDismissCallback = ResultMapper(10)
                val fragments = holder.fragments
                // Shown through the holder's fragments manager with an empty tag.
                sheet.show(fragments, "")
            }
            1 -> {
                val holder = owner
                holder.popup?.dismissPopup()
                // Without controller details the click is ignored after the popup closes.
                val details = holder.controllerDetails ?: return
                val state = holder.deviceState()
                // An isSh state whose status reports macAvailable is removed as an IR remote on
                // the center. Any other known state gets GENERAL, and a null state also takes the
                // general branch below, because null is not IR_REMOTE_ON_CENTER.
                val remoteScope: RemoteScope? = if (state != null) {
                    if (state.isSh() && state.status.macAvailable) {
                        RemoteScope.IR_REMOTE_ON_CENTER
                    } else {
                        RemoteScope.GENERAL
                    }
                } else {
                    null
                }
                if (remoteScope == RemoteScope.IR_REMOTE_ON_CENTER) {
                    val string = holder.requireContext().getString(R.string.remove_irc_confirmation)
                    val confirmationSummary = holder.requireContext().getString(R.string.confirmation_summary_remove_irc)
                    // The two removal paths build different texts and hand ActionCallback
                    // different modes, 2 here and 3 below.
                    holder.confirm(string, confirmationSummary, R.string.remove,
                        ActionCallback(holder, 2))
                } else {
                    val controllerConfirmation = holder.requireContext().getString(R.string.remove_controller_confirmation)
                    // For example, a controller titled Kitchen yields the
                    // remove_controller_confirmation text followed by « Kitchen »? as the dialog
                    // question.
                    val s = controllerConfirmation + " «" + details.title + "»?"
                    val removeController = holder.requireContext().getString(R.string.confirmation_summary_remove_controller)
                    holder.confirm(s, removeController, R.string.remove,
                        ActionCallback(holder, 3))
                }
            }
            2 -> {
                owner.host.requireActivity().finish()
            }
            3 -> {
                val holder = owner
                // A reset needs a known device state; without one the click does nothing.
                val state = holder.deviceState() ?: return
                val controller = state.controller
                val serviceSource = state.serviceSource()
                var summaryRes = R.string.confirmation_summary_reset_controller_zigbee
                // Zigbee, Matter and Z-Wave sources use fixed texts, with Z-Wave sharing the
                // generic reset summary; a cloud source picks its summary from the controller
                // type.
                val confirmation: Pair<String, Int> = when (serviceSource) {
                    ServiceSource.ZIGBEE_SERVICE -> {
                        val string = holder.requireContext().getString(R.string.reset_controller_confirmation_zigbee)
                        Pair(string, R.string.confirmation_summary_reset_controller_zigbee)
                    }
                    ServiceSource.MATTER_SERVICE -> {
                        val string = holder.requireContext().getString(R.string.reset_controller_confirmation_matter)
                        Pair(string, R.string.confirmation_summary_reset_controller_matter)
                    }
                    ServiceSource.ZWAVE_SERVICE -> {
                        val string = holder.requireContext().getString(R.string.reset_controller_confirmation_zwave)
                        Pair(string, R.string.confirmation_summary_reset_controller)
                    }
                    ServiceSource.CLOUD -> {
                        val string = holder.requireContext().getString(R.string.reset_controller_confirmation)
                        val title: String? = holder.controllerDetails?.title
                        val s = string + " «" + (title ?: "") + "»?"
                        // Maps the controller's type string to a protocol, for example MQTT to
                        // HubProtocol.MQTT, which then selects the summary resource.
                        val protocol: HubProtocol? = when (controller.type) {
                            "ZIGBEE_CONTROLLER" -> HubProtocol.ZIGBEE
                            "Z_WAY" -> HubProtocol.ZWAVE
                            "MQTT" -> HubProtocol.MQTT
                            "MATTER_CONTROLLER" -> HubProtocol.MATTER
                            "HUB_IR_CONTROLLER" -> HubProtocol.HUB_IR
                            else -> null
                        }
                        summaryRes = when (protocol) {
                            null -> R.string.confirmation_summary_reset_controller
                            HubProtocol.ZIGBEE -> R.string.confirmation_summary_reset_controller_zigbee
                            HubProtocol.ZWAVE -> R.string.confirmation_summary_reset_controller
                            HubProtocol.MQTT -> R.string.confirmation_summary_reset_controller_mqtt
                            HubProtocol.MATTER -> R.string.confirmation_summary_reset_controller_matter
                            // A hub IR controller reuses the remove-controller summary rather than
                            // a reset one.
                            HubProtocol.HUB_IR -> R.string.confirmation_summary_remove_controller
                        }
                        Pair(s, summaryRes)
                    }
                }
                // The pair carries the question text and a summary resource id, which is resolved
                // to a string only here.
                val (s, intValue) = confirmation
                val string = holder.requireContext().getString(intValue)
                // The state captured above is handed to ConfirmCallback, so the callback holds the
                // state as it was when the dialog opened.
                holder.confirm(s, string, R.string.reset2,
                    ConfirmCallback(holder, 11, state))
            }
            else -> {
                // Requires the clicked view, because the popup is positioned against it.
                view!!
                val holder = owner
                // Any popup that is already open is dismissed before a new one replaces it in
                // holder.popup.
                holder.popup?.dismissPopup()
                val inflate = LayoutInflater.from(holder.requireContext())
                    .inflate(R.layout.layout_popup_menu_controller, null)
                val inflate2 = inflate.findViewById<View>(R.id.deleteController)
                val findViewById = inflate.findViewById<View>(R.id.divider)
                val hub = holder.hub
                // Without a cloud account only IR remotes can be deleted from this menu
                val visible: Int = if (hub.withoutCloudAccount) {
                    val state = holder.deviceState()
                    if (state != null && state.isSh()) {
                        1
                    } else {
                        0
                    }
                } else {
                    1
                }
                // The delete row and its divider always share one visibility, so the divider never
                // shows without the row.
                inflate2!!.setVisibility(if (visible != 0) View.VISIBLE else View.GONE)
                findViewById!!.setVisibility(if (visible != 0) View.VISIBLE else View.GONE)
                holder.popup = DeviceSetupHelper(inflate)
                inflate.findViewById<View>(R.id.renameController)
                    .setOnClickListener(ControllerMenuClickListener(holder, 0))
                inflate2.setOnClickListener(ControllerMenuClickListener(holder, 1))
                // Measuring with 0, 0 means unspecified specs, which gives the menu's natural
                // width before it is shown. The offset is the width difference; for example, a 300
                // px anchor and a 200 px menu give an offset of 100.
                inflate.measure(0, 0)
                val offset = view.width - inflate.measuredWidth
                val popup = holder.popup
                if (popup != null) {
                    val contextMenuPosition =
                        ContextMenuPosition(HorizontalAlignment.START, VerticalPosition.BOTTOM, offset, 0)
                    popup.showMenuPopup(holder.requireContext(), view, contextMenuPosition)
                }
            }
        }
    }
}
