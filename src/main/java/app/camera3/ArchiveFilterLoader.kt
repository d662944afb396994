/*
 * Reads the filter sheet's arguments: kind 0 gives the composition level, and any other kind gives
 * the selected detection types.
 */
package app.camera3

import app.camera2.DetailLevel
import app.camera2.DetectionType

class ArchiveFilterLoader(
    val owner: ArchiveFilterBottomSheet,
    val kind: Int,
) : Function0<Any> {
    override fun invoke(): Any {
        when (kind) {
            0 -> {
                // A missing key, or a name that matches no DetailLevel, falls back to
                // CLOUD_WITHOUT_SUBTYPES.
                val name = owner.arguments?.getString("key_archive_filter_composition") ?: return DetailLevel.CLOUD_WITHOUT_SUBTYPES
                return try {
                    DetailLevel.valueOf(name)
                } catch (_: Throwable) {
                    DetailLevel.CLOUD_WITHOUT_SUBTYPES
                }
            }
            else -> {
                val names = owner.arguments?.getStringArrayList("key_selected_types") ?: return emptySet<DetectionType>()
                // Unknown names are dropped, so ["MOTION_DETECTION", "X"] yields
                // {MOTION_DETECTION}, and a missing list gives an empty set.
                val values = names.mapNotNull { name ->
                    try {
                        DetectionType.valueOf(name)
                    } catch (_: Throwable) {
                        null
                    }
                }.toSet()
                return values
            }
        }
    }
}
