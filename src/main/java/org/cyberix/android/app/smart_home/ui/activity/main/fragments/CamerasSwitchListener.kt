/*
 * The private-mode switch of the cameras screen: a change made by the user (not by setPrivateMode)
 * turns the cameras section off for private mode and on again without it; the answer goes through a
 * PrivateModeSwitchCallback like the section state read by subscribeCameraStates.
 */
package org.cyberix.android.app.smart_home.ui.activity.main.fragments

import app.network2.SslSocketFactoryProvider

class CamerasSwitchListener(@JvmField val fragment: CamerasMainFragment) : (Boolean) -> Unit {

    override fun invoke(isChecked: Boolean) {
        if (fragment.switchUpdating) return
        val session = fragment.session
        val houseId = session.getCurrentHouseId()
        val sectionId = session.getSectionName("CAMERAS")
        session.patchSectionSwitch(houseId, sectionId, !isChecked,
            PrivateModeSwitchCallback(houseId, fragment, sectionId, SslSocketFactoryProvider.deviceSettings.isSlApi()))
    }
}
