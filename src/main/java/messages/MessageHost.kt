/*
 * A screen that shows short messages for the fragments it hosts (the IR remote screens report a
 * removed command through it). When the anchor is the fragment's root view, the host shows the
 * message at its own bottom edge instead.
 */
package messages

import android.view.View

interface MessageHost {
    fun showMessage(text: String, anchor: View, anchorIsRoot: Boolean)
}
