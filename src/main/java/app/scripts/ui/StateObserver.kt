/*
 * Routes LiveData emissions from many screens through one Observer class. The integer kind, fixed
 * at construction, picks a branch in onChanged, and that branch casts target to the screen type it
 * expects. Most branches unwrap a Resource and act only on its status: they update views, refill
 * adapters or invoke callbacks on the target. A few branches take plain Booleans, maps, camera
 * lists or registration states instead. Only the two constructor fields persist, so each emission
 * is handled on its own, and a kind paired with the wrong target throws ClassCastException on the
 * first emission.
 */
package app.scripts.ui

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.Observer

import actions.ClickDispatcher

import app.gateway.GatewayInfo

import app.session.CenterListContentBinding

import com.journeyapps.barcodescanner.DecoratedBarcodeView

import app.scripts.templates.LinksAdapter

import app.camera.model.BackendKind
import app.camera.model.CameraSummary

import app.common.SelectionState

import app.camera2.SecretConfig
import app.camera2.MqttProvisioning

import logging.Logger3

import app.camera3.ActionDispatcher

import app.ui.widgets.ListItemHeader

import app.camera.ui.CamerasList
import app.camera.ui.CamerasListFragment

import app.model.DeviceModel

import app.ui2.MultiListener

import app.helpers.ListItemExtensions

import app.network2.DeviceModeHelper

import app.util3.AppUtils

import app.common.screen.BaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.ChannelClickListener
import org.cyberix.android.app.smart_home.ui.activity.devices.CompleteVirtualActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.MqttConfigCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.CameraWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras.MQTTCameraSoundGenFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ActivateZwaveFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.FragmentZwaveProcessAdding
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterListActivity
import org.cyberix.android.app.smart_home.ui.activity.login.LoginActivity
import org.cyberix.android.app.smart_home.ui.activity.login.fragments.LocalServerHubAuthFragment
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.cameras.CamerasSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraAnalyticsStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DevicePropertiesIRStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.EVoiceControlEditMode
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.app.smart_home.ui.activity.settings.AboutPlatformActivity
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.feature.stories.ui.OpportunitiesMainFragment
import org.cyberix.android.iotapi.entity.account.GateControllerInfo
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.dashboards.SectionItem
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.DeviceProperty
import org.cyberix.android.iotapi.entity.device.DeviceStatus
import org.cyberix.android.iotapi.entity.device.MqttConfig
import org.cyberix.android.iotapi.entity.device.MqttDeviceInfo
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.script.VoiceScriptTips

import auth.NetworkError
import auth.SameLoginError
import auth.SerialError
import auth.SystemError

import app.eventutil.DeviceEventHelper

import app.camera.player.CameraDetailsActions

import app.camera4.CameraListRow as SectionRow

import app.auth4.FailedState
import app.auth4.RegisterFailure
import app.auth4.RegisterIdle
import app.auth4.RegisterLoading
import app.auth4.RegisterSuccess

import app.cytador.WizardMainFragment

import app.resource.Resource
import app.resource.ResourceStatus

import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable as PresentValue

/**
 * Shared LiveData observer: [kind] selects which screen handler runs, [target] is the object it updates.
 */
