/*
 * The remote access row of the more screen: opens the remote access feature.
 * Written from ClickListener tag 2 (left out), its one creator being here.
 */
package app.dispatch4

import android.view.View
import common.ScreenHolder
import features.Feature
import features.FeatureNavigator

class RemoteAccessClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        ((target as ScreenHolder).presenter as FeatureNavigator).open(Feature.REMOTE_ACCESS)
    }
}
