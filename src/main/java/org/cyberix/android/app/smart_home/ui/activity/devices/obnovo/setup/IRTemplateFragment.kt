/*
 * Shows loaded remote entries one at a time, with a position counter and a row of buttons.
 * onViewCreated sends exactly one request: remote controls for the chosen controller when isIrcHub
 * is set, otherwise device templates for typeName. Results arrive through viewModel.camerasState
 * and viewModel.roomsState, whose observers fill remoteControls or devices. Once a non-empty list
 * arrives, showTemplateContent reveals the controls and updateCurrentItem shows the entry at
 * templateIndex, while each button hands its code to IrSetupClickListener. An error or an empty
 * result opens a dialog whose only button goes back. The soft input mode is set to adjust nothing
 * while the fragment lives and is restored to resize on destroy.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup

import app.resource.Resource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
import io.reactivex.schedulers.Schedulers
import androidx.viewbinding.ViewBindings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible

import app.ir.wizard.IRWizardBaseFragment
import app.ir.wizard.IrSetupClickListener
import app.model.DeviceType
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrTemplatesBinding
import app.ui.bindSpinner
import app.ui.widgets.TwoButtonDialog

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.irdevices.RemoteControl
import org.cyberix.android.iotapi.net.ApiServiceClient

/**
 * Fragment state lives in plain fields. binding is null outside the view lifecycle, and every
 * binding!! access assumes the view exists.
 */
class IRTemplateFragment : IRWizardBaseFragment() {

    /** Биндинг fragment_ir_templates.xml. */
    var binding: FragmentIrTemplatesBinding? = null

    /**
     * Zero-based position into remoteControls when isIrcHub is set, otherwise into devices.
     * updateCurrentItem reads it without a range check, so it must stay below the active list's
     * size.
     */
    var templateIndex: Int = 0

    /**
     * Set by updateCurrentItem to the device at templateIndex; stays null on the hub path.
     */
    var currentDevice: Device? = null

    /**
     * Set by updateCurrentItem to the remote control at templateIndex; stays null on the template
     * path.
     */
    var currentRemoteControl: RemoteControl? = null

    /** Шаблоны устройств, которые перебирает пользователь. */
    val devices = lazy { ArrayList<Device>() }

    /**
     * Filled only on the isIrcHub path, from camerasState.
     */
    val remoteControls = lazy { ArrayList<RemoteControl>() }

    /**
     * The candidate lists and the current candidate under the names the step buttons
     * (IrSetupClickListener) read; the current ones are set once a list has arrived.
     */
    val templateList get() = devices
    val remoteList get() = remoteControls
    val currentDeviceWithAction: Device get() = currentDevice!!
    val currentRemote: RemoteControl get() = currentRemoteControl!!

    /**
     * Held so that onDestroyView can dismiss a dialog that is still showing.
     */
    var loadErrorDialog: TwoButtonDialog? = null

    /**
     * Stays true until a non-empty list arrives. This keeps onResume from showing content before
     * there is anything at templateIndex.
     */
    var isFirstLoad = true