class StateObserver(@JvmField val kind: Int, @JvmField val target: Any) : Observer<Any?> {
    /**
     * The generic payloads inside Resource, Map and List are cast to concrete element types
     * without runtime checks, so a wrong element type only fails later, when an element is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        // Every kind from 0 to 23 has its own branch, and any other value, negative ones included,
        // falls through to the wizard branch at the end.
        when (kind) {
            // Kind 0 acts only on SUCCESS. It scans the view model's camera list for the id equal
            // to the "deviceId" argument, which defaults to an empty string, and stores the first
            // match as selectedCamera. If nothing matches, selectedCamera keeps its previous
            // value.
            0 -> {
                val target = this.target as CameraAnalyticsStepFragment
                val result = value as Resource<*>
                if (result.status === ResourceStatus.SUCCESS) {
                    val args = target.requireArguments()
                    val camerasList: String = args.getString("deviceId", "")
                    // The cameras come from viewModel2 rather than from result.data, so the
                    // emission only signals that the list is ready. The early return means that of
                    // two cameras with the same id, only the first is ever selected.
                    for (item in target.viewModel2.cameras as Iterable<*>) {
                        val cameraItem = item as CameraCommon
                        val id = cameraItem.id
                        if (id == camerasList) {
                            target.camera = cameraItem
                            return
                        }
                    }
                }
            }
            // Kind 1 hands a loaded device to the step fragment. Error and loading states are only
            // logged and leave the screen unchanged.
            1 -> {
                val target = this.target as DevicePropertiesIRStepFragment
                val result2 = value as Resource<*>
                when (result2.status) {
                    ResourceStatus.SUCCESS -> {
                        // A SUCCESS with null data is skipped without any log, so onDeviceLoaded
                        // never receives null.
                        if ((result2.data) != null) {
                            val deviceData = result2.data
                            Logger3.tree.debug(
                                "Devices SUCCESS %s",
                                (deviceData as Device).title
                            )
                            target.loadActions(result2.data as Device)
                        }
                    }
                    ResourceStatus.ERROR -> Logger3.error(result2.error)
                    ResourceStatus.LOADING -> Logger3.tree.debug("handleDevicesStateData LOADING")
                    else -> {}
                }
            }
            // Kind 2 logs the status of every emission, but only SUCCESS calls onCamerasLoaded.
            // That callback gets no data, so the fragment must read the cameras from its own
            // source.
            2 -> {
                val target = this.target as NotificationStepFragment
                val result = value as Resource<*>
                val status = result.status
                Logger3.tree.debug("handleCameras %s", status)
                if (result.status === ResourceStatus.SUCCESS) {
                    target.onCamerasLoaded()
                }
            }
            // Kind 3 turns the voice script name tips into chips whose keys are the tips'
            // positions. For example, tips "Morning" and "Night" become ("0", "Morning") and ("1",
            // "Night").
            3 -> {
                val target = this.target as TitleEditFragment
                val result2 = value as Resource<*>
                if (result2.status === ResourceStatus.SUCCESS) {
                    val tips = result2.data
                    if (tips != null) {
                        // The binding is force-unwrapped, so a successful emission that arrives
                        // while the fragment has no binding throws NullPointerException.
                        val transform = (tips as VoiceScriptTips).scriptNameTips.mapIndexed { index, item ->
                            Pair(index.toString(), item.text())
                        }
                        (target.binding!!.tipsInput as CyberixTextInputWithChipsLayout).setChips(transform)
                    }
                }
            }
            // Kind 4 picks the tip list from the fragment's edit mode. VOICE_COMMAND shows the
            // voice command tips, and every other mode shows the voice response tips. Non-success
            // states and null data show nothing.
            4 -> {
                val target = this.target as VoiceControlStepFragment
                val result3 = value as Resource<*>
                val status = result3.status
                if (status === ResourceStatus.SUCCESS) {
                    val tips = result3.data
                    if (tips != null) {
                        if (target.editMode === EVoiceControlEditMode.VOICE_COMMAND) target.showVoiceTips(
                            (tips as VoiceScriptTips).scriptConditionTips
                        ) else target.showVoiceTips(
                            (tips as VoiceScriptTips).scriptActionTips
                        )
                    }
                }
            }
            // Kind 5 replaces the adapter's whole links map with the emitted one and redraws every
            // row. No diff is computed, so even a one-entry change rebinds the full list.
            5 -> {
                val target = this.target as LinksAdapter
                target.links = value as Map<*, *>
                target.notifyDataSetChanged()
            }
            // Kind 6 runs once the MQTT configuration has loaded. It hides the loader, builds the
            // provisioning payload for the sound generator, binds it to the play button and, in
            // some modes, registers the device.
            6 -> {
                val target = this.target as MQTTCameraSoundGenFragment
                val result2 = value as Resource<*>
                if (result2.isSuccess()) {
                    target.loadingIndicator().hide()
                    target.isLoadingConfig = false
                    val data3 = result2.data as MqttConfig
                    var isEthernet = false
                    // Only deviceType 2 reads the addition type from wizard storage. A missing key
                    // defaults to "ethernet", so the wired path is assumed, and every other device
                    // type is treated as not wired.
                    if (target.deviceType == 2) {
                        target.wizardStorage()
                        isEthernet = target.wizardStorage().getString("ADDITION_TYPE_KEY", "ethernet") == "ethernet"
                    }

                    // The broker URL, login, password and node id all come straight from the
                    // generated configuration. None of them are entered by the user.
                    val mqtt = MqttProvisioning(
                        data3.brokerURL,
                        data3.generatedBrokerLogin,
                        data3.generatedBrokerPassword,
                        data3.generatedNodeId
                    )
                    // Wi-Fi credentials are only part of the payload when the device is not wired
                    val consumenrKeyToUse = if (isEthernet) null else SecretConfig(target.ssid, target.password)
                    // This combined value is what the play button's click dispatcher receives and
                    // what the next log line prints.
                    val keyToUse = app.helpers.MiscHelpers.provisioningDescriptor(mqtt, consumenrKeyToUse)

                    // The generated node id is kept on the fragment so later steps can refer to
                    // the same device.
                    target.nodeId = data3.generatedNodeId
                    // The payload goes through AppUtils.logValue before logging instead of being
                    // printed directly.
                    Logger3.tree.info("Sound gen <%s>", AppUtils.logValue(keyToUse))

                    // The hub key is written to wizard storage before the play button gets its
                    // listener, so it is already stored by the time the user can press play.
                    target.wizardStorage().putString("HUB_KEY", target.hubKey())
                    (target.binding.playButton as ImageView).setOnClickListener(ClickDispatcher(target, 26, keyToUse))
                    // Registration runs in local mode, or for deviceType 17 in any mode. For
                    // example, deviceType 2 in cloud mode only gets the play button, while
                    // deviceType 17 is registered with type "Smart speaker".
                    if (DeviceModeHelper.isLocalMode() || target.deviceType == 17) {
                        val staticType =
                            if (target.deviceType == 17) "Smart speaker" else "Camera"

                        val config = result2.data as MqttConfig
                        val model =
                            DeviceModel.CYBERIX_MQTT_DEVICE.name

                        val serialNumber = DeviceModeHelper.serialNumber()
                        // The device record reuses the same generated login, password and node id
                        // as the payload. Its model string is the name of the DeviceModel
                        // constant, and its serial number comes from DeviceModeHelper.
                        val devicee = MqttDeviceInfo(
                            staticType,
                            config.generatedBrokerLogin,
                            config.generatedBrokerPassword,
                            config.generatedNodeId,
                            "",
                            model,
                            serialNumber
                        )
                        target.viewModel()
                            .registerMqttDevice(target.houseId(), devicee)
                    }
                }
            }
            // Kind 7 passes every Resource, loading and error included, to the fragment's
            // renderState without looking at it first.
            7 -> {
                (this.target as OpportunitiesMainFragment).renderState(value as Resource<*>)
            }
            // Kind 8 answers a pending gateway controller info request through the activity's
            // callback.
            8 -> {
                val target = this.target as AboutPlatformActivity
                val result3 = value as Resource<*>
                // Without a registered callback there is nobody to answer, so the emission is
                // dropped without logging.
                if (target.controllerInfoCallback == null) return
                // LOADING is ignored, so the callback fires only on SUCCESS or ERROR, and in both
                // cases it can receive null.
                when (result3.status) {
                    ResourceStatus.SUCCESS -> {
                        val info = result3.data as GateControllerInfo?
                        if (info == null) {
                            Logger3.tree.debug("handleGateControllerInfo: controllerInfo is null")
                            target.controllerInfoCallback?.invoke(null)
                        } else {
                            // The version numbers are converted to strings separately. For
                            // example, major 2 and minor 10 arrive as "2" and "10", and any
                            // formatting is left to the receiver.
                            target.controllerInfoCallback?.invoke(
                                GatewayInfo(
                                    info.name(),
                                    info.majorVersion().toString(),
                                    info.minorVersion().toString()
                                )
                            )
                        }
                    }
                    ResourceStatus.ERROR -> {
                        target.controllerInfoCallback?.invoke(null)
                    }
                    else -> {}
                }
            }
            // Kind 9 reacts only to an explicit true. Both false and null leave the Z-Wave
            // activation screen unchanged.
            9 -> {
                val target = this.target as ActivateZwaveFragment
                val result = value as Boolean?
                if (result == true) target.onActivated()
            }
            // Kind 10 ignores the emitted value entirely, so any emission, null included, triggers
            // refreshState.
            10 -> {
                val target = this.target as FragmentZwaveProcessAdding
                target.refreshState()
            }
            // Kind 11 forwards the Boolean to the tutorial unchanged, null included.
            11 -> {
                val target = this.target as TutorialActivity
                val result = value as Boolean?
                target.onStateChanged(result)
            }
            // Kind 12 closes the camera details when the close signal is true.
            12 -> {
                val target = this.target as CameraDetailsFragment
                val result = value as Boolean?
                if (result == true) {
                    // isClosing is set before closeDetails, so code that runs during closing can
                    // already see the flag.
                    target.isClosing = true
                    target.closeDetails()
                    val vm = target.viewModel() as CameraDetailsActions
                    // The close signal is set back to false so it fires only once. Setting it
                    // re-notifies this same observer, but the false value fails the true check, so
                    // no loop follows.
                    vm.state.playback.closeSignal.setValue(false)
                }
            }
            // Kind 13 refills the cameras list. It stores the location, optionally filters by
            // room, submits the grouped rows, resets the selection state and toggles the empty
            // view.
            13 -> {
                val target = this.target as CamerasListFragment
                val camerasList = value as CamerasList
                target.locationId = camerasList.locationId
                var list: List<*> = camerasList.cameras
                val filter = target.roomId
                // An empty roomId means no filtering. Otherwise only cameras whose roomId equals
                // it exactly, with case taken into account, are kept.
                if (filter.length != 0) {
                    list = list.filter { (it as CameraSummary).roomId.equals(filter, false) }
                }
                // The adapter receives the cameras grouped by AppUtils.groupCameras using the
                // location and the current user id, and the location is passed along again as
                // well.
                target.adapter.submit(
                    AppUtils.groupCameras(list, target.locationId, target.session().userId()),
                    target.locationId
                )

                // The selection block runs only when a selection exists. It asks kindProvider for
                // the current backend kind and resets the tracker only when that kind differs by
                // identity from the stored one. The selected ids are cleared on every emission,
                // whether or not the kind changed.
                target.selection?.apply {
                    // The adapter items are copied into a new ArrayList, so the selection keeps a
                    // snapshot that later submissions to the adapter do not change.
                    val items = ArrayList(target.adapter.items)
                    val kind = (kindProvider as ActionDispatcher).invoke() as BackendKind
                    val log = kind !== this.kind
                    if (log) {
                        (tracker as SelectionState).reset()
                    }
                    this.kind = kind
                    this.items = items
                    (selectedIds as LinkedHashSet<*>).clear()
                }
                // The empty view depends on the filtered camera list, not on the grouped adapter
                // rows. For example, if a room filter removes every camera, the empty view shows.
                target.emptyView.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
            // Kind 14 passes the Resource on to HouseEditingActivity's static handler unchanged.
            14 -> {
                HouseEditingActivity.handleHouseResult(this.target as HouseEditingActivity, value as Resource<*>)
            }
            // Kind 15 passes the Resource on to HousesListActivity's static handler unchanged.
            15 -> {
                HousesListActivity.handleHousesResult(this.target as HousesListActivity, value as Resource<*>)
            }
            // Kind 16 shows the loaded centers. SUCCESS and ERROR both end the swipe refresh,
            // while LOADING leaves it running.
            16 -> {
                val target = this.target as LocalCenterListActivity
                val result = value as Resource<*>
                val status = result.status
                if (status === ResourceStatus.SUCCESS) {
                    val data = result.data
                    // A SUCCESS with null data keeps the centers already shown but still stops the
                    // refresh spinner.
                    if (data != null) {
                        target.showCenters(data as List<*>)
                    }
                    target.rootBinding().swipeRefresh.finishRefresh()
                } else if (status === ResourceStatus.ERROR) {
                    Logger3.tree.warn(
                        result.error,
                        "cloud houses load failed, keep cached local centers"
                    )
                    target.rootBinding().swipeRefresh.finishRefresh()
                    if (((target.listBinding.content as CenterListContentBinding).centers as LinearLayout).childCount == 0) {
                        DeviceEventHelper.showError(target.findViewById(android.R.id.content))
                    }
                }
            }
            // Kind 17 fills the types adapter held by the listener's owner once the types load
            // successfully.
            17 -> {
                val target = this.target as MultiListener
                val data4 = value as Resource<*>
                if (data4.isSuccess()) {
                    val types = data4.data as ArrayList<Comparable<Any?>>

                    (target.owner as TypesAdapter).apply {
                        // The emitted list is sorted in place in natural order, and that same list
                        // object becomes items. The allItems list is cleared and refilled, so
                        // each successful emission leaves exactly the sorted types.
                        types.sort()
                        items = types
                        (allItems as ArrayList<Any?>).clear()
                        (allItems as ArrayList<Any?>).addAll(types)

                        notifyDataSetChanged()
                    }
                }
            }
            // Kind 18 shows the single loaded device as a one-item list. Each success replaces the
            // previous list instead of adding to it.
            18 -> {
                val target = this.target as CompleteVirtualActivity
                val result5 = value as Resource<*>
                when (result5.status) {
                    ResourceStatus.SUCCESS -> {
                        if (result5.data != null) {
                            val device = result5.data
                            Logger3.tree.debug(
                                "Devices SUCCESS %s",
                                (device as Device).name()
                            )

                            val items = mutableListOf<Device>(result5.data as Device)
                            target.devicesAdapter.apply {
                                devices = items
                                notifyDataSetChanged()
                            }
                        }
                    }
                    ResourceStatus.ERROR -> Logger3.error(result5.error)
                    ResourceStatus.LOADING -> Logger3.tree.debug("handleDevicesStateData LOADING")
                    else -> {}
                }
            }
            // Kind 19 refreshes the whole device settings screen from a loaded device. It rebuilds
            // the channel rows and sets the visibility of each section, while an error whose
            // message mentions "not found" triggers the not-found handling instead.
            19 -> {
                val target = this.target as DeviceSettingsActivity
                val result2 = value as Resource<*>
                if (result2.status == ResourceStatus.SUCCESS) {
                    val data2 = result2.data as Device?
                    if (data2 != null && TextUtils.equals(target.deviceId, data2.id())) {
                        target.device = data2

                        // IRC hubs cannot be deleted from this screen, so their button is hidden.
                        // Every other device first gets a visible, enabled button.
                        if (data2.isClassType(EDeviceClassType.IRC_HUB)) {
                            target.binding.deleteButton.visibility = View.GONE
                        } else {
                            target.binding.deleteButton.visibility = View.VISIBLE
                            target.binding.deleteButton.isEnabled = true
                        }

                        // The button is then disabled for a device in REMOVING status, but only
                        // when the device is neither an IRC hub nor protected. A protected device
                        // keeps the enabled state set above.
                        if (!target.device!!.isClassType(EDeviceClassType.IRC_HUB) && !target.device!!.isProtected()) {
                            if (data2.status === DeviceStatus.REMOVING) {
                                target.binding.deleteButton.isEnabled = false
                            }
                        }

                        // The channel container is emptied first, so repeated emissions rebuild
                        // the rows instead of duplicating them.
                        target.binding.channelsContainer.removeAllViews()
                        // Admin alarm mode for the banners requires both an admin session and an
                        // alarm-capable device.
                        val isAdminMode = target.session().isAdmin() && target.device.isAlarmCapable()

                        if (target.device.hasChannels()) {
                            val outputsList = target.device!!.properties as List<DeviceProperty>
                            for (outputProperty in outputsList) {
                                // Only ON_OFF properties become channels. Each one adds a list
                                // item and a banner, so the container holds two views per channel.
                                if (outputProperty.kind == "ON_OFF") {
                                    val outputKey = outputProperty.key()

                                    // The arguments -1 and -2 are MATCH_PARENT width and
                                    // WRAP_CONTENT height.
                                    val item = CyberixListItem(target, null, 6)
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
                                    ListItemExtensions.setEndIcon(item, icon, title)

                                    item.setOnClickListener(ChannelClickListener(target, 5, outputKey))
                                    target.binding.channelsContainer.addView(item)

                                    val alarm = CyberixBanner(target, null, 6)
                                    alarm.layoutParams =
                                        LinearLayout.LayoutParams(-1, -2).apply {
                                            // The banner gets spacing_4x margins on both sides,
                                            // spacing_1x on top and no bottom margin.
                                            val marginSmall = target.resources.getDimensionPixelSize(R.dimen.spacing_4x)
                                            val marginTop = target.resources.getDimensionPixelSize(R.dimen.spacing_1x)
                                            setMargins(marginSmall, marginTop, marginSmall, 0)
                                        }
                                    DeviceSettingsActivity.bindChannelBanner(
                                        alarm,
                                        isAdminMode,
                                        target.device.channelAlarmTitle(outputKey),
                                        target.device.channelAlarmText(outputKey)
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

                        target.binding.loadingView.hide()
                        // Content is revealed only when the error view is not showing, so an error
                        // state already on screen stays visible.
                        if (target.binding.errorView.visibility == View.GONE) {
                            target.binding.contentView.visibility = View.VISIBLE
                        }

                        target.refreshHeader()
                        target.refreshSettings()

                        // The thermostat settings appear only for thermostats that have both low
                        // and high temperature properties, or a sensor type property. The &&
                        // operator binds tighter than ||.
                        val hasTermoProperties = if (target.device!!.isThermostatLike()) {
                            target.device!!.hasPropertyKind("TEMPERATURE_LOW") && target.device!!.hasPropertyKind("TEMPERATURE_HIGH") ||
                                    target.device!!.hasPropertyKind("THERMOSTAT_SENSOR_TYPE")
                        } else false

                        target.binding.thermostatSettings.visibility =
                            if (hasTermoProperties) View.VISIBLE else View.GONE
                        // The IR commands row needs the intent extra to be true, and also the
                        // device's IR support or the custom IR device class. When the extra is
                        // missing, it defaults to false.
                        val showIRStep = target.intent.getBooleanExtra("supports_ir_commands", false)
                        val doesSupportIR = target.device!!.isClassType(EDeviceClassType.IR_DEVICE_CUSTOM)
                        target.binding.irCommands.visibility =
                            if (showIRStep && (target.device.supportsIrCommands() || doesSupportIR)) View.VISIBLE else View.GONE

                        // The IR icon editor is only offered outside of local mode
                        val houseState: Any =
                            if (DeviceModeHelper.mode.isLocal()) PresentValue(HouseStateLocal) else AbsentValue
                        // AbsentValue is compared by identity, so this is true exactly when the
                        // mode is not local.
                        val cannotUseLocalHouse = houseState === AbsentValue
                        target.binding.irIcon.visibility =
                            if (doesSupportIR && cannotUseLocalHouse) View.VISIBLE else View.GONE
                        if (target.binding.irIcon.visibility == View.VISIBLE) {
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
                            ListItemExtensions.setStartView(target.binding.irIcon, container)
                        }
                        // A device that is protected or read-only hides its name, room and access
                        // rows together.
                        val isProtectedNow =
                            target.device.isProtected() || target.device.isReadOnly()
                        target.binding.nameItem.visibility =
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
                        target.onDeviceNotFound()
                    }
                }
            }
            // Kind 20 forwards the loading flag to the login screen unchanged, null included.
            20 -> {
                val target = this.target as LoginActivity
                val result = value as Boolean?
                target.onLoadingChanged(result)
            }
            // Kind 21 renders the local hub registration states. Loading shows progress on the
            // form button, success navigates to the completion screen and failure shows a toast.
            21 -> {
                val target = this.target as LocalServerHubAuthFragment
                val fs = value as FailedState?
                when (fs) {
                    is RegisterLoading -> {
                        ((target.binding.form as com.google.firebase.messaging.ThreeViewBinding).d as CyberixButton).showProgress()
                    }
                    is RegisterSuccess -> {
                        ((target.binding.form as com.google.firebase.messaging.ThreeViewBinding).d as CyberixButton).hideProgress()
                        // After success the state goes back to idle and the stored login and
                        // password are cleared before navigating, so a later visit starts empty.
                        target.registerViewModel.state.setValue(RegisterIdle)
                        target.registerViewModel.login = ""
                        target.registerViewModel.password = ""
                        target.registerViewModel.state.setValue(RegisterIdle)

                        // The completion screen gets its title, summary and button text, the local
                        // login screen as its done target, the success animation, and a hidden
                        // back button.
                        val extras = Bundle().apply {
                            putString("title", target.resources.getString(R.string.registration_completed_title))
                            putString("summary", target.resources.getString(R.string.complete_summary_reg_local_center))
                            putString("done_button_text", target.resources.getString(R.string.proceed_to_login))
                            putInt("done_nav_target", R.id.localLoginAuthFragment)
                            putBoolean("show_success_animation", true)
                            putBoolean("hide_back_button", true)
                        }
                        target.navController!!.navigate(R.id.completeAuthFragment, extras, null)
                    }
                    is RegisterFailure -> {
                        ((target.binding.form as com.google.firebase.messaging.ThreeViewBinding).d as CyberixButton).hideProgress()
                        // On failure the state returns to idle, so the same failure is not
                        // rendered twice.
                        target.registerViewModel.state.setValue(RegisterIdle)
                        // The code that just failed is remembered as lastCode.
                        target.lastCode = target.currentCode
                        // The barcode view is touched only while the scanner is scanning.
                        if (target.scanner.isScanning()) {
                            ((target.binding.form as com.google.firebase.messaging.ThreeViewBinding).e as DecoratedBarcodeView).d()
                        }
                        // Each known failure reason has its own message, and any other reason
                        // shows the generic error string for a long toast.
                        Toast.makeText(
                            target.requireContext(),
                            when (fs.reason) {
                                is SystemError -> R.string.error_system
                                is SerialError -> R.string.error_serial
                                is SameLoginError -> R.string.error_same_login
                                is NetworkError -> R.string.check_network
                                else -> R.string.error
                            },
                            Toast.LENGTH_LONG
                        ).show()
                    }
                    else -> {
                        // Idle, null and any other states are only logged, leaving the form as it
                        // is.
                        Logger3.tree.debug("renderRegisterState: %s", fs)
                    }
                }
            }
            // Kind 22 builds a provisioning payload without Wi-Fi credentials and passes it to the
            // callback. A failed load or null config never invokes the callback.
            22 -> {
                val target = this.target as MqttConfigCallback
                val result3 = value as Resource<*>
                if (result3.isSuccess()) {
                    val config = result3.data as MqttConfig?
                    if (config != null) {
                        target.invoke(
                            MqttProvisioning(
                                config.brokerURL,
                                config.generatedBrokerLogin,
                                config.generatedBrokerPassword,
                                config.generatedNodeId
                            )
                        )
                    }
                }
            }
            // Kind 23 rebuilds the camera settings rows from the loaded sections.
            23 -> {
                val target = this.target as CamerasSettingsActivity
                val result4 = value as Resource<*>
                when (result4.status) {
                    ResourceStatus.SUCCESS -> {
                        val data3 = result4.data
                        // A SUCCESS with null data is treated as an empty section list, which
                        // clears every row.
                        val sectionItems = if (data3 != null) data3 as List<SectionItem> else ArrayList()

                        Logger3.tree.info("handleSectionItems sectionsItems")

                        target.adapter.let { adapter ->
                            val states = adapter.states
                            adapter.sections = sectionItems
                            val rows = adapter.rows
                            // Rows are rebuilt from scratch: type 0 is a section header holding
                            // its title, and type 1 is a camera row holding its inner item. For
                            // example, sections with 2 and 1 cameras produce 5 rows: header,
                            // camera, camera, header, camera.
                            rows.clear()
                            // One header row per section followed by a row for each of its cameras
                            val newRows = ArrayList<SectionRow>()
                            for (section in sectionItems) {
                                newRows.add(SectionRow(0, section.title(), null))
                                for (child in section.items() as List<SectionItem.InnerItem>) {
                                    newRows.add(SectionRow(1, null, child))
                                }
                            }
                            rows.addAll(newRows)
                            // The states map is rebuilt from the camera rows, keyed by camera id.
                            // If two rows share an id, the later row's state wins.
                            states.clear()
                            for (i in rows.indices) {
                                (rows[i] as SectionRow).let { item ->
                                    if (item.viewType == 1) {
                                        states[item.item!!.id()] = item.item!!.state()
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged()
                        }

                        // Resetting the adapter, stopping the refresh and disabling save leaves
                        // the screen in an unedited state that matches the loaded data.
                        target.recyclerView.adapter = target.adapter
                        target.swipeRefresh.isRefreshing = false
                        target.progress.visibility = View.GONE
                        target.saveButton.isEnabled = false
                    }
                    // On error the progress view is hidden and the swipe refresh indicator
                    // is stopped.
                    ResourceStatus.ERROR -> {
                        Logger3.error(result4.error)
                        target.swipeRefresh.isRefreshing = false
                        target.progress.visibility = View.GONE
                    }
                    ResourceStatus.LOADING -> {
                        Logger3.tree.debug("Load indication")
                    }
                    else -> {}
                }
            }
            else -> {
                // Every kind not handled above lands here and expects the wizard fragment as
                // target.
                val target = this.target as WizardMainFragment
                val result = value as Resource<*>
                // The camera wizard is launched only when the load succeeded, the fragment is
                // still added and a wizard callback is set. The intent carries extra_type_key 2,
                // and the fragment is dismissed after the launch.
                if (result.isSuccess() && target.isAdded() && target.wizardCallback != null) {
                    val intent = Intent(target.requireActivity(), CameraWizardActivity::class.java)
                    intent.putExtra("extra_type_key", 2)
                    (target.requireActivity() as BaseActivity).activityLauncher.launch(intent)
                    target.dismiss()
                }
            }
        }
    }
}
