/*
 * Routes clicks from many screens through one View.OnClickListener: the int type chosen at
 * construction picks a branch of onClick, and owner, payload and extra are cast to whatever that
 * branch expects. The branches cover several cases: script step sheets that build or replace
 * ScriptAction and Condition objects in a view model, a time picker that posts a fragment result,
 * and camera stub states. Others handle tariff and order analytics, clipboard copy, password
 * toggling, list and option selection, and IR controller choice. A mismatch between type and the
 * objects passed in only fails, with a ClassCastException, when the view is clicked, not at
 * construction.
 */
package app.scripts.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.core.os.bundleOf
import androidx.viewpager2.widget.ViewPager2
import app.adapter.OnItemClickListener
import app.analytics.Analytics
import app.camera.model.CameraListItem
import app.camera.model.CameraState
import app.camera.player.CameraErrorCallback
import app.camera.player.TariffBannerViewHolder
import app.camera.ui.CameraStubRenderer
import app.camera.viewmodel.CameraDetailsViewModel
import app.chat.MessageBubbleViewHolder
import app.controllers.ControllerSelectionListener
import app.house.RemoteSelectionCallback
import app.hub.models.IrRemote
import app.hub.models.IrRemotesHouse
import app.list.SelectableViewHolder
import app.logging.Logger3 as AppLogger
import app.orders.OrderViewHolder
import app.remotes.IrRemotesBinder
import app.scripts.ScriptStepArgs
import app.tariffs.TariffBanner
import app.tariffs.TariffTarget
import app.tariffs.analytics.TariffAnalytics
import app.camera.util.formatTime
import app.ui.ViewUtils
import app.ui.dialogs.DialogAction
import app.ui.options.OptionEntry
import app.ui.options.OptionItem
import app.ui.options.OptionsView
import app.ui.popup.ContextMenuPopup
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.InfoDialog
import binding.CameraDetailsBinding
import io.appmetrica.analytics.AppMetrica
import java.time.DayOfWeek
import java.util.function.IntFunction
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.RepeatDaysBottomSheet
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.CameraAbilityOption
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionPosition
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraAbilityStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicePropertiesIRStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.TimeStepFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixDayPicker
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixTimePicker
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.ControllerModel
import org.cyberix.android.iotapi.entity.house.HouseInfo
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.TariffRecommendation

/**
 * Keeps no state besides four immutable fields, so every click rereads the owner's current state,
 * such as the selected position or picked days.
 */
class ActionClickListener2 : View.OnClickListener {
  /**
   * Selects the branch of onClick: 0 to 15 have their own cases, and any other value falls to the
   * IR remote case.
   */
  @JvmField val type: Int
  /**
   * The owner, extra and payload fields are untyped, and their meaning is fixed only by the branch
   * that type selects.
   */
  @JvmField val owner: Any?
  @JvmField val extra: Any?
  @JvmField val payload: Any?

  constructor(type: Int, owner: Any?, extra: Any?, payload: String?) {
    // This constructor takes type, owner, extra, payload, while the next takes owner, payload,
    // extra, type; swapping them still compiles but breaks the casts in onClick.
    this.type = type
    this.owner = owner
    this.extra = extra
    this.payload = payload
  }

  constructor(owner: Any?, payload: Any?, extra: Any?, type: Int) {
    this.type = type
    this.owner = owner
    this.payload = payload
    this.extra = extra
  }

  constructor(input: CyberixEditTextInput?, button: ImageButton?, text: EditText?, drawable: Drawable?) {
    // Always selects the password visibility branch, with the input as owner, the button as
    // payload and the text field as extra.
    this.type = 8
    this.owner = input
    this.payload = button
    this.extra = text
  }

