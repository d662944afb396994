/*
 * Turns one integer kind and one target object into a one-argument callback that screens, adapters
 * and presenters can pass around as a plain function. Every call goes through invoke: kind picks a
 * branch, target is cast to the type that branch needs, and param is cast to the value the caller
 * delivers, such as a Resource, Boolean, Throwable, permission type or list. A wrong pairing of
 * kind with target or param fails with a ClassCastException at the first cast. Most branches
 * return Unit, but kinds 7, 8 and 22 return a Boolean and kind 26 returns a list or null, so only
 * those results carry meaning. Resource-driven branches switch on status: hide or show a progress
 * bar, fill views on success, and show a dialog or error text on failure.
 */
package app.dispatch6

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.google.android.material.tabs.TabLayoutMediator

import app.util3.logEvent
import app.dispatch6.TimezoneListDispatcher as CallbackDispatcher
import app.camera.ability.AbilityCommands
import app.payment.TariffTexts
import app.camera.quality.ErrorMessageCallback
import app.camera.settings.AdvancedSettingsResetAction
import app.camera.settings.BaseActivity
import app.camera.settings.DvrOptionAdapter
import app.camera.settings.ModeOption
import app.camera.settings.ModeSelectBottomSheet
import app.camera.settings.ObjectSelectSheet
import app.camera.settings.TitleValidationResult
import app.camera2.BitrateLevel
import app.camera2.Outcome
import app.camera2.OutcomeFailure
import app.camera3.DependencySupplier
import app.common.snackbar.AppUtils
import app.resource.Resource
import app.resource.ResourceStatus
import app.device.ui.DeviceType
import app.device.ui.EventsFragment
import app.device.ui.ViewCallback
import feature.settings.group.ShareHouseFragment
import app.home.ui.HomeUtils
import app.home2.CreateHouseClickListener
import app.hub.models.TimezoneOption
import logging.Logger3 as Logger
import app.network.SnackbarPresenter
import permissions.PermissionType
import app.session.SessionState
import app.storage.DatabaseHolder
import app.storage.sqlite.Database
import app.text.StringUtils
import app.ui.DownloadAuthRefresher
import org.cyberix.android.app.smart_home_services.databinding.TariffConnectionBinding
import org.cyberix.android.app.smart_home_services.databinding.FragmentViewPagerBinding as ViewPagerBinding
import android.view.View.OnClickListener as ClickListener
import app.ui.listitem.ListItemUtils
import app.ui.view.ViewUtils
import app.update.AbsentValue
import app.update.Available
import app.update.Unavailable
import app.util2.SharedHelpers
import feature.camera.wifi.ScannedWifi
import feature.camera.wifi.WifiListPresenter
import feature.camera.wifi.WifiListView2

import org.cyberix.android.app.smart_home.ui.activity.devices.AboutDeviceFragment
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseTimezonesActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffConnectionFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.ViewPagerFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.feature.camera.ui.onboarding.wifi.CameraWifiListFragment
import org.cyberix.android.feature.camera.ui.settings.AdvancedCameraSettingsFragment
import org.cyberix.android.feature.camera.ui.settings.AnalyticShadowSwitch
import org.cyberix.android.feature.camera.ui.settings.CameraRoomFragment
import org.cyberix.android.feature.camera.ui.settings.MotionDetectorSensitivityFragment
import org.cyberix.android.feature.camera.ui.settings.VideoQualityFragment
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.house.timezone.CityTimeZone
import org.cyberix.android.iotapi.entity.script.EDeviceClassType
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.SubscriptionsResponse
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffsResponse

import io.appmetrica.analytics.AppMetrica

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 * Single-argument callback shared by several screens; [kind] selects the handler
 * and [target] is the object the handler works on.
 */
