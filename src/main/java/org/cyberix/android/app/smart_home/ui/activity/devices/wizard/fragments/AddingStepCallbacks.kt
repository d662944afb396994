/*
 * What the StageProgressPresenter of the device-adding step tells its fragment. A check event
 * (FinishMode.NORMAL) starts the process once the device is ready and the step is resumed; a removed
 * device (FINAL) fails the current stage. When the device is ready the connecting title shows. An
 * error or the finish hides the waiting helper, and the end of the completion animation moves the
 * wizard on. The stored stage and deadline keys are per hub.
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
        if (finishMode == FinishMode.FINAL) {
            fragment.restartFromStage()
        } else {
            fragment.tryStartProcess()
        }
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
