/*
 * The button of the camera hint step: continues the wizard.
 * Written from ClickListener tag 27 (left out), its one creator being here.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.cameras

import android.view.View

class CameraHintContinueClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        (target as CameraHintFragment).navigateNext()
    }
}
