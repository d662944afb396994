/*
 * What the StageProgressPresenter of the device-adding step tells its fragment. A check event
 * (FinishMode.NORMAL: the step comes back, or a stored run resumes) has the hooks ask the server what
 * became of the device (setBusy: the adding operation, then the device); a removed device (FINAL)
 * asks too, and then the hooks end the run when it is gone. When the device is ready the connecting
 * title shows. An error or the finish hides the waiting helper, and the end of the completion
 * animation moves the wizard on. The stored stage and deadline keys are per hub.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import app.ui.stage.DeviceSetupView
import app.wizard.flow.FinishMode

class AddingStepCallbacks(private val fragment: DeviceProcessAddingFragment) : DeviceSetupView {
    override fun close() {
        fragment.onNextScreen()
    }

    override fun getTitle(): String = fragment.getHubId()

    override fun onStateChanged(finishMode: FinishMode) {
        fragment.getHooks().setBusy(finishMode == FinishMode.FINAL)
    }

    override fun reset() {
        fragment.scrollHelper?.dispose()
    }

    override fun setStep(step: Int, animate: Boolean) {
        fragment.scrollHelper?.dispose()
    }

    override fun showProgress() {
        fragment.showConnectingTitle()
    }
}