    /**
     * The failure path of a test press (UiStateUpdater's default kind, from IrSetupClickListener):
     * the press flipped isFirstLoad, which picks the POWER value of the next test; a test that
     * failed or sent nothing flips it back, so the next press sends the same value again.
     */
    fun resetState() {
        isFirstLoad = !isFirstLoad
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent; the returned root is attached by the fragment machinery.
        val view = inflater.inflate(R.layout.fragment_ir_templates, null, false)
        // Поиск обязательных view; в missingId — ID той, что ищется сейчас
        var missingId = R.id.bottomButtons
        // Each lookup result is cast to a nullable type. A null result skips the rest of the
        // chain, leaving missingId naming that view.
        val bottomButtons = ViewBindings.findChildViewById<View>(view, R.id.bottomButtons) as LinearLayout?
        if (bottomButtons != null) {
            missingId = R.id.confirmTestButton
            val confirmTestButton = ViewBindings.findChildViewById<View>(view, R.id.confirmTestButton) as CyberixButton?
            if (confirmTestButton != null) {
                missingId = R.id.failTestButton
                val failTestButton = ViewBindings.findChildViewById<View>(view, R.id.failTestButton) as CyberixButton?
                if (failTestButton != null) {
                    missingId = R.id.icon
                    if ((ViewBindings.findChildViewById<View>(view, R.id.icon) as ImageView?) != null) {
                        missingId = R.id.loadProgressBar
                        val loadProgressBar = ViewBindings.findChildViewById<View>(view, R.id.loadProgressBar) as CyberixSpinner?
                        if (loadProgressBar != null) {
                            missingId = R.id.middleButtons
                            val middleButtons = ViewBindings.findChildViewById<View>(view, R.id.middleButtons) as LinearLayout?
                            if (middleButtons != null) {
                                missingId = R.id.nextTemplateButton
                                val nextTemplateButton = ViewBindings.findChildViewById<View>(view, R.id.nextTemplateButton) as CyberixIconButton?
                                if (nextTemplateButton != null) {
                                    missingId = R.id.onTestButton
                                    val onTestButton = ViewBindings.findChildViewById<View>(view, R.id.onTestButton) as FrameLayout?
                                    if (onTestButton != null) {
                                        missingId = R.id.prevTemplateButton
                                        val prevTemplateButton = ViewBindings.findChildViewById<View>(view,
                                            R.id.prevTemplateButton) as CyberixIconButton?
                                        if (prevTemplateButton != null) {
                                            missingId = R.id.summaryTemplate
                                            val summaryTemplate = ViewBindings.findChildViewById<View>(view, R.id.summaryTemplate) as TextView?
                                            if (summaryTemplate != null) {
                                                missingId = R.id.templateText
                                                val templateText = ViewBindings.findChildViewById<View>(view, R.id.templateText) as TextView?
                                                if (templateText != null) {
                                                    missingId = R.id.titleTemplate
                                                    val titleTemplate = ViewBindings.findChildViewById<View>(view, R.id.titleTemplate) as TextView?
                                                    if (titleTemplate != null) {
                                                        missingId = R.id.topSign
                                                        val topSign = ViewBindings.findChildViewById<View>(view,
                                                            R.id.topSign) as LinearLayout?
                                                        if (topSign != null) {
                                                            // The icon is only checked for presence and is not
                                                            // passed to the binding. The root must be a
                                                            // ConstraintLayout, or the cast throws.
                                                            binding = FragmentIrTemplatesBinding(view as ConstraintLayout,
                                                                bottomButtons, confirmTestButton, failTestButton,
                                                                loadProgressBar, middleButtons, nextTemplateButton,
                                                                onTestButton, prevTemplateButton, summaryTemplate,
                                                                templateText, titleTemplate, topSign)
                                                            timber.log.Timber.d("IRTemplateFragment create")
                                                            return binding!!.root
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; the message carries the resource name of
        // the first missing ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }


    override fun onDestroy() {
        // Restores resize behaviour, undoing the ADJUST_NOTHING mode set in onViewCreated.
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        super.onDestroy()
    }


    override fun onDestroyView() {
        // Dismissed before the view goes away so that no dialog outlives it; clearing the field
        // drops the stale reference.
        loadErrorDialog?.dismiss()
        loadErrorDialog = null
        super.onDestroyView()
        binding = null
    }


    override fun onResume() {
        super.onResume()
        // The block runs later, when the view may already be destroyed, so it checks binding
        // again. On the first load the data handlers show the content themselves, so it is
        // skipped.
        binding!!.root.post {
            if (binding != null && !isFirstLoad) {
                showTemplateContent()
            }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
        )

        // Both observers are bound to the view lifecycle, so they stop with the view and attach
        // again when the view is recreated.
        viewModel.roomsState.observe(viewLifecycleOwner, ::handleActions)
        viewModel.camerasState.observe(viewLifecycleOwner, ::handleRemoteControls)

        binding!!.loadProgressBar.bindSpinner()

        // The hub branch returns early, so only one request is made per view. Its success goes to
        // camerasState while its errors go to roomsState, so handleActions reports failures from
        // both paths.
        if (isIrcHub()) {
            val model = viewModel
            val observer = ConsumerSingleObserver<Any?>({ model.camerasState.postSuccess(it) }, model.roomsState::postError)
            ApiServiceClient(0)
                .getIrHubRemoteControls2(getObnoVo().id, deviceType.toString(), selectedBrand?.brandId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
            model.disposables.add(observer)
            return
        }

        val model = viewModel
        // The template request is keyed by typeName and the brand name. Both success and error are
        // posted to roomsState and handled by handleActions.
        val observer = ConsumerSingleObserver<Any?>(model.roomsState::postSuccess, model.roomsState::postError)
        ApiServiceClient(0)
            .getIrDeviceActions2(typeName, selectedBrand?.name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
        model.disposables.add(observer)
    }


    /**
     * An error or an empty list opens the load-error dialog, while null data without an error is
     * ignored. A usable list replaces devices entirely, clears isFirstLoad and shows the content
     * starting at templateIndex.
     */
    private fun handleActions(state: Resource<*>) {
        if (state.error != null) {
            showLoadError()
            return
        }
        val templates = state.data as List<Device>? ?: return
        if (templates.isEmpty()) {
            showLoadError()
            return
        }
        devices.value.clear()
        devices.value.addAll(templates)
        isFirstLoad = false
        showTemplateContent()
    }


    /**
     * Follows the same rules as handleActions but fills remoteControls; only successful hub
     * results arrive here.
     */
    private fun handleRemoteControls(state: Resource<*>) {
        if (state.error != null) {
            showLoadError()
            return
        }
        val controls = state.data as List<RemoteControl>? ?: return
        if (controls.isEmpty()) {
            showLoadError()
            return
        }
        remoteControls.value.clear()
        remoteControls.value.addAll(controls)
        isFirstLoad = false
        showTemplateContent()
    }


    fun showLoadError() {
        // Each call builds a new dialog and replaces the stored reference, so onDestroyView
        // dismisses only the latest one. The brand name fills the message, and the single button
        // triggers the activity's back handling, leaving this step.
        val dialog = TwoButtonDialog(
            requireContext(),
            "",
            resources.getString(R.string.failed_to_load_data_for_remote, selectedBrand?.name),
            getString(R.string.ok)
        ).apply {
            leftClickAction = { requireActivity().onBackPressed() }
        }
        loadErrorDialog = dialog
        dialog.showSingleButton()
    }


    /**
     * This step reports 0 as its next action and an empty toolbar title.
     */
    override fun getNextAction(): Int = 0


    override fun getScreenTitle(): String = ""


    /**
     * Can run many times. Each call re-reads templateIndex, rewrites the texts and replaces the
     * click listeners rather than adding more.
     */
    fun showTemplateContent() {
        with(binding!!) {
            loadProgressBar.hide()
            middleButtons.isVisible = true
            topSign.isVisible = true
            bottomButtons.isVisible = true
            updateCurrentItem()
            // Title and summary use the same mapping: AC_SIMPLE and AC share strings, and any
            // unlisted type uses the generic ones. For example, a PROJECTOR gets the projector
            // title with the brand name as its format argument.
            titleTemplate.text = String.format(getString(when (deviceType) {
                DeviceType.TV -> R.string.title_template_tv
                    DeviceType.AC_SIMPLE, DeviceType.AC -> R.string.title_test_confirmation_ac
                    DeviceType.TV_BOX -> R.string.title_test_confirmation_tv_box
                DeviceType.PROJECTOR -> R.string.title_test_confirmation_projector
                else -> R.string.title_test_confirmation_any
            }), selectedBrand?.name)
            summaryTemplate.text = String.format(getString(when (deviceType) {
                DeviceType.TV -> R.string.summary_test_confirmation_tv
                    DeviceType.AC_SIMPLE, DeviceType.AC  -> R.string.summary_test_confirmation_ac
                    DeviceType.TV_BOX -> R.string.summary_test_confirmation_tv_box
                DeviceType.PROJECTOR -> R.string.summary_test_confirmation_projector
                else -> R.string.summary_test_confirmation_any
            }), selectedBrand?.name)
            // Each button passes its own code, from 0 to 4, to IrSetupClickListener, which decides
            // what that code does.
            nextTemplateButton.setOnClickListener(IrSetupClickListener(this@IRTemplateFragment, 0))
            prevTemplateButton.setOnClickListener(IrSetupClickListener(this@IRTemplateFragment, 1))
            onTestButton.setOnClickListener(IrSetupClickListener(this@IRTemplateFragment, 2))
            confirmTestButton.setOnClickListener(IrSetupClickListener(this@IRTemplateFragment, 3))
            failTestButton.setOnClickListener(IrSetupClickListener(this@IRTemplateFragment, 4))
        }
    }


    /**
     * isIrcHub chooses the list, and an index outside it throws IndexOutOfBoundsException. The
     * counter is one-based: templateIndex 2 in a list of 5 passes 3 and 5 as the format arguments.
     */
    fun updateCurrentItem() {
        if (isIrcHub()) {
            val remoteControl = remoteControls.value[templateIndex]
            currentRemoteControl = remoteControl
            timber.log.Timber.i("Current remote control with id %s", remoteControl.remoteId)
            binding!!.templateText.text = String.format(getString(R.string.remote_number_of), templateIndex + 1, remoteControls.value.size)
        } else {
            val device = devices.value[templateIndex]
            currentDevice = device
            val currentTemplate = device.settings
            timber.log.Timber.i("Current template with id %s", currentTemplate?.templateId)
            binding!!.templateText.text = String.format(getString(R.string.remote_number_of), templateIndex + 1, devices.value.size)
        }
    }

}
