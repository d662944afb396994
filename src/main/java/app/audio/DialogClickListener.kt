/*
 * Click listener of the camera QR dialogs: kind 0 (the fullscreen QR's close button) dismisses the
 * dialog it was made for.
 */
package app.audio

import android.view.View
import androidx.fragment.app.DialogFragment

class DialogClickListener(val kind: Int, val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
