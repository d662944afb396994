/*
 * Recording-depth page of the camera settings (CameraSettingsPage.DVR_DEPTH). The "dvrOptionType"
 * argument names the KeepPolicy edited here: KEEP_EVENT picks how long event records are kept,
 * the other policies how deep the archive goes. The options come from the fetching_array_depths
 * entries; the tariff's available values of CHANGE_DVR_DEPTH mark which of them are offered,
 * except on a local center, which offers all. Depths are held in hours. The confirm button is
 * enabled once the chosen depth differs from the camera's, and saves through DvrSaveClickListener.
 */
package org.cyberix.android.feature.camera.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.camera.settings.DvrSaveClickListener
import app.camera.settings.BaseCameraFragment
import app.camera.settings.DvrDepthMode
import app.camera.settings.DvrOptionAdapter
import app.camera.settings.DvrSetupAction
import app.camera.settings.KeepPolicy
import app.camera.settings.SetupDvrCallback
import app.camera2.CameraSettings
import config.AppSettings
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.app.smart_home_services.databinding.FeatureCameraSetupDvrBinding

class SetupDVRFragment : BaseCameraFragment() {
    private var _binding: FeatureCameraSetupDvrBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView.
     */
    val binding: FeatureCameraSetupDvrBinding
        get() = _binding!!

    val keepPolicy: KeepPolicy by lazy { DvrSetupAction(this, 0).invoke() as KeepPolicy }

    /**
     * The chosen archive and event depths in hours; applySettings starts them at the camera's.
     */
    var savedArchiveDepth = 0
    var savedEventDepth = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FeatureCameraSetupDvrBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.optionsRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.confirmButton.isEnabled = false
        binding.confirmButton.setOnClickListener(DvrSaveClickListener(this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun bindViews() {
        binding.customToolbar.title.setText(keepPolicy.titleRes)
    }

    override fun applySettings(settings: CameraSettings) {
        savedArchiveDepth = toHours(settings.dvrDepth)
        savedEventDepth = toHours(settings.dvrEventLifetime)
        binding.overlay.hide()
        refreshOptions()
    }

    /**
     * A local center reports depths in hours, the cloud in days.
     */
    private fun toHours(depth: Int): Int = if (AppSettings.isLocalCenter()) depth else depth * 24

    fun refreshOptions() {
        if (view == null) return
        val isEvent = keepPolicy == KeepPolicy.KEEP_EVENT
        val available = settings.getAbility("CHANGE_DVR_DEPTH".lowercase()).availableValues
            .map { (it as? Number)?.toInt()?.toString() ?: it.toString() }
        val adapter = DvrOptionAdapter(
            resources.getStringArray(R.array.fetching_array_depths),
            available,
            DvrDepthMode(true, AppSettings.isLocalCenter()),
        ) { depth -> SetupDvrCallback(this, if (isEvent) 1 else 0).invoke(depth) }
        adapter.selectedIndex = if (isEvent) savedEventDepth else savedArchiveDepth
        binding.optionsRecycler.adapter = adapter
        updateConfirmButton()
    }

    fun updateConfirmButton() {
        if (view == null) return
        binding.confirmButton.isEnabled = savedArchiveDepth != toHours(settings.dvrDepth) ||
            savedEventDepth != toHours(settings.dvrEventLifetime)
    }

    /**
     * Ends a save: the button stops loading and the page closes with the saved message.
     */
    fun onSaveFinished() {
        if (view == null) return
        binding.confirmButton.hideLoading()
        exitAfterSave()
    }
}
