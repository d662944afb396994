/*
 * Handles long presses for five widgets, choosing the behavior by kind and casting target to the
 * matching owner. Kinds 0 to 2 forward the press to a slide-to-unlock listener, a Function0 invoke,
 * or a hold button's delayed runnable. Kind 3 opens an edit/delete popup for a room on the home
 * screen. Any other kind copies a controller value to the clipboard. Returning true consumes the
 * press, and every kind does so except a slider with no listener.
 */
package app.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.dashboard.HomeFragment
import app.dashboard.RoomActionTask
import app.eventutil.DeviceEventHelper
import app.handler.adapter.DeviceSetupHelper
import app.hub.models.ControllerDetailsModel
import app.ui.binding.AlarmHintBinding
import app.ui.widgets.ContextMenuPosition
import app.ui.widgets.HorizontalAlignment
import app.ui.widgets.VerticalPosition
import app.util2.SharedHelpers
import holdbutton.HoldButtonController
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceActionClickListener
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.SlideToUnlockView
import org.cyberix.android.iotapi.entity.house.Room
import settings.AppSettings

class LongClickDispatcher(
    val kind: Int,
    val target: Any?
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        when (kind) {
            0 -> {
                val listener = (target as SlideToUnlockView).activationListener
                // Without a listener false is returned, leaving the long press unconsumed.
                if (listener != null) {
                    listener.onSlideComplete()
                    return true
                }
                return false
            }
            1 -> {
                val slider = target as () -> Any?
                slider.invoke()
                return true
            }
            2 -> {
                val hctrl = target as HoldButtonController
                // Each new hold restarts at initialDelay, and pressed is set before the runnable
                // is posted.
                hctrl.delay = hctrl.initialDelay
                hctrl.pressed = true
                val handl = hctrl.handler.value as Handler
                handl.postDelayed(hctrl.runnable, hctrl.delay)
                return true
            }
            3 -> {
                val fragment = target as HomeFragment
                val tagObj = view.tag
                // Only views tagged with a Room open the menu; any other tag still consumes the
                // press.
                if (tagObj is Room) {
                    val roomObj = tagObj
                    val roomIdStr = roomObj.getId()
                    // An empty id or the FAVORITE entry gets no menu, but the press is still
                    // consumed.
                    if (roomIdStr.length > 0 && roomObj.getId() != "FAVORITE") {
                        DeviceEventHelper.vibrateOnce(ApplicationSmartHome.vibrator)
                        val home = fragment.homeViewModel
                        // When house.isOnline() is false the restricted-access screen is shown in
                        // place of the menu.
                        if (!home.house.isOnline()) {
                            (fragment.requireActivity() as SmartHomeBaseActivity).showRestrictedAccess()
                            return true
                        }
                        val appCtx = fragment.requireContext()
                        val clickEdit = RoomActionTask(fragment, roomObj, 0)
                        val clickDelete = RoomActionTask(fragment, roomObj, 1)
                        val inflater = LayoutInflater.from(appCtx)
                        // The layout is inflated without a parent, so its root gets no parent
                        // layout params.
                        val layoutView = inflater.inflate(R.layout.layout_popup_menu_room, null, false)

                        // Find and wire up the popup entries
                        val deleteContainer = SharedHelpers.findChildViewById<View>(layoutView, R.id.deleteRoom)
                        // Each entry and its icon and text children must exist. A missing one
                        // throws NullPointerException naming the resource id before any listener
                        // is wired.
                        if (deleteContainer == null) {
                            val missing = layoutView.resources.getResourceName(R.id.deleteRoom)
                            throw NullPointerException("Missing required view with ID: $missing")
                        }
                        val deleteContainerLayout = deleteContainer as LinearLayout
                        if (SharedHelpers.findChildViewById<ImageView>(deleteContainer, R.id.icon) == null) {
                            val missing = layoutView.resources.getResourceName(R.id.icon)
                            throw NullPointerException("Missing required view with ID: $missing")
                        }
                        if (SharedHelpers.findChildViewById<TextView>(deleteContainer, R.id.text) == null) {
                            val missing = layoutView.resources.getResourceName(R.id.text)
                            throw NullPointerException("Missing required view with ID: $missing")
                        }

                        val editContainer = SharedHelpers.findChildViewById<View>(layoutView, R.id.editRoom)
                        if (editContainer == null) {
                            val missing = layoutView.resources.getResourceName(R.id.editRoom)
                            throw NullPointerException("Missing required view with ID: $missing")
                        }
                        val editContainerLayout = editContainer as LinearLayout
                        if (SharedHelpers.findChildViewById<ImageView>(editContainer, R.id.icon) == null) {
                            val missing = layoutView.resources.getResourceName(R.id.icon)
                            throw NullPointerException("Missing required view with ID: $missing")
                        }
                        if (SharedHelpers.findChildViewById<TextView>(editContainer, R.id.text) == null) {
                            val missing = layoutView.resources.getResourceName(R.id.text)
                            throw NullPointerException("Missing required view with ID: $missing")
                        }

                        // The layout root must be a LinearLayout; DeviceSetupHelper wraps it and
                        // shows the popup below.
                        val holder = layoutView as LinearLayout
                        val ws = DeviceSetupHelper(holder)

                        // Edit and delete share the helper but differ in code, 20 or 21, and in
                        // the RoomActionTask they carry, built with mode 0 or 1.
                        editContainerLayout.setOnClickListener(
                            DeviceActionClickListener(ws, 20, clickEdit)
                        )
                        deleteContainerLayout.setOnClickListener(
                            DeviceActionClickListener(ws, 21, clickDelete)
                        )

                        // Anchors the menu at the start edge and below the pressed view, shifted
                        // by -16 and 11 after conversion with AppSettings.toPx.
                        val anchorPos = ContextMenuPosition(
                            HorizontalAlignment.START,
                            VerticalPosition.BOTTOM,
                            AppSettings.toPx(-16),
                            AppSettings.toPx(11)
                        )
                        ws.showMenuPopup(appCtx, view, anchorPos)
                        return true
                    }
                    return true
                }
                return true
            }
            else -> {
                val alarmBind = target as AlarmHintBinding
                val cm = alarmBind.context().getSystemService("clipboard") as ClipboardManager
                // A missing item or null value copies an empty string, so the clipboard is always
                // set and the success feedback always shown.
                val raw = (alarmBind.item as ControllerDetailsModel?)?.value
                val text = raw ?: ""
                cm.setPrimaryClip(ClipData.newPlainText("label", text))
                AlarmHintBinding.showFeedback(
                    alarmBind,
                    R.string.success,
                    R.drawable.ic_symbol_circle_check
                )
                return true
            }
        }
    }
}
