/*
 * Camera wizard host: a successful load opens the camera wizard and dismisses the fragment.
 * One of the roles that app.scripts.ui.StateObserver held under a kind number; the caller
 * creates this observer with the same target it passed there.
 */
package app.cytador

import androidx.lifecycle.Observer
import android.content.Intent
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.CameraWizardActivity
import app.resource.Resource

class WizardCameraObserver(@JvmField val target: Any) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {

        // The target must be the wizard fragment.
        // target.
        val target = this.target as WizardMainFragment
        val result = value as Resource<*>
        // The camera wizard is launched only when the load succeeded, the fragment is
        // still added and its sheet listener is set (it is hosted by the main sheet). The
        // intent carries extra_type_key 2 and goes through the activity's createDeviceLauncher,
        // as the other wizard types do, and the sheet is dismissed after the launch.
        if (result.isSuccess() && target.isAdded() && target.listener != null) {
            val intent = Intent(target.requireActivity(), CameraWizardActivity::class.java)
            intent.putExtra("extra_type_key", 2)
            (target.requireActivity() as SmartHomeBaseActivity).createDeviceLauncher.launch(intent)
            target.dismissSheet()
        }
    }
}
