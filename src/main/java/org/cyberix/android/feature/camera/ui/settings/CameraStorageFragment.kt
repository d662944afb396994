/*
 * Shows a camera's storage screen: SD card or drive status, a usage breakdown in gigabytes, a
 * record-loop switch and format buttons. Data comes through the hosting CameraDetailsActivity:
 * onStart and refreshStorageInfo request storage info from its lifecycleObserver, onViewCreated
 * observes it for the view's lifetime, and onReadyHook subscribes three event streams whose
 * handlers are built around this fragment. The fields lastSdStatus, sdStatus, storageUsage and
 * formatting carry state between these callbacks and decide what applySdStatus draws. vb is set in
 * onCreateView and must exist before any other view method runs. Every card state goes through
 * showItemState, which resets the card, spinner, details block and format button together.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import app.camera.model.BackendKind
import app.camera.settings.BaseCameraFragment
import app.camera.settings.CallbackAdapter
import app.camera.settings.CameraStorageAction
import app.camera.settings.CameraStorageHandler
import app.camera.settings.CameraStorageInfo
import app.camera2.CameraSettings
import app.camera2.RecordingMode
import app.camera2.SdCardState
import app.camera2.StreamSource
import config.AppSettings
import app.device.subscriptions.SubscribeAction
import dispatch.AppUtils
import app.form.state.PlatformVersionCheck
import io.reactivex.Observable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraStorageBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.binding.ViewStateHolder
import theme.IconColorRole
import listitem.setTrailingSpinnerColor
import listitem.setTrailingSpinnerVisible
import listitem.setTrailingSwitchChangeListener
import listitem.setTrailingSwitchChecked
import views.ViewLookup
import app.ui.widgets.ControlType
import app.ui.widgets.ListItemHeader
import app.ui.widgets.TwoButtonDialog
import app.update.AbsentValue
import app.update.HouseStateLocal
import app.update.Unavailable
import com.bumptech.glide.d_2
import app.camera3.BackgroundColorModifier
import app.camera3.CacheStreamCallback
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class CameraStorageFragment : BaseCameraFragment() {

    /**
     * Last non-null SD state seen. onStart seeds it once from the "camera_sd_status" argument,
     * applySdStatus keeps it current, and restoreSdStatus falls back to it when the settings carry
     * no status name.
     */
    var lastSdStatus: SdCardState? = null
    /**
     * Assigned only in onCreateView; reading it earlier throws, because it is lateinit.
     */
    lateinit var vb: FeatureCameraStorageBinding
    /**
     * Latest status passed to applySdStatus; it can be null but never UNKNOWN, since UNKNOWN
     * returns before the assignment.
     */
    var sdStatus: SdCardState? = null
    /**
     * Last usage given to showStorageUsage; applySdStatus reads its totalSpace to choose between
     * the formatted details and the plain mounted text.
     */
    var storageUsage: CameraStorageInfo? = null
    /**
     * Raised only while setRecordLoopChecked changes the switch and lowered in the same call, so
     * it marks switch changes made by code rather than by the user.
     */
    var updatingRecordLoop = false
    /**
     * While true, applySdStatus shows the formatting text whatever the status is; showFormatDialog
     * and onDestroyView clear it.
     */
    var formatting = false
    /**
     * An empty or missing "camera_sd_status" argument gives a null status. The storage request
     * uses "camera_id", or an empty id if that argument is missing.
     */
    override fun onStart() {
        super.onStart()
        val status = requireArguments().getString("camera_sd_status")
            ?.takeIf { it.isNotEmpty() }?.let { SdCardState.findByName(it) }
        // Seeded only while nothing has been seen, so a restart does not replace a newer status
        // that applySdStatus stored with the older argument value.
        if (lastSdStatus == null) {
            lastSdStatus = status
        }
        (requireActivity() as CameraDetailsActivity).lifecycleObserver.select(
            requireArguments().getString("camera_id") ?: "",
            true,
            CameraStorageHandler(this, 0)
        )
    }


    /**
     * The card is made non-interactive before the first state is drawn. The observation is tied to
     * viewLifecycleOwner, so it ends with the view, and the loading state stays until data
     * arrives.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        vb.sdCardItem.setupStaticItem()
        (requireActivity() as CameraDetailsActivity).lifecycleObserver.observe(
            viewLifecycleOwner,
            CameraStorageHandler(this, 4)
        )
        showLoading()
    }


    /**
     * Sets the toolbar's secondary line to the storage-management title.
     */
    override fun bindViews() {
        vb.customToolbar.title.setText(R.string.storage_management)
    }

    /**
     * Subscribes the three storage streams of the camera screen; each observer is kept in
     * [compositeDisposable] so it is disposed together with the fragment.
     */
    override fun onViewReady() {
        // All three blocks follow one pattern: a SubscribeAction over the activity's event channel
        // with its own selector number, a filter adapter, and a LambdaObserver with its own next
        // and error adapters and the empty completion action.
        val firstChannel = (requireActivity() as CameraDetailsActivity).eventChannel
        val firstSource = SubscribeAction(firstChannel, 2)
        val firstMapper = CallbackAdapter(3, CameraStorageHandler(this, 8))
        val firstOnNext = CallbackAdapter(4, CameraStorageHandler(this, 2))
        val firstOnError = CallbackAdapter(5, CacheStreamCallback(27))
        val emptyAction = Functions.EMPTY_ACTION
        val firstObserver = LambdaObserver(firstOnNext, firstOnError, emptyAction, Functions.emptyConsumer())
        Observable.create(firstSource).filter(firstMapper).subscribe(firstObserver)
        compositeDisposable.add(firstObserver)

        // Same wiring as the first stream, with another selector number and other handlers.
        val secondChannel = (requireActivity() as CameraDetailsActivity).eventChannel
        val secondSource = SubscribeAction(secondChannel, 5)
        val secondMapper = CallbackAdapter(6, CameraStorageHandler(this, 3))
        val secondOnNext = CallbackAdapter(7, CameraStorageHandler(this, 5))
        val secondOnError = CallbackAdapter(8, CacheStreamCallback(28))
        val secondObserver = LambdaObserver(secondOnNext, secondOnError, emptyAction, Functions.emptyConsumer())
        Observable.create(secondSource).filter(secondMapper).subscribe(secondObserver)
        compositeDisposable.add(secondObserver)

        // Same wiring again for the third stream.
        val thirdChannel = (requireActivity() as CameraDetailsActivity).eventChannel
        val thirdSource = SubscribeAction(thirdChannel, 4)
        val thirdMapper = CallbackAdapter(9, CameraStorageHandler(this, 9))
        val thirdOnNext = CallbackAdapter(1, CameraStorageHandler(this, 1))
        val thirdOnError = CallbackAdapter(2, CacheStreamCallback(26))
        val thirdObserver = LambdaObserver(thirdOnNext, thirdOnError, emptyAction, Functions.emptyConsumer())
        Observable.create(thirdSource).filter(thirdMapper).subscribe(thirdObserver)
        compositeDisposable.add(thirdObserver)
    }

    override fun applySettings(settings: CameraSettings) {
        val backendKind = AppSettings.backendKind()
        // Record loop switching is only offered for the cloud backend
        val isCloudMode = (if (backendKind == BackendKind.CLOUD) AbsentValue else Unavailable(HouseStateLocal)) == AbsentValue
        // The camera must also report the CHANGE_RECORD_LOOP ability, or the item is hidden.
        val hasRecordLoop = settings.hasAbility("CHANGE_RECORD_LOOP")
        if (isCloudMode && hasRecordLoop) {
            vb.recordLoopItem.visibility = View.VISIBLE
            AppUtils.hideSwitchText(vb.recordLoopItem)
            vb.recordLoopItem.setTrailingSwitchChangeListener { _, checked ->
                CameraStorageHandler(this, 7).invoke(checked)
            }
            vb.recordLoopItem.setOnItemClickListener(
                CameraStorageAction(this, 2)
            )
            // Only the exact state value "1" turns the switch on; any other value, or none, turns
            // it off. Going through setRecordLoopChecked raises updatingRecordLoop around the
            // change.
            setRecordLoopChecked(settings.getStateValue("record_loop") == "1")
        } else {
            vb.recordLoopItem.visibility = View.GONE
        }
        // The bottom divider follows the record-loop item's visibility.
        updateDividerVisibility()
        // One listener instance serves both format buttons.
        val formatClickListener = FormatStorageClickListener(this)
        vb.formatSdTop.setOnClickListener(formatClickListener)
        vb.formatSdBottom.setOnClickListener(formatClickListener)
        // On a center drive the record-loop item is hidden even if the checks above showed it. The
        // listeners stay attached.
        if (isCenterDrive()) {
            vb.recordLoopItem.visibility = View.GONE
        }
        // The cache-mode text is chosen from the recording mode found by name and from the
        // platform support check.
        vb.cacheMode.setText(d_2.getDvrModeTitleRes(
            RecordingMode.findByName(
                settings.recordModeName
            ),
            PlatformVersionCheck.isVersion24Supported()
        ))
        // Recomputed because the center-drive check above may have hidden the item after the first
        // update.
        updateDividerVisibility()
    }

    /**
     * Uses the switch found inside the item when there is one, otherwise the list item's own
     * trailing-switch setter.
     */
    fun setRecordLoopChecked(checked: Boolean) {
        updatingRecordLoop = true
        val switchView = AppUtils.findSwitch(vb.recordLoopItem)
        if (switchView != null) {
            switchView.setChecked(checked)
        } else {
            vb.recordLoopItem.setTrailingSwitchChecked(checked)
        }
        updatingRecordLoop = false
    }

    /**
     * Caches the usage for applySdStatus, then fills the bar, the percentage, the banner and the
     * per-category sizes.
     */
    fun showStorageUsage(usage: CameraStorageInfo) {
        storageUsage = usage
        vb.storageBar.setData(usage)
        val percentUsage = usage.percentUsage
        val eventsRecordingLength = usage.eventsRecordingLength
        val regularRecordingLength = usage.regularRecordingLength
        val totalSpace = usage.totalSpace
        val freeSpace = usage.freeSpace
        // Strictly above 85: 86 turns the text red and shows the banner, 85 stays normal.
        val isCritical = percentUsage > 85
        vb.percentUsedMemory.text = getString(R.string.feature_camera_percent_occupied, percentUsage)
        val colorRes = if (isCritical) { R.color.text_critical } else { R.color.text }
        vb.percentUsedMemory.setTextColor(ContextCompat.getColor(requireContext(), colorRes))
        vb.storageBanner.visibility = if (isCritical) View.VISIBLE else View.GONE
        val layoutParams = vb.storageBar.getLayoutParams() as? LinearLayout.LayoutParams
        if (layoutParams != null) {
            // With the banner shown the bar sits flush under it; otherwise it gets a 16dp top
            // margin, for example 32px at density 2.0.
            layoutParams.topMargin = if (isCritical) { 0 } else (16 * resources.displayMetrics.density).toInt()
            vb.storageBar.setLayoutParams(layoutParams)
        }
        // Used space is total minus free; the string shows it out of the total.
        vb.filledMemory.text = getString(R.string.feature_camera_filled_out_of,
            formatGigabytes(totalSpace - freeSpace),
            formatGigabytes(totalSpace))
        vb.streamMemory.text = formatGigabytes(regularRecordingLength)
        vb.eventsMemory.text = formatGigabytes(eventsRecordingLength)
        // Other is whatever used space the regular and event recordings don't cover. For example,
        // total 33554432 and free 8388608 with regular 12582912 and events 4194304 give used
        // 24.00, other 8.00.
        vb.otherMemory.text = formatGigabytes(totalSpace - freeSpace - regularRecordingLength - eventsRecordingLength)
        vb.freeMemory.text = formatGigabytes(freeSpace)
    }

    /**
     * Divides the size by 1048576 (1024·1024) and prints two decimals with the default locale's
     * separator. For example, 1572864 gives "1.50", or "1,50" in locales that use a comma.
     */
    fun formatGigabytes(sizeKb: Int): String {
        val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.getDefault()))
        return getString(R.string.feature_camera_format_gb, decimalFormat.format(sizeKb / 1048576.0))
    }

    /**
     * Clears the formatting flag so the next status is drawn as it is. The dialog is stored in
     * pendingDialog and shown only if the fragment is resumed, and the card goes back to loading
     * until new status arrives.
     */
    fun showFormatDialog() {
        formatting = false
        val dialog = TwoButtonDialog(
            requireContext(),
            getString(if (isCenterDrive()) R.string.drive_formatted else R.string.sd_formatted),
            "",
            getString(R.string.ok)
        )
        pendingDialog = dialog
        if (isResumed) {
            dialog.showSingleButton()
        }
        showLoading()
    }

    /**
     * Reads the global app settings, not this camera's settings.
     */
    fun isCenterDrive(): Boolean =
        AppSettings.streamSource() == StreamSource.CENTER_DRIVE

    /**
     * The drive variant also sets the card header to the drive label; the SD variant leaves the
     * header unchanged.
     */
    fun showLoading() {
        if (isCenterDrive()) {
            showItemState(this, R.string.loading_progress_storage, false, true, false, getString(R.string.feature_camera_drive))
            return
        }
        showItemState(this, R.string.loading_progress_sd, false, true, false, null)
    }

    /**
     * Does nothing when loadError is true or the view is gone. On a center drive it shows the
     * error state with the drive header.
     */
    fun restoreSdStatus(loadError: Boolean) {
        if (loadError || view == null) {
            return
        }
        if (isCenterDrive()) {
            showItemState(this, R.string.feature_camera_error, true, false, false, getString(R.string.feature_camera_drive))
            return
        }
        // An empty status name counts as absent and falls back to lastSdStatus; if both are
        // missing the card is left as it is.
        val statusName = settings.sdCardStatusName.takeIf { it.isNotEmpty() }
        val status = statusName?.let { SdCardState.findByName(it) } ?: lastSdStatus
        if (status != null) {
            applySdStatus(status)
        }
    }

    /**
     * UNKNOWN is ignored completely and changes no field. A null status clears sdStatus but keeps
     * lastSdStatus.
     */
    fun applySdStatus(status: SdCardState?) {
        if (status == SdCardState.UNKNOWN) {
            return
        }
        sdStatus = status
        if (status != null) {
            lastSdStatus = status
        }
        // Precedence: formatting first, then center drive, which leaves the card untouched, then
        // the null status, which shows loading.
        if (formatting) {
            showItemState(this, R.string.feature_camera_sd_status_formatting, false, true, false, null)
        } else if (isCenterDrive()) {
        } else if (status == null) {
            showItemState(this, R.string.loading_progress_sd, false, true, false, null)
        } else {
            val isMounted = status === SdCardState.MOUNTED
            val isRemoved = status === SdCardState.REMOVED
            val isError = status === SdCardState.ERROR
            val storageUsage = storageUsage
            // Mounted with a known totalSpace above zero shows the formatted details. Mounted
            // before any usage arrives, or with a total of zero, shows the mounted text in the
            // card.
            if ((if (storageUsage != null) { storageUsage.totalSpace } else 0) > 0 && isMounted) {
                showFormattedState()
                return
            }
            val res = when (status) {
                SdCardState.MOUNTED -> R.string.feature_camera_sd_mounted
                SdCardState.ERROR, SdCardState.UNKNOWN -> R.string.feature_camera_error
                SdCardState.INITIALIZING -> R.string.feature_camera_sd_status_initializing
                SdCardState.UNMOUNTED -> R.string.feature_camera_sd_status_unmounted
                SdCardState.REMOVED -> R.string.feature_camera_sd_removed
                SdCardState.ANY -> R.string.feature_camera_sd_off
            }
            // Only ERROR gets the critical colour and only INITIALIZING gets the spinner. Every
            // state except REMOVED shows the top format button.
            showItemState(this, res, isError, status === SdCardState.INITIALIZING, !isRemoved, null)
        }
    }

    /**
     * Same request as onStart, but it uses the base class's cameraId and lets the caller choose
     * the force flag.
     */
    fun refreshStorageInfo(force: Boolean) {
        (requireActivity() as CameraDetailsActivity).lifecycleObserver.select(
            cameraId,
            force,
            CameraStorageHandler(this, 6)
        )
    }

    /**
     * Replaces the card and the top format button with the details block; the bottom format button
     * keeps whatever visibility it had.
     */
    fun showFormattedState() {
        vb.sdCardItem.isVisible = false
        vb.formatSdTop.isVisible = false
        vb.storageDetails.isVisible = true
        vb.sdStatusText.setText(R.string.feature_camera_sd_status_mounted_formatted)
        updateDividerVisibility()
    }

    /**
     * The divider is visible exactly when the record-loop item is.
     */
    fun updateDividerVisibility() {
        vb.storageBottomDivider.isVisible = vb.recordLoopItem.isVisible
    }

    /**
     * Turns off clicks and focus on the item and its first child, swaps in a
     * BackgroundColorModifier click listener and sets the static background. showItemState
     * reapplies it after each state change.
     */
    fun CyberixListItem.setupStaticItem() {
        isClickable = false
        isFocusable = false
        isFocusableInTouchMode = false
        setOnItemClickListener(
            BackgroundColorModifier(16)
        )
        setItemBackgroundRes(R.drawable.feature_camera_bg_storage_list_item_static)
        if (childCount > 0) {
            val firstChild = getChildAt(0)
            firstChild.isClickable = false
            firstChild.isFocusable = false
            firstChild.isFocusableInTouchMode = false
        }
    }

    /**
     * Updates the binding of the fragment passed as item. The header is replaced only when
     * headerText is non-null, so SD states keep whatever header was set before.
     */
    fun showItemState(
        item: CameraStorageFragment,
        stateText: Int,
        isError: Boolean,
        showSpinner: Boolean,
        showFormatButton: Boolean,
        headerText: String?
    ) {
        item.vb.sdCardItem.visibility = View.VISIBLE
        if (headerText != null) {
            item.vb.sdCardItem.setHeader(ListItemHeader(headerText))
        }
        item.vb.sdCardItem.setHint(item.getString(stateText))
        item.vb.sdCardItem.setHintColor(
            if (isError) { R.color.text_critical } else { R.color.text_secondary })
        if (showSpinner) {
            item.vb.sdCardItem.setTrailingItem(ControlType.SPINNER)
            item.vb.sdCardItem.setTrailingSpinnerColor(IconColorRole.BRAND)
            item.vb.sdCardItem.setTrailingSpinnerVisible(true)
        } else {
            item.vb.sdCardItem.setTrailingSpinnerVisible(false)
        }
        // Also sets the visibility of the spinner view found inside the item directly, in addition
        // to the trailing-spinner call above.
        AppUtils.findSpinner(item.vb.sdCardItem)?.apply {
            visibility = if (showSpinner) View.VISIBLE else View.GONE
            if (showSpinner) {
                visibility = View.VISIBLE
            }
        }
        item.vb.sdCardItem.setupStaticItem()
        // Every card state hides the details block; only showFormattedState shows it.
        item.vb.storageDetails.visibility = View.GONE
        item.vb.formatSdTop.visibility = if (showFormatButton) { View.VISIBLE } else View.GONE
        item.updateDividerVisibility()
    }

    /**
     * Clears the flag so a recreated view does not start in the formatting state.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        formatting = false
    }


    /**
     * Inflates without a parent and checks every required view. A missing one throws a
     * NullPointerException naming its resource. legend and recordModeRow are only checked, not
     * kept. The toolbar is wrapped by bindFragmentToolbar, and the root is cast to LinearLayout
     * for the binding.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_storage, null, false)
        val cacheMode = ViewLookup.findChildViewById<TextView>(view, R.id.cacheMode) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.cacheMode)}")
        val customToolbar = ViewLookup.findChildViewById<View>(view, R.id.customToolbar)?.let { ToolbarBinding.bind(it) } ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.customToolbar)}")
        val eventsMemory = ViewLookup.findChildViewById<TextView>(view, R.id.eventsMemory) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.eventsMemory)}")
        val filledMemory = ViewLookup.findChildViewById<TextView>(view, R.id.filledMemory) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.filledMemory)}")
        val formatSdBottom = ViewLookup.findChildViewById<CyberixButtonPlain>(view, R.id.formatSdBottom) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.formatSdBottom)}")
        val formatSdTop = ViewLookup.findChildViewById<CyberixButtonPlain>(view, R.id.formatSdTop) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.formatSdTop)}")
        val freeMemory = ViewLookup.findChildViewById<TextView>(view, R.id.freeMemory) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.freeMemory)}")
        ViewLookup.findChildViewById<LinearLayout>(view, R.id.legend) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.legend)}")
        val otherMemory = ViewLookup.findChildViewById<TextView>(view, R.id.otherMemory) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.otherMemory)}")
        val percentUsedMemory =
            ViewLookup.findChildViewById<TextView>(view, R.id.percentUsedMemory) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.percentUsedMemory)}")
        val recordLoopItem =
            ViewLookup.findChildViewById<CyberixListItem>(view, R.id.recordLoopItem) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.recordLoopItem)}")
        ViewLookup.findChildViewById<LinearLayout>(view, R.id.recordModeRow) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.recordModeRow)}")
        val sdCardItem = ViewLookup.findChildViewById<CyberixListItem>(view, R.id.sdCardItem) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sdCardItem)}")
        val sdStatusText =
            ViewLookup.findChildViewById<TextView>(view, R.id.sdStatusText) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.sdStatusText)}")
        val storageBanner = ViewLookup.findChildViewById<CyberixBanner>(view, R.id.storageBanner) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.storageBanner)}")
        val storageBar =
            ViewLookup.findChildViewById<StorageUsageBarView>(view, R.id.storageBar) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.storageBar)}")
        val storageBottomDivider =
            ViewLookup.findChildViewById<View>(view, R.id.storageBottomDivider) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.storageBottomDivider)}")
        val storageDetails =
            ViewLookup.findChildViewById<LinearLayout>(view, R.id.storageDetails) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.storageDetails)}")
        val streamMemory =
            ViewLookup.findChildViewById<TextView>(view, R.id.streamMemory) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.streamMemory)}")
        vb = FeatureCameraStorageBinding(
            view as LinearLayout,
            cacheMode, customToolbar, eventsMemory, filledMemory, formatSdBottom, formatSdTop,
            freeMemory, otherMemory, percentUsedMemory, recordLoopItem, sdCardItem, sdStatusText,
            storageBanner, storageBar, storageBottomDivider, storageDetails, streamMemory)
        return view
    }
}
