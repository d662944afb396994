/*
 * The close button of the hub-not-connected step: finishes the host screen.
 * Written from ClickListener tag 15 (left out), its one creator being here.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts.steps

import android.view.View

class HubNotConnectedCloseClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        (target as HubNotConnectedFragment).requireActivity().finish()
    }
}
