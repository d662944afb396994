/*
 * The remote access row of the more screen: opens the remote access feature.
 * Written from ClickListener tag 2 (left out), its one creator being here.
 */
package app.dispatch4

import android.view.View
import app.gateway.Section2
import app.more.binding.MoreScreenController

class RemoteAccessClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        // The row goes to the same section listener as the other rows of the more screen.
        (target as MoreScreenController).presenter.onSectionSelected(Section2.REMOTE_ACCESS)
    }
}
