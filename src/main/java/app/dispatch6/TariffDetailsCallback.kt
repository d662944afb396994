/*
 * Turns values delivered to the tariff details screen into view state. With mode 0 it takes a
 * subscription loading result. On success it stores the subscription in the fragment and fills the
 * header, payment badge, camera slot cards, recommendation card and buttons through the fragment's
 * binding and view model. It may then show a one-time confirmation sheet before hiding the
 * progress indicator; on error it hides progress and shows a dialog. Any other mode takes a
 * subscription directly and shows a "paid" confirmation sheet.
 */
package app.dispatch6

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.payment.TariffTexts
import app.payment.TariffInfoBuilder
import app.util2.SharedHelpers
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.model.SlotsByRoomType
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.Badge
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.CameraSlots
import org.cyberix.android.iotapi.entity.tariff.ErrorResponse
import org.cyberix.android.iotapi.entity.tariff.PaymentStatus
import org.cyberix.android.iotapi.entity.tariff.Price
import org.cyberix.android.iotapi.entity.tariff.SlotsByRoom
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.TariffRecommendation
import app.settings.AppSettings
import app.tariff.SlotWithRoomUi
import app.resource.Resource
import app.resource.ResourceStatus
import views.ViewUtils

/**
 * Callback of [TariffDetailsFragment]: mode 0 renders the loaded subscription,
 * any other mode shows the "subscription paid" dialog.
 */
