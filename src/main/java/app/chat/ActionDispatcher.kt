/*
 * Turns one single-argument callback class into many small handlers, each chosen by the integer
 * kind fixed at construction, with captured as the object the handler works on. invoke casts both
 * captured and the incoming value to the types its branch expects. If a kind is paired with the
 * wrong captured object or argument, the call fails with a ClassCastException. The handlers cover
 * list selection and removal, saving a screenshot into MediaStore, camera stream and playback
 * updates, forwarding SDP answers, small predicates, tariff and payment callbacks, time picker
 * wheel changes, and rendering loaded payment details and tariff conditions. Kind 15 calls another
 * ActionDispatcher, so handlers can be chained, and kind 3 hands kind 28 of SwitchLambda onward.
 */
package app.chat

import android.content.ContentValues
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.widgets.DateItem
import app.ui.widgets.HostBottomSheet
import app.ui.widgets.HoursItem
import app.ui.widgets.MinutesRange
import app.ui.widgets.SecondsRange
import app.ui.widgets.TwoButtonDialog
import app.dispatch2.ConnectionController
import app.dispatch6.DescriptionAdvantagesAdapter
import app.dispatch6.PaymentDetailsClickListener
import app.dispatch6.PaymentRetryListener
import app.dispatch6.TariffClickListener
import app.dispatch6.TariffConditionsBottomSheet
import app.dispatch6.TariffSubscribeHandler
import app.payment.PaymentDetailsObserver
import app.payment.PaymentExtrasProvider
import app.camera3.CameraPlaybackState
import app.camera3.CameraStreamFragment
import app.camera3.PlaybackListener
import app.camera3.PlaybackPosition
import app.camera2.ArchiveSource
import app.camera2.GestureStarted
import app.camera2.GestureState
import app.camera2.RecordDownloadUpdate
import app.camera2.SdpAnswer
import app.camera2.StreamUrlBuilder
import app.camera2.LoadedCamera
import app.camera.settings.AboutCameraCallback
import app.camera.settings.ScreenshotConsumer
import app.camera.util2.AppUiUtils
import app.payment.TariffTexts
import app.common.snackbar.AppUtils
import app.download.DownloadManager2
import app.helpers.AppHelper
import app.lambda.SwitchLambda
import app.logging.Logger3
import app.resource.Resource
import app.resource.ResourceStatus
import app.session.DiscoveryCallback
import app.state.StateHolder
import app.time.DateRange
import app.adapter.MultiTypeAdapter
import app.adapter.ErrorReceiver
import app.ui.binding.AlarmHintBinding
import app.ui.binding.PaymentDetailsBinding
import app.ui.text.TextStyleUtils
import app.ui.util.ViewUtils
import app.util.ItemState
import app.webrtc.SdpAnswerCallback
import actions.CallbackInvoker
import binding.CameraDetailsBinding
import com.google.android.material.button.MaterialButton
import io.appmetrica.analytics.AppMetrica
import kotlin.jvm.internal.Ref
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChooseDeviceTypeBottomSheet
import org.cyberix.android.app.smart_home.ui.activity.tariff.WebViewPaymentActivity
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixJoystick
import org.cyberix.android.designapi.CyberixTimePicker
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.tariff.BadgeType
import org.cyberix.android.iotapi.entity.tariff.Banner
import org.cyberix.android.iotapi.entity.tariff.ChangeTariffResponse
import org.cyberix.android.iotapi.entity.tariff.DisplayLocation
import org.cyberix.android.iotapi.entity.tariff.Order
import org.cyberix.android.iotapi.entity.tariff.PaymentStatus
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffDurationUnit
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Обработчик с одним аргументом: поведение выбирается по [kind], [captured] — захваченное значение.
 */
class ActionDispatcher(@JvmField val kind: Int, @JvmField val captured: Any?) : (Any?) -> Any? {

