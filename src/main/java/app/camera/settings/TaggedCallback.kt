/*
 * The device type picked in the support device-type sheet (kind 18, the report screen's): the
 * type's enum name comes back under TYPE_RESULT_KEY and is shown on the type row; the brand row
 * follows the type.
 */
package app.camera.settings

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import app.support.model.DeviceType
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChooseDeviceTypeBottomSheet

class TaggedCallback(val kind: Int, val target: Any?) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val fragment = target as ReportIssueFragment
        val name = result.getString(SupportChooseDeviceTypeBottomSheet.TYPE_RESULT_KEY) ?: return
        val type = runCatching { DeviceType.valueOf(name) }.getOrNull() ?: return
        fragment.renderer.setDeviceType(type)
        fragment.updateDeviceTypeVisibility()
    }
}
