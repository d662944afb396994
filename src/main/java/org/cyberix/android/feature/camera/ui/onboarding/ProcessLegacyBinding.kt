/*
 * Views of feature_camera_fragment_process_legacy that CameraProcessLegacyFragment finds by hand,
 * under the names the fragment and its timer, click and timeout callbacks read: the rotating
 * spinner (avatar), the stage line (contentLayout), the title that turns into the error title
 * (statusText), the hint under it (subtitleText), the stage and timer icons, the cancel button
 * (payButton), the restart button (footerLayout, restartButton, retryButton) and the
 * contact-support line (titleText).
 */
package org.cyberix.android.feature.camera.ui.onboarding

import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.viewbinding.ViewBinding
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixSpinner

class ProcessLegacyBinding(
    @JvmField val rootView: NestedScrollView,
    @JvmField val payButton: CyberixButton,
    @JvmField val titleText: TextView,
    @JvmField val subtitleText: TextView,
    @JvmField val avatar: CyberixSpinner,
    @JvmField val footerLayout: CyberixButton,
    @JvmField val stageIcon: ImageView,
    @JvmField val contentLayout: TextView,
    @JvmField val timerIcon: ImageView,
    @JvmField val statusText: TextView,
) : ViewBinding {
    @JvmField val restartButton: CyberixButton = footerLayout
    @JvmField val retryButton: CyberixButton = footerLayout

    override fun getRoot(): NestedScrollView = rootView
}
