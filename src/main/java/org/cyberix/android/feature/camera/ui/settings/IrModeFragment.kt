/*
 * Builds the camera IR-mode screen, where three radio rows pick AUTO, DAY or NIGHT and a button
 * sends the choice. onCreateView resolves the rows, banner, button and toolbar into the binding.
 * applySettings attaches each row to a mode and loads the stored mode into both savedMode and
 * selectedMode. Every row tap goes through updateButtons, which checks the matching radio and
 * enables the button only for a new choice. The button sends one CHANGE_IR_ON_OFF command carrying
 * the mode name.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.StringRes
import app.ui.binding.ModeItemBinding as ListItemBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.camera.settings.BaseCameraFragment
import app.camera.util.parseDisplayMode
import org.cyberix.android.app.smart_home_services.databinding.FragmentCameraIrModeBinding
import listitem.disableLeadingRadioClick
import listitem.setLeadingRadioChecked
import logging.Logger
import app.camera2.CameraSettings
import app.camera2.ThemeMode
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import views.ViewLookup
import app.ui.widgets.ListItemHeader

class IrModeFragment : BaseCameraFragment() {

    lateinit var binding: FragmentCameraIrModeBinding
    /**
     * selectedMode is what the user has picked, and savedMode is what the camera reported. The
     * button stays enabled only while the two differ.
     */
    var selectedMode: ThemeMode? = null
    var savedMode: ThemeMode? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_ir_mode, null, false)
        // missingId is updated before each lookup, so the exception names the first view that was
        // not found.
        var missingId = R.id.buttonAuto
        val buttonAuto = ViewLookup.findChildViewById<View>(view, R.id.buttonAuto)
        if (buttonAuto != null) {
            val autoItem = ListItemBinding.bind(buttonAuto)
            missingId = R.id.buttonDay
            val buttonDay = ViewLookup.findChildViewById<View>(view, R.id.buttonDay)
            if (buttonDay != null) {
                val dayItem = ListItemBinding.bind(buttonDay)
                missingId = R.id.buttonNight
                val buttonNight = ViewLookup.findChildViewById<View>(view, R.id.buttonNight)
                if (buttonNight != null) {
                    val nightItem = ListItemBinding.bind(buttonNight)
                    missingId = R.id.cameraIrModeBanner
                    if ((ViewLookup.findChildViewById(view, R.id.cameraIrModeBanner) as CyberixBanner?) != null) {
                        missingId = R.id.complete
                        val complete = ViewLookup.findChildViewById(view, R.id.complete) as CyberixButton?
                        if (complete != null) {
                            missingId = R.id.customToolbar
                            val customToolbar = ViewLookup.findChildViewById<View>(view, R.id.customToolbar)
                            if (customToolbar != null) {
                                val toolbar = ToolbarBinding.bind(customToolbar)
                                binding = FragmentCameraIrModeBinding(
                                    view as LinearLayout,
                                    autoItem,
                                    dayItem,
                                    nightItem,
                                    complete,
                                    toolbar
                                )
                                return binding.root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun bindViews() {
        binding.host.title.setText(R.string.feature_camera_ir_mode)
    }

    override fun applySettings(settings: CameraSettings) {
        // Builds a list with one CHANGE_IR_ON_OFF pair, such as ("CHANGE_IR_ON_OFF", "NIGHT"), or
        // an empty list when no mode is selected, and passes it to saveSettings.
        binding.primary.setOnClickListener {
            buildList {
                selectedMode?.let { add(Pair("CHANGE_IR_ON_OFF", it.name)) }
            }.also { saveSettings(it) }
        }

        binding.label.root.setupModeItem(R.string.feature_camera_ir_auto, ThemeMode.AUTO)
        binding.secondary.root.setupModeItem(R.string.feature_camera_ir_off, ThemeMode.DAY)
        binding.tertiary.root.setupModeItem(R.string.feature_camera_ir_on, ThemeMode.NIGHT)
        // Cleared before parsing, so an unparseable or unsupported state leaves no earlier saved
        // mode behind.
        savedMode = null

        if (this.settings.hasAbility("CHANGE_IR_ON_OFF")) {
            val mode = parseDisplayMode(this.settings.getStateValue("ir_on_off"))
            when (mode) {
                ThemeMode.AUTO, ThemeMode.DAY, ThemeMode.NIGHT -> {
                    savedMode = mode
                    selectedMode = mode
                }

                // An unrecognised stored value is only logged. savedMode stays null, and
                // selectedMode keeps its current value.
                null -> {
                    Logger.w("Unknown CameraIrMode")
                }
            }
        }
        updateButtons()
    }

    override fun hasUnsavedChanges(): Boolean {
        val currentMode = parseDisplayMode(
            settings.getStateValue("ir_on_off")
        )
        val newMode = selectedMode

        // With the ability, DAY stored and NIGHT selected counts as changed. A stored value that
        // fails to parse never counts as changed. Without the ability, any selection counts as
        // changed.
        val unchanged = if (settings.hasAbility("CHANGE_IR_ON_OFF")) {
            currentMode == null || newMode == currentMode
        } else {
            newMode == null
        }
        if (unchanged) return false

        return true
    }

    fun updateButtons() {
        binding.label.root.setLeadingRadioChecked(selectedMode == ThemeMode.AUTO)
        binding.secondary.root.setLeadingRadioChecked(selectedMode == ThemeMode.DAY)
        binding.tertiary.root.setLeadingRadioChecked(selectedMode == ThemeMode.NIGHT)

        // With AUTO saved and AUTO selected, the button is disabled. Switching the selection to
        // DAY enables it.
        binding.primary.isEnabled = selectedMode != null && selectedMode != savedMode
    }

    fun CyberixListItem.setupModeItem(
        @StringRes titleRes: Int,
        mode: ThemeMode,
    ) {
        setHeader(ListItemHeader(text = getString(titleRes)))
        // Clicks on the radio itself are turned off, so the row's click listener below is where
        // this method changes the selection.
        disableLeadingRadioClick()
        setOnClickListener {
            selectedMode = mode
            updateButtons()
        }
    }
}
