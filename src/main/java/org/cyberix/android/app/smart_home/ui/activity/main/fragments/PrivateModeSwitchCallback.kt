/*
 * The cameras screen's section-switch callback (the private-mode role of the merged
 * app.state.StateHolder): subscribeCameraStates captures house, camera section and local mode when
 * the request starts, and a result applies only while all three still match.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.helpers.AppHelper
import app.home2.LoadingCallback
import app.logging.Logger3
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.designapi.CyberixListItem

class PrivateModeSwitchCallback(
    @JvmField val houseId: String,
    @JvmField val fragment: CamerasMainFragment,
    @JvmField val sectionId: String,
    @JvmField val privateMode: Boolean
) : LoadingCallback {

    override fun onFinished() { Logger3.tree.error("getSectionSwitch for private mode failed") }

    /**
     * A late callback after the user switched house or mode is dropped. When it applies, the switch
     * shows private mode for a disabled section, and both listeners are attached again.
     */
    override fun setLoading(enabled: Boolean) {
        if (houseId == fragment.session.getCurrentHouseId() && sectionId == fragment.session.getSectionName("CAMERAS") && privateMode == SslSocketFactoryProvider.deviceSettings.isSlApi()) {
            fragment.setPrivateMode(!enabled)
            (fragment.binding.privateModeSwitch as CyberixListItem).setOnClickListener(CamerasMainClickListener(fragment, 2))
            AppHelper.setTrailingSwitchChangeListener(fragment.binding.privateModeSwitch as CyberixListItem, CamerasSwitchListener(fragment))
        }
    }
}
