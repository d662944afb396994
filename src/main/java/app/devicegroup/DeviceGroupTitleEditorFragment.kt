/*
 * Specializes the group settings fragment so that applying settings opens a title editor from the
 * hosting settings activity. The chosen group data is added to a copy of the activity's intent
 * extras and passed to a new editor fragment. A transaction then receives that fragment with the
 * fragmentContainerView id and the groupTitleEditor tag, with the transaction listener notified
 * before and after.
 */
package app.devicegroup

import android.os.Bundle
import app.hub.models.GroupSettingsData
import feature.settings.group.GroupSettingsFragment
import feature.settings.group.GroupSettingsHost
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupSettingsActivity
import org.cyberix.android.app.smart_home_services.R

class DeviceGroupTitleEditorFragment : GroupSettingsFragment() {

    override fun createHost(): GroupSettingsHost = GroupSettingsHost(requireArguments()) {
        // History is cleared only when the settings activity has no fragments left on its back
        // stack; another host activity, or a non-empty back stack, leaves it untouched.
        val host = activity as? DeviceGroupSettingsActivity
        if (host != null && host.supportFragmentManager.backStackEntryCount == 0) {
            host.screenshotManager?.clearHistory()
        }
    }

    override fun applyGroup(data: GroupSettingsData) {
        val host = activity
        // Does nothing unless the host is a DeviceGroupSettingsActivity.
        val activity: DeviceGroupSettingsActivity? = host as? DeviceGroupSettingsActivity
        activity?.run {
            val fragment = GroupTitleEditorFragment()
            val bundle = Bundle(intent.extras)
            bundle.putSerializable("group_title_group", data)
            fragment.arguments = bundle
            transactionListener?.onTransactionStart()
            val transaction = supportFragmentManager.beginTransaction()
            transaction.replace(R.id.fragmentContainerView, fragment, "groupTitleEditor")
            transaction.addToBackStack("groupTitleEditor")
            transaction.commit()
            transactionListener?.onTransactionEnd()
        }
    }
}
