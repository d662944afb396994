/*
 * A no-argument action on the report-issue screen whose fragmentIds value picks what it does. 0
 * and 1 open the photo picker, 2 closes the screen, 3 opens the device-type bottom sheet, and any
 * other value starts the IR wizard activity with the selected device type. Every branch reads the
 * ReportIssueFragment from the ViewModelHolder at call time.
 */
package app.chat

import rendering.ReportIssueRenderer as ViewModelHolder
import android.content.Intent
import android.os.Bundle
import app.media.BottomSheets.newSheetFragment as wrapInBottomSheet
import app.support.model.DeviceType
import androidx.fragment.app.Fragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.IRWizardActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChooseDeviceTypeBottomSheet
import org.cyberix.android.app.smart_home_services.R

class ReportIssueAction(
    val presenter: ViewModelHolder,
    val fragmentIds: Int,
) : () -> Unit {
    override fun invoke() {
        when (fragmentIds) {
            0, 1 -> (presenter.fragment as ReportIssueFragment).launchPhotoPicker()
            2 -> (presenter.fragment as ReportIssueFragment).closeScreen()
            3 -> {
                val fragment = presenter.fragment as ReportIssueFragment
                val fm = fragment.parentFragmentManager
                // Looked up by the same tag that is passed when the sheet is shown below, which is
                // how a sheet already on screen is found.
                val existing = fm.findFragmentByTag("device_type_bottom_sheet")
                // Не открываем выбор типа устройства повторно, пока он уже показан.
                if (existing == null || !existing.isAdded) {
                    val deviceType = fragment.renderer.type as DeviceType
                    val sheet: Fragment = SupportChooseDeviceTypeBottomSheet()
                    val bundle = Bundle()
                    // The current selection is passed to the sheet by enum name under device_type.
                    bundle.putString("device_type", deviceType.name)
                    sheet.arguments = bundle
                    val title = fragment.getString(R.string.device_type)
                    val wrapper = wrapInBottomSheet(sheet, title)
                    wrapper.show(fm, "device_type_bottom_sheet")
                }
            }

            else -> {
                val fragment = presenter.fragment as ReportIssueFragment
                val intent = Intent(fragment.requireContext(), IRWizardActivity::class.java)
                // The intent carries the device type name and a from_support_center flag, and it
                // is started through irVendorLauncher.
                intent.putExtra("device_type", (fragment.renderer.type as DeviceType).name)
                intent.putExtra("from_support_center", true)
                fragment.irVendorLauncher.launch(intent)
            }
        }
    }
}