class TariffDetailsCallback(
    val fragment: TariffDetailsFragment,
    val mode: Int
) : Function1<Any, Unit> {
    /**
     * Every view is reached through fragment.binding, and
     * requireContext and requireArguments are called along the way. So this must only run while
     * the fragment is attached and its view is bound; otherwise binding!! or the require calls
     * throw.
     */
    override fun invoke(value: Any) {
        // The mode is fixed at construction, so one instance always handles the same kind of
        // value. A value of the wrong type fails at the cast in its branch with a
        // ClassCastException.
        when (this.mode) {
            0 -> {
                // The generic cast is unchecked, so only the Resource type itself is verified
                // here; the payload type is trusted as it arrives.
                val resource = value as Resource<Subscription?>
                when (resource.status) {
                    // A successful result with null data skips all rendering but still reaches
                    // hideProgress below, so the spinner is cleared either way.
                    ResourceStatus.SUCCESS -> {
                        val subscription: Subscription? = resource.data
                        if (subscription != null) {
                            // Stored first so that fragment methods called below, such as
                            // bindSubscription and the click listeners, see the current
                            // subscription.
                            this.fragment.subscription = subscription
                            Logger3.logger.debug("updateViews %s", subscription.tariffName)
                            this.fragment.binding!!
                                .tariffConditionsButton.setOnClickListener(
                                    TariffDetailsClickListener(
                                        this.fragment,
                                        subscription,
                                        4
                                    )
                                )
                            // The title goes through the view model rather than a view, formatting
                            // the tariff name into the tariff_name string resource.
                            this.fragment.viewModel.title.setIdleWithValue(this.fragment.resources.getString(
                                R.string.tariff_name,
                                subscription.tariffName
                            ))
                            // The archival badge is only written when the style has one. When it
                            // is missing, whatever badge the view model already held stays in
                            // place.
                            if (subscription.style != null) {
                                val badge: Badge? = subscription.style!!
                                    .findBadge(BadgeType.SINGLE_SUBSCRIPTION_ARCHIVAL_BADGE)
                                if (badge != null) {
                                    this.fragment.viewModel.badge.value = badge
                                }
                            }
                            // The header gradient uses the subscription's own start and end
                            // colours. The settings button, shadow card and frame are then made
                            // visible unconditionally, before the state checks below may hide the
                            // frame again.
                            this.fragment.applyGradientBackground(
                                subscription.backgroundColorStartColor,
                                subscription.backgroundColorEndColor
                            )
                            this.fragment.binding!!
                                .tariffConditionsButton.visibility = View.VISIBLE
                            this.fragment.binding!!
                                .connectedCamerasView.visibility = View.VISIBLE
                            this.fragment.binding!!
                                .paymentContainer.visibility = View.VISIBLE
                            // The checks run in a fixed order and only the first match applies:
                            // inactive, then demo with expired period, then free, then payment not
                            // succeeded, then the normal paid state. For example, an inactive demo
                            // subscription takes the first branch and never reaches the demo
                            // check.
                            if (subscription.isNotActive) {
                                // Inactive subscriptions show the payment-state block and let the
                                // fragment bind its details instead of the withdrawal badge.
                                this.fragment.setPaymentStateVisibility(true)
                                this.fragment.bindSubscription(subscription)
                            } else if (subscription.isDemo &&
                                with(TariffDetailsFragment) { subscription.isDemoPeriodExpired() }
                            ) {
                                // A demo whose period has ended is treated like an inactive
                                // subscription, with the payment state shown.
                                this.fragment.setPaymentStateVisibility(true)
                                this.fragment.bindSubscription(subscription)
                            } else if (subscription.isFree) {
                                this.fragment.binding!!
                                    .paymentContainer.visibility = View.GONE
                            } else if (subscription.paymentStatus != PaymentStatus.SUCCEEDED) {
                                // Reached only for a non-free, active subscription whose payment
                                // status is anything other than SUCCEEDED; it gets the same
                                // payment-state treatment.
                                this.fragment.setPaymentStateVisibility(true)
                                this.fragment.bindSubscription(subscription)
                            } else {
                                // Only this branch computes remaining days and styles the badge,
                                // and every subscription reaching it has a succeeded payment. A
                                // demo arriving here therefore has a period that has not yet
                                // expired.
                                this.fragment.setPaymentStateVisibility(false)
                                // The end instant is converted to a calendar date in the device
                                // time zone, so the day count below compares dates, not 24-hour
                                // spans.
                                val endDate = Instant.ofEpochMilli(subscription.endTimeMillis)
                                    .atZone(ZoneId.systemDefault())
                                    .toLocalDate()
                                // The result is whole calendar days from today to the end date.
                                // For example, today the 10th and end the 13th gives 3; an end at
                                // 00:30 tomorrow gives 1; an end date already passed gives a
                                // negative number.
                                val days = ChronoUnit.DAYS.between(LocalDate.now(), endDate)
                                // The day-and-month pattern uses the device locale, so month names
                                // follow the user's language.
                                val dateFormat = SimpleDateFormat(
                                    "d MMMM",
                                    Locale.getDefault()
                                )
                                val subscriptionDeactivationDate = dateFormat.format(
                                    Date(subscription.endTimeMillis)
                                )
                                // A recurrent subscription with a price shows the next withdrawal,
                                // with the formatted price and the end date as the charge date.
                                // Otherwise the branch below runs instead and does not touch
                                // nextWithdrawalText.
                                val priceItem: Price? = subscription.priceItem
                                if (priceItem != null && subscription.isRecurrent) {
                                    (this.fragment.binding!!
                                        .paymentManagementButton.status as TextView).setText(
                                            fragment.getString(
                                                R.string.subscription_next_withdrawal,
                                                priceItem.formatPrice(),
                                                subscriptionDeactivationDate
                                            )
                                        )
                                } else {
                                    val timeFormat = SimpleDateFormat(
                                        "hh:mm",
                                        Locale.getDefault()
                                    )
                                    val deactivationTime =
                                        timeFormat.format(Date(subscription.endTimeMillis))

                                    // These texts fill the status and deactivation views.
                                    if (days == 2L) {
                                        (this.fragment.binding!!.paymentManagementButton.paymentControl as TextView).setText(fragment.requireContext().getString(
                                            R.string.subscription_deactivation_date,
                                            subscriptionDeactivationDate
                                        ))
                                        (this.fragment.binding!!.paymentManagementButton.status as TextView).setText(fragment.requireContext().getString(
                                            R.string.subscription_warning_deactivation_time,
                                            deactivationTime,
                                            days
                                        ))
                                    } else if (days == 1L) {
                                        (this.fragment.binding!!.paymentManagementButton.paymentControl as TextView).setText(fragment.requireContext().getString(
                                            R.string.subscription_deactivation_date,
                                            subscriptionDeactivationDate
                                        ))
                                        (this.fragment.binding!!.paymentManagementButton.status as TextView).setText(fragment.requireContext().getString(
                                            R.string.subscription_warning_deactivation_one_day,
                                            deactivationTime,
                                            days
                                        ))
                                    } else if (days <= 0) {
                                        (this.fragment.binding!!.paymentManagementButton.status as TextView).setText(fragment.requireContext().getString(
                                            R.string.subscription_ended
                                        ))
                                    } else {
                                        (this.fragment.binding!!.paymentManagementButton.status as TextView).setText(fragment.requireContext().getString(
                                            R.string.subscription_deactivation_date,
                                            subscriptionDeactivationDate
                                        ))
                                    }
                                }

                                // The badge styling is chosen from demo status first, then
                                // remaining days. A demo gets a clock icon, is made non-clickable,
                                // and hides its arrow and deactivation text. More than 2 days
                                // gives the translucent background. Anything else, 2 days or fewer
                                // including zero and negative, gets the white background with red
                                // warning colours.
                                if (subscription.isDemo) {
                                    (this.fragment.binding!!.paymentManagementButton.icon as ImageView).setImageDrawable(
                                        this.fragment.requireContext().getDrawable(
                                            R.drawable.ic_time_clock
                                        )
                                    )
                                    (this.fragment.binding!!.paymentManagementButton.root as ShadowLayout).setClickable(
                                        false
                                    )
                                    (this.fragment.binding!!.paymentManagementButton.arrow as ImageView).setVisibility(
                                        View.GONE
                                    )
                                    (this.fragment.binding!!.paymentManagementButton.paymentControl as TextView).setVisibility(
                                        View.GONE
                                    )
                                } else if (days > 2) {
                                    (this.fragment.binding!!.paymentManagementButton.container as ConstraintLayout).setBackground(
                                        this.fragment.requireContext().getDrawable(
                                            R.drawable.bg_round_white_with_alpha
                                        )
                                    )
                                } else {
                                    (this.fragment.binding!!.paymentManagementButton.container as ConstraintLayout).setBackground(
                                        this.fragment.requireContext().getDrawable(
                                            R.drawable.bg_round_white
                                        )
                                    )
                                    // The red is applied to the withdrawal text and the icon tint.
                                    // The arrow gets its own overlay colour, and the deactivation
                                    // text is greyed.
                                    val color =
                                        this.fragment.requireContext().getColor(R.color.color_red)
                                    val grayColor =
                                        this.fragment.requireContext().getColor(R.color.gray450)
                                    (this.fragment.binding!!.paymentManagementButton.status as TextView).setTextColor(
                                        color
                                    )
                                    (this.fragment.binding!!.paymentManagementButton.icon as ImageView).setColorFilter(
                                        color
                                    )
                                    (this.fragment.binding!!.paymentManagementButton.arrow as ImageView).setColorFilter(
                                        this.fragment.requireContext().getColor(R.color.azure_overlight80)
                                    )
                                    (this.fragment.binding!!.paymentManagementButton.paymentControl as TextView).setTextColor(
                                        grayColor
                                    )
                                }
                            }
                            // Camera slot cards are only updated when the subscription carries
                            // slot data; with null slots these cards keep their previous state.
                            val cameraSlots: CameraSlots? = subscription.cameraSlots
                            if (cameraSlots != null) {
                                val rooms: List<SlotsByRoom> = cameraSlots.slots
                                // The per-room slot lists are flattened into one list, with each
                                // slot tagged with its room's id and name. For example, rooms with
                                // 2 and 1 slots give 3 items, all of slot type.
                                val slotItems = ArrayList<SlotWithRoomUi>()
                                val iterator: Iterator<SlotsByRoom> = rooms.iterator()
                                while (iterator.hasNext()) {
                                    val room: SlotsByRoom = iterator.next()
                                    slotItems.addAll(
                                        room.slots.map {
                                            SlotWithRoomUi(
                                                room.houseGroupId,
                                                room.houseGroupName,
                                                it.slotId,
                                                it.entityId,
                                                it.entityName,
                                                SlotsByRoomType.TYPE_SLOT
                                            )
                                        }
                                    )
                                }
                                // The layout is chosen from usedCount, totalCount and the
                                // flattened list. With none used, an empty-state card with a
                                // connect action is shown. With exactly one used of one, and one
                                // item, a single compact row is shown. With more used and items
                                // present, a list with a count is shown. Used counts with no
                                // matching items fall through and change nothing.
                                if (cameraSlots.usedCount == 0) {
                                    // Singular texts are used for exactly one slot. A total of 0
                                    // matches neither this branch nor the plural one, so the texts
                                    // and visibility stay as before while the click listener below
                                    // is still attached.
                                    if (cameraSlots.totalCount == 1) {
                                        (this.fragment.binding!!
                                            .noCamerasContainer.tariffCameraNoConnected as TextView)
                                            .setText(R.string.tariff_camera_no_connected)
                                        (this.fragment.binding!!
                                            .noCamerasContainer.tariffCameraCountNoCameras as TextView).setText(
                                                R.string.camera_is_not_connected
                                            )
                                        (this.fragment.binding!!
                                            .noCamerasContainer.tariffCamerasConnectFirst as Button).setText(R.string.connect_camera)
                                        // The two flags passed to updateCamerasVisibility differ
                                        // per branch: false, false for one empty slot and false,
                                        // true for several empty slots. Their meaning lies in the
                                        // fragment.
                                        this.fragment.updateCamerasVisibility(false, false)
                                    } else if (cameraSlots.totalCount > 1) {
                                        (this.fragment.binding!!
                                            .noCamerasContainer.tariffCameraNoConnected as TextView)
                                            .setText(R.string.tariff_cameras_no_connected)
                                        // For several free slots, the description text is filled
                                        // by the fragment from the slot counts instead of a fixed
                                        // string.
                                        this.fragment.setCameraCountText(
                                            this.fragment.binding!!
                                                .noCamerasContainer.tariffCameraCountNoCameras as TextView,
                                            cameraSlots
                                        )
                                        (this.fragment.binding!!
                                            .noCamerasContainer.tariffCamerasConnectFirst as Button)
                                            .setText(R.string.connect_cameras)
                                        this.fragment.updateCamerasVisibility(false, true)
                                    }
                                    (this.fragment.binding!!
                                        .noCamerasContainer.tariffCamerasConnectFirst as Button).setOnClickListener(
                                            TariffDetailsClickListener2(this.fragment, 1)
                                        )
                                } else if (cameraSlots.usedCount == 1 &&
                                    cameraSlots.totalCount == 1 && slotItems.size == 1
                                ) {
                                    (this.fragment.binding!!
                                        .camerasContainer.root as LinearLayout).setPadding(
                                            AppSettings.dpToPx(10),
                                            AppSettings.dpToPx(12),
                                            AppSettings.dpToPx(16),
                                            AppSettings.dpToPx(12)
                                        )
                                    // The padding is set before the adapter is given the single
                                    // item, with false as its second argument. This differs from
                                    // the multi-slot branch, which passes true.
                                    this.fragment.adapter.updateItems(slotItems, false)
                                    this.fragment.updateCamerasVisibility(true, false)
                                } else if (cameraSlots.usedCount > 0 && !slotItems.isEmpty()) {
                                    // The adapter receives all flattened slots, and the card's
                                    // count text is derived by the fragment from the same slot
                                    // counts.
                                    this.fragment.adapter.updateItems(slotItems, true)
                                    this.fragment.setCameraCountText(
                                        this.fragment.binding!!
                                            .camerasContainer.tariffCameraCount as TextView,
                                        cameraSlots
                                    )
                                    (this.fragment.binding!!
                                        .camerasContainer.tariffCamerasConnectAnother as Button).setVisibility(
                                            if (cameraSlots.usedCount != cameraSlots.totalCount) {
                                                // The "more" button shows only when some slots are
                                                // still free. For example, 2 used of 4 shows it,
                                                // while 3 of 3 hides it.
                                                View.VISIBLE
                                            } else {
                                                View.GONE
                                            }
                                        )
                                    this.fragment.updateCamerasVisibility(true, true)
                                    (this.fragment.binding!!
                                        .camerasContainer.tariffCamerasConnectAnother as Button).setOnClickListener(
                                            TariffDetailsClickListener2(this.fragment, 0)
                                        )
                                }
                            }
                            this.fragment.binding!!
                                .changeTariff.setVisibility(
                                    if (subscription.isNotActive) View.GONE else View.VISIBLE
                                )
                            this.fragment.binding!!
                                .changeTariff.setOnClickListener(
                                    TariffDetailsClickListener(
                                        this.fragment,
                                        subscription,
                                        0
                                    )
                                )
                            // The recommendation card appears only when a recommendation exists
                            // and the current payment succeeded; otherwise the section title and
                            // card are hidden in the else branch.
                            if (subscription.tariffRecommendation != null &&
                                subscription.paymentStatus == PaymentStatus.SUCCEEDED
                            ) {
                                val tariffRecommendation: TariffRecommendation =
                                    subscription.tariffRecommendation!!

                                // The section heading has a separate wording for demo
                                // subscriptions; it is set before being made visible.
                                if (subscription.isDemo) {
                                    this.fragment.binding!!
                                        .recommendationTitle.setText(R.string.demo_tariff_recommendation_title)
                                } else {
                                    this.fragment.binding!!
                                        .recommendationTitle.setText(R.string.tariff_recommendation_title)
                                }
                                this.fragment.binding!!
                                    .recommendationTitle.setVisibility(View.VISIBLE)
                                // This mutable holder is handed to the details button's click
                                // listener, which reads it when the click happens. It is only
                                // replaced with the name badge's title when the recommendation
                                // style has one; otherwise it keeps its initial value.
                                val badgeTitle = Ref.ObjectRef<String>().apply {
                                    element = ""
                                }
                                val constraintLayout =
                                    this.fragment.binding!!
                                        .recommendation.root as ConstraintLayout
                                val cyberixTariffButton =
                                    this.fragment.binding!!
                                        .recommendation.badge as CyberixTariffButton

                                // The tariff name badge drives both the gradient text on the
                                // tariff button's title and the button's gradient background,
                                // drawn with radius 8. Without a style or badge, the button is
                                // left as it was.
                                if (tariffRecommendation.style != null) {
                                    val nameBadge: Badge? =
                                        tariffRecommendation.style!!.findBadge(BadgeType.TARIFF_NAME_BADGE)
                                    if (nameBadge != null) {
                                        val title: String = nameBadge.title
                                        val titleColorStart: Int = nameBadge.titleColorStart
                                        val titleColorEnd: Int = nameBadge.titleColorEnd
                                        SharedHelpers.setGradientText(
                                            cyberixTariffButton.binding.title,
                                            title,
                                            titleColorStart,
                                            titleColorEnd
                                        )
                                        val nameBadgeTitle: String = nameBadge.title
                                        badgeTitle.element = nameBadgeTitle
                                        CyberixTariffButton.setGradientBackground(
                                            cyberixTariffButton,
                                            nameBadge.backgroundColorStart,
                                            nameBadge.backgroundColorEnd,
                                            8,
                                            true
                                        )
                                    }
                                }
                                val detailsButton =
                                    this.fragment.binding!!
                                        .recommendation.changeTariffButton as Button
                                // The card background gradient comes from the recommendation's
                                // style colours, with -1 passed for both ends when there is no
                                // style. The same pair is computed again below for the details
                                // button text.
                                ViewUtils.applyGradientBackground(
                                    constraintLayout,
                                    (if (tariffRecommendation.style != null) {
                                        tariffRecommendation.style!!.backgroundColorStartColor
                                    } else {
                                        -1
                                    }),
                                    (if (tariffRecommendation.style != null) {
                                        tariffRecommendation.style!!.backgroundColorEndColor
                                    } else {
                                        -1
                                    }),
                                    16,
                                    true,
                                    null,
                                    0
                                )
                                val recommendationPrice: Price? = tariffRecommendation.priceItem

                                // The price and duration are only written when the recommendation
                                // has a price item; otherwise both views keep earlier text.
                                if (recommendationPrice != null) {
                                    val tvPrice =
                                        this.fragment.binding!!
                                            .recommendation.price as TextView
                                    // The price shows as formatted by the Price item. The duration
                                    // comes from AppHelpers.formatTariffDuration with the
                                    // fragment's resources and true as the flag.
                                    tvPrice.setText(recommendationPrice.formatPrice())
                                    val tvTariffDuration =
                                        this.fragment.binding!!
                                            .recommendation.duration as TextView
                                    tvTariffDuration.setText(
                                        TariffTexts.formatTariffDuration(
                                            fragment.resources,
                                            recommendationPrice,
                                            true
                                        )
                                    )
                                }

                                val tvDescription =
                                    this.fragment.binding!!
                                        .recommendation.description as TextView
                                // The recommendation's description is set as-is, without
                                // formatting.
                                tvDescription.setText(tariffRecommendation.description)

                                val moreDetails = fragment.getString(R.string.more_details)

                                // When the style is absent both colours fall back to -1, matching
                                // the card background call above.
                                val startColor = if (tariffRecommendation.style != null)
                                    tariffRecommendation.style!!.backgroundColorStartColor else -1
                                val endColor = if (tariffRecommendation.style != null)
                                    tariffRecommendation.style!!.backgroundColorEndColor else -1
                                SharedHelpers.setGradientText(
                                    detailsButton,
                                    moreDetails,
                                    startColor,
                                    endColor
                                )
                                // The listener receives the fragment, the title holder and the
                                // recommendation, so a click uses whatever title the holder
                                // contains at that moment.
                                detailsButton.setOnClickListener(
                                    TariffRecommendationClickListener(
                                        this.fragment,
                                        badgeTitle,
                                        tariffRecommendation
                                    )
                                )
                                // The card is made visible only after all its parts are filled.
                                constraintLayout.setVisibility(View.VISIBLE)
                            } else {
                                this.fragment.binding!!
                                    .recommendationTitle.setVisibility(View.GONE)
                                (this.fragment.binding!!
                                    .recommendation.root as ConstraintLayout).setVisibility(View.GONE)
                            }
                            // A confirmation sheet is shown when the fragment was opened with
                            // isPaidSubscription set to true. The flag is removed from the
                            // arguments after showing, so later successful emissions read the
                            // default false and do not show the sheet again.
                            if (fragment.requireArguments().getBoolean("isPaidSubscription", false)) {
                                val fragmentManager = fragment.childFragmentManager
                                val builder = TariffInfoBuilder(fragmentManager)
                                val tariffName = subscription.tariffName
                                val badgeStartColor = subscription.backgroundColorStartColor
                                val badgeEndColor = subscription.backgroundColorEndColor

                                builder.badgeTitle = tariffName
                                builder.badgeStartColor = badgeStartColor
                                builder.badgeEndColor = badgeEndColor

                                // The title wording depends on isTariffChange: a "changed" text
                                // when true, a "connected" text otherwise. Both are formatted with
                                // the tariff name.
                                val title = fragment.getString(
                                    if (fragment.requireArguments()
                                            .getBoolean("isTariffChange", false)
                                    ) {
                                        R.string.tariff_changed_for
                                    } else {
                                        R.string.tariff_connected_title
                                    },
                                    subscription.tariffName
                                )

                                builder.title = title

                                val subscriptionSlots = subscription.cameraSlots
                                // A null slot object counts as 0. Only a total of exactly 1
                                // selects the single-camera description, so 0 or 2 and more get
                                // the general connected description.
                                val totalCount = subscriptionSlots?.totalCount ?: 0

                                val description = fragment.getString(
                                    if (totalCount == 1) {
                                        R.string.advantages_available_for_camera
                                    } else {
                                        R.string.tariff_connected_description
                                    }
                                )

                                builder.description = description

                                val submitButtonText = fragment.getString(R.string.close)
                                // Both sheets log their dismissal and hide the borderless button.
                                val onSubmitListener = TariffInfoDismissLog()

                                builder.submitButtonText = submitButtonText
                                builder.onSubmit = onSubmitListener
                                builder.showBorderlessButton = false

                                // The builder's fields are all set before show is called, and the
                                // sheet is hosted in the fragment's child fragment manager.
                                TariffInfoBuilder.show(builder)
                                fragment.requireArguments().remove("isPaidSubscription")
                            }
                        }
                        // This runs for every SUCCESS result, including one whose data was null.
                        ViewUtils.hideProgress(
                            this.fragment.binding!!
                                .paymentDetailsProgressBar
                        )
                    }

                    // Progress is hidden before any dialog opens, so the spinner never stays
                    // behind the dialog.
                    ResourceStatus.ERROR -> {
                        Logger3.logger.error("Error loading payment details")
                        ViewUtils.hideProgress(
                            this.fragment.binding!!
                                .paymentDetailsProgressBar
                        )
                        val error = resource.error
                        // Any error that is not an ErrorResponse, null included, gets the generic
                        // tariff error dialog with two fragment actions. A server ErrorResponse
                        // instead shows its own title and message.
                        if (error == null || error !is ErrorResponse) {
                            this.fragment.showDialog(
                                R.string.title_tariff_error,
                                R.string.description_tariff_error,
                                TariffDetailsAction(fragment, 0),
                                TariffDetailsAction(fragment, 1)
                            )
                        } else {
                            val errorResponse: ErrorResponse = error
                            this.fragment.showMessageDialog(
                                errorResponse.title,
                                errorResponse.errorMessage
                            )
                        }
                    }

                    else -> {}
                }
            }

            else -> {
                // In this mode the value must be a Subscription itself, not a Resource; anything
                // else fails the cast.
                val subscription = value as Subscription
                val fragmentManager = fragment.childFragmentManager
                val builder = TariffInfoBuilder(fragmentManager)
                val tariffName = subscription.tariffName
                val badgeStartColor = subscription.backgroundColorStartColor
                val badgeEndColor = subscription.backgroundColorEndColor

                builder.badgeTitle = tariffName
                builder.badgeStartColor = badgeStartColor
                builder.badgeEndColor = badgeEndColor

                // The "paid" title is formatted with the tariff name, and the badge shows the same
                // name in the subscription's gradient colours.
                val title = fragment.getString(
                    R.string.subscription_paid,
                    subscription.tariffName
                )

                builder.title = title

                val description = fragment.getString(
                    R.string.keep_using_camera_advantages
                )

                builder.description = description

                // The submit button uses the "complete" text, unlike the "close" text in the sheet
                // shown after a successful load.
                val submitButtonText = fragment.getString(R.string.complete)
                val onSubmitListener = TariffInfoDismissLog()

                builder.submitButtonText = submitButtonText
                builder.onSubmit = onSubmitListener
                builder.showBorderlessButton = false
                TariffInfoBuilder.show(builder)
            }
        }
    }
}
