/*
 * Helpers of app/camera/util2/AppUiUtils.kt that nothing in the app calls, kept out of the build
 * (see README): another version's tariff badge binding (the badge screens use
 * BadgeViewHolder.bindBadge, and Badge has no text, background or icon colours), and a default-config
 * and a feature-gate getter of classes this program does not hold.
 */
package app.camera.util2

import app.camera2.TariffBadgeStyle
import config.ConfigHolder
import config.DefaultConfig
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.iotapi.entity.tariff.Badge
import tariffui.applyTariffStyle

fun CyberixTariffButton.bindBadge(badge: Badge, badgeType: Int, iconRes: Int?, titleMaxLines: Int) {
    applyTariffStyle(badge.toBadgeModel(iconRes, titleMaxLines), badgeType)
}

fun Badge.toBadgeModel(iconRes: Int?, titleMaxLines: Int): TariffBadgeStyle {
    return TariffBadgeStyle(
        title,
        textColor,
        backgroundColor,
        borderColor,
        iconColor,
        iconRes,
        titleMaxLines
    )
}

fun getDefaultConfig(): DefaultConfig {
    return ConfigHolder.defaultConfig
}

fun createFeatureGate(): FeatureGate? {
    return if (FeatureGate.enabled) FeatureGate() else null
}