    /**
     * The result depends on kind. Kinds 10, 14 and 24 return a Boolean, kind 25 returns a String,
     * kind 3 returns a StreamUrlBuilder, and kind 12 returns a camera name or null. Most other
     * kinds return Unit. Any kind without its own branch, including every value above 28, falls
     * into the final tariff-conditions branch instead of failing.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            // Kind 0 keeps a single selection among the device type options. Each option is marked
            // selected only if its type equals the tapped one, and notifyItemChanged runs only for
            // rows whose flag actually flipped. For options A (selected), B and C with a tap on C,
            // A turns false and C turns true, so only rows 0 and 2 rebind.
            0 -> run {
                val callback = captured as DiscoveryCallback
                val option = value as DeviceTypeOption
                val selectedType = option.type
                val adapter = callback.adapter as MultiTypeAdapter
                val options = adapter.data as ArrayList<*>
                options.forEachIndexed { index, item ->
                    val typeOption = item as DeviceTypeOption
                    val wasSelected = typeOption.selected
                    val newSelected = typeOption.type == selectedType
                    typeOption.selected = newSelected
                    if (wasSelected != newSelected) {
                        adapter.notifyItemChanged(index)
                    }
                }
                // The chosen type is stored on the bottom sheet after the list has been updated.
                // The parent is refreshed only when it is a HostBottomSheet; otherwise nothing
                // more happens.
                val fragment = callback.fragment as SupportChooseDeviceTypeBottomSheet
                fragment.selectedType = selectedType
                (fragment.parentFragment as? HostBottomSheet)?.refresh()
                Unit
            }
            // Kind 1 removes the item at the given position, but only when the position is inside
            // the list; an out-of-range position is ignored.
            1 -> run {
                val holder = captured as AlarmHintBinding
                val position = value as Int
                val adapter = holder.adapter as MultiTypeAdapter
                val items = adapter.data as ArrayList<*>
                if (position >= 0 && position < items.size) {
                    items.removeAt(position)
                    adapter.notifyItemRemoved(position)
                    // The rows after the removed one are rebound so their positions stay correct.
                    // With 5 items and position 1 removed, 4 remain, and rows 1 to 3 (a count of
                    // 3) are refreshed.
                    adapter.notifyItemRangeChanged(position, items.size - position)
                }
                // The list is checked again whether or not anything was removed. Once it is empty,
                // the main button becomes clickable and enabled.
                if ((adapter.data as ArrayList<*>).size == 0) {
                    val button = (holder.binding as AlarmHintBinding).mainButton as CyberixButton
                    button.isClickable = true
                    button.isEnabled = true
                }
            }
            // Kind 2 saves a screenshot bitmap into the shared Pictures collection. Progress is
            // hidden before anything else, so it also disappears when the bitmap is null and
            // nothing is saved.
            2 -> run {
                val fragment = captured as CameraStreamFragment
                val bitmap = value as Bitmap?
                fragment.hideProgress()
                val context = fragment.requireView().context
                if (bitmap == null) {
                    Logger3.warn("saveScreenshot. bitmap is empty!")
                    return@run
                }
                // The file name is the current epoch milliseconds plus .jpg, for example
                // 1700000000000.jpg.
                val fileName = System.currentTimeMillis().toString() + ".jpg"
                val resolver = context.contentResolver
                val stream = if (resolver != null) {
                    ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
                        // RELATIVE_PATH puts the image under Pictures followed by a folder named
                        // after the application's label resource.
                        put(
                            MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + File.separator + context.getString(context.applicationInfo.labelRes)
                        )
                    }.let {
                        File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            context.getString(context.applicationInfo.labelRes)
                        ).apply {
                            if (!this.exists()) {
                                this.mkdir()
                            }
                        }
                        // The image row is inserted first and its URI is then opened for writing.
                        // If insert returns null, no stream exists and the save is skipped without
                        // any callback.
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it)
                            ?.let { uri -> resolver.openOutputStream(uri) }
                    }
                } else {
                    null
                }
                // use closes the stream after writing. onScreenshotSaved runs only after compress
                // returns inside an open stream; 100 is the highest JPEG quality.
                stream?.use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it)
                    fragment.onScreenshotSaved()
                }
                Unit
            }
            // Kind 3 builds a StreamUrlBuilder from the camera's stream URL (an empty string when
            // the URL is null) and its local-recording flag. A SwitchLambda of kind 28 bound to
            // the same callback is its continuation. The builder is returned to the caller, not
            // started here.
            3 -> run {
                val callback = captured as DiscoveryCallback
                val loaded = value as LoadedCamera
                val camera = loaded.camera
                val streamUrl = camera.streamInfo.url ?: ""
                val recording = camera.isRecordingLocally
                StreamUrlBuilder(ArchiveSource(streamUrl, recording), SwitchLambda(28, callback))
            }
            // Kind 4 casts the argument to Int but does not use it; it only clears the callback's
            // adapter reference.
            4 -> run {
                val callback = captured as DiscoveryCallback
                value as Int
                callback.adapter = null
            }
            // Kind 5 handles a boolean result on the camera details screen. The joystick is
            // enabled only while the fragment reports the camera as ready, and the status view is
            // reset whatever the outcome.
            5 -> run {
                val holder = captured as StateHolder
                val recording = value as Boolean
                val binding = holder.primary as CameraDetailsBinding
                val joystick = binding.joystick.view as CyberixJoystick
                val fragment = holder.secondary as CameraDetailsFragment
                joystick.isEnabled = fragment.isCameraReady()
                binding.statusView.reset()
                // On true, the patrol label names the first preset that is explicitly unsaved: "1"
                // if preset one is, else "2" if preset two is, else null. A null camera state or
                // null facts makes both checks false, so the label becomes null. On false, an
                // error snackbar is shown instead.
                if (recording) {
                    val presetOneMissing = fragment.cameraState?.facts?.presetOneSaved == false
                    val presetTwoMissing = fragment.cameraState?.facts?.presetTwoSaved == false
                    holder.updatePatrolLabel(
                        if (presetOneMissing) "1"
                        else if (presetTwoMissing) "2"
                        else null
                    )
                } else {
                    CameraDetailsFragment.showSnackbar(fragment, R.string.feature_camera_error)
                }
                Unit
            }
            // Kind 6 applies a seek offset, given in seconds, to every playback session of the
            // controller, skipping listeners whose tag is 0. Each remaining session is marked
            // released and is sent a dragging gesture. The offset is stored in milliseconds as its
            // last timestamp, so 90 seconds becomes 90000.
            6 -> run {
                val controller = captured as ConnectionController
                val offsetSeconds = value as Long
                for (item in controller.sessionFactory as ArrayList<*>) {
                    val listener = item as PlaybackListener
                    if (listener.tag == 0) continue
                    val session = listener.value as CameraPlaybackState
                    session.released = true
                    session.dispatch(GestureStarted(GestureState.DRAGGING))
                    val timestamp = offsetSeconds * 1000
                    (session.listeners as PlaybackPosition).lastTimestamp = timestamp
                    val time = AppUiUtils.formatDateTime(
                        AppHelper.normalizeToMillis(timestamp)
                    ).label as String
                }
            }
            // Kinds 7, 8 and 9 behave the same: each passes only the sdp text of the answer to the
            // captured callback.
            7 -> run {
                val callback = captured as SdpAnswerCallback
                val answer = value as SdpAnswer
                callback.invoke(answer.sdp)
                Unit
            }
            8 -> run {
                val callback = captured as SdpAnswerCallback
                val answer = value as SdpAnswer
                callback.invoke(answer.sdp)
                Unit
            }
            9 -> run {
                val callback = captured as SdpAnswerCallback
                val answer = value as SdpAnswer
                callback.invoke(answer.sdp)
                Unit
            }
            // Kind 10 is an equality predicate that compares only id, title and subtitle. Two item
            // states that differ in any other field still count as equal.
            10 -> run {
                val other = captured as ItemState
                val current = value as ItemState
                current.id == other.id &&
                    current.title == other.title &&
                    current.subtitle == other.subtitle
            }
            // Kind 11 forwards the bitmap, possibly null, unchanged to the screenshot consumer.
            11 -> run {
                val consumer = captured as ScreenshotConsumer
                val bitmap = value as Bitmap?
                consumer.invoke(bitmap)
                Unit
            }
            // Kind 12 returns the name of the activity's current camera, or null when there is no
            // current camera; the string argument plays no part.
            12 -> run {
                val activity = captured as CameraDetailsActivity
                val cameraId = value as String
                activity.currentCamera()?.name
            }
            // Kind 13 passes only the room's id on, not the room itself.
            13 -> run {
                val callback = captured as AboutCameraCallback
                val room = value as Room
                callback.invoke(room.id)
                Unit
            }
            // Kind 14 is a filter predicate: it is true when the banner's display location equals
            // the captured location.
            14 -> run {
                val expected = captured as DisplayLocation
                val banner = value as Banner
                var matches = false
                matches = banner.displayLocation == expected
                matches
            }
            // Kind 15 passes an order on to another dispatcher. A null order is replaced by
            // Order("", 0L), so the next handler always receives a non-null value.
            15 -> run {
                val coordinator = captured as ActionDispatcher
                val order = value as Order?
                coordinator.invoke(order ?: Order("", 0L))
                Unit
            }
            16 -> run {
                // Kind 16 invokes the extras provider first, then logs the throwable at error
                // level.
                val callback = captured as PaymentExtrasProvider
                val throwable = value as Throwable?
                callback.invoke()
                Logger3.error(throwable)
                Unit
            }
            // Kinds 17, 20 and 21 share one pattern: log the throwable at debug level, then hand
            // the same throwable to the captured callback.
            17 -> run {
                val callback = captured as ErrorReceiver
                val throwable = value as Throwable?
                Logger3.debug("Error renewing subscription %s", throwable)
                callback.invoke(throwable!!)
                Unit
            }
            // Kind 18 replaces a null response with an empty ChangeTariffResponse before the
            // handler runs.
            18 -> run {
                val callback = captured as TariffSubscribeHandler
                val response = value as ChangeTariffResponse?
                callback.invoke(response ?: ChangeTariffResponse())
                Unit
            }
            // Kind 19 logs the error and then invokes the dispatcher with no arguments, so the
            // throwable itself is not passed on.
            19 -> run {
                val fragment = captured as () -> Any?
                val throwable = value as Throwable?
                Logger3.debug("Error changing tariff %s", throwable)
                fragment.invoke()
                Unit
            }
            20 -> run {
                val handler = captured as TariffSubscribeHandler
                val throwable = value as Throwable?
                Logger3.debug("Error subscribing paid tariff %s", throwable)
                handler.invoke(throwable!!)
                Unit
            }
            21 -> run {
                val callback = captured as PaymentDetailsObserver
                val throwable = value as Throwable?
                Logger3.debug("Error renewing subscription %s", throwable)
                callback.invoke(throwable!!)
                Unit
            }
            // Kind 22 ends the payment screen according to the order status, compared without
            // regard to case. PAID counts as success only when the order carries a subscription
            // id, and that id is returned with the result. A PAID order without an id falls
            // through to the pending branch. CANCEL finishes as an error with no id, and every
            // other status finishes as pending. Each branch reports its event through the app
            // helper and AppMetrica before finishing with its own result code.
            22 -> run {
                val activity = captured as WebViewPaymentActivity
                val order = value as Order
                Logger3.info("Order payment status is %s", order.status)
                if (order.status.equals("PAID", ignoreCase = true) && order.subscriptionId != null) {
                    app.util3.AppUtils.logEvent(activity, "ANALYTICS_TARIFFS_TAG", "purchase_success")
                    AppMetrica.reportEvent("purchase_success")
                    activity.finishWithResult(53840823, order.subscriptionId)
                } else if (order.status.equals("CANCEL", ignoreCase = true)) {
                    app.util3.AppUtils.logEvent(activity, "ANALYTICS_TARIFFS_TAG", "purchase_error")
                    AppMetrica.reportEvent("purchase_error")
                    activity.finishWithResult(43849846, null)
                } else {
                    app.util3.AppUtils.logEvent(activity, "ANALYTICS_TARIFFS_TAG", "purchase_pending")
                    AppMetrica.reportEvent("purchase_pending")
                    activity.finishWithResult(73849834, null)
                }
                Unit
            }
            // Kind 23 runs when a time picker wheel settles. It rebuilds the picker's date-time
            // from the selected index of every column, after a short vibration.
            23 -> run {
                val view = captured as CyberixTimePicker
                value as Int
                val wheels = view.wheelViews
                AppUtils.vibrateShort(view.vibrator2)
                // Выбранное значение 24 в колонке часов означает полночь следующих суток
                val hoursIndex = view.columns.indexOfFirst { it is HoursItem }
                // The flag is true only when an hours column exists and its selected entry is 24.
                // With no hours column it is false.
                view.useAmPm = if (hoursIndex >= 0) {
                    (view.columns[hoursIndex] as HoursItem).hours[wheels[hoursIndex].selectedIndex].toInt() == 24
                } else {
                    false
                }
                // Year, month and day are read from the current value before the loop, so they are
                // still available when there is no date column.
                var date = view.dateTime.toLocalDate()
                var time = view.dateTime.toLocalTime()
                val fixedYear = date.year
                val fixedMonth = date.monthValue
                val fixedDay = date.dayOfMonth
                // Each column overwrites one field. The hours column takes the hour from its list,
                // but 24 keeps the previous hour. Minutes and seconds are the range start plus the
                // selected index, and the date is the range start plus that many days. A minutes
                // range starting at 0 with index 15 gives minute 15; a date range starting on the
                // 10th with index 2 gives the 12th.
                view.columns.forEachIndexed { index, item ->
                    val selectedIndex = wheels[index].selectedIndex
                    when (item) {
                        is HoursItem -> {
                            val hour = item.hours[selectedIndex].toInt()
                            if (hour != 24) {
                                time = time.withHour(hour)
                            }
                        }
                        is MinutesRange -> time = time.withMinute(item.range.start + selectedIndex)
                        is SecondsRange -> time = time.withSecond(item.range.start + selectedIndex)
                        is DateItem -> date = item.range.start.plusDays(selectedIndex.toLong())
                    }
                }
                // When there is no date column, the date is rebuilt from the year, month and day
                // read before the loop, with the day capped at the length of that month.
                val hasNoDateColumn = view.columns.filterIsInstance<DateItem>().firstOrNull() == null
                if (hasNoDateColumn) {
                    val maxDay = YearMonth.of(fixedYear, fixedMonth).lengthOfMonth()
                    date = LocalDate.of(fixedYear, fixedMonth, fixedDay.coerceAtMost(maxDay))
                }
                var coerced: LocalDateTime = LocalDateTime.of(date, time)
                // When the flag is set, the time is moved to 00:00 of the computed date and passed
                // through coerceDateTime; otherwise the combined value is stored unchanged.
                // Columns are refreshed before onValueChanged receives the stored value.
                if (view.useAmPm) coerced = coerced.with(LocalTime.MIDNIGHT).let { view.coerceDateTime(it) }
                view.dateTime = coerced
                view.refreshColumns()
                view.onValueChanged?.invoke(view.dateTime)
                Unit
            }
            // Kind 24 is true when the date is on or before the range end. The range start is not
            // checked.
            24 -> run {
                val range = captured as DateRange
                val date = value as LocalDate
                var notLater = false
                notLater = date <= range.end
                notLater
            }
            // Kind 25 converts an element to text when a collection is printed. The collection
            // itself prints as "(this Collection)", so a collection that contains itself does not
            // recurse forever.
            25 -> run {
                val collection = captured as AbstractCollection<*>
                if (value === collection) "(this Collection)" else value.toString()
            }
            // Kind 26 stores the uri in the shared ObjectRef, so whoever holds the same reference
            // sees the latest uri.
            26 -> run {
                val current = captured as Ref.ObjectRef<Uri?>
                val uri = value as Uri
                current.element = uri
            }
            // Kind 27 catches and logs any failure while handling the update, including the one
            // thrown for a null update, so no exception reaches the caller.
            27 -> run {
                val manager = captured as DownloadManager2
                val update = value as RecordDownloadUpdate?
                runCatching { manager.handleUpdate(update!!) }
                    .onFailure { Logger3.error(it, "record download update failed") }
                Unit
            }
            // Kind 28 renders the payment details screen from a Resource. Only SUCCESS with
            // non-null data and ERROR change the views; every other state is ignored.
            28 -> run {
                val fragment = captured as PaymentDetailsFragment
                val contentState = value as Resource<*>
                when (contentState.status) {
                    ResourceStatus.SUCCESS -> run {
                        val subscription = contentState.data as Subscription?
                        if (subscription != null) {
                            val content = fragment.binding!! as PaymentDetailsBinding
                            ViewUtils.hide(content.progress)
                            content.contentView.setVisibility(0)
                            // The cost line fills the tariff_cost format string with the
                            // subscription's tariff name.
                            content.costText.setText(String.format(fragment.getString(R.string.tariff_cost), subscription.tariffName))
                            val price = subscription.priceItem
                            // The price and duration texts are set only when a price item exists;
                            // otherwise the views keep whatever text they had.
                            if (price != null) {
                                content.priceText.setText(price.formatPrice())
                                content.priceDetail.setText(TariffTexts.formatTariffDuration(fragment.resources, price, true))
                            }
                            // The status line shows the next payment date only when the payment
                            // status is SUCCEEDED; for any other status it is emptied.
                            content.statusText.setText(if (subscription.paymentStatus == PaymentStatus.SUCCEEDED) fragment.formatNextPaymentDate(subscription, false) else "")
                            // Only non-recurrent subscriptions can be near expiration. The check
                            // counts whole days from today to the end date in the system zone and
                            // tests for fewer than 3, which also covers end dates already passed.
                            // With today the 10th, an end on the 12th gives 2 and red text, while
                            // an end on the 13th gives 3 and gray text.
                            val nearExpiration =
                                !subscription.isRecurrent &&
                                    ChronoUnit.DAYS.between(
                                        LocalDate.now(),
                                        Instant.ofEpochMilli(subscription.endTimeMillis).atZone(ZoneId.systemDefault()).toLocalDate()
                                    ) < 3
                            if (nearExpiration) {
                                content.statusText.setTextColor(fragment.requireContext().getColor(R.color.color_red))
                            } else {
                                content.statusText.setTextColor(fragment.requireContext().getColor(R.color.gray900))
                            }
                            // Visibility 0 is VISIBLE and 8 is GONE. A recurrent subscription
                            // shows only the action button, with listener mode 0. A non-recurrent
                            // one shows the renew button (mode 1) and the footer, whose secondary
                            // button uses mode 2.
                            if (subscription.isRecurrent) {
                                content.renewButton.setVisibility(8)
                                content.actionButton.setVisibility(0)
                                content.actionButton.setOnClickListener(PaymentDetailsClickListener(fragment, subscription, 0))
                                content.footerView.setVisibility(8)
                            } else {
                                content.renewButton.setVisibility(0)
                                content.renewButton.setText(fragment.getString(R.string.renew_subscription))
                                content.renewButton.setOnClickListener(PaymentDetailsClickListener(fragment, subscription, 1))
                                content.actionButton.setVisibility(8)
                                content.footerView.setVisibility(0)
                                content.secondaryButton.setOnClickListener(PaymentDetailsClickListener(fragment, subscription, 2))
                            }
                        }
                    }
                    // On ERROR the progress is hidden and an error is shown, with a retry listener
                    // in mode 1.
                    ResourceStatus.ERROR -> run {
                        val content = fragment.binding!! as PaymentDetailsBinding
                        ViewUtils.hide(content.progress)
                        Logger3.info("Error loading payment details")
                        fragment.showError(
                            R.string.error_loading_payment_details_title,
                            R.string.error_loading_payment_details_desc,
                            PaymentRetryListener(fragment, 1)
                        )
                    }
                    else -> Unit
                }
                Unit
            }
            else -> run {
                // This branch renders the tariff conditions sheet from a Resource. Subscribing is
                // enabled only after a tariff loads successfully; LOADING and ERROR both disable
                // it.
                val sheet = captured as TariffConditionsBottomSheet
                val contentState = value as Resource<*>
                when (contentState.status) {
                    ResourceStatus.SUCCESS -> run {
                        val tariff = contentState.data as Tariff?
                        if (tariff != null) {
                            Logger3.info(tariff.name + " tariff loaded")
                            ViewUtils.hide(sheet.requireBinding().progressBar as ProgressBar)
                            // The card background becomes a gradient from the tariff's primary
                            // color to its secondary color.
                            ViewUtils.setGradient(
                                (sheet.requireBinding().tariffCard as AlarmHintBinding).binding as ShadowLayout,
                                tariff.primaryColor,
                                tariff.secondaryColor,
                                16,
                                false,
                                null,
                                0
                            )
                            // The name badge and the button colors are applied only when the
                            // tariff has a style containing a tariff-name badge; otherwise the
                            // button keeps its current look.
                            val style = tariff.style
                            if (style != null) {
                                val badge = style.findBadge(BadgeType.TARIFF_NAME_BADGE)
                                if (badge != null) {
                                    val button = (sheet.requireBinding().tariffCard as AlarmHintBinding).mainButton as CyberixTariffButton
                                    TextStyleUtils.setBadgeText(button.binding.label, badge.title, badge.textColor, badge.backgroundColor)
                                    CyberixTariffButton.applyColors(
                                        (sheet.requireBinding().tariffCard as AlarmHintBinding).mainButton as CyberixTariffButton,
                                        badge.startColor,
                                        badge.endColor,
                                        8,
                                        false
                                    )
                                }
                            }
                            val titleView = (sheet.requireBinding().tariffCard as AlarmHintBinding).adapter as TextView
                            titleView.setText(TariffTexts.formatTariffTitle(sheet.resources, tariff))
                            // Only paid tariffs update the price line. A missing price, or one
                            // whose duration unit is ENDLESS, gives empty text; for a free tariff
                            // the view is left untouched.
                            if (!tariff.isFree) {
                                val priceView = (sheet.requireBinding().tariffCard as AlarmHintBinding).priceLabel as TextView
                                val price = tariff.price
                                var priceText = ""
                                if (price != null && price.durationUnit != TariffDurationUnit.ENDLESS) {
                                    priceText = TariffTexts.formatTariffDuration(sheet.resources, price, true)
                                }
                                priceView.setText(priceText)
                            }
                            ((sheet.requireBinding().tariffCard as AlarmHintBinding).description as TextView).setText(tariff.description)
                            ((sheet.requireBinding().tariffCard as AlarmHintBinding).icon as ImageView).setVisibility(8)
                            // Subscribing is enabled once the card content has been filled, before
                            // the advantages list and the confirm button are wired up.
                            sheet.setSubscribeEnabled(true)
                            val advantages = tariff.advantages.inDescription
                            val iconUrl = tariff.advantages.iconUrl
                            val color = tariff.primaryColor
                            // The advantages list uses the tariff's in-description advantages,
                            // with the shared icon URL and the primary color as accent.
                            val advantagesAdapter = DescriptionAdvantagesAdapter(color, iconUrl, advantages)
                            (sheet.requireBinding().advantagesList as RecyclerView).setAdapter(advantagesAdapter)
                            (sheet.requireBinding().confirmButton as MaterialButton).setOnClickListener(TariffClickListener(sheet, 1))
                        }
                    }
                    // On ERROR the progress is hidden and a one-button dialog is shown. The dialog
                    // is also stored on the sheet in errorDialog, and subscribing is disabled.
                    ResourceStatus.ERROR -> run {
                        ViewUtils.hide(sheet.requireBinding().progressBar as ProgressBar)
                        val context = sheet.requireContext()
                        val title = sheet.getString(R.string.title_conditions_error)
                        val description = sheet.getString(R.string.description_conditions_error)
                        val ok = sheet.getString(R.string.ok_string_2)
                        val dialog = TwoButtonDialog(context, title, description, ok, null, 240)
                        dialog.onConfirm = CallbackInvoker(dialog, 5)
                        sheet.errorDialog = dialog
                        dialog.show()
                        sheet.setSubscribeEnabled(false)
                    }
                    // While loading, only the subscribe control is disabled; the progress and the
                    // card are left as they are.
                    ResourceStatus.LOADING -> sheet.setSubscribeEnabled(false)
                    else -> Unit
                }
                Unit
            }
        }
    }
}