  override fun onClick(view: View) {
    when (type) {
      0 -> {
        val fragment = owner as CameraAbilityStepFragment
        val deviceId = payload as String?
        val ability = extra as ECameraAbility
        val position = fragment.selectedPosition
        // A selectedPosition of -1 means no option is chosen, so the click is ignored and the
        // sheet stays open.
        if (position != -1) {
          val value = (fragment.abilityOptions[position] as CameraAbilityOption).value
          val builder = ScriptAction.builder()
          builder.cameraAbility(deviceId, ability.name, value)
          val action = builder.build()
          // No edit index in the fragment arguments means a new step is being created, so the
          // action is appended; otherwise it overwrites the step at that index.
          val editIndex = ScriptStepArgs.getEditIndexOrNull(fragment.requireArguments())
          if (editIndex == null) {
            fragment.viewModel.addAction(action)
          } else {
            fragment.viewModel.replaceAction(action, editIndex)
          }
          fragment.dismiss()
        }
      }
      1 -> {
        val fragment = owner as DevicePropertiesIRStepFragment
        val action = payload as ScriptAction?
        val device = extra as Device?
        val selectedAction = fragment.actionsAdapter.getSelectedAction()
        if (selectedAction != null) {
          // A non-null action is the step being edited: it is updated in place with the chosen key
          // and written back at the edit index. A null action means a new one is built and
          // appended.
          if (action != null) {
            val editIndex = ScriptStepArgs.getEditIndex(fragment.requireArguments())
            action.updateDeviceAction(device, selectedAction.key)
            fragment.viewModel.replaceAction(action, editIndex)
          } else {
            val builder = ScriptAction.builder()
            builder.deviceAction(device, selectedAction.key)
            val newAction = builder.build()
            fragment.viewModel.addAction(newAction)
          }
          fragment.dismiss()
        }
      }
      2 -> {
        val fragment = owner as ListStepFragmentFinal
        val device = payload as Device?
        val condition = extra as Condition?
        val property = fragment.devicesScriptAdapter.selected
        // Nothing is saved until a property is selected in the adapter.
        if (property != null) {
          fragment.saveConditionValue(device, property, condition)
        }
      }
      3 -> {
        val dialog = owner as BottomSheetFragment?
        val arguments = payload as Bundle
        val sheet = extra as TimePickerSheet
        // The chosen time goes back through the parent fragment manager as a fragment result, so
        // the listener receives it under the request key together with the target string from the
        // arguments.
        if (dialog != null) {
          val fragmentManager = dialog.parentFragmentManager
          val target = arguments.getString("target")
          // Seconds are dropped before conversion, so 08:30:45 becomes 08:30:00 and is sent as
          // 30600.
          val secondOfDay = (sheet.binding!!.timePicker as CyberixTimePicker).time.withSecond(0).toSecondOfDay()
          fragmentManager.setFragmentResult(
            "script_time_picker_request",
            bundleOf("target" to target, "second_of_day" to secondOfDay)
          )
          dialog.dismiss()
        }
      }
      4 -> {
        val fragment = owner as TimeStepFragment
        val position = payload as ConditionPosition?
        val condition = extra as Condition?
        val singleTime = (fragment.binding.timePager as ViewPager2).currentItem == 0
        val from = if (singleTime) fragment.selectedTime else fragment.fromTime
        val to = if (singleTime) fragment.selectedTime else fragment.exactTime
        // Equal range bounds are rejected with a dialog kept on the fragment, and no condition is
        // saved.
        if (!singleTime && from == to) {
          val dialog = InfoDialog(
            fragment.requireContext(),
            fragment.getString(R.string.script_time_same_bounds_title),
            fragment.getString(R.string.script_time_same_bounds_summary),
            fragment.getString(R.string.ok_string)
          )
          dialog.onConfirm = DialogAction(dialog, 1)
          fragment.sameBoundsDialog = dialog
          dialog.show()
        } else if (fragment.useLegacyCondition) {
          AppLogger.debug("local time %s~%s", from, to)
          val viewModel = fragment.viewModel
          val fromHour = from.hour
          val fromMinute = from.minute
          val toHour = to.hour
          val toMinute = to.minute
          val builder = Condition.builder()
          builder.buildTimeOfDay(fromHour, fromMinute, toHour, toMinute)
          val timeCondition = builder.build()
          if (position != null) {
            viewModel.editCondition(timeCondition, position)
          } else {
            viewModel.addCondition(timeCondition)
          }
          fragment.popToScriptFragment()
        } else {
          val pickedDays = (fragment.binding.dayPicker as CyberixDayPicker).getPickedDaysList()
          // With no day picked nothing is saved and the sheet stays open.
          if (!pickedDays.isEmpty()) {
            AppLogger.debug("time %s~%s days %s", from, to, pickedDays)
            val start = formatTime(from)
            // Length of the interval in minutes, wrapping past midnight
            val durationMinutes = if (singleTime) {
              // A single time counts as a one-minute window. For a range from 22:00 to 01:30:
              // (5400 - 79200) / 60 = -1230, plus 1440 is 210, and modulo 1440 keeps 210 minutes.
              // Adding 1440 keeps a range that crosses midnight non-negative.
              1L
            } else {
              (((to.toSecondOfDay() - from.toSecondOfDay()) / 60 + 1440) % 1440).toLong()
            }
            val builder = Condition.builder()
            builder.buildTimeCalendar(start, durationMinutes, pickedDays)
            val timeCondition = builder.build()
            // The new condition is given the edited condition, which is null when adding, before
            // it is stored at its position or appended.
            timeCondition.inheritFrom(condition)
            if (position != null) {
              fragment.viewModel.editCondition(timeCondition, position)
            } else {
              fragment.viewModel.addCondition(timeCondition)
            }
            fragment.popToScriptFragment()
          }
        }
      }
      5 -> {
        val popup = owner as ContextMenuPopup
        val holder = extra as MessageBubbleViewHolder
        val text = payload as String?
        popup.dismiss()
        // The popup is already dismissed here; the text, which may be null, is then placed on the
        // clipboard as plain text.
        val clipboard = holder.bubbleView.context.getSystemService("clipboard") as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text))
      }
      6 -> {
        val renderer = owner as CameraStubRenderer
        val stub = payload as CameraState
        val binding = extra as CameraDetailsBinding
        val fragment = renderer.host as CameraDetailsFragment
        // Each stub state triggers its own recovery, and the idle and online states need none.
        when (stub) {
          CameraState.CAMERA_OFF -> {
            AppLogger.info("onCameraOffline")
            // With read-only access the camera cannot be switched on, so the activity closes.
            // Otherwise the on/off ability is set to "1" and onCameraSwitchedOn is passed as the
            // callback.
            if ((fragment.requireActivity() as CameraDetailsActivity).getHouseViewModel().getAccessState().isReadOnly()) {
              (fragment.requireActivity() as CameraDetailsActivity).closeOnCameraOff()
            } else {
              val actions = fragment.getCameraViewModel()
              (actions as CameraDetailsViewModel).setAbility("CHANGE_CAMERA_ON_OFF", "1", fragment::onCameraSwitchedOn)
            }
          }
          CameraState.CAMERA_DISCONNECTED -> {
            AppLogger.info("onCameraDisconnected")
            fragment.reconnectCamera()
          }
          CameraState.CAMERA_ERROR -> {
            AppLogger.info("onCameraError")
            val actions = fragment.getCameraViewModel()
            val cameraId = fragment.getCameraId()
            val callback = CameraErrorCallback(fragment, 2)
            val viewModel = actions as CameraDetailsViewModel
            // Live feed availability is checked through the view model's repository, and the
            // answer goes to a CameraErrorCallback built with the fragment.
            viewModel.repository.checkLiveFeedAvailable(cameraId, callback)
          }
          CameraState.CAMERA_STREAM_TIMEOUT -> {
            AppLogger.info("onCameraStreamTimeout")
            val stubRenderer = fragment.stubRenderer
            // The stub is set back to idle before the live stream restarts.
            stubRenderer.setState(CameraState.CAMERA_IDLE)
            fragment.startLiveStream()
          }
          CameraState.CAMERA_IDLE, CameraState.CAMERA_ONLINE -> {}
        }
        // These two calls run for every state, including idle and online, after the branch above.
        binding.cameraStateRenderer.release()
        fragment.showDetailsOnUi()
      }
      7 -> {
        val holder = owner as TariffBannerViewHolder
        val target = payload as TariffTarget
        val banner = extra as TariffBanner
        val host = holder.host
        TariffAnalytics.reportOfferClick(
          (host.fragment as CameraDetailsFragment).requireContext(),
          target.id,
          DisplayLocation.CAMERA,
          banner.tariffName,
          banner.cost
        )
        val subscriptionId = banner.subscriptionId
        val fragment = holder.host.fragment as CameraDetailsFragment
        val intent = Intent(fragment.requireContext(), TariffsActivity::class.java)
        // The subscription id extra is added to the intent only when the id is non-empty.
        if (subscriptionId.length > 0) {
          intent.putExtra("subscriptionId", subscriptionId)
        }
        fragment.startActivity(intent)
      }
      8 -> {
        val input = owner as CyberixEditTextInput
        val button = payload as ImageButton?
        val text = extra as EditText?
        input.togglePasswordVisibility(button, text)
      }
      9 -> {
        val holder = owner as SelectableViewHolder
        val itemProvider = payload as IntFunction<*>
        val listener = extra as OnItemClickListener?
        val position = holder.bindingAdapterPosition
        var item: CameraListItem? = null
        // A position of -1 means the holder has no adapter position, so no item is looked up and
        // the listener is not called.
        if (position != -1) {
          item = itemProvider.apply(position) as CameraListItem?
        }
        if (listener != null && item != null) {
          listener.onItemClick(item)
        }
      }
      10 -> {
        val holder = owner as OrderViewHolder
        val order = payload as Order
        @Suppress("UNCHECKED_CAST")
        val onPurchase = extra as (Order) -> Unit
        val context = holder.getContext()
        val tariffName = order.tariffName
        // The cost stays an empty string when the order has no price or the price has no value.
        var cost = ""
        val price = order.getPrice()
        if (price != null) {
          val value = price.getValue()
          if (value != null) {
            cost = value
          }
        }
        val params = mapOf("tariffName" to tariffName, "cost" to cost)
        // The same event and parameters go to both analytics sinks before the purchase callback
        // runs.
        Analytics.logEvent(context, "ANALYTICS_TARIFFS_TAG", "purchase_start", params)
        AppMetrica.reportEvent("purchase_start", params)
        onPurchase(order)
      }
      11 -> {
        val fragment = owner as TariffDetailsFragment
        @Suppress("UNCHECKED_CAST")
        val tariffNameRef = payload as Ref.ObjectRef<String>
        val recommendation = extra as TariffRecommendation
        val context = fragment.requireContext()
        // The tariff name is read from the shared reference at click time, so a change made after
        // this listener was created is still reported.
        val tariffName = tariffNameRef.element
        val cost = recommendation.getCost().toString()
        val params = mapOf("tariffName" to tariffName, "cost" to cost)
        Analytics.logEvent(context, "ANALYTICS_TARIFFS_TAG", "subscribe_page", params)
        AppMetrica.reportEvent("subscribe_page", params)
        val tariffId = recommendation.tariffId
        fragment.openTariff(tariffId, true)
      }
      12 -> {
        // A null listener makes the click a no-op.
        val listener = owner as ControllerSelectionListener?
        val model = extra as ControllerModel?
        val id = payload as String?
        listener?.onControllerSelected(model, id)
      }
      13 -> {
        val item = owner as CyberixListItem
        val sheet = payload as RepeatDaysBottomSheet
        val day = extra as DayOfWeek
        // The item becomes checked exactly when the day is not yet in selectedDays; this branch
        // changes only the item's checked state.
        ViewUtils.setChecked(item, !sheet.selectedDays.contains(day))
      }
      14 -> {
        val fragment = owner as IRDeviceBaseFragment
        val command = payload as String
        @Suppress("UNCHECKED_CAST")
        val onSend = extra as () -> Unit
        // Both the fragment's canSendCommand and a non-empty command are required, and the
        // callback runs before the command is sent.
        if (fragment.canSendCommand() && command.length > 0) {
          onSend()
          fragment.sendCommand(command)
        }
      }
      15 -> {
        val optionsView = owner as OptionsView
        val entry = payload as OptionEntry
        val item = extra as OptionItem?
        // Cancel a pending highlight and restore the selected item before handling the click
        if (optionsView.pendingHighlight != null) {
          // Passing null removes every pending callback and message on this handler, not only the
          // highlight.
          optionsView.highlightHandler.removeCallbacksAndMessages(null)
          optionsView.pendingHighlight = null
          val selected = optionsView.selectedItem
          if (selected != null) {
            optionsView.highlight(selected)
          }
          // Jumping drawables skips any running state animation, so the restored highlight appears
          // at once.
          optionsView.itemsView.jumpDrawablesToCurrentState()
        }
        // The entry callback always runs, with a possibly null item, whether or not a highlight
        // was pending.
        entry.onClick.invoke(item)
      }
      else -> {
        // Every type outside 0 to 15 lands in this branch.
        val binder = owner as IrRemotesBinder
        val house = payload as IrRemotesHouse
        val remote = extra as IrRemote
        val callback = binder.callback as RemoteSelectionCallback?
        if (callback != null) {
          val remoteId = remote.id
          val controllers = (callback.houseInfo as HouseInfo).gerIRControllers()
          // A controller with a null id compares as an empty string. When none matches the remote
          // id, onClick returns without notifying the listener.
          val model = controllers.firstOrNull { (it.getId() ?: "") == remoteId } ?: return
          (callback.listener as ControllerSelectionListener).onControllerSelected(model, house.id)
        }
      }
    }
  }
}
