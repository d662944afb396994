/*
 * Builds the patrol-spot screen after checking that every required view exists, then shows the
 * initial and final spot rows. Each row reads as configured or not configured, with a reset button
 * when its spot is set and a chevron otherwise. binding.initialSpot carries the initial spot, chosen
 * by listener index 1 and key "1", and binding.finalSpot carries the final spot, with index 0.
 * During setup, updatePatrolItem puts a spinner on the row and removes its click listener, then
 * rebuilds the row from state when setup ends. The reset dialogs are stored in pendingDialog and
 * shown right away only while the fragment is resumed. finishSpotSetup publishes the chosen spot
 * as a fragment result and returns to the camera details screen.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import app.camera.settings.BaseCameraFragment
import app.camera.settings.DialogAction
import app.camera.settings.PatrolResetAction
import app.camera.settings.PatrolSettingsClickListener
import app.camera2.CameraSettings
import app.camera2.CameraStateRules
import app.camera2.PatrolSpotRow
import app.camera.settings.PatrolToggleAction
import app.chat.IndexedAction
import app.helpers.AppHelper
import org.cyberix.android.app.smart_home.ui.activity.camera.CameraDetailsActivity
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraPatrolSettingsBinding
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.ui.widgets.TwoButtonDialog
import app.util2.SharedHelpers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixBanner
import org.cyberix.android.designapi.CyberixButtonPlain
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.designapi.CyberixSpinner

/**
 * Показывает состояние настройки конечной и начальной точек обхода
 * и позволяет запустить или сбросить каждую точку.
 */
