/*
 * Device settings: a loaded device refreshes the whole screen; a "not found" error reports the missing device.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import androidx.lifecycle.Observer
import android.content.res.ColorStateList
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.widgets.ListItemHeader
import app.helpers.AppHelper
import config.AppSettings
import app.util3.AppUtils
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import app.resource.Resource
import app.resource.ResourceStatus
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable as PresentValue

class DeviceSettingsStateObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // This observer refreshes the whole device settings screen from a loaded device. It rebuilds
        // the channel rows and sets the visibility of each section, while an error whose
        // message mentions "not found" triggers the not-found handling instead.
        val target = this.target as DeviceSettingsActivity
        val result2 = value as Resource<*>
        if (result2.status == ResourceStatus.SUCCESS) {
            val data2 = result2.data as Device?
            if (data2 != null && TextUtils.equals(target.deviceId, data2.id)) {
                target.device = data2

                // IRC hubs cannot be deleted from this screen, so their button is hidden.
                // Every other device first gets a visible, enabled button.
                if (data2.isClassType(EDeviceClassType.IRC_HUB)) {
                    target.binding.deleteDeviceButton.visibility = View.GONE
                } else {
                    target.binding.deleteDeviceButton.visibility = View.VISIBLE
                    target.binding.deleteDeviceButton.isEnabled = true
                }

                // The button is then disabled for a device in REMOVING status, but only
                // when the device is neither an IRC hub nor protected. A protected device
                // keeps the enabled state set above.
                if (!target.device!!.isClassType(EDeviceClassType.IRC_HUB) && !target.device!!.isProtected()) {
                    if (data2.status === DeviceStatus.REMOVING) {
                        target.binding.deleteDeviceButton.isEnabled = false
                    }
                }

                // The channel container is emptied first, so repeated emissions rebuild
                // the rows instead of duplicating them.
                target.binding.channelsContainer.removeAllViews()
                // The channel banners show voice validation only when voice control is on for the
                // house and the device takes voice commands (as the name banner in updateVoiceControls).
                val isAdminMode = target.getHouseViewModel().isVoiceAvailable() && target.device!!.isSmartSpeaker()

                if (target.device!!.hasMultipleOnOff()) {
                    val outputsList = target.device!!.properties as List<DeviceProperty>
                    for (outputProperty in outputsList) {
                        // Only ON_OFF properties become channels. Each one adds a list
                        // item and a banner, so the container holds two views per channel.
                        if (outputProperty.kind == "ON_OFF") {
                            val outputKey = outputProperty.channelNumberText

                            // The arguments -1 and -2 are MATCH_PARENT width and
                            // WRAP_CONTENT height.
                            val item = CyberixListItem(target, null)
                            item.layoutParams =
                                LinearLayout.LayoutParams(-1, -2)
                            item.setHeader(ListItemHeader(target.getString(R.string.channel) + " " + outputKey))

                            // The title falls back to the channel label plus the key when
                            // channelName is empty. For example, key "2" with no stored
                            // name shows the channel string followed by " 2".
                            var title: String = target.getString(R.string.channel) + " " + outputKey
                            val outputName = target.device!!.getChannelTitleByKey(outputKey)
                            val icon = target.getDrawable(R.drawable.ic_arrow_chevron_chevron_right)
                            title = outputName.takeIf { it.isNotEmpty() }
                                ?: title
                            AppHelper.getTrailingTextWithIcon(item, icon!!, title)

                            item.setOnClickListener(ChannelClickListener(target, 5, outputKey))
                            target.binding.channelsContainer.addView(item)

                            val alarm = CyberixBanner(target, null)
                            alarm.layoutParams =
                                LinearLayout.LayoutParams(-1, -2).apply {
                                    // The banner gets spacing_4x margins on both sides,
                                    // spacing_1x on top and no bottom margin.
                                    val marginSmall = target.resources.getDimensionPixelSize(R.dimen.spacing_4x)
                                    val marginTop = target.resources.getDimensionPixelSize(R.dimen.spacing_1x)
                                    setMargins(marginSmall, marginTop, marginSmall, 0)
                                }
                            DeviceSettingsActivity.showValidationWarnings(
                                alarm,
                                isAdminMode,
                                target.device!!.parseValidationErrors(outputKey) as List<ValidationWarning>,
                                target.device!!.parseValidationWarnings(outputKey) as List<ValidationWarning>
                            )
                            target.binding.channelsContainer.addView(alarm)
                        }
                    }
                }

                // The container is hidden when no ON_OFF property produced a row,
                // including devices without channels.
                if (target.binding.channelsContainer.childCount == 0) {
                    target.binding.channelsContainer.visibility = View.GONE
                } else {
                    target.binding.channelsContainer.visibility = View.VISIBLE
                }

                target.binding.loadProgressBar.hide()
                // Content is revealed only when the error view is not showing, so an error
                // state already on screen stays visible.
                if (target.binding.errorView.visibility == View.GONE) {
                    target.binding.containerMain.visibility = View.VISIBLE
                }

                target.refreshDeviceInfo()
                target.updateVoiceControls()

                // The thermostat settings appear only for thermostats that have both low
                // and high temperature properties, or a sensor type property. The &&
                // operator binds tighter than ||.
                val hasTermoProperties = if (target.device!!.isThermostatLike()) {
                    target.device!!.hasPropertyKind("TEMPERATURE_LOW") && target.device!!.hasPropertyKind("TEMPERATURE_HIGH") ||
                            target.device!!.hasPropertyKind("THERMOSTAT_SENSOR_TYPE")
                } else false

                target.binding.advancedSettingsItem.visibility =
                    if (hasTermoProperties) View.VISIBLE else View.GONE
                // The IR commands row needs the intent extra to be true, and also the
                // device's IR support or the custom IR device class. When the extra is
                // missing, it defaults to false.
                val showIRStep = target.intent.getBooleanExtra("supports_ir_commands", false)
                val doesSupportIR = target.device!!.isClassType(EDeviceClassType.IR_DEVICE_CUSTOM)
                target.binding.irCommandsItem.visibility =
                    if (showIRStep && (target.device!!.hasIrReceiver() || doesSupportIR)) View.VISIBLE else View.GONE

                // The IR icon editor is only offered outside of local mode
                val houseState: Any =
                    if (AppSettings.isLocalCenter()) PresentValue(HouseStateLocal) else AbsentValue
                // AbsentValue is compared by identity, so this is true exactly when the
                // mode is not local.
                val cannotUseLocalHouse = houseState === AbsentValue
                target.binding.deviceIconItem.visibility =
                    if (doesSupportIR && cannotUseLocalHouse) View.VISIBLE else View.GONE
                if (target.binding.deviceIconItem.visibility == View.VISIBLE) {
                    // The icon editor is a 48dp square stacking a round background, the
                    // device icon at 34dp and a 20dp tinted pencil badge at the bottom
                    // end.
                    val deviceHeight = app.common.snackbar.AppUtils.dpToPx(48, target)
                    val container = FrameLayout(target).apply {
                        layoutParams = FrameLayout.LayoutParams(
                            deviceHeight,
                            deviceHeight,
                            Gravity.CENTER_VERTICAL
                        )
                    }

                    container.addView(
                        ImageView(target).apply {
                            setBackgroundResource(R.drawable.bg_round_device)
                        },
                        FrameLayout.LayoutParams(
                            deviceHeight,
                            deviceHeight,
                            Gravity.CENTER
                        )
                    )

                    val deviceBgSize = app.common.snackbar.AppUtils.dpToPx(34, target)
                    container.addView(
                        ImageView(target).apply {
                            setImageResource(target.device!!.iconRes)
                            scaleType = ImageView.ScaleType.CENTER_INSIDE
                        },
                        FrameLayout.LayoutParams(
                            deviceBgSize,
                            deviceBgSize,
                            Gravity.CENTER
                        )
                    )
                    container.addView(
                        ImageView(target).apply {
                            setImageResource(R.drawable.ic_tools_pencil)
                            setBackgroundResource(R.drawable.bg_white_circle)
                            imageTintList = ColorStateList.valueOf(
                                target.getColor(R.color.azure_primary)
                            )
                            // A 3dp padding on every side keeps the pencil inside its
                            // white circle.
                            this.setPadding(
                                app.common.snackbar.AppUtils.dpToPx(3, target),
                                app.common.snackbar.AppUtils.dpToPx(3, target),
                                app.common.snackbar.AppUtils.dpToPx(3, target),
                                app.common.snackbar.AppUtils.dpToPx(3, target)
                            )
                        },
                        FrameLayout.LayoutParams(
                            app.common.snackbar.AppUtils.dpToPx(20, target),
                            app.common.snackbar.AppUtils.dpToPx(20, target),
                            Gravity.END or Gravity.BOTTOM
                        )
                    )
                    AppHelper.setLeadingSlotView(target.binding.deviceIconItem, container)
                }
                // A device that is protected or read-only hides its name, room and access
                // rows together.
                val isProtectedNow =
                    target.device!!.isProtected() || target.device!!.isReadOnly()
                target.binding.deviceNameItem.visibility =
                    if (isProtectedNow) View.GONE else View.VISIBLE
                target.binding.roomItem.visibility =
                    if (isProtectedNow) View.GONE else View.VISIBLE

                target.binding.accessItem.visibility =
                    if (isProtectedNow) View.GONE else View.VISIBLE

                target.refreshToolbar()
                // The pending action runs only when no fragment is on the back stack. It
                // is not cleared here, so a later matching emission runs it again.
                if (target.supportFragmentManager.backStackEntryCount == 0) {
                    target.pendingAction?.run()
                }
            }
        } else if (result2.status == ResourceStatus.ERROR) {
            // A SUCCESS with no device changes nothing. On ERROR, only a non-empty message
            // containing "not found", compared with case, calls onDeviceNotFound, and any
            // other error is ignored.
            val message2 = result2.error.message
            if (!TextUtils.isEmpty(message2) && message2!!.contains("not found")) {
                target.exitAfterRemoval()
            }
        }
    }
}
