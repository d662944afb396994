/*
 * The views of the device-adding step (DeviceProcessAddingFragment) as the StageProgressPresenter
 * reads them (WizardViews): the stage title is statusTitle, the error text the title, the support
 * text in errorContainer the error details, timerImage and stageCompleted the status background and
 * icon, restart the retry button and cancel the action button. The step has no finished or
 * optional-stage views (null); processHint, help and anotherWay are the fragment's own. Each accessor
 * reads the fragment's binding at call time. manualAddEnabled shows the action button during the
 * stages, timerPreAction the hint.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.stage.WizardViews
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixProgressBar

class AddingStepViews : WizardViews {
    var view: DeviceProcessAddingFragment? = null
    var manualAddEnabled: Boolean = false
    var timerPreAction: Boolean = false

    private val binding get() = view!!.getBinding()

    override fun getActionButton(): CyberixButton = binding.cancel
    override fun getCaptionText(): TextView = binding.hint
    override fun getContainer(): FrameLayout = binding.errorContainer
    override fun getDescriptionText(): TextView = binding.title
    override fun getEmptyView(): View? = null
    override fun getIconImage(): ImageView = binding.stageCompleted
    override fun getLoading(): Boolean = manualAddEnabled
    override fun getPrimaryButton(): CyberixButton = binding.restart
    override fun getPrimaryText(): TextView? = null
    override fun getProgressBar(): CyberixProgressBar = binding.progress
    override fun getPreviewImage(): ImageView = binding.timerImage
    override fun getSecondaryButton(): View? = null
    override fun getSecondaryText(): TextView = binding.errorSupportText
    override fun getTitleText(): TextView = binding.statusTitle
    override fun getChecked(): Boolean = timerPreAction
}
