/*
 * The tariff connection screen's observer of its loaded tariff (the role that the merged
 * app.dispatch6.ScreenCallback ran as kind 0): on SUCCESS with a tariff it fills the card, the
 * advantages, the camera-moving block, the recurrent-payment row, the connect button and the
 * license text; on ERROR it hides the progress bar and shows the loading error dialog. LOADING
 * and a SUCCESS without data leave the views as they are.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.dispatch6.DescriptionAdvantagesAdapter
import app.dispatch6.TariffClickListener
import app.payment.TariffTexts
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.view.ViewUtils
import app.util2.SharedHelpers
import app.util3.logEvent
import io.appmetrica.analytics.AppMetrica
import logging.Logger3 as Logger
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.TariffConnectionBinding
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.Tariff

class TariffConnectionRenderer(private val screen: TariffConnectionFragment) : (Any?) -> Any? {

    override fun invoke(param: Any?): Any? {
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
                    binding.content.setVisibility(View.VISIBLE)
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
                        (binding.tariffCard.durationBadgeButton as CyberixTariffButton).setVisibility(View.VISIBLE)
                        (binding.tariffCard.period as TextView).setVisibility(View.GONE)
                    }
                    (binding.tariffCard.price as TextView).setText(
                        TariffTexts.formatTariffPrice(screen.resources, tariff),
                    )
                    // Only a tariff that is neither free nor demo shows the period label,
                    // filled from its first price. Demo tariffs never reach this block, so it
                    // cannot undo the hiding done for the duration badge.
                    if (!tariff.isFree && !tariff.isDemo) {
                        (binding.tariffCard.period as TextView).setVisibility(View.VISIBLE)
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
                    val advantages = tariff.advantages?.inDescription.orEmpty()
                    val iconUrl = tariff.advantages?.advantageIcon.orEmpty()
                    val bgColor = tariff.backgroundColorStartColor
                    binding.advantagesList.setAdapter(DescriptionAdvantagesAdapter(bgColor, iconUrl, advantages))
                    // The camera-moving block appears only when the screen is changing an
                    // existing tariff. Its title and description switch to warning texts when
                    // the new tariff has fewer camera slots than the screen's current count.
                    if (screen.isTariffChange) {
                        binding.cameraMovingBlock.setVisibility(View.VISIBLE)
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
                    binding.recurrentPayment.rootView.setVisibility(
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
                        binding.recurrentPayment.dailyCost.setText(
                            TariffTexts.getRecurrentPaymentDescription(screen.resources, price),
                        )
                    }
                    binding.recurrentPayment.rootView.setOnClickListener {
                        val checkbox = binding.recurrentPayment.checkbox
                        checkbox.setCheckedAnimated(!checkbox.isChecked, true)
                    }
                    // The connect button text depends on whether payment is needed and on the
                    // slot count. A null cameraSlots counts as 0 slots, so it gets the plural
                    // wording.
                    binding.connectButton.setVisibility(View.VISIBLE)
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
        return Unit
    }
}
