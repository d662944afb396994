/*
 * The continue button of the device class chooser.
 * Written from ClickListener tag 23 (left out), its one creator being here.
 */
package app.ui.stage

import android.view.View
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseDeviceClassFragment
import org.cyberix.android.designapi.CyberixButton

class ChooseDeviceActionClick(val target: Any?) : View.OnClickListener {

    override fun onClick(view: View) {
        val cd = target as ChooseDeviceClassFragment
        // With no class selected the click returns; otherwise the continue button is
        // disabled and shows progress before the node's class is set to the selected class's
        // label (sendDeviceRename sends setDeviceClass; DeviceClassObserver type 0 gets the result
        // through routerInfoLiveData).
        val deviceType = cd.deviceList.selectedType ?: return
        (cd.chooseDeviceBinding.pagerView as CyberixButton).setEnabled(false)
        (cd.chooseDeviceBinding.pagerView as CyberixButton).showLoading()
        cd.viewModel.sendDeviceRename(cd.controllerId, cd.nodeId, deviceType.label)
    }
}
