/*
 * Routes many unrelated callbacks through one function object: each value of caseIndex picks one
 * branch that casts captured and the argument to the types that branch expects, then updates a
 * screen, a view holder, a module registration or a callback. Branches cover thermostat and limit
 * settings, alarm countdowns, power-on options, script triggers, service and mode selection,
 * switch toggles, camera QR and sound setup, banner state and captcha, registration and
 * password-reset flows. Cases 22 to 28 hand off to the private methods at the end of the class. A
 * caseIndex and captured pair that don't match makes the casts throw ClassCastException on the
 * first call.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import api.ApiFactory
import authflow.CaptchaFormFragment
import authflow.RegConfirmFailed
import authflow.RegConfirmed
import authflow.RegConnectionError
import authflow.RegFailed
import authflow.RegIdle
import authflow.RegInProgress
import authflow.RegLoginFailed
import authflow.RegProcessState
import authflow.RegRestart
import authflow.SubmitError
import authflow.SubmitIdle
import authflow.SubmitLoading
import authflow.SubmitState
import authflow.SubmitSuccess
import cache.CacheStore
import callbacks.CheckedCallback
import clicks.ClickCallback
import client.ApiClient
import core.AppEnvironment
import core.CoreDefinitions
import core.Navigator
import core.SendBlockingTask
import dashboard.SwitchItemHolder
import dashboard.SwitchItemListener
import datasource.DataSource
import datasource.DataSourceImpl
import extensions.ViewExtensions
import injection.Definitions
import app.camera3.ResultCallback

import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime

import org.cyberix.android.app.smart_home.ui.activity.LoadCallback
import loader.LoadRequest
import logging.LogMasks
import mapper.DeviceMapper
import model.BannerState
import model.CameraSettings
import model.LoadState
import model.WifiCredentials
import modules.EnvironmentDefinitions

import org.cyberix.android.app.smart_home.ui.activity.lighting.settings.LightingSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.ActionViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.ActionsAdapter
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionViewHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionsAdapter
import org.cyberix.android.app.smart_home.ui.activity.scripts.ModeSelectFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ServiceItemHolder
import org.cyberix.android.app.smart_home.ui.activity.scripts.TriggerOptionHolder
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.auth.ui.captcha.RegProcessAuthFragment
import org.cyberix.android.feature.auth.ui.captcha.ResetPasswordAuthFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment
import org.cyberix.android.iotapi.entity.alert.AlertDayOfWeek
import org.cyberix.android.iotapi.entity.alert.AlertDto
import org.cyberix.android.iotapi.entity.alert.AlertFrequency
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.EnumValue
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.tariff.BannersResponse
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.iotapi.net.DevicesApi
import org.cyberix.android.iotapi.net.HouseApi
import org.json.JSONObject

import preferences.PreferencesStore
import preferences.PreferencesStoreImpl
import profile.ProfileStore
import profile.ProfileStoreImpl
import repository.Repository
import repository.RepositoryImpl
import repository.RepositoryMapper
import app.resource.Resource
import app.resource.ResourceStatus as Status
import service.ConnectionService
import service.EnvironmentService
import service.StartupService
import session.HouseCallback
import session.HouseManager
import setup.CameraSetupHost
import setup.QrCodes
import setup.SettingsReceiver
import snackbar.Snackbars
import tariff.BadgeMapper
import tracking.Tracker
import tracking.TrackingMapper
import tracking.TrackingStore
import state.events.ScreenState
import uikit.BaseBottomSheet
import uikit.HeaderText
import webrtc.DataChannelPlayer

/**
 * Function object whose behaviour is chosen by [caseIndex]; [captured] is the receiver used by that case.
 */
