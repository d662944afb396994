/*
 * Create button of the group creation screen. The creating flag is set before any work, so taps
 * that arrive while it is true do nothing. With voice control available the title is first checked
 * by the server: no errors creates the group, an error marks the title (error text and banner) and
 * keeps the button off until the title changes, and a failed check shows the error snackbar;
 * otherwise the group is created at once.
 */
package feature.settings.group

import android.view.View
import app.home2.HomeViewModel
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.house.ValidationType
import org.cyberix.android.iotapi.net.ClientMode

class GroupCreateClickListener(val fragment: GroupCreationFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val g = fragment
        if (g.creating) return
        g.creating = true
        val homeViewModel = g.host.closeAction.value as HomeViewModel
        if (homeViewModel.isVoiceAvailable()) {
            g.binding.create.showLoading()
            // A missing host bundle or house id key sends an empty house id.
            homeViewModel.requestValidation(
                ClientMode.ACTIVE,
                "device_group_title",
                g.getTitleText(),
                ValidationType.GROUP_TITLE,
                g.host.arguments?.getString("house_id") ?: "",
                { _, errors -> onValidated(errors?.firstOrNull() as ValidationWarning?) },
                { stopCreating(); g.showError() },
            )
        } else {
            g.startCreateGroup()
        }
    }

    private fun onValidated(error: ValidationWarning?) {
        val g = fragment
        if (g._binding == null) return
        if (error == null) {
            g.startCreateGroup()
            return
        }
        stopCreating()
        g.busy = true
        g.binding.groupName.setError(error.message)
        g.binding.validationBanner.setBody(error.message)
        g.binding.validationBanner.visibility = View.VISIBLE
        g.updateCreateButton()
    }

    private fun stopCreating() {
        fragment.creating = false
        fragment._binding?.create?.hideLoading()
    }
}