class PatrolSettingsFragment : BaseCameraFragment() {
    /**
     * Assigned only after every required view has been found.
     */
    lateinit var binding: FeatureCameraPatrolSettingsBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.feature_camera_patrol_settings, null, false)
        // The root is cast before any lookup, so a layout with a different root type throws
        // ClassCastException before the missing-view checks run.
        val layout = view as LinearLayout
        // Идентификатор первого ненайденного обязательного элемента разметки
        var missingId = R.id.customToolbar
        val toolbarView = SharedHelpers.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            val toolbar = ToolbarBinding.bind(toolbarView)
            missingId = R.id.finalSpot
            val finalSpot = SharedHelpers.findChildViewById(view, R.id.finalSpot) as CyberixListItem?
            if (finalSpot != null) {
                missingId = R.id.initialSpot
                val initialSpot = SharedHelpers.findChildViewById(view, R.id.initialSpot) as CyberixListItem?
                if (initialSpot != null) {
                    missingId = R.id.patrolHintBanner
                    // The banner is checked only for presence; it is not passed to the holder.
                    if ((SharedHelpers.findChildViewById(view, R.id.patrolHintBanner) as CyberixBanner?) != null) {
                        binding = FeatureCameraPatrolSettingsBinding(layout, toolbar, finalSpot, initialSpot)
                        return layout
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun bindViews() {
        binding.customToolbar.title.text = getString(R.string.camera_patrol_setup)
    }

    /** Передаёт выбранную точку обхода в результат фрагмента и возвращает к экрану камеры. */
    fun finishSpotSetup(spot: String) {
        // When the fragment has no activity, the chain stops and no result is set.
        activity?.supportFragmentManager?.setFragmentResult(
            "request_key_start_patrol_setup",
            bundleOf("key_start_patrol_spot_setup" to spot),
        )
        // Navigation happens only while the fragment is started; otherwise only the result is
        // posted. Passing false to popBackStack keeps cameraDetailsFragment on the stack as the
        // top destination.
        if (isStarted) {
            val detailsActivity = requireActivity() as CameraDetailsActivity
            detailsActivity.getNavController()?.popBackStack(R.id.cameraDetailsFragment, false)
        }
    }

    override fun applySettings(settings: CameraSettings) {
        val initialSet = settings.initialPatrolSpotSet
        // The row is built from the single initialPatrolSpotSet flag, so both the hint and the
        // trailing view in setItem follow that one value.
        setItem(binding.initialSpot, PatrolSpotRow(initialSet, !initialSet, initialSet))
        // Index 1 marks the initial row and 0 the final row; updatePatrolItem restores the same
        // indices when setup ends.
        binding.initialSpot.setOnClickListener(PatrolSettingsClickListener(this, 1))
        val finalSet = settings.finalPatrolSpotSet
        setItem(binding.finalSpot, PatrolSpotRow(finalSet, !finalSet, finalSet))
        binding.finalSpot.setOnClickListener(PatrolSettingsClickListener(this, 0))
    }

    fun updatePatrolItem(key: String, isSettingUp: Boolean) {
        // Returns when the view no longer exists, so calls that arrive after onDestroyView do not
        // touch the detached rows.
        if (view == null) return
        // Only the key "1" selects the initial row; any other key, including an unknown string,
        // selects the final row.
        val isInitial = key == "1"
        val item = if (isInitial) binding.initialSpot else binding.finalSpot
        if (isSettingUp) {
            // The spinner is inflated against the item so its layout params resolve, but it is not
            // attached; setTrailingSlotView places it.
            val spinner = LayoutInflater.from(item.context)
                .inflate(R.layout.view_stub_trailing_spinner, item, false) as CyberixSpinner
            spinner.setIndicatorColorResource(R.color.icon_brand)
            spinner.visibility = View.VISIBLE
            val iconSize = item.resources.getDimensionPixelSize(R.dimen.size_2xs)
            spinner.layoutParams = FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER_VERTICAL)
            AppHelper.setTrailingSlotView(item, spinner)
        } else {
            // The value is read from the fragment's current state, not from the settings last
            // passed to applySettings, so the row shows the result of the setup that just ended.
            val isSet = if (isInitial) settings.initialPatrolSpotSet
            else settings.finalPatrolSpotSet
            setItem(item, PatrolSpotRow(isSet, !isSet, isSet))
        }
        if (isInitial) {
            // While setting up, the row has no click listener, so it cannot start another setup or
            // reset; the listener returns once setup ends.
            binding.initialSpot.setOnClickListener(if (!isSettingUp) PatrolSettingsClickListener(this, 1) else null)
            return
        }
        binding.finalSpot.setOnClickListener(if (!isSettingUp) PatrolSettingsClickListener(this, 0) else null)
    }

    /** Если обход включён, перед сбросом точки предлагает его отключить. */
    fun confirmResetPatrol(onConfirm: () -> Unit) {
        // When patrol is on, the first dialog asks to disable it, and onConfirm is handed to
        // PatrolResetAction instead of being run directly.
        if (CameraStateRules.isPatrolOn(settings)) {
            val resetAction = PatrolResetAction(this, onConfirm, 0)
            val dialog = TwoButtonDialog(
                requireContext(),
                getString(R.string.feature_camera_reset_spot_patrol_enabled),
                getString(R.string.feature_camera_reset_spot_disable_patrol_hint),
                getString(R.string.feature_camera_cancel),
                getString(R.string.feature_camera_disable),
            )
            dialog.setRightClickListener(DialogAction(2, resetAction))
            // If the fragment is not resumed, the dialog is only stored in pendingDialog and not
            // shown.
            pendingDialog = dialog
            if (isResumed) dialog.showDualButtons()
            return
        }
        showResetSpotDialog(onConfirm)
    }

    fun showResetSpotDialog(onConfirm: () -> Unit) {
        val dialog = TwoButtonDialog(
            requireContext(),
            getString(R.string.feature_camera_reset_spot),
            getString(R.string.feature_camera_reset_spot_hint),
            getString(R.string.feature_camera_cancel),
            getString(R.string.feature_camera_reset),
        )
        // When patrol is off, the primary button runs onConfirm through IndexedAction.
        dialog.setRightClickListener(IndexedAction(9, onConfirm))
        pendingDialog = dialog
        if (isResumed) dialog.showDualButtons()
    }

    companion object {
        /**
         * This method uses only the item's own context and replaces the trailing view on every
         * call, so calling it again for the same row does not stack views.
         */
        fun setItem(item: CyberixListItem, row: PatrolSpotRow) {
            item.setIsSecondary(true)
            item.setHint(item.context.getString(
                if (row.configured) R.string.configured else R.string.not_configured
            ))
            val trailing = if (row.resetVisible) {
                val btn = LayoutInflater.from(item.context)
                    .inflate(R.layout.view_stub_trailing_plain_button, item, false) as CyberixButtonPlain
                btn.setText(item.context.getString(R.string.feature_camera_reset))
                btn.setTextColorStateListResource(R.color.text_color_button_plain_brand)
                // The button neither takes clicks nor focus, so taps fall through to the list
                // item, whose listener handles the reset.
                btn.isClickable = false
                btn.isFocusable = false
                btn.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_VERTICAL
                )
                btn
            } else {
                val chevron =
                    LayoutInflater.from(item.context).inflate(R.layout.view_stub_trailing_icon, item, false) as ImageView
                chevron.setImageResource(R.drawable.ic_arrow_chevron_chevron_right)
                chevron.setColorFilter(
                    item.context.getColor(
                        R.color.icon_secondary
                    )
                )
                // The chevron uses the same size_2xs square as the setup spinner, so the trailing
                // area keeps one size.
                val iconSize = item.resources.getDimensionPixelSize(R.dimen.size_2xs)
                chevron.layoutParams = FrameLayout.LayoutParams(
                    iconSize,
                    iconSize,
                    Gravity.CENTER_VERTICAL
                )
                chevron
            }
            AppHelper.setTrailingSlotView(item, trailing)
        }
    }
}