class ActionDispatcher(
    val caseIndex: Int,
    val captured: Any?
) : (Any?) -> Any? {

    /**
     * Always builds case 22, so invoke routes to onError with the LoadCallback as the receiver;
     * request is not kept.
     */
    constructor(loadCallback: LoadCallback, request: LoadRequest) : this(22, loadCallback)

    /**
     * The argument is nullable and each branch casts it itself. Cases 3, 15 and 21 and the
     * delegating cases return their own value; every other branch ends at the final return Unit.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // Applies a freshly loaded device to the thermostat screen, but only when the
                // resource succeeded and its device id equals the one the fragment shows; results
                // for other devices are ignored.
                val d = captured as ThermostatSettingsFragment
                val result = p1 as Resource<*>?
                if (result != null && result.status == Status.SUCCESS && d.deviceId() == (result.data as Device?)?.id) {
                    val device = result.data as Device?
                    d.device = device
                    if (device != null) {
                        // The container is made fully opaque only once a device is present, so the
                        // settings look ready only after data arrives.
                        val b = d.binding!!
                        (b.container as LinearLayout).alpha = 1.0f

                        val cyberixListItem = b.limitsItem as CyberixListItem
                        ViewExtensions.setEndIcon(cyberixListItem, R.drawable.ic_arrow_chevron_chevron_right)
                        ViewExtensions.setEndIconTint(cyberixListItem, R.color.icon_secondary)

                        val cyberixListItem2 = b.sensorTypeItem as CyberixListItem
                        ViewExtensions.setEndIcon(cyberixListItem2, R.drawable.ic_arrow_chevron_chevron_right)
                        ViewExtensions.setEndIconTint(cyberixListItem2, R.color.icon_secondary)

                        // 0 and 8 are View.VISIBLE and View.GONE. The limits row needs both
                        // TEMPERATURE_LOW and TEMPERATURE_HIGH; having only one of them hides it.
                        cyberixListItem.setVisibility(if (device.hasProperty("TEMPERATURE_LOW") && device.hasProperty("TEMPERATURE_HIGH")) 0 else 8)
                        cyberixListItem2.setVisibility(if (device.hasProperty("THERMOSTAT_SENSOR_TYPE")) 0 else 8)

                        // Hints are set only when non-empty, so an empty result keeps whatever
                        // hint the row already had.
                        val hintLow = d.limitsHint(device)
                        if (hintLow.isNotEmpty()) {
                            cyberixListItem.setHint(hintLow)
                        }

                        val hintType = d.sensorTypeHint(device)
                        if (hintType.isNotEmpty()) {
                            cyberixListItem2.setHint(hintType)
                        }

                        // Listeners are attached again on every matching result, replacing the
                        // previous ones; the 1 and 2 pick which action ThermostatClickListener
                        // runs.
                        cyberixListItem.setOnClickListener(ThermostatClickListener(d, 1))
                        cyberixListItem2.setOnClickListener(ThermostatClickListener(d, 2))
                    }
                }
            }

            1 -> {
                // The picked time arrives as the argument, but the label is refreshed from the
                // fragment's own state.
                val fragment = captured as AlarmEditFragment
                val time = p1 as LocalDateTime
                fragment.updateTimeLabel()
            }

            2 -> {
                // Handles the result of saving an alarm. On success it shows how long until the
                // next ring; on error it shows a mapped message. Other statuses do nothing and
                // leave the result in place.
                val r = captured as AlarmListFragment
                val result2 = p1 as Resource<*>?
                when (result2?.status) {
                    Status.SUCCESS -> {
                        // A disabled alarm, or one whose enabled flag is null, yields null here,
                        // so no countdown is shown but the result is still cleared.
                        val alert = (result2!!.data as AlertDto?)?.takeIf { it.settings.enabled == true }
                        if (alert != null) {
                            val now = LocalDateTime.now()
                            // An unparsable time string makes nextTime null, and with it the whole
                            // countdown is skipped.
                            val nextTime: LocalDateTime? = runCatching {
                                LocalTime.parse(alert.settings.time)
                            }.getOrNull()?.let { targetTime ->
                                val recurrence = alert.settings.recurrence
                                when (alert.settings.frequency) {
                                    // A one-off alarm rings on its stored date. A missing or
                                    // unparsable date gives null; a date already past gives a time
                                    // that fails the isAfter check below, so nothing is shown.
                                    AlertFrequency.ONCE -> recurrence?.date?.let { dateStr ->
                                        runCatching { LocalDate.parse(dateStr) }.getOrNull()?.let {
                                            LocalDateTime.of(it, targetTime)
                                        }
                                    }

                                    AlertFrequency.DAILY -> {
                                        // Example: at 22:00 with a target of 07:30, today's 07:30
                                        // is not after now, so tomorrow 07:30 is used. A target
                                        // equal to the current instant also moves to the next day.
                                        val candidate = LocalDateTime.of(now.toLocalDate(), targetTime)
                                        if (candidate.isAfter(now)) candidate else candidate.plusDays(1)
                                    }

                                    // Day names are compared with java.time DayOfWeek names, which
                                    // assumes AlertDayOfWeek uses the same names.
                                    AlertFrequency.WEEKLY -> {
                                        // No days selected means every day of the week
                                        val daysOfWeek = recurrence?.days.orEmpty()
                                            .ifEmpty { AlertDayOfWeek.entries.toList() }
                                            .map { it.name }
                                            .toSet()
                                        (0..7L)
                                            .map { now.toLocalDate().plusDays(it) }
                                            .map { LocalDateTime.of(it, targetTime) }
                                            .firstOrNull { it.dayOfWeek.name in daysOfWeek && it.isAfter(now) }
                                    }
                                }
                            }

                            // The isAfter check drops past one-off dates, so only future rings
                            // produce a duration.
                            val duration = nextTime?.takeIf { it.isAfter(now) }?.let {
                                Duration.between(now, it)
                            }

                            if (duration != null) {
                                // Rounding up to at least one minute means a ring 30 seconds away
                                // still reads as 1 minute rather than 0. Example: 1565 minutes
                                // gives 1 day, (1565 % 1440) / 60 = 2 hours and 1565 % 60 = 5
                                // minutes, shown in the days, hours and minutes format.
                                val totalMinutes = duration.toMinutes().coerceAtLeast(1)
                                val days = totalMinutes / (24 * 60)
                                val hours = (totalMinutes % (24 * 60)) / 60
                                val minutes = totalMinutes % 60
                                // Leading zero units are dropped: whole days show all three parts,
                                // less than a day shows hours and minutes, and less than an hour
                                // shows minutes only.
                                val value = when {
                                    days > 0 -> {
                                        "$days д. $hours ч. $minutes мин."
                                    }
                                    hours > 0 -> {
                                        "$hours ч. $minutes мин."
                                    }
                                    else -> {
                                        "$minutes мин."
                                    }
                                }
                                Snackbars.make(
                                    r.binding!!.root as LinearLayout,
                                    r.getString(R.string.alerts_alarm_rings_in, value),
                                    null,
                                    null,
                                    null,
                                    1022
                                ).show()
                            }
                        }
                        // Clearing runs whether or not a countdown was shown, so the same success
                        // is not processed again.
                        r.alertViewModel().saveResult.clear()
                    }
                    // The error is turned into a string resource id by ErrorMessages.messageFor
                    // before it is shown.
                    Status.ERROR -> {
                        Snackbars.make(
                            r.binding!!.root as LinearLayout,
                            r.getString(ErrorMessages.messageFor(result2!!.error)),
                            null,
                            null,
                            null,
                            1022
                        ).show()
                        r.alertViewModel().saveResult.clear()
                    }
                    else -> {
                    }
                }
            }

            3 -> {
                // Returns the short day label for an alarm weekday. The DayOfWeek ordinal runs
                // from MONDAY = 0 to SUNDAY = 6, so the string array must hold at least seven
                // entries in Monday-first order.
                val view = captured as View
                val day = p1 as AlertDayOfWeek
                // valueOf throws IllegalArgumentException if an AlertDayOfWeek name has no
                // DayOfWeek counterpart.
                val dayOfWeek = DayOfWeek.valueOf(day.name)
                return view.resources.getStringArray(R.array.core_ui_days_short)[dayOfWeek.ordinal]
            }

            4 -> {
                // Builds the list of power-on options for one device property once data for this
                // fragment's device arrives. A missing property_id argument becomes an empty id,
                // and if no property matches, nothing changes.
                val fragment = captured as PowerOnBehaviorFragment
                val result2 = p1 as Resource<*>?
                if (result2 != null && result2.status == Status.SUCCESS && fragment.deviceId() == (result2.data as Device?)?.id) {
                    val device = result2.data as Device?
                    if (device != null) {
                        val propertyId = fragment.requireArguments().getString("property_id").orEmpty()
                        val property = device.findProperty(propertyId)
                        if (property != null) {
                            // Device and property are refreshed on every matching result. The
                            // option list below is built only on the first one, so later updates
                            // keep the user's current selection.
                            fragment.device = device
                            fragment.property = property
                            if (!fragment.initialized) {
                                fragment.initialized = true
                                // selectedValue and initialValue start equal; the selection
                                // changes through the listeners attached to each item.
                                fragment.selectedValue = property.value.toString()
                                fragment.initialValue = property.value.toString()
                                (fragment.binding!!.optionsContainer as LinearLayout).removeAllViews()
                                // One list item is inflated per allowed value, without attaching
                                // it during inflation; it is added explicitly at the end of each
                                // pass.
                                property.valuesList.forEach { option ->
                                    val item = fragment.layoutInflater.inflate(
                                        R.layout.item_power_on_option,
                                        fragment.binding!!.optionsContainer as LinearLayout,
                                        false
                                    ) as CyberixListItem
                                    // Labels match on the lowercased value id, so "Toggle" and
                                    // "toggle" share the switching label. Unknown ids get "—".
                                    item.header = HeaderText(
                                        when (option.valueId.lowercase()) {
                                            "default" -> fragment.getString(R.string.default_string)
                                            "switching" -> fragment.getString(R.string.switching)
                                            "inverted", "invert" -> fragment.getString(R.string.inverted_string)
                                            "button" -> fragment.getString(R.string.button_string)
                                            "inverted_button" -> fragment.getString(R.string.inverted_button)
                                            "toggle" -> fragment.getString(R.string.switching)
                                            "virtual" -> fragment.getString(R.string.virtual_string)
                                            else -> "—"
                                        },
                                        null,
                                        126
                                    )
                                    // Hints use the same lowercased matching, but
                                    // "inverted_button" has no entry here, so it and unknown ids
                                    // get an empty hint.
                                    item.hint = when (option.valueId.lowercase()) {
                                        "default" -> fragment.getString(R.string.default_summary)
                                        "switching" -> fragment.getString(R.string.switching_summary)
                                        "inverted", "invert" -> fragment.getString(R.string.inverted_summary)
                                        "button" -> fragment.getString(R.string.button_summary)
                                        "toggle" -> fragment.getString(R.string.switching_summary)
                                        "virtual" -> fragment.getString(R.string.virtual_summary)
                                        else -> ""
                                    }
                                    // The row click and the checked-change callback both carry the
                                    // option they belong to.
                                    item.setOnClickListener(DeviceClickListener(fragment, 3, option))
                                    ViewExtensions.setOnCheckedChange(item, CheckedCallback(fragment, 11, option))
                                    // Unlike the labels, the checked state uses an exact,
                                    // case-sensitive match against selectedValue.
                                    ViewExtensions.setChecked(item, option.valueId == fragment.selectedValue)
                                    (fragment.binding!!.optionsContainer as LinearLayout).addView(item)
                                }
                                // The apply button is updated only after every option exists. Then
                                // the content is shown and the progress bar hidden.
                                fragment.updateApplyButton()
                                (fragment.binding!!.scrollContainer as NestedScrollView).setVisibility(View.VISIBLE)
                                (fragment.binding!!.progressBar as ProgressBar).setVisibility(View.GONE)
                            }
                        }
                    }
                }
            }

            5 -> {
                val fragment = captured as DeviceClassFragment
                // Next is enabled only while a device class is chosen; a null selection disables
                // it.
                val type = p1 as EDeviceClassType?
                (fragment.binding!!.nextButton as CyberixButton).setEnabled(type != null)
            }

            6 -> {
                val e2 = captured as IrDeviceIconFragment
                val result2 = p1 as Resource<*>?
                if (result2 != null && result2.status == Status.SUCCESS && e2.deviceId() == (result2.data as Device?)?.id) {
                    // The device is stored before the icon lookup, which reads its
                    // settings.iconName.
                    e2.device = result2.data as Device?
                    e2.showIcon(IrDeviceIcons.ALL.find {
                        it.iconName == e2.device?.settings?.iconName
                    }.also {
                        e2.selectedIcon = it
                    })
                }
            }

            7 -> {
                val g2 = captured as PropertyControlFragment
                val throwable = p1 as Throwable
                // Runs when posting a property value fails: the loading state is turned off and a
                // short toast is shown (0 is Toast.LENGTH_SHORT).
                timber.log.Timber.w(throwable, "postPropertyValue failed")
                g2.setLoading(false)
                Toast.makeText(g2.requireContext(), R.string.error_communicating_with_server, 0).show()
            }

            8 -> {
                // Shows the current value of one property once this fragment's device loads;
                // results for other devices are ignored.
                val s2 = captured as PropertyValueFragment
                val result2 = p1 as Resource<*>?
                if (result2 != null && result2.status == Status.SUCCESS && s2.deviceId() == (result2.data as Device?)?.id) {
                    val device = result2.data as Device?
                    s2.device = device

                    // Example: a device without the requested property gives currentValue "" and
                    // shows "". A null device leaves currentValue null, but the shown value still
                    // falls back to "".
                    val value = device?.let {
                        val propertyId = s2.propertyId()
                        it.properties.find { property -> property.getId() == propertyId }
                            ?.let { property -> property.value.toString() }
                            .orEmpty()
                    }.also {
                        s2.currentValue = it
                    } ?: ""

                    s2.showValue(value)

                    // The main content is revealed and the progress bar hidden only after a
                    // matching success.
                    s2.binding!!.containerMain.visibility = View.VISIBLE
                    s2.binding!!.loadProgressBar.visibility = View.GONE
                }
            }

            9 -> {
                (captured as RoomsActivity).findViewById<View>(R.id.deviceRoomEditVoiceHint).visibility = View.VISIBLE
            }

            10 -> {
                // Fills the low and high temperature inputs once this fragment's device loads,
                // then enables editing and saving.
                val f5 = captured as TemperatureLimitsFragment
                val result2 = p1 as Resource<*>?
                if (result2 != null && result2.status == Status.SUCCESS && f5.deviceId() == (result2.data as Device?)?.id) {
                    (result2.data as Device?)?.let { device ->
                        val minLow = device.getIntValue(5, "TEMPERATURE_LOW")
                        // 5 and 35 are passed as the other argument to getIntValue for the low and
                        // high values. The ranges below use bounds of 5–15 for the low value and
                        // 15–45 for the high one.
                        val maxHigh = device.getIntValue(35, "TEMPERATURE_HIGH")

                        val lowLimits = device.getRange(
                            "TEMPERATURE_LOW",
                            5f,
                            15f
                        )

                        val highLimits = device.getRange(
                            "TEMPERATURE_HIGH",
                            15f,
                            45f
                        )

                        // Each input's text is written only on the first matching result, so later
                        // device updates do not overwrite what the user has typed.
                        if (!f5.lowInitialized) {
                            f5.lowInitialized = true
                            // The initial low and high strings are kept both in the fragment
                            // fields and in the inputs.
                            f5.lowValue = minLow.toString()
                            (f5.binding!!.lowInput as CyberixEditTextInput).setText(minLow.toString())
                        }

                        if (!f5.highInitialized) {
                            f5.highInitialized = true
                            f5.highValue = maxHigh.toString()
                            (f5.binding!!.highInput as CyberixEditTextInput).setText(maxHigh.toString())
                        }

                        (f5.binding!!.highInput as CyberixEditTextInput).isEnabled = true
                        (f5.binding!!.lowInput as CyberixEditTextInput).isEnabled = true
                        (f5.binding!!.saveButton as CyberixButton).visibility = View.VISIBLE

                        (f5.binding!!.lowInput as CyberixEditTextInput).setTextWatcher(
                            LimitTextWatcher(LimitValidator(f5, lowLimits, 0), 0, f5)
                        )
                        (f5.binding!!.highInput as CyberixEditTextInput).setTextWatcher(
                            LimitTextWatcher(LimitValidator(f5, highLimits, 1), 0, f5)
                        )

                        (f5.binding!!.saveButton as CyberixButton).setOnClickListener(DeviceClickListener(f5, 10, device))
                    }
                }
            }

            // Keeps a trigger option in step with its checkbox. Checking an unselected option
            // selects it; unchecking the option that is currently selected checks it again, so the
            // selected option cannot be cleared this way.
            11 -> {
                val q = captured as TriggerOptionHolder
                val hasTrigger = p1 as Boolean

                if (hasTrigger) {
                    if (q.selection.selected != q.option) {
                        q.select()
                    }
                } else if (q.selection.selected == q.option) {
                    ViewExtensions.setChecked(q.view, true)
                }
            }

            12 -> {
                // Switches the current house mode. The mode variable is changed in place, sent to
                // the server, and the list is marked selected right away without waiting for the
                // request to finish.
                val w = captured as ModeSelectFragment
                val enumValue = p1 as EnumValue
                val houseManager = HouseManager.getInstance()
                val variable = houseManager.currentHouse().modeVariable()
                // The mode's id becomes the variable's value before the update request is built
                // from that same object.
                variable.value = enumValue.id
                val manager = HouseManager.getInstance()
                HouseApi().updateVariable(manager.houseId(), variable)
                    .n(wf.e_2.d)
                    .j(af.b_2.a())
                    .l(HouseCallback(manager, 5))
                // The whole adapter is refreshed so that both the old and the new selection
                // redraw.
                val modesAdapter = w.modesAdapter
                modesAdapter.selectedModeId = enumValue.id
                modesAdapter.notifyDataSetChanged()

                (w.parentFragment as? BaseBottomSheet)?.dismiss()
            }

            13 -> {
                // Same guard as case 11, for a service item. In single-choice mode lastSelected is
                // recorded before the selector is told, and an attempt to uncheck the selected
                // item checks it again.
                val isService = p1 as Boolean
                val m = captured as ServiceItemHolder
                if (isService && !m.isSelected(m.item)) {
                    val selectionState = m.selection
                    if (m.singleChoice) {
                        selectionState.lastSelected = m.item
                    }
                    selectionState.selector.select(m.item)
                } else if (!isService && m.isSelected(m.item)) {
                    ViewExtensions.setChecked(m.view, true)
                }
            }

            14 -> {
                // Only a check is passed on to the conditions adapter, with the holder's current
                // adapter position; unchecking does nothing here.
                val isRequired = p1 as Boolean
                val t = captured as ConditionViewHolder
                if (isRequired) {
                    ConditionsAdapter.onItemChecked(t.adapter, t.bindingAdapterPosition)
                }
            }

            15 -> {
                // Gathers errors into the captured list and returns true instead of Unit; the same
                // list can collect several failures across calls.
                val errors = captured as ArrayList<Throwable?>
                val error = p1 as Throwable
                errors.add(error)
                timber.log.Timber.e(error, "Completable request failed, continue chain")
                return true
            }

            16 -> {
                val isRequired = p1 as Boolean
                // Same as case 14, but for the actions adapter.
                val i = captured as ActionViewHolder
                if (isRequired) {
                    ActionsAdapter.onItemChecked(i.adapter, i.bindingAdapterPosition)
                }
            }

            17 -> {
                // Registers this module's singletons, their bound interfaces and the eagerly created ones
                val environment = captured as AppEnvironment
                // Each definition is built for Singleton kind on the same root scope; the three
                // EnvironmentDefinitions take the captured environment with indexes 2, 0 and 1.
                val module = p1 as sq.a_2
                val kind = oq.b_2.Singleton
                val rootScope = vq.a_2.c

                module.a(qq.d_2(oq.a_2(rootScope, CacheStore::class, Definitions(16), kind)))
                module.a(qq.d_2(oq.a_2(rootScope, ApiFactory::class, CoreDefinitions(28), kind)))
                module.a(qq.d_2(oq.a_2(rootScope, ApiClient::class, EnvironmentDefinitions(environment, 2), kind)))

                // For each implementation bound to an interface, the interface class is appended
                // to definition.e and the factory is also stored in module.c, under the key formed
                // from xq.a_2.a of the interface, "::" and the definition's a field.
                val repositoryFactory = qq.d_2(oq.a_2(rootScope, RepositoryImpl::class, Definitions(19), kind))
                module.a(repositoryFactory)
                val repositoryDefinition = repositoryFactory.a
                repositoryDefinition.e = repositoryDefinition.e + Repository::class
                module.c[xq.a_2.a(Repository::class) + "::" + repositoryDefinition.a] = repositoryFactory

                val preferencesFactory = qq.d_2(oq.a_2(rootScope, PreferencesStoreImpl::class, Definitions(12), kind))
                module.a(preferencesFactory)
                val preferencesDefinition = preferencesFactory.a
                preferencesDefinition.e = preferencesDefinition.e + PreferencesStore::class
                module.c[xq.a_2.a(PreferencesStore::class) + "::" + preferencesDefinition.a] = preferencesFactory

                val profileFactory = qq.d_2(oq.a_2(rootScope, ProfileStoreImpl::class, Definitions(13), kind))
                module.a(profileFactory)
                val profileDefinition = profileFactory.a
                profileDefinition.e = profileDefinition.e + ProfileStore::class
                module.c[xq.a_2.a(ProfileStore::class) + "::" + profileDefinition.a] = profileFactory

                val dataSourceFactory = qq.d_2(oq.a_2(rootScope, DataSourceImpl::class, Definitions(14), kind))
                module.a(dataSourceFactory)
                val dataSourceDefinition = dataSourceFactory.a
                dataSourceDefinition.e = dataSourceDefinition.e + DataSource::class
                module.c[xq.a_2.a(DataSource::class) + "::" + dataSourceDefinition.a] = dataSourceFactory

                module.a(qq.d_2(oq.a_2(rootScope, RepositoryMapper::class, CoreDefinitions(26), kind)))

                // StartupService, ConnectionService and EnvironmentService are the only factories
                // that are also added to module.b.
                val startupFactory = qq.d_2(oq.a_2(rootScope, StartupService::class, Definitions(15), kind))
                module.a(startupFactory)
                module.b.add(startupFactory)

                val connectionFactory = qq.d_2(oq.a_2(rootScope, ConnectionService::class, Definitions(17), kind))
                module.a(connectionFactory)
                module.b.add(connectionFactory)

                val environmentFactory = qq.d_2(oq.a_2(rootScope, EnvironmentService::class, EnvironmentDefinitions(environment, 0), kind))
                module.a(environmentFactory)
                module.b.add(environmentFactory)

                // Tracking types are registered only as their own classes, with no interface
                // binding.
                module.a(qq.d_2(oq.a_2(rootScope, TrackingStore::class, Definitions(18), kind)))
                module.a(qq.d_2(oq.a_2(rootScope, TrackingMapper::class, CoreDefinitions(27), kind)))
                module.a(qq.d_2(oq.a_2(rootScope, Tracker::class, EnvironmentDefinitions(environment, 1), kind)))
            }

            18 -> {
                // The argument is only cast to JSONObject; the player is started with false.
                val player = captured as DataChannelPlayer
                p1 as JSONObject
                timber.log.Timber.d("startPlayingToDataChannel")
                player.startPlaying(false)
            }

            19 -> {
                // Disposes the captured object on every call, whatever the argument.
                val disposable = captured as bf.b_2
                disposable.dispose()
            }

            20 -> {
                // Handles a switch toggle on a dashboard item. Toggles are ignored while the
                // holder is binding or has no item, so that only user changes send a request.
                val g = captured as SwitchItemHolder
                val isOn = p1 as Boolean
                val item = g.item
                if (!g.isBinding && item != null) {
                    // The item and the view model are updated before the request is sent, so the
                    // new state shows at once.
                    item.setOn(isOn)
                    val devicesViewModel = (g.listener as SwitchItemListener).fragment.devicesViewModel
                    val houseId = item.houseId()
                    val deviceId = item.deviceId()
                    val propertyId = item.propertyId()
                    val value = item.value()
                    devicesViewModel.setPropertyValue(houseId, deviceId, propertyId, value)
                    // Callbacks 22 and 23 go to the observer as its error and completion handlers.
                    val completable = DevicesApi(0).postPropertyValue(houseId, deviceId, propertyId, value).d(wf.e_2.d)
                    val mainScheduler = af.b_2.a()
                    val completeCallback = DeviceRequestCallback(22)
                    val errorCallback = DeviceRequestCallback(23)
                    val observer = hf.e_2(errorCallback, completeCallback)
                    // Observes the result on the main thread; unexpected failures are rethrown wrapped
                    try {
                        completable.b(jf.h(observer, mainScheduler))
                    } catch (e: NullPointerException) {
                        throw e
                    } catch (e: Throwable) {
                        throw u.a_2.c(e, e, "Actually not, but can't pass out an exception otherwise...", e)
                    }
                }
            }

            21 -> {
                // Returns the node observation for the given node id from the activity's view
                // model.
                val activity = captured as LightingSettingsActivity
                val nodeId = p1 as String
                return activity.devicesViewModel.observeNode(nodeId)
            }

            // Cases 22 to 28 are handled by the private methods below, each of which returns Unit.
            22 -> return onError(p1)
            23 -> return onDeviceLoaded(p1)
            24 -> return onSettingsChanged(p1)
            25 -> return onStateResolved(p1)
            26 -> return onCaptchaState(p1)
            27 -> return onRegProcessState(p1)
            28 -> return onResetPasswordState(p1)
            else -> {
                // Any other index is treated as a banner result. SUCCESS and ERROR map directly,
                // while every other status, including loading, becomes PENDING.
                val callback = captured as ResultCallback
                val result = p1 as Resource<*>
                val response = result.data as BannersResponse?
                val cameraBanner = response?.getBanner(DisplayLocation.CAMERA)
                val loadState = when (result.status) {
                    Status.SUCCESS -> LoadState.SUCCESS
                    Status.ERROR -> LoadState.ERROR
                    else -> LoadState.PENDING
                }
                // A badge is mapped only when the response has one; otherwise badgeInfo stays
                // null.
                val badgeInfo = response?.badge?.let { BadgeMapper.toBadgeInfo(it, it.title, it.style) }
                callback.invoke(
                    BannerState(
                        loadState,
                        response != null,
                        badgeInfo,
                        cameraBanner?.text.orEmpty(),
                        cameraBanner?.imageUrl,
                        response?.badge?.actionType?.deeplink.orEmpty(),
                        result.error
                    )
                )
            }
        }
        // Reached by every branch that doesn't return early.
        return Unit
    }

    /**
     * The failure turns into a null result for the callback; the throwable itself is not passed
     * on.
     */
    private fun onError(p1: Any?): Any? {
        val callback = captured as LoadCallback
        val throwable = p1 as Throwable
        callback.onResult(null)
        return Unit
    }

    /**
     * Only a successful resource reaches the callback, mapped through DeviceMapper, or as null
     * when the data is missing. Errors and loading produce no call.
     */
    private fun onDeviceLoaded(p1: Any?): Any? {
        val callback = captured as ResultCallback
        val result = p1 as Resource<*>
        if (result.isSuccess()) {
            val device = result.data as Device?
            callback.invoke(device?.let { DeviceMapper.toModel(it) })
        }
        return Unit
    }

    /**
     * Builds the setup payload for a camera once its settings arrive. Mode 0 drives the QR code
     * screen and any other mode drives the sound screen; both hide the host's loader first and
     * clear waitingForSettings.
     */
    private fun onSettingsChanged(p1: Any?): Any? {
        val receiver = captured as SettingsReceiver
        val settings = p1 as CameraSettings
        when (receiver.mode) {
            0 -> {
                val cameraQrGenFragment = receiver.fragment as CameraQrGenFragment
                (cameraQrGenFragment.hostActivity() as CameraSetupHost).loadingIndicator().hide()
                cameraQrGenFragment.waitingForSettings = false

                // The receivedHubId check runs before receivedHubId is assigned below, so outside
                // edit mode only the first delivery registers the settings.
                if (!(cameraQrGenFragment.hostActivity() as CameraSetupHost).isEditMode() && cameraQrGenFragment.receivedHubId.isEmpty()) {
                    (cameraQrGenFragment.hostActivity() as CameraSetupHost).settingsRegistry().register(cameraQrGenFragment.hubId(), settings)
                }

                // A missing addition type defaults to "ethernet", which sends no Wi-Fi
                // credentials. For any other type, missing SSID or password arguments become empty
                // strings.
                val ethType = cameraQrGenFragment.arguments?.getString("ADDITION_TYPE_KEY", "ethernet")
                val json = app.helpers.MiscHelpers.provisioningDescriptor(
                    settings,
                    if (ethType == "ethernet") null else WifiCredentials(
                        cameraQrGenFragment.arguments?.getString("WIFI_SSID_CONFIG_KEY") ?: "",
                        cameraQrGenFragment.arguments?.getString("WIFI_PWD_CONFIG_KEY") ?: ""
                    )
                )
                // The payload is stored on the fragment before drawing, so it is kept even if
                // drawing the QR fails.
                cameraQrGenFragment.qrPayload = json

                cameraQrGenFragment.receivedHubId = settings.hubId ?: ""
                // HUB_KEY receives hubId(), read after receivedHubId has been set from these
                // settings.
                cameraQrGenFragment.sharedArguments().putString("HUB_KEY", cameraQrGenFragment.hubId())

                try {
                    // The payload is passed through LogMasks.mask before it is handed to
                    // hr.d_2.a.g.
                    timber.log.Timber.i("QR gen <%s>", LogMasks.mask(json))
                    (cameraQrGenFragment.requireBinding().qrImage as ImageView).setImageBitmap(
                        QrCodes.encode(1000, json)
                    )

                    (cameraQrGenFragment.requireBinding().spinner as CyberixSpinner).visibility = View.GONE

                    // Polling starts only after the QR image is set and the spinner hidden. If
                    // ad.t_2 is thrown, the spinner stays and polling does not start.
                    cameraQrGenFragment.statusPoller.start((cameraQrGenFragment.hostActivity() as CameraSetupHost).pollingConfig().interval())
                } catch (e: ad.t_2) {
                    timber.log.Timber.e(e, "Не удалось нарисовать QR-код настроек камеры")
                }
            }

            else -> {
                // The sound variant has no QR image and no polling. The payload is instead
                // attached to a click on the sound image.
                val cameraSoundGenFragment = receiver.fragment as CameraSoundGenFragment
                (cameraSoundGenFragment.hostActivity() as CameraSetupHost).loadingIndicator().hide()
                cameraSoundGenFragment.waitingForSettings = false

                val ethType = cameraSoundGenFragment.arguments?.getString("ADDITION_TYPE_KEY", "ethernet")
                val json = app.helpers.MiscHelpers.provisioningDescriptor(
                    settings,
                    if (ethType == "ethernet") null else WifiCredentials(
                        cameraSoundGenFragment.arguments?.getString("WIFI_SSID_CONFIG_KEY") ?: "",
                        cameraSoundGenFragment.arguments?.getString("WIFI_PWD_CONFIG_KEY") ?: ""
                    )
                )

                cameraSoundGenFragment.receivedHubId = settings.hubId ?: ""

                timber.log.Timber.i("Sound gen <%s>", LogMasks.mask(json))

                cameraSoundGenFragment.sharedArguments().putString("HUB_KEY", cameraSoundGenFragment.hubId())

                (cameraSoundGenFragment.requireBinding().soundImage as ImageView).setOnClickListener(
                    ClickCallback(cameraSoundGenFragment, 7, json)
                )

                // Unlike the QR branch, this one registers on every delivery outside edit mode,
                // after receivedHubId has already been updated.
                if (!(cameraSoundGenFragment.hostActivity() as CameraSetupHost).isEditMode()) {
                    (cameraSoundGenFragment.hostActivity() as CameraSetupHost).settingsRegistry().register(cameraSoundGenFragment.hubId(), settings)
                }
            }
        }
        return Unit
    }

    private fun onStateResolved(p1: Any?): Any? {
        // The same captured object is cast to both kh.s_2 and kh.r_2, so it must implement both.
        val channel = captured as kh.s_2
        val state = p1 as ScreenState
        val producer = channel as kh.r_2
        // Falls back to a blocking send when the state cannot be sent immediately
        val sendResult = producer.k(state)
        // Only a kh.k_2 result leads to the SendBlockingTask path; any other result means the
        // first attempt is taken as done.
        if (sendResult is kh.k_2) {
            (ih.a0_2.q(ng.k_2.a, SendBlockingTask(producer, state, null, 4)) as kh.l_2).a
        }
        return Unit
    }

    /**
     * Updates the captcha form for each submit state. Idle and any other state change nothing.
     */
    private fun onCaptchaState(p1: Any?): Any? {
        val c = captured as CaptchaFormFragment
        val result = p1 as SubmitState
        when {
            result is SubmitLoading -> {
                val button = c.submitButton
                // An CyberixButton shows its own progress; any other button relies on the separate
                // progress view. The button is disabled either way, and a null button is skipped.
                if (button is CyberixButton) {
                    button.showProgress()
                } else {
                    c.requireView().findViewById<View>(R.id.applyCaptchaProgress).visibility = View.VISIBLE
                }
                button?.isEnabled = false
            }

            result is SubmitSuccess -> {
                // The state is reset to idle before reacting, so a success or error is acted on
                // only once.
                c.captchaFormViewModel.state.l(SubmitIdle)
                c.resetSubmitButton()
                c.navController().navigate(R.id.completeAuthFragment, c.completeArguments(), null)
            }

            result is SubmitError -> {
                c.captchaFormViewModel.state.l(SubmitIdle)
                c.resetSubmitButton()
                c.showError(result.error)
            }
        }
        return Unit
    }

    /**
     * Idle and in-progress states are skipped. Every other state is acted on and then replaced
     * with RegIdle, which the next call then skips.
     */
    private fun onRegProcessState(p1: Any?): Any? {
        val r = captured as RegProcessAuthFragment
        val state = p1 as RegProcessState
        timber.log.Timber.i("regProcess state %s", state)
        if (state !is RegIdle && state !is RegInProgress) {
            when (state) {
                is RegRestart -> {
                    (r.navigatorHolder().value as Navigator).restart(r.hostActivity())
                }

                is RegConfirmed -> {
                    // A confirmed registration shows its message and opens the home screen through
                    // the navigator held by the fragment.
                    r.showMessage(R.string.registration_confirmed)
                    (r.navigatorHolder().value as Navigator).openHome(r.hostActivity())
                }

                is RegConfirmFailed -> r.showMessage(R.string.registration_confirmed_error)
                is RegLoginFailed -> r.showMessage(R.string.error_cant_login)

                is RegFailed -> r.binding?.let {
                    (it.progressContainer as LinearLayout).visibility = View.GONE
                    (it.errorContainer as LinearLayout).visibility = View.VISIBLE
                    (it.retryButton as CyberixButton).visibility = View.VISIBLE
                }

                is RegConnectionError -> r.navController().navigate(R.id.connectionErrorFragment, null, null)

                else -> {
                }
            }
            // The reset also runs for RegFailed when the binding is gone and for unhandled states.
            r.viewModel.state.l(RegIdle)
        }
        return Unit
    }

    /**
     * Mirrors the captcha handler for password reset, but shows the result as long toasts. On
     * success it also opens the home screen.
     */
    private fun onResetPasswordState(p1: Any?): Any? {
        val r = captured as ResetPasswordAuthFragment
        val result = p1 as SubmitState
        when {
            result is SubmitLoading -> {
                // Each button call is skipped when the binding or its submit button is null.
                r.binding?.submitButton?.showProgress()
            }

            result is SubmitSuccess -> {
                // As in the captcha flow, the state returns to idle before the UI reacts to
                // success or error.
                r.passwordResetViewModel.state.l(SubmitIdle)
                r.binding?.submitButton?.hideProgress()

                Toast.makeText(r.requireContext(), R.string.password_updated, Toast.LENGTH_LONG).show()
                (r.navigatorHolder().value as Navigator).openHome(r.hostActivity())
            }

            result is SubmitError -> {
                r.passwordResetViewModel.state.l(SubmitIdle)
                r.binding?.submitButton?.hideProgress()

                // The error details are not shown; every failure produces the same generic
                // message.
                Toast.makeText(r.requireContext(), R.string.password_updated_error, Toast.LENGTH_LONG).show()
            }

            else -> {
            }
        }
        // Every handled or ignored state ends here with Unit.
        return Unit
    }
}
