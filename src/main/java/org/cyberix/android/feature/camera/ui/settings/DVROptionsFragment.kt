/*
 * Edits a camera's recording settings: where recordings go (off, SD card or cloud) and which
 * recording mode is used. It then sends the result back as a single CHANGE_RECORD_MODE capability
 * value. The host CameraDetailsActivity delivers settings through observeSettings. Each delivery
 * runs applySettings, which seeds the two selections once and rebuilds the radio lists, while
 * updateSectionVisibility and updateCloudSections decide which sections are shown. The user's
 * choices live in recordLocation and cacheMode, survive recreation through the saved-state bundle,
 * and are compared with the loaded settings by hasUnsavedChanges. When storage comes from
 * CENTER_DRIVE, the drive controller's state decides between an empty state and the depth items,
 * and no location list is built.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.camera.settings.BaseCameraFragment
import app.camera.settings.CameraSettingsPage
import app.camera.settings.DvrOptionsAction
import app.camera.settings.KeepPolicy
import com.bumptech.glide.d_2
import config.AppSettings
import org.cyberix.android.app.smart_home_services.databinding.FragmentEditDvrBinding
import app.ui.widgets.ButtonStyle
import app.ui.widgets.ListItemHeader
import features.RecordFeatures
import format.DepthFormatter
import app.helpers.AppHelper
import logging.Logger3 as AppLogger
import app.camera2.CameraRecordTypes
import app.camera2.CameraSettings
import app.camera2.DurationUnit
import app.camera2.DvrDepthHint
import app.camera2.RecordingMode
import app.camera2.StorageType
import app.camera2.StreamSource
import options.OptionItem
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixRadioButton
import app.camera.settings.SlideRevealController

class DVROptionsFragment : BaseCameraFragment() {

    /**
     * The user's current choice of storage target; null until it is restored from saved state or
     * seeded from the first settings delivery.
     */
    var recordLocation: StorageType? = null
    /**
     * The chosen mode in its local form; on save it is turned into a cloud mode when the location
     * is CLOUD.
     */
    internal var cacheMode: RecordingMode? = null
    /**
     * Stays false until applySettings first runs, so hasUnsavedChanges reports nothing before any
     * settings exist to compare against.
     */
    var settingsLoaded = false
    /**
     * Set just before opening the storage screen and read once in onStart.
     */
    private var storageRequested = false
    var sectionsVisible = false
    var sectionsInitialized = false
    /**
     * Recreated with every view in onCreateView and released in onDestroyView, so it never
     * outlives the binding it animates.
     */
    private lateinit var cloudSectionsReveal: SlideRevealController
    internal lateinit var binding: FragmentEditDvrBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment container attaches the returned root.
        binding = FragmentEditDvrBinding.inflate(inflater, null, false)
        cloudSectionsReveal = SlideRevealController(binding.cloudSectionsReveal, binding.cloudSections)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as CameraDetailsActivity).observeSettings(viewLifecycleOwner, ::applySettings, ::showErrorState)
        binding.errorState.setLeftButtonStyle(ButtonStyle.BRAND_GHOST)
        // Retrying asks the activity to fetch settings again, which ends in another applySettings
        // or showErrorState call.
        binding.errorState.setOnLeftButtonClick {
            (requireActivity() as CameraDetailsActivity).reloadSettings()
        }

        // Only drive-backed storage watches the drive controller. Both the observer and the load
        // callback re-run updateSectionVisibility, which reads the controller's current value to
        // decide whether the drive is missing.
        if (AppSettings.streamSource() == StreamSource.CENTER_DRIVE) {
            (requireActivity() as CameraDetailsActivity).lifecycleObserver.observe(
                this@DVROptionsFragment.viewLifecycleOwner
            ) {
                updateSectionVisibility()
            }
            (requireActivity() as CameraDetailsActivity).lifecycleObserver.select(cameraId, false) {
                updateSectionVisibility()
            }
            // When a drive can be added, the empty state's description is replaced so it tells the
            // user about adding one.
            if ((requireActivity() as CameraDetailsActivity).driveFeatures.canAddDrive()) {
                binding.noneSdEmptyState.setDescriptionRes(R.string.feature_camera_add_drive_desc)
            }
        }

        // All three keep items open the same DVR_DEPTH page; only the action name placed in the
        // bundle tells them apart.
        binding.archiveKeepItem.setOnClickListener {
            navigateToDvrOption(KeepPolicy.KEEP_ARCHIVE)
        }
        binding.contKeepItem.setOnClickListener {
            navigateToDvrOption(KeepPolicy.KEEP_ARCHIVE_CONST)
        }
        binding.eventKeepItem.setOnClickListener {
            navigateToDvrOption(KeepPolicy.KEEP_EVENT)
        }
        binding.storageItem.setOnClickListener {
            navigateToStorage()
        }
        binding.slStorageItem.setOnClickListener {
            navigateToDvrOption(KeepPolicy.KEEP_ARCHIVE)
        }

        // Every navigating row gets a chevron as its trailing icon.
        listOf(
            binding.storageItem,
            binding.slStorageItem,
            binding.contKeepItem,
            binding.eventKeepItem,
            binding.archiveKeepItem
        ).forEach {
            AppHelper.setTrailingIconRes(it, R.drawable.ic_arrow_chevron_chevron_right)
        }

        binding.complete.setOnClickListener {
            saveRecordMode()
        }

        binding.buttonToTariff.setOnClickListener {
            parentFragmentManager.navigateToCloudTariffPage(
                TariffListFragment.CAMERA_ID_KEY to cameraId
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // BundleCompat returns null when the key is absent, and a null bundle leaves both fields
        // null too, so applySettings will seed them from the loaded settings.
        recordLocation = savedInstanceState?.let {
            BundleCompat.getSerializable(
                it,
                CURRENT_RECORD_LOCATION_STATE,
                StorageType::class.java
            )
        }

        cacheMode = savedInstanceState?.let {
            BundleCompat.getSerializable(
                it,
                CURRENT_CACHE_MODE_STATE,
                RecordingMode::class.java
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(
            CURRENT_RECORD_LOCATION_STATE,
            recordLocation
        )

        outState.putSerializable(
            CURRENT_CACHE_MODE_STATE,
            cacheMode
        )
    }

    override fun bindViews() {
        binding.customToolbar.title.setText(R.string.save_record)
    }

    /**
     * Called on every settings delivery, including reloads after retry or after returning from the
     * storage screen.
     */
    override fun applySettings(settings: CameraSettings) {
        settingsLoaded = true
        // Seeding happens only when both selections are empty, so restored state and the user's
        // unsaved picks survive later reloads.
        if (recordLocation == null && cacheMode == null) {
            recordLocation = StorageType.findByName(settings.recordLocationName)
            cacheMode = with(CameraRecordTypes) {
                RecordingMode.findByName(
                    settings.recordModeName
                ).toLocalType()
            }
        }

        // The location list exists only for SD-or-cloud storage; other sources skip straight to
        // updateSectionVisibility.
        if (AppSettings.streamSource() == StreamSource.CAMERA_SD_OR_CLOUD) {
            updateSectionVisibility()

            val storageItemsContainer = binding.recordLocationContainer
            // The list is rebuilt from scratch on each delivery, so old rows are cleared first.
            storageItemsContainer.removeAllViews()
            // The cloud row is offered only when the camera's record-mode capability includes a
            // cloud mode. For example, capabilities with only local modes give OFF and SD, and the
            // tariff banner below is shown.
            val storageTypes = if (CameraRecordTypes.hasCloudType(getRecordModes()))
                listOf(StorageType.OFF, StorageType.SD, StorageType.CLOUD)
            else
                listOf(StorageType.OFF, StorageType.SD)
            storageTypes.forEach { storageType ->
                val title = getString(
                    when (storageType) {
                        StorageType.OFF -> R.string.feature_camera_dont_save
                        StorageType.SD -> R.string.feature_camera_sd_status
                        StorageType.CLOUD -> R.string.feature_camera_cloud_archive
                        StorageType.UNKNOWN -> R.string.feature_camera_status_unknown
                    }
                )
                val hint = if (storageType == StorageType.OFF)
                    getString(R.string.feature_camera_dvr_dont_save_hint)
                else
                    null
                // UNKNOWN maps to 0, which createOptionView treats as no icon; UNKNOWN never
                // appears in the built list, though.
                val icon = when (storageType) {
                    StorageType.OFF -> R.drawable.ic_cctv_video_slash
                    StorageType.SD -> R.drawable.ic_cloud_vector
                    StorageType.CLOUD -> R.drawable.ic_cloud_cloud
                    StorageType.UNKNOWN -> 0
                }
                // If recordLocation is null or UNKNOWN, no row starts checked.
                val isSelected = (storageType == recordLocation)

                // Picking a row stores the choice, moves the check mark within this container
                // only, and reveals or collapses the cloud sections with animation.
                val option = OptionItem(storageType, title, hint, icon, isSelected) {
                    recordLocation = storageType
                    selectOption(binding.recordLocationContainer, storageType)
                    updateCloudSections(true)
                }
                val view = createOptionView(
                    storageItemsContainer,
                    option
                )

                storageItemsContainer.addView(view)
            }

            // Without a cloud mode the tariff banner is shown, and its click opens the same tariff
            // page as buttonToTariff.
            if (!CameraRecordTypes.hasCloudType(getRecordModes())) {
                binding.bannerCloudStorage.visibility = View.VISIBLE
                binding.bannerTopDivider.visibility = View.VISIBLE
                binding.bannerCloudStorage.setOnClickListener {
                    parentFragmentManager.navigateToCloudTariffPage(
                        TariffListFragment.CAMERA_ID_KEY to cameraId
                    )
                }
            }
        } else {
            updateSectionVisibility()
        }

        val hourlyDepth = AppSettings.isLocalCenter()
        // Hourly-depth settings draw modes into slModeContainer; otherwise they go into
        // cacheModeContainer. The click action below reuses this same container for selectOption.
        val container = getOptionsContainer()

        container.removeAllViews()
        // The modes the user may actually pick, derived from hourly depth, multi-stream support
        // and the capability list; visible modes outside this set get no action.
        val availableRecordModes = CameraRecordTypes.typesFor(
            hourlyDepth,
            settings.supportsMultiStream,
            getRecordModes()
        )
        val eventModesEnabled = RecordFeatures.eventModesEnabled()
        // Decides which modes are drawn at all; being drawn does not make a mode selectable.
        val visibleRecordModes = if (!eventModesEnabled) {
            CameraRecordTypes.eventTypes
        } else if (hourlyDepth) {
            CameraRecordTypes.allTypes
        } else {
            CameraRecordTypes.recordingTypes
        }

        visibleRecordModes.forEach { mode ->
            // continuous recording is offered only when event modes are enabled
            if (!eventModesEnabled && mode == RecordingMode.CONT) {
                return@forEach
            }
            val modeTitle = getString(
                d_2.getDvrModeTitleRes(
                    mode,
                    eventModesEnabled
                )
            )
            val modeDescriptionId = d_2.getDvrHintRes(mode)
            // A description id of 0 means the row has no description text.
            val modeDescription = if (modeDescriptionId != 0)
                getString(modeDescriptionId)
            else
                null
            val icon = d_2.getDvrIconRes(
                mode,
                eventModesEnabled
            )
            val isSelected = (mode == cacheMode)
            // A null action makes createOptionView draw the row as unavailable: dimmed, with a
            // disabled radio and a modified title.
            val action: (() -> Unit)? = if (mode in availableRecordModes) {
                {
                    cacheMode = mode
                    selectOption(container, mode)
                }
            } else null

            val newView = createOptionView(
                container = container,
                option = OptionItem(mode, modeTitle, modeDescription, icon, isSelected, action)
            )
            container.addView(newView)
        }
    }

    private fun getOptionsContainer(): LinearLayout =
        if (AppSettings.isLocalCenter()) {
            binding.slModeContainer
        } else {
            binding.cacheModeContainer
        }

    /**
     * Reads the CHANGE_RECORD_MODE capability values from the settings and converts each one to a
     * RecordingMode; applySettings calls this several times per delivery.
     */
    private fun getRecordModes(): ArrayList<RecordingMode> {
        val modes = settings.getAbility("CHANGE_RECORD_MODE".lowercase()).values
        return modes.map { RecordingMode.findByName(it.toString()) } as ArrayList<RecordingMode>
    }

    private fun createOptionView(
        container: ViewGroup,
        option: OptionItem
    ): CyberixListItem {
        val title = option.title
        val newView = layoutInflater
            .inflate(
                R.layout.feature_camera_item_dvr_radio_option,
                container,
                false
            ) as CyberixListItem
        // The tag (a StorageType or RecordingMode) is what selectOption compares to decide which
        // row is checked.
        newView.tag = option.tag

        // An icon resource of 0 skips the leading icon and its brand tint.
        if (option.iconRes != 0) {
            AppHelper.setLeadingIconRes(newView, option.iconRes)
            AppHelper.setLeadingIconTint(newView, R.color.icon_brand)
        }

        val onClick = option.onClick
        // Unavailable rows get no click handler and no checked state; their title is formatted
        // into the "available for pro" string.
        if (onClick == null) {
            val newTitle = getString(R.string.feature_camera_available_for_pro, title)
            newView.setHeader(ListItemHeader(newTitle))
            newView.alpha = 0.5f
            (newView.trailingView as? CyberixRadioButton)?.isEnabled = false
        } else {
            newView.setHeader(ListItemHeader(title))
            // Both tapping the row and toggling its radio run the same action.
            newView.setOnClickListener { onClick() }
            AppHelper.setTrailingRadioChangeListener(newView) {
                onClick()
            }
            AppHelper.setTrailingRadioChecked(newView, option.isSelected)
        }
        // Hints are optional; only rows that have one get it set.
        option.hint?.let(newView::setHint)
        return newView
    }

    /**
     * Leaves the loading and error states and shows the content that fits the storage source. It
     * can run from applySettings and from drive callbacks alike.
     */
    fun updateSectionVisibility() {
        binding.loadProgressBar.visibility = View.GONE
        binding.errorState.visibility = View.GONE

        sectionsVisible = true
        sectionsInitialized = true

        if (AppSettings.streamSource() == StreamSource.CENTER_DRIVE) {
            // The drive state is read from the controller's current value, so the result reflects
            // whatever the last load or observer update produced.
            val isDriveMissing =
                (requireActivity() as CameraDetailsActivity).lifecycleObserver.isDriveMissing()

            binding.noneSdContainer.isVisible = isDriveMissing
            binding.scrollView.isVisible = !isDriveMissing
            binding.slContent.isVisible = !isDriveMissing
            binding.complete.isVisible = !isDriveMissing

            // The keep-item hints are filled only when a drive exists, because otherwise those
            // views are hidden.
            if (!isDriveMissing) {
                val currentSettings = settings
                // Each array entry must look like "label%number". For example, an entry "Week%7"
                // becomes DvrDepthHint("Week", 7). Entries without a number after the first
                // percent sign are logged and dropped.
                val depthHints = requireContext().resources.getStringArray(
                    R.array.fetching_array_depths
                )
                    .toList()
                    .mapNotNull { item ->
                        val parts = item.split("%")
                        val value = parts.getOrNull(1)?.trim()?.toIntOrNull()
                        if (parts.size >= 2 && value != null) {
                            DvrDepthHint(parts[0], value)
                        } else {
                            AppLogger.error("Непонятный вариант глубины архива %s", item)
                            null
                        }
                    }
                // Only the hourly flag reaches DepthFormatter, as a boolean derived from this
                // unit.
                val unit: DurationUnit = if (AppSettings.isLocalCenter())
                    DurationUnit.HOURS
                else DurationUnit.DAYS
                val notSetText = getString(R.string.feature_camera_not_set)
                binding.contKeepItem.setHeader(
                    ListItemHeader(
                        getString(R.string.feature_camera_cont)
                    )
                )
                // A depth that DepthFormatter cannot format shows the "not set" text instead.
                binding.contKeepItem.setHint(
                    DepthFormatter.format(
                        currentSettings.dvrDepth,
                        depthHints,
                        unit == DurationUnit.HOURS
                    ) ?: notSetText
                )
                binding.eventKeepItem.setHeader(
                    ListItemHeader(
                        getString(R.string.feature_camera_event_records)
                    )
                )
                binding.eventKeepItem.setHint(
                    DepthFormatter.format(
                        currentSettings.dvrEventLifetime,
                        depthHints,
                        unit == DurationUnit.HOURS
                    ) ?: notSetText
                )
            }
        } else {
            binding.noneSdContainer.visibility = View.GONE
            binding.scrollView.visibility = View.VISIBLE
            binding.saveRecordBanner.visibility = View.VISIBLE
            binding.recordLocationContainer.visibility = View.VISIBLE
            binding.complete.visibility = View.VISIBLE
            // Draws the cloud sections for the current location without animation, since this runs
            // during a (re)build, not on a tap.
            updateCloudSections(animate = false)
        }
    }

    /** Hides the screen's progress indicator; the content and error views stay as they are. */
    fun hideLoading() {
        binding.loadProgressBar.visibility = View.GONE
    }

    fun showLoadingState() {
        with(binding) {
            errorState.visibility = View.GONE
            noneSdContainer.visibility = View.GONE
            scrollView.visibility = View.GONE
            complete.visibility = View.GONE
            loadProgressBar.visibility = View.VISIBLE
        }
    }

    fun showErrorState() {
        with(binding) {
            loadProgressBar.visibility = View.GONE
            noneSdContainer.visibility = View.GONE
            scrollView.visibility = View.GONE
            complete.visibility = View.GONE
            errorState.visibility = View.VISIBLE
        }
    }

    /**
     * Prevents repeated taps and shows the button's progress while the change is applied.
     */
    fun disableCompleteButton() {
        binding.complete.isClickable = false
        binding.complete.showLoading()
    }

    fun resetCompleteButton() {
        // The reset can arrive after the view is destroyed; it then returns without touching the
        // old binding.
        if (view == null) return
        binding.complete.hideLoading()
        binding.complete.isClickable = true
        hideLoading()
    }

    fun navigateToDvrOption(dvrOption: KeepPolicy) {
        navigateToScreen(
            CameraSettingsPage.DVR_DEPTH,
            bundleOf(
                "camera_id" to cameraId,
                "dvrOptionType" to dvrOption.name
            )
        )
    }

    fun navigateToStorage() {
        // Marks that settings should be reloaded when this fragment starts again.
        storageRequested = true
        navigateToScreen(
            CameraSettingsPage.STORAGE,
            bundleOf(
                "camera_id" to cameraId,
                "camera_sd_status" to settings.sdCardStatusName
            )
        )
    }

    /**
     * Builds one capability value from the two selections. For example, CLOUD with a local mode
     * sends that mode's cloud form, OFF sends RecordingMode.OFF whatever the mode, and a null
     * location is treated as UNKNOWN and sends the mode unchanged.
     */
    fun saveRecordMode() {
        disableCompleteButton()

        val currentRecordLocation = recordLocation
            ?: StorageType.UNKNOWN

        val currentCacheMode = cacheMode
            ?: RecordingMode.UNKNOWN

        val newRecordMode: RecordingMode = when (currentRecordLocation) {
            StorageType.SD -> currentCacheMode
            StorageType.CLOUD -> with(CameraRecordTypes) { currentCacheMode.toCloudType() }
            StorageType.OFF -> RecordingMode.OFF
            StorageType.UNKNOWN -> currentCacheMode
        }

        (requireActivity() as CameraDetailsActivity).applyAbilities(
            listOf(
                "CHANGE_RECORD_MODE" to newRecordMode.wireKey
            ),
            this::disableCompleteButton,
            this::resetCompleteButton
        )
    }

    /**
     * OFF collapses every cloud-related section. Any other location shows the mode section when
     * the camera supports changing record mode, and shows the storage row only for SD.
     */
    private fun updateCloudSections(animate: Boolean) {
        if (recordLocation == StorageType.OFF) {
            cloudSectionsReveal.setRevealed(false, animate)
        } else {
            val hasRecordModes = settings.hasAbility("CHANGE_RECORD_MODE")
            binding.cacheModeSection.isVisible = hasRecordModes
            binding.storageContainer.isVisible =
                recordLocation == StorageType.SD && hasRecordModes
            cloudSectionsReveal.setRevealed(true, animate)
        }
        // Depth is editable either always under hourly depth or when the lowercase
        // CHANGE_DVR_DEPTH capability is enabled. The archive row appears only when the location
        // is CLOUD, the depth capability exists and depth is editable.
        val depthEditable = AppSettings.isLocalCenter() ||
                settings.getAbility("CHANGE_DVR_DEPTH".lowercase()).controlAllowed
        val isCloud = recordLocation == StorageType.CLOUD
        val hasDepth = settings.hasAbility("CHANGE_DVR_DEPTH")
        val depth = settings.dvrDepth
        if (isCloud && hasDepth && depthEditable) {
            binding.archiveKeepContainer.visibility = View.VISIBLE
            binding.archiveKeepItem.setHeader(
                ListItemHeader(
                    getString(R.string.feature_camera_keep_record)
                )
            )
            // A depth of zero or less shows the "off" text instead of a formatted duration.
            binding.archiveKeepItem.setHint(
                if (depth <= 0) getString(R.string.feature_camera_dvr_off)
                else d_2.formatDayDuration(depth, resources)
            )
        } else {
            binding.archiveKeepContainer.visibility = View.GONE
        }
    }

    /**
     * Uses the same derivation as applySettings' seeding, so a fresh load with no user changes
     * compares equal and reports nothing unsaved.
     */
    override fun hasUnsavedChanges(): Boolean = if (!settingsLoaded) {
        false
    } else {
        recordLocation != StorageType.findByName(settings.recordLocationName) ||
                cacheMode != with(CameraRecordTypes) {
            RecordingMode.findByName(
                settings.recordModeName
            ).toLocalType()
        }
    }

    override fun onStart() {
        super.onStart()
        // After returning from the storage screen, settings are fetched once more; clearing the
        // flag first keeps later restarts from reloading again.
        if (storageRequested) {
            storageRequested = false
            (requireActivity() as CameraDetailsActivity).reloadSettings()
        }
    }

    override fun onDestroyView() {
        // Released before super so the controller lets go of views that belong to the binding
        // being torn down.
        cloudSectionsReveal.cancelAnimation()
        super.onDestroyView()
        sectionsVisible = false
    }

    companion object {
        private const val CURRENT_RECORD_LOCATION_STATE = "currentRecordLocationState"
        private const val CURRENT_CACHE_MODE_STATE = "currentCacheModeState"

        /** Checks the option whose tag equals [tag] and unchecks the others. */
        private fun selectOption(group: ViewGroup, tag: Any) {
            // Every child must be an CyberixListItem built by createOptionView, or the cast fails.
            // Tags are compared with equals, so exactly the row carrying the picked enum stays
            // checked.
            for (index in 0 until group.childCount) {
                val item = group.getChildAt(index) as CyberixListItem
                AppHelper.setTrailingRadioChecked(item, item.tag == tag)
            }
        }
    }
}