class ScreenCallback(
    val kind: Int,
    val target: Any,
) : (Any?) -> Any? {

    /**
     * Branches on kind alone; target and param are cast again inside each branch, so the same
     * instance always runs the same branch. Kinds 21 and 24–28 hand off to private helpers below,
     * and any kind not listed, including negatives and values above 28, falls to the final
     * about-device branch.
     */
    override fun invoke(param: Any?): Any? = when (kind) {
        // Fills the tariff connection screen from a loaded Tariff. Only SUCCESS with non-null data
        // and ERROR do anything; LOADING and any other status leave the views as they are.
        0 -> {
            val screen = target as TariffConnectionFragment
            val resource = param as Resource<*>
            // A SUCCESS whose data is null does nothing at all, so the progress bar stays visible
            // in that case.
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    // The progress bar is hidden only after a non-null tariff arrives, and the
                    // content container is made visible (0 is View.VISIBLE, 8 is View.GONE) before
                    // the card is filled.
                    val tariff = resource.data as Tariff?
                    if (tariff != null) {
                        Logger.info("${tariff.name} tariff details loaded")
                        val binding = screen.binding as TariffConnectionBinding
                        ViewUtils.hide(binding.progressBar)
                        val ctx = screen.requireContext()
                        val map = mapOf(
                            Pair("tariffName", tariff.name),
                            Pair("cost", tariff.firstPrice?.formatPrice() ?: ""),
                        )
                        // The same map, holding the tariff name and the formatted first price
                        // (empty when there is no first price), goes to two analytics sinks under
                        // the event name subscribe_page.
                        logEvent(ctx, "ANALYTICS_TARIFFS_TAG", "subscribe_page", map)
                        AppMetrica.reportEvent("subscribe_page", map)
                        binding.content.setVisibility(0)
                        // The card background is a gradient between the tariff's start and end
                        // background colours.
                        val cardLayout = binding.tariffCard.shadowLayout as ShadowLayout
                        val bg = tariff.backgroundColorStartColor
                        ViewUtils.setGradient(cardLayout, bg, tariff.backgroundColorEndColor, 16, true, null, 0)
                        // The name badge is drawn only when the tariff style has a
                        // TARIFF_NAME_BADGE. Its title text and background each get their own
                        // start and end gradient colours.
                        val nameBadge = tariff.style?.findBadge(BadgeType.TARIFF_NAME_BADGE)
                        if (nameBadge != null) {
                            val btn = binding.tariffCard.nameBadgeButton as CyberixTariffButton
                            SharedHelpers.setGradientText(
                                btn.binding.title,
                                nameBadge.title,
                                nameBadge.titleColorStart,
                                nameBadge.titleColorEnd,
                            )
                            CyberixTariffButton.setGradientBackground(
                                binding.tariffCard.nameBadgeButton as CyberixTariffButton,
                                nameBadge.backgroundColorStart,
                                nameBadge.backgroundColorEnd,
                                8,
                                false,
                            )
                        }
                        // A duration badge is looked up only for demo tariffs. When one is found,
                        // the badge is shown and the period label is hidden, because the badge
                        // takes that place on the card.
                        val durationBadge = if (tariff.isDemo) {
                            tariff.style?.findBadge(BadgeType.DURATION_BADGE)
                        } else null
                        if (durationBadge != null) {
                            val btn = binding.tariffCard.durationBadgeButton as CyberixTariffButton
                            SharedHelpers.setGradientText(
                                btn.binding.title,
                                durationBadge.title,
                                durationBadge.titleColorStart,
                                durationBadge.titleColorEnd,
                            )
                            CyberixTariffButton.setGradientBackground(
                                binding.tariffCard.durationBadgeButton as CyberixTariffButton,
                                durationBadge.backgroundColorStart,
                                durationBadge.backgroundColorEnd,
                                8,
                                false,
                            )
                            (binding.tariffCard.durationBadgeButton as CyberixTariffButton).setVisibility(0)
                            (binding.tariffCard.period as TextView).setVisibility(8)
                        }
                        (binding.tariffCard.price as TextView).setText(
                            TariffTexts.formatTariffPrice(screen.resources, tariff),
                        )
                        // Only a tariff that is neither free nor demo shows the period label,
                        // filled from its first price. Demo tariffs never reach this block, so it
                        // cannot undo the hiding done for the duration badge.
                        if (!tariff.isFree && !tariff.isDemo) {
                            (binding.tariffCard.period as TextView).setVisibility(0)
                            tariff.firstPrice?.let { price ->
                                (binding.tariffCard.period as TextView).setText(
                                    TariffTexts.formatTariffDuration(screen.resources, price, true),
                                )
                            }
                        }
                        (binding.tariffCard.description as TextView).setText(tariff.description)
                        // The camera count text is built from cameraSlotCount. The later
                        // comparisons use cameraSlots?.totalCount, which counts as 0 when
                        // cameraSlots is null.
                        val totalSlots = tariff.cameraSlotCount
                        (binding.tariffCard.cameraCount as TextView).setText(
                            TariffTexts.formatCameraTariff(totalSlots, screen.resources),
                        )
                        // The advantages list adapter receives the card's start colour, the
                        // advantages icon URL and the advantage entries shown in the description.
                        val advantages = tariff.advantages.inDescription
                        val iconUrl = tariff.advantages.iconUrl
                        val bgColor = tariff.backgroundColorStartColor
                        binding.advantagesList.setAdapter(DescriptionAdvantagesAdapter(bgColor, iconUrl, advantages))
                        // The camera-moving block appears only when the screen is changing an
                        // existing tariff. Its title and description switch to warning texts when
                        // the new tariff has fewer camera slots than the screen's current count.
                        if (screen.isTariffChange()) {
                            binding.cameraMovingBlock.setVisibility(0)
                            binding.cameraMovingTitle.setText(
                                if (screen.getCameraSlotCount() != null) {
                                    val newSlots = tariff.cameraSlots?.totalCount ?: 0
                                    // Example: the current count is 4 and the new tariff has 2
                                    // slots, so 2 < 4 and the warning title is shown. With 4 or
                                    // more new slots, the plain camera_moving title is used. With
                                    // no current count on the screen, the plain title is always
                                    // used.
                                    if (newSlots < screen.getCameraSlotCount()!!) {
                                        screen.getString(R.string.camera_moving_warning)
                                    } else {
                                        screen.getString(R.string.camera_moving)
                                    }
                                } else {
                                    screen.getString(R.string.camera_moving)
                                },
                            )
                            // The same comparison is repeated for the description. The warning
                            // names only the new tariff, while the normal text names both the
                            // current subscription's tariff and the new one.
                            binding.cameraMovingDescription.setText(
                                if (screen.getCameraSlotCount() != null &&
                                    (tariff.cameraSlots?.totalCount ?: 0) < screen.getCameraSlotCount()!!
                                ) {
                                    screen.getString(R.string.camera_moving_warning_description, tariff.name)
                                } else {
                                    screen.getString(
                                        R.string.camera_moving_description,
                                        screen.subscription?.tariffName,
                                        tariff.name,
                                    )
                                },
                            )
                        }
                        (binding.recurrentPayment.container as ConstraintLayout).setVisibility(
                            if (tariff.isPaid) 0 else 8,
                        )
                        // The recurrent-payment title includes the formatted first price only when
                        // the tariff is paid and has a first price; otherwise the same string is
                        // filled with an empty argument. The container itself is visible only for
                        // paid tariffs.
                        val recurrentPrice = tariff.firstPrice
                        (binding.recurrentPayment.title as TextView).setText(
                            if (recurrentPrice != null && tariff.isPaid) {
                                screen.getString(R.string.enable_recurrent_payment, recurrentPrice.formatPrice())
                            } else {
                                screen.getString(R.string.enable_recurrent_payment, "")
                            },
                        )
                        tariff.firstPrice?.let { price ->
                            (binding.recurrentPayment.description as TextView).setText(
                                TariffTexts.getRecurrentPaymentDescription(screen.resources, price),
                            )
                        }
                        (binding.recurrentPayment.container as ConstraintLayout).setOnClickListener {
                            val checkbox = binding.recurrentPayment.checkbox
                            checkbox.setCheckedAnimated(!checkbox.isChecked, true)
                        }
                        // The connect button text depends on whether payment is needed and on the
                        // slot count. A null cameraSlots counts as 0 slots, so it gets the plural
                        // wording.
                        binding.connectButton.setVisibility(0)
                        val slotCount = tariff.cameraSlots?.totalCount ?: 0
                        (binding.connectButton as CyberixProgressButton).setText(
                            when {
                                // Example: a paid tariff with 1 slot reads select_camera_and_pay,
                                // and with 3 slots reads select_cameras_and_pay. A free or demo
                                // tariff with 1 slot reads select_camera_and_connect.
                                !tariff.isFree && !tariff.isDemo -> {
                                    if (slotCount == 1) {
                                        screen.getString(R.string.select_camera_and_pay)
                                    } else {
                                        screen.getString(R.string.select_cameras_and_pay)
                                    }
                                }
                                slotCount == 1 -> screen.getString(R.string.select_camera_and_connect)
                                else -> screen.getString(R.string.select_cameras_and_connect)
                            },
                        )
                        (binding.connectButton as CyberixProgressButton).setOnClickListener(
                            TariffClickListener(screen, tariff, 0),
                        )
                        // The license text is license_agreement_1 followed by license_agreement_2,
                        // and only the trailing second part is coloured.
                        val part1 = screen.requireContext().getString(R.string.license_agreement_2)
                        val full = screen.requireContext().getString(R.string.license_agreement_1) + part1
                        val spannable = SpannableString(full)
                        // The span runs from length minus part1.length to length. Example: a first
                        // part of 20 chars and a second of 10 give a 30-char text, so chars 20–30
                        // are coloured azure.
                        spannable.setSpan(
                            ForegroundColorSpan(screen.requireContext().getColor(R.color.azure_primary)),
                            spannable.length - part1.length,
                            spannable.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE,
                        )
                        binding.licenseAgreement.setText(spannable)
                        // The license text and the connect button share TariffClickListener with
                        // the same screen and tariff; the third argument, 1 here and 0 above,
                        // picks the action.
                        binding.licenseAgreement.setOnClickListener(TariffClickListener(screen, tariff, 1))
                    }
                }
                // On failure the progress bar is hidden and a fixed title-and-description dialog
                // is shown; the error object itself is not inspected in this branch.
                ResourceStatus.ERROR -> {
                    val binding = screen.binding as TariffConnectionBinding
                    ViewUtils.hide(binding.progressBar)
                    Logger.info("Error loading tariff details")
                    screen.showDialog(R.string.error_loading_tariff_title, R.string.error_loading_tariff_desc)
                }
                else -> {}
            }
            Unit
        }
        // Loads the list of tariffs that an existing subscription can switch to into a bottom
        // sheet. Unlike kind 0, LOADING shows the progress bar.
        1 -> {
            val screen = target as TariffsBottomSheet
            val resource = param as Resource<*>
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val response = resource.data as TariffsResponse?
                    if (response != null) {
                        Logger.info("Tariffs available for change ${response.tariffs.size}")
                        ViewUtils.hide(screen.binding.progressBar as ProgressBar)
                        (screen.binding.container as FrameLayout).setVisibility(0)
                        // Each successful result replaces whatever sits in the tariffsList
                        // container with a fresh TariffsFragment, so repeated successes never
                        // stack fragments.
                        screen.childFragmentManager.beginTransaction().apply {
                            replace(
                                R.id.tariffsList,
                                TariffsFragment().apply {
                                    // The child fragment is put into tariff-change mode and
                                    // receives the sheet's current subscription through its
                                    // arguments bundle.
                                    arguments = bundleOf(
                                        Pair("isTariffChange", true),
                                        Pair("subscription", screen.subscription),
                                    )
                                },
                                null,
                            )
                        }.commit()
                    }
                }
                // An ErrorResponse supplies its own title and message. Any other error, including
                // a null one, calls showError with two nulls.
                ResourceStatus.ERROR -> {
                    ViewUtils.hide(screen.binding.progressBar as ProgressBar)
                    val error = resource.error
                    if (error is ErrorResponse) {
                        screen.showError(error.title, error.errorMessage)
                    } else {
                        screen.showError(null, null)
                    }
                }
                ResourceStatus.LOADING -> ViewUtils.show(screen.binding.progressBar as ProgressBar)
                else -> {}
            }
            Unit
        }
        // Builds the tariff pager once tariffs and subscriptions have both arrived as one Pair.
        2 -> {
            val screen = target as ViewPagerFragment
            val resource = param as Resource<*>
            when (resource.status) {
                ResourceStatus.SUCCESS -> {
                    val binding = screen.binding as ViewPagerBinding
                    ViewUtils.hide(binding.progressBar)
                    @Suppress("UNCHECKED_CAST")
                    val data = resource.data as Pair<TariffsResponse, SubscriptionsResponse>
                    // Two tabs, connected and available, appear only when tariffs exist and there
                    // is at least one subscription or unpaid order. Every other case yields the
                    // single available tab.
                    val tabs = if (data.first.tariffs.isNotEmpty()) {
                        if (data.second.subscriptions.isNotEmpty() || data.second.unpaidOrders.isNotEmpty()) {
                            listOf(
                                screen.getString(R.string.connected_string),
                                screen.getString(R.string.available_string),
                            )
                        } else {
                            listOf(screen.getString(R.string.available_string))
                        }
                    } else {
                        listOf(screen.getString(R.string.available_string))
                    }
                    // The tab strip is hidden when there is only one tab, so a lone available page
                    // shows without tabs.
                    binding.tabLayout.setVisibility(if (tabs.size > 1) 0 else 8)
                    val adapter = screen.tariffsPagerAdapter
                    @Suppress("UNCHECKED_CAST")
                    (adapter.titles as ArrayList<String>).apply {
                        clear()
                        addAll(tabs)
                    }
                    adapter.notifyDataSetChanged()
                    // The mediator takes its tab texts from the same tabs list that was just put
                    // into the adapter, so titles and pages match one to one.
                    val mediator = TabLayoutMediator(
                        binding.tabLayout,
                        binding.viewPager,
                        ListAdapterBinder(tabs),
                    )
                    // The pager adapter must be set before attach, because
                    // TabLayoutMediator.attach throws when the ViewPager2 has no adapter.
                    binding.viewPager.setAdapter(screen.tariffsPagerAdapter)
                    mediator.attach()
                    // Tabs exist only after attach, so the long-click listeners must be added
                    // here, after it and not before.
                    for (i in 0 until binding.tabLayout.getTabCount()) {
                        binding.tabLayout.getTabAt(i)?.view?.setOnLongClickListener(PinLongClickListener(0))
                    }
                }
                // A server ErrorResponse is shown with its own text. Otherwise a fixed dialog is
                // shown whose two actions are the same FragmentDismissAction with variants 0 and
                // 1.
                ResourceStatus.ERROR -> {
                    val binding = screen.binding as ViewPagerBinding
                    ViewUtils.hide(binding.progressBar)
                    val error = resource.error
                    if (error is ErrorResponse) {
                        screen.showMessageDialog(error.title, error.errorMessage)
                    } else {
                        screen.showDialog(
                            R.string.title_tariffs_error,
                            R.string.description_tariffs_error,
                            FragmentDismissAction(screen, 0),
                            FragmentDismissAction(screen, 1),
                        )
                    }
                }
                else -> {}
            }
            Unit
        }
        // Passes an error's text to the wrapped callback.
        3 -> {
            val callback = target as ErrorMessageCallback
            val throwable = param as Throwable?
            val message = throwable?.localizedMessage ?: "Empty message"
            // The callback receives "Empty message" when the throwable is null or has no localized
            // message.
            callback.invoke(message)
            Unit
        }
        // Any error while posting abilities is logged and ends the screen.
        4 -> {
            val screen = target as DownloadAuthRefresher
            val error = param as Throwable
            Logger.error("postZipAbilities error: ${error.message}")
            screen.finish()
            Unit
        }
        // target is a Pair whose first element names the ability. Only a failed outcome is logged;
        // success is ignored.
        5 -> {
            val ability = target as Pair<*, *>
            val outcome = param as Outcome<*, *>
            if (outcome is OutcomeFailure<*>) {
                val err = outcome.error as Throwable
                Logger.error("Error posting new value %s for ability %s", err.message, ability.first)
            }
            Unit
        }
        // Records the chosen network name on the screen before calling onSsidSelected, so that
        // handler reads the new value.
        6 -> {
            val screen = target as CameraWifiListFragment
            val ssid = param as String
            screen.selectedSsid = ssid
            screen.onSsidSelected()
            Unit
        }
        // Answers whether a permission is already granted. The when covers every PermissionType
        // value with no else, so adding a new type will not compile until it is mapped.
        7 -> {
            val presenter = target as WifiListPresenter
            val permission = param as PermissionType
            val nativePerm = when (permission) {
                PermissionType.LOCATION_FINE -> Manifest.permission.ACCESS_FINE_LOCATION
                PermissionType.LOCATION_COARSE -> Manifest.permission.ACCESS_COARSE_LOCATION
                PermissionType.CAMERA -> Manifest.permission.CAMERA
            }
            // Returns a Boolean rather than Unit; it is true only when the context reports
            // PERMISSION_GRANTED.
            ContextCompat.checkSelfPermission(presenter.context, nativePerm) ==
                PackageManager.PERMISSION_GRANTED
        }
        // Reads the answer for a permission from the results map of a permission request, keyed by
        // Android permission name.
        8 -> {
            @Suppress("UNCHECKED_CAST")
            val results = target as Map<String, Any?>
            val permission = param as PermissionType
            val nativePerm = when (permission) {
                PermissionType.LOCATION_FINE -> Manifest.permission.ACCESS_FINE_LOCATION
                PermissionType.LOCATION_COARSE -> Manifest.permission.ACCESS_COARSE_LOCATION
                PermissionType.CAMERA -> Manifest.permission.CAMERA
            }
            // A missing key, a null value or any non-true value all count as not granted.
            results[nativePerm] == true
        }
        // Shows the tapped network's name through the screen's presenter.
        9 -> {
            val screen = target as WifiListView2
            val scanned = param as ScannedWifi
            screen.presenter.showMessage(scanned.ssid)
            Unit
        }
        // Drives the timezone row of the create-house screen from the timezone list. Every access
        // goes through a null-safe binding, so a call after the binding is gone does nothing.
        10 -> {
            val screen = target as CreateHouseActivity
            val resource = param as Resource<*>
            // On success with data, the row becomes clickable and opens the picker. Loading and
            // error both make it non-clickable, showing the loading text in secondary colour or
            // the error text in critical colour.
            if (resource.isSuccess() && resource.data != null) {
                (screen.binding?.timezoneItem as CyberixListItem?)?.setClickable(true)
                (screen.binding?.timezoneItem as CyberixListItem?)?.setOnClickListener(
                    CreateHouseClickListener(screen, 0),
                )
                (screen.binding?.timezoneItem as CyberixListItem?)?.setHintColor(R.color.text_secondary)
                @Suppress("UNCHECKED_CAST")
                val timezones = (resource.data as ArrayList<CityTimeZone>).toMutableList()
                // Picks the first timezone whose cityKey matches the screen's current timeZone.
                // When none matches, the row keeps its existing hint.
                val selected = timezones.firstOrNull { StringUtils.matches(screen.timeZone, it.cityKey, false) }
                if (selected != null) {
                    screen.binding?.let {
                        ListItemUtils.setTrailingIconColorResource(it.timezoneItem as CyberixListItem, R.color.icon_secondary)
                    }
                    val display = screen.getString(R.string.settlement_timezone, selected.label, selected.offset)
                    (screen.binding?.timezoneItem as CyberixListItem?)?.setHint(display)
                }
            } else if (resource.isLoading()) {
                (screen.binding?.timezoneItem as CyberixListItem?)?.setClickable(false)
                val loading = screen.getString(R.string.loading)
                (screen.binding?.timezoneItem as CyberixListItem?)?.setHint(loading)
                (screen.binding?.timezoneItem as CyberixListItem?)?.setHintColor(R.color.text_secondary)
            } else if (resource.isError()) {
                (screen.binding?.timezoneItem as CyberixListItem?)?.setClickable(false)
                val errorText = screen.getString(R.string.error_define)
                (screen.binding?.timezoneItem as CyberixListItem?)?.setHint(errorText)
                (screen.binding?.timezoneItem as CyberixListItem?)?.setHintColor(R.color.text_critical)
            }
            Unit
        }
        // Saves the notification switch at once: the new state is written into
        // notificationSettings and then the whole settings object is stored through the
        // repository.
        11 -> {
            val screen = target as LocalCenterSettingsActivity
            val isChecked = param as Boolean
            Logger.debug("onCheckedChanged %s", *arrayOf<Any>(isChecked))
            screen.notificationSettings.setEnabled(isChecked)
            screen.repository.save(screen.notificationSettings)
            Unit
        }
        // Turns the image-orientation switch into a camera command, rot_180 when checked and norm
        // otherwise.
        12 -> {
            val screen = target as AdvancedCameraSettingsFragment
            val isChecked = param as Boolean
            // While updatingToggle is true, a change to the switch sends no command.
            if (!screen.updatingToggle) {
                AbilityCommands.sendAbilityCommand(
                    screen.requireActivity() as BaseActivity,
                    "CHANGE_IMAGE_ORIENTATION",
                    if (isChecked) "rot_180" else "norm",
                    DependencySupplier(22),
                    AdvancedSettingsResetAction(screen, 4),
                )
            }
            Unit
        }
        // Shows a rename-validation error and stops the rename button's loading state. The button
        // is touched only while the fragment still has a view.
        13 -> {
            val screen = target as CameraRoomFragment
            val validation = param as TitleValidationResult
            screen.showTitleError(HomeUtils.getErrorMessageRes(validation))
            if (screen.view != null) {
                (screen.vb.btnRenameCamera as CyberixButton).hideLoading()
            }
            Unit
        }
        // Moves the DVR option selection; a null position clears it.
        14 -> {
            val adapter = target as DvrOptionAdapter
            val position = param as Int?
            adapter.selectedIndex = position
            // Every row is rebound, not just the new one, so the previously selected row also
            // redraws as unselected.
            adapter.notifyItemRangeChanged(0, (adapter.items as ArrayList<*>).size)
            // The option listener is called only after the adapter has been refreshed, and it gets
            // the same possibly-null position.
            adapter.onOptionSelected.invoke(position)
            Unit
        }
        // Returns the chosen detection object to whoever listens on requestKey, then closes the
        // enclosing dialog.
        15 -> {
            val screen = target as ObjectSelectSheet
            val selected = param as ModeOption
            screen.parentFragment?.let { parent ->
                parent.parentFragmentManager.setFragmentResult(
                    screen.requestKey,
                    bundleOf(
                        Pair("detection_object_select_selected_value", selected.value),
                    ),
                )
            }
            // The result goes through the parent's parentFragmentManager, so both steps need a
            // parent. Without one nothing is delivered, and a parent that is not a DialogFragment
            // is not dismissed.
            screen.parentFragment.let { parent ->
                (parent as? DialogFragment)?.dismiss()
            }
            Unit
        }
        // Same flow as kind 15 for the mode picker, under the mode_select_selected_value key.
        16 -> {
            val screen = target as ModeSelectBottomSheet
            val selected = param as ModeOption
            screen.parentFragment?.let { parent ->
                parent.parentFragmentManager.setFragmentResult(
                    screen.requestKey,
                    bundleOf(
                        Pair("mode_select_selected_value", selected.value),
                    ),
                )
            }
            screen.parentFragment.let { parent ->
                (parent as? DialogFragment)?.dismiss()
            }
            Unit
        }
        // Applies a chosen sensitivity level and refreshes every row so only the new level shows
        // as selected.
        17 -> {
            val screen = target as MotionDetectorSensitivityFragment
            val level = param as BitrateLevel
            screen.motionSensitivitiesAdapter.selected = level
            screen.motionSensitivitiesAdapter
                .notifyItemRangeChanged(0, screen.motionSensitivitiesAdapter.items.size)
            // Save is enabled only while hasUnsavedChanges reports a difference. The binding!!
            // throws if this runs after the view is gone.
            screen.binding!!.completeButton.setEnabled(screen.hasUnsavedChanges())
            Unit
        }
        // Sets the analytics switch state to the delivered Boolean.
        18 -> {
            (target as AnalyticShadowSwitch).setChecked(param as Boolean)
            Unit
        }
        // Selects a stream by id and then recomputes the button state from the new selection.
        19 -> {
            val screen = target as VideoQualityFragment
            screen.qualityStreamAdapter.setSelectedId(param as String)
            screen.updateButtonState()
            Unit
        }
        // Converts a loaded timezone list for the dispatcher. Nothing is sent on loading, on
        // error, or when the data is null.
        20 -> {
            val dispatcher = target as CallbackDispatcher
            val resource = param as Resource<*>
            @Suppress("UNCHECKED_CAST")
            val result = resource.data as ArrayList<CityTimeZone>?
            if (resource.isSuccess() && result != null) {
                // Each CityTimeZone becomes a TimezoneOption in the same order, with a null label
                // or offset replaced by an empty string.
                dispatcher.invoke(
                    result.map { tz ->
                        TimezoneOption(
                            tz.continent,
                            tz.cityKey,
                            tz.label ?: "",
                            tz.offset ?: "",
                        )
                    },
                )
            }
            Unit
        }
        // Shows the house share dialog once a share link is ready; see showShareDialog.
        21 -> showShareDialog(param)
        // Room predicate used for lookups: it returns true when the two rooms have equal ids and
        // ignores every other field.
        22 -> {
            val existing = target as Room
            val candidate = param as Room
            candidate.id == existing.id
        }
        // Applies the GMT switch only while suppressListener is false, so state set from code does
        // not run applyGmtState again.
        23 -> {
            val screen = target as HouseTimezonesActivity
            val useGmt = param as Boolean
            if (!screen.suppressListener) {
                screen.applyGmtState(useGmt)
            }
            Unit
        }
        // Clears the snackbar presenter's pending kind.
        24 -> clearPending(param)
        // Stores the delivered database on the holder.
        25 -> setDatabase(param)
        // Copies this device's location into matching list entries; the result is the list or
        // null.
        26 -> updateDeviceList(param)
        // Applies a top inset to the events screen.
        27 -> applyTopPadding(param)
        // Ends the view callback after an error.
        28 -> onError(param)
        else -> {
            // Fills the about-device screen. It acts only on SUCCESS, and only when the loaded
            // device's id equals the screen's device id, so a result for another device changes
            // nothing.
            val screen = target as AboutDeviceFragment
            val resource = param as Resource<*>?
            if (resource?.status == ResourceStatus.SUCCESS) {
                val deviceId = screen.getDeviceId()
                if (deviceId == (resource.data as Device?)?.id) {
                    val device = resource.data as Device?
                    screen.device = device
                    if (device != null) {
                        val serialItem = screen.binding!!.serialItem as CyberixListItem
                        val serial = device.serial ?: ""
                        // An empty or null serial is shown as an em dash instead of a blank hint.
                        serialItem.setHint(if (serial.length == 0) "\u2014" else serial)
                        val type = EDeviceClassType.IRC_HUB
                        var showBanner = true
                        // A device of class IRC_HUB shows the hub row without the banner. An IRC
                        // device in a house that has hubs shows both, titled with the hub title
                        // when bound and with virtual_mqtt_hub_title when not. Every other device
                        // hides both.
                        val hubTitle: String?
                        if (device.hasClassType(type)) {
                            hubTitle = screen.getHubTitle()
                            showBanner = false
                        } else if (device.hasClassType(EDeviceClassType.IRC) &&
                            !screen.getViewModel().house.hubs.isEmpty()
                        ) {
                            hubTitle = if (device.isHubBound()) {
                                screen.getHubTitle()
                            } else {
                                screen.getString(R.string.virtual_mqtt_hub_title)
                            }
                        } else {
                            showBanner = false
                            hubTitle = null
                        }
                        (screen.binding!!.hubItem as CyberixListItem).setVisibility(if (hubTitle != null) 0 else 8)
                        (screen.binding!!.hubBanner as CyberixBanner).setVisibility(if (showBanner) 0 else 8)
                        // The hub row is given its title only when one was chosen above.
                        if (hubTitle != null) {
                            (screen.binding!!.hubItem as CyberixListItem).setHint(hubTitle)
                        }
                        // The device reports this time in seconds since the epoch
                        val seconds = device.getAddedAt()?.toLongOrNull() ?: 0L
                        // A missing or non-numeric added time parses to 0 and shows an empty date.
                        // Example: 1,000 seconds becomes 1,000,000 ms for Date.
                        val dateText = if (seconds != 0L) {
                            SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(seconds * 1000L))
                        } else {
                            ""
                        }
                        AboutDeviceFragment.bindValue(dateText, screen.binding!!.dateItem as CyberixListItem)
                        val versionItem = screen.binding!!.versionItem as CyberixListItem
                        AboutDeviceFragment.bindValue(device.version, versionItem)
                        val typeItem = screen.binding!!.typeItem as CyberixListItem
                        // A type name resource of 0 means no name, so an empty string is bound
                        // instead of looking it up.
                        val typeName = if (device.getTypeNameRes() == 0) {
                            ""
                        } else {
                            screen.getString(device.getTypeNameRes())
                        }
                        AboutDeviceFragment.bindValue(typeName, typeItem)
                        val protocolItem = screen.binding!!.protocolItem as CyberixListItem
                        // Reads screen.device, which was set to this same device a few lines
                        // above. Zigbee, Z-Wave and Matter are checked in that order, and anything
                        // else is shown as Wi-Fi.
                        val current = screen.device
                        val protocol = when {
                            current == null -> ""
                            current.isZigbee() -> screen.getString(R.string.zigbee)
                            current.isZwave() -> screen.getString(R.string.zwave)
                            current.isMatter() -> screen.getString(R.string.matter)
                            else -> screen.getString(R.string.wifi_string)
                        }
                        AboutDeviceFragment.bindValue(protocol, protocolItem)
                        (screen.binding!!.controllerItem as CyberixListItem).setVisibility(
                            if (!device.hasClassType(type) && !device.isController() &&
                                !device.hasClassType(EDeviceClassType.SMART_SPEAKER)
                            ) 0 else 8,
                        )
                        // The controller name is looked up only when the row just became visible,
                        // which excludes hubs, controllers and smart speakers. A null controllerId
                        // is looked up as an empty id.
                        if ((screen.binding!!.controllerItem as CyberixListItem).getVisibility() == 0) {
                            val controllerItem = screen.binding!!.controllerItem as CyberixListItem
                            val viewModel = screen.getViewModel()
                            val controllerId = device.controllerId
                            AboutDeviceFragment.bindValue(
                                viewModel.getController(controllerId ?: "").title,
                                controllerItem,
                            )
                        }
                        val houseItem = screen.binding!!.houseItem as CyberixListItem
                        // The house row is shown with the house title only while the session is
                        // not offline; offline maps to Unavailable and hides it.
                        val offline = SessionState.current.isOffline()
                        val availability: Any = if (offline) Unavailable(AbsentValue) else Available
                        houseItem.setVisibility(if (availability == Available) 0 else 8)
                        if ((screen.binding!!.houseItem as CyberixListItem).getVisibility() == 0) {
                            (screen.binding!!.houseItem as CyberixListItem).setHint(screen.getViewModel().house.title)
                        }
                    }
                }
            }
            Unit
        }
    }

    /**
     * Builds the timezone-list callback, kind 20, for the given dispatcher.
     */
    constructor(target: CallbackDispatcher, listener: ClickListener) : this(20, target)

    /**
     * Acts only when the resource carries a non-null link string and has succeeded. Otherwise it
     * returns without touching the dialog, the share button or the loading state.
     */
    private fun showShareDialog(param: Any?): Any? {
        val screen = target as HouseInfoActivity
        val resource = param as Resource<*>
        val uri = resource.data as String?
        if (uri != null) {
            val safeUri = when {
                resource.isSuccess() -> uri
                else -> null
            }
            safeUri?.let {
                // No second share dialog is opened when a ShareHouseFragment is already in the
                // fragment manager. The button progress and loading state are cleared either way.
                if (!AppUtils.hasFragmentOfType(screen.supportFragmentManager, ShareHouseFragment::class.java)) {
                    val title = screen.currentHouse?.title ?: ""
                    val fragment = ShareHouseFragment()
                    // The dialog receives the current house title, or an empty string when there
                    // is no house, and the share link under the sharedeep key.
                    fragment.arguments = Bundle().apply {
                        putString("houseTitleKey", title)
                        putString("sharedeep", it)
                    }
                    fragment.show(screen.supportFragmentManager, "")
                }
                screen.getBinding().shareButton.hideProgress()
                screen.hideLoading()
            }
        }
        return Unit
    }

    /**
     * Resets pendingSnackKind to null whatever the Int value; a non-Int param throws at the cast.
     */
    private fun clearPending(param: Any?): Any? {
        val presenter = target as SnackbarPresenter
        param as Int
        presenter.pendingSnackKind = null
        return Unit
    }

    /**
     * Replaces the holder's database with the delivered one.
     */
    private fun setDatabase(param: Any?): Any? {
        (target as DatabaseHolder).database = param as Database
        return Unit
    }

    /**
     * Marks every list entry whose id2 equals this device's id2 as changed and gives it this
     * device's location. Duplicates are all updated, because the loop does not stop at the first
     * match.
     */
    private fun updateDeviceList(param: Any?): Any? {
        val source = target as Device
        @Suppress("UNCHECKED_CAST")
        val devices = param as List<Device>
        var matched = false
        for (dev in devices) {
            if (dev.id2 == source.id2) {
                matched = true
                dev.isChanged = true
                dev.setDeviceLocation(source.deviceLocation)
            }
        }
        // Returns the same list instance, now modified, when something matched, or null when
        // nothing did, so a caller can tell whether an update happened.
        return if (matched) devices else null
    }

    /**
     * Pads the full-screen layout's top by the inset, in whatever units the caller uses for the
     * padding.
     */
    private fun applyTopPadding(param: Any?): Any? {
        val screen = target as EventsFragment
        val inset = param as Int
        // Padding is applied only on the camera events screen with at least one camera. Other
        // screens keep their padding as it was.
        if (screen.eventsType == DeviceType.TYPE_CAMERA && !screen.camerasEmpty) {
            screen.fullscreenLayout?.setPadding(0, inset, 0, 0)
        }
        return Unit
    }

    /**
     * Any Throwable simply finishes the callback; its contents are not read.
     */
    private fun onError(param: Any?): Any? {
        val callback = target as ViewCallback
        param as Throwable
        callback.onFinished()
        return Unit
    }
}
