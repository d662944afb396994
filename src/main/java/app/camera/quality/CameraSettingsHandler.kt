/*
 * Function object that, by mode, either fills a VideoQualitySheet's adapter from a loaded camera
 * (mode 0) or turns a picked label into an ability-change request (any other mode). Both paths
 * share the sheet's camera field: mode 0 sets it when the loaded camera matches cameraId, and the
 * other mode reads it with !!, relying on it already being set. Stream quality takes priority over
 * main resolution in both paths, so the labels mode 0 offers match the values the other mode
 * sends. It always returns Unit.
 */
package app.camera.quality

import callbacks.AbilityChangeCallback
import logging.Logger3 as AppLog
import ordering.ResolutionComparator
import org.cyberix.android.app.smart_home.ui.activity.camera.player.CameraDetailsViewModel
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.camera.CameraCommon
import org.cyberix.android.iotapi.entity.camera.ECameraAbility
import org.cyberix.android.iotapi.entity.camera.EStreamQuality
import app.resource.Resource
import settings.AppSettings
import sorting.QualityComparator
import app.form.state.StreamQualities

/**
 * Обработчик настроек камеры.
 */
class CameraSettingsHandler(
    val cameraViewModel: VideoQualitySheet,
    val mode: Int,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? {

        when (mode) {
            // Mode 0 applies only a successful resource with non-null data whose pair holds a
            // camera with the same id as cameraId; anything else is ignored.
            0 -> {
                val resource = value as Resource<*>?
                if (resource != null && resource.isSuccess()) {
                    val data = resource.data
                    if (data != null) {
                        val camera = (data as Pair<*, *>).second as CameraCommon
                        if ((cameraViewModel.cameraId.value as String) == camera.id()) {
                            cameraViewModel.camera = camera
                            val adapter = cameraViewModel.adapter
                            // Resolution choices are offered only when the stream-quality ability
                            // is absent and the app setting enables resolution selection; with
                            // neither, the adapter is left unchanged.
                            if (camera.hasAbility("CHANGE_STREAM_QUALITY")) {
                                val ability = ECameraAbility.CHANGE_STREAM_QUALITY
                                // Possible values are sorted while restricted values keep their
                                // order, and both lists are turned into display labels.
                                val sortedValues = cameraViewModel.camera!!
                                    .getAbility(ability.getLowerName())
                                    .getPossibleValues()
                                    .sortedWith(QualityComparator(6))
                                val restrictedValues = cameraViewModel.camera!!
                                    .getAbility(ability.getLowerName())
                                    .getRestrictedValues()

                                // first list
                                val items = mutableListOf<String>()
                                for (valueQuality in sortedValues) {
                                    val resources = cameraViewModel.resources
                                    val label = StreamQualities.qualityLabel(resources, valueQuality)
                                    items.add(label)
                                }

                                // second list
                                val unavailableItems = mutableListOf<String>()
                                for (valueQuality in restrictedValues) {
                                    val resources = cameraViewModel.resources
                                    val label = StreamQualities.qualityLabel(resources, valueQuality)
                                    unavailableItems.add(label)
                                }

                                // Restricted labels go to the adapter as a separate list with the
                                // available_for_pro string, then the current quality is selected.
                                adapter.setItemsWithSelection(
                                    items,
                                    unavailableItems,
                                    R.string.available_for_pro,
                                )
                                adapter.setSelectedId(cameraViewModel.getCurrentQuality())
                            } else if (config.AppSettings.isLocalCenter()) {
                                val current = cameraViewModel.camera!!
                                if (current.hasAbility("CHANGE_MAIN_RESOLUTION")) {
                                    val values = cameraViewModel.camera!!
                                        .getAbility(ECameraAbility.CHANGE_MAIN_RESOLUTION.getLowerName())
                                        .getPossibleValues()

                                    // Resolution values are shown raw, without conversion to
                                    // labels.
                                    adapter.setItems(values.sortedWith(ResolutionComparator(4)).toList())
                                    adapter.setSelectedId(cameraViewModel.getCurrentQuality())
                                }
                            }
                        }
                    }
                }
            }

            else -> {
                // Other modes: value is the picked label, and the adapter's selection follows it
                // even when it equals the current quality.
                val viewModel = cameraViewModel.viewModel
                val str = value as String
                val currentQuality = cameraViewModel.getCurrentQuality()
                cameraViewModel.adapter.setSelectedId(str)

                // No request is sent when the picked label equals the current quality.
                if (str != currentQuality) {
                    val camera = cameraViewModel.camera!!
                    if (camera.hasAbility("CHANGE_STREAM_QUALITY")) {
                        val abilityType = ECameraAbility.CHANGE_STREAM_QUALITY
                        val r4 = cameraViewModel.resources
                        // The label is mapped back by comparing it with the low, medium and high
                        // strings; any other label becomes QUALITY_UNKNOWN.
                        val quality = when (str) {
                            r4.getString(R.string.low) -> EStreamQuality.QUALITY_LOW.getQualityString()
                            r4.getString(R.string.medium) -> EStreamQuality.QUALITY_MEDIUM.getQualityString()
                            r4.getString(R.string.high) -> EStreamQuality.QUALITY_HIGH.getQualityString()
                            else -> EStreamQuality.QUALITY_UNKNOWN.getQualityString()
                        }

                        AppLog.tree.debug("Change ability: %s, new value: %s", abilityType, quality)

                        (viewModel.value as CameraDetailsViewModel).changeAbility(
                            abilityType,
                            quality,
                            AbilityChangeCallback(7, cameraViewModel),
                            true,
                        )
                    } else {
                        // Without the stream-quality ability the label is sent unchanged as the
                        // resolution value, matching mode 0, which fills the adapter with raw
                        // resolution values in that case.
                        val abilityType2 = ECameraAbility.CHANGE_MAIN_RESOLUTION
                        AppLog.tree.debug("Change ability: %s, new value: %s", abilityType2, str)
                        (viewModel.value as CameraDetailsViewModel).changeAbility(
                            abilityType2,
                            str,
                            AbilityChangeCallback(7, cameraViewModel),
                            true,
                        )
                    }
                }
            }
        }
        // The result is always Unit, whichever mode ran.
        return Unit
    }
}
