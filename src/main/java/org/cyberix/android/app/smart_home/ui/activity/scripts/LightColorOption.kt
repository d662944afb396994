/*
 * Holds one light color choice; hasNoPreview is derived and is true exactly when previewHex is
 * null.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import androidx.annotation.StringRes

data class LightColorOption(
    val kind: LightColorKind,
    @StringRes val title: Int,
    val previewHex: String?,
    val value: String?,
) {
    val hasNoPreview: Boolean get() = previewHex == null
}
