/*
 * Lets the user pick an interval on a time picker and pushes it to a device through
 * HomeDevicesViewModel and ApiServiceClient. A save click stores the picked time as seconds in
 * value and sends a property value. PropChangeMessage events from the EventBus then drive the next
 * step: keep-alive or configuration messages send another value, and guard status messages close
 * the screen, post the stored interval, or stop loading with an error toast. The fragment listens
 * only between onStart and onStop. Closing goes to a parent RefreshableScreen or a
 * DeviceSettingsActivity host, and otherwise finishes the activity.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionInflater
import androidx.transition.TransitionSet
import androidx.viewbinding.ViewBindings
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.time.LocalTime
import java.util.Locale
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixTimePicker
import org.cyberix.android.iotapi.entity.device.DevicePropertyValue
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.messages.PropChangeMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.common.snackbar.AppUtils
import messages.makeSnackbar
import org.cyberix.android.app.smart_home_services.databinding.FragmentDeviceIntervalBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutToolbarDeleteBinding
import app.home2.ViewModelFactory
import app.ui.widgets.Edge
import app.ui.widgets.HoursItem
import app.ui.widgets.MinutesRange
import app.ui.widgets.Orientation
import widgets.RefreshableScreen
import app.ui.widgets.SecondsRange
import app.ui.widgets.SnackbarMargins

@Suppress("UNCHECKED_CAST")
class DeviceIntervalFragment : Fragment() {

    /**
     * Holds the post started by requestGuardStatus; it is cleared in onDestroyView so a pending
     * post cannot call setSaveLoading after the binding is nulled.
     */
    private val disposables = CompositeDisposable()
    private val bottomMargin = 12

    /**
     * Set in onCreateView and nulled in onDestroyView; any binding!! access outside that window
     * throws.
     */
    var binding: FragmentDeviceIntervalBinding? = null
    private lateinit var devicesViewModel: HomeDevicesViewModel
    /**
     * Interval in seconds, taken from the picker on a save click and posted by requestGuardStatus;
     * until the first save click it is 0.
     */
    var value: Int = 0


    /**
     * Runs on the main thread, so it can touch views and show toasts directly; messages arrive
     * only while the fragment is registered, between onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPropChangeMessage(message: PropChangeMessage) {
        if (message.propertyKind == "GENERIC_MULTI_LEVEL") return
        // Only messages for this fragment's nodeId argument are handled; a missing argument is
        // compared as an empty string.
        if (message.nodeId == requireArguments().getString("nodeId") ?: "") {
            when (message.propertyKind) {
                "GUARD_STATUS" -> {
                    // A null value ends handling. "0" and "2" close the screen, "1" posts the
                    // stored interval, "3" stops the save spinner and shows a toast, and any other
                    // value does nothing.
                    when (message.value ?: return) {
                        "0", "2" -> {
                            closeScreen()
                        }

                        "1" -> {
                            // The controller id comes from the message, or is an empty string when
                            // the message has no property data or controller id.
                            requestGuardStatus(message.devicePropertyData?.controllerId?.let { it } ?: "")
                        }

                        "3" -> {
                            setSaveLoading(false)
                            Toast.makeText(requireContext(), R.string.guard_status_error, Toast.LENGTH_SHORT).show()
                        }
                    }
                }

                "KEEP_ALIVE", "CONFIGURATION" -> {
                    // Sends "true" to the message's controller, whereas a save click sends "false"
                    // to the controller id of the arguments.
                    sendIntervalValue(message.devicePropertyData?.controllerId?.let { it } ?: "", true)
                }

                else -> {}
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Transitions are configured only when this fragment stands alone; when it is nested in
        // another fragment, none are set here.
        if (parentFragment == null) {
            val inflater = TransitionInflater.from(requireContext())
            enterTransition = inflater.inflateTransition(R.transition.slide_right)
            exitTransition = inflater.inflateTransition(R.transition.fade)
            val instantTransition = TransitionSet()
            instantTransition.setDuration(0L)
            sharedElementEnterTransition = instantTransition
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.fragment_device_interval, container, false)
        // id tracks the view being looked up in the root layout so the exception can name the
        // missing one; toolbarId does the same inside the toolbar.
        var id = R.id.customToolbar
        val toolbarView = ViewBindings.findChildViewById<View>(view, R.id.customToolbar)
        if (toolbarView != null) {
            var toolbarId = R.id.backButton
            val backButton = ViewBindings.findChildViewById<ImageView>(toolbarView, R.id.backButton)
            if (backButton != null) {
                toolbarId = R.id.deleteButton
                // deleteButton must exist for inflation to succeed, even though it is not passed
                // into the toolbar binding.
                if (ViewBindings.findChildViewById<ImageView>(toolbarView, R.id.deleteButton) != null) {
                    toolbarId = R.id.fragmentTitle
                    val fragmentTitle = ViewBindings.findChildViewById<TextView>(toolbarView, R.id.fragmentTitle)
                    if (fragmentTitle != null) {
                        toolbarId = R.id.slide
                        val slide = ViewBindings.findChildViewById<View>(toolbarView, R.id.slide)
                        if (slide != null) {
                            val toolbar = LayoutToolbarDeleteBinding(toolbarView as ConstraintLayout, backButton, fragmentTitle, slide)
                            id = R.id.saveButton
                            val saveButton = ViewBindings.findChildViewById<CyberixButton>(view, R.id.saveButton)
                            if (saveButton != null) {
                                id = R.id.summary
                                if (ViewBindings.findChildViewById<TextView>(view, R.id.summary) != null) {
                                    id = R.id.timePicker
                                    val timePicker = ViewBindings.findChildViewById<CyberixTimePicker>(view, R.id.timePicker)
                                    if (timePicker != null) {
                                        val root = view as LinearLayout
                                        binding = FragmentDeviceIntervalBinding(root, toolbar, saveButton, timePicker)
                                        return root
                                    }
                                }
                            }
                            // Reached when saveButton, summary or timePicker is missing; id then
                            // holds that view's resource id.
                            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
                        }
                    }
                }
            }
            throw NullPointerException("Missing required view with ID: " + toolbarView.resources.getResourceName(toolbarId))
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun onDestroyView() {
        // Clearing happens before nulling binding, which disposes the pending post so its
        // callbacks never reach a null binding.
        disposables.clear()
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The model is scoped to the activity, so the same HomeDevicesViewModel is shared with
        // other fragments of that activity, and its deviceUpdates are emptied each time this view
        // is created.
        devicesViewModel = ViewModelProvider(
            requireActivity(),
            ViewModelFactory(
                HomeDevicesViewModel.getInstance(),
            ),
        )[HomeDevicesViewModel::class]
        devicesViewModel.deviceUpdates.reset()
        binding!!.toolbar.root.setVisibility(if (parentFragment is RefreshableScreen) View.GONE else View.VISIBLE)
        binding!!.toolbar.fragmentTitle.setText(R.string.device_interval)
        binding!!.toolbar.backButton.setOnClickListener {
            closeScreen()
        }
        val initialValue = requireArguments().getInt("value", 0)
        // Type 2 gives hours, minutes and seconds, with hours limited to 0..1. For 3725 the picker
        // shows 1:02:05 (3725/3600=1, 3725%3600/60=2, 3725%60=5), while 7300 is clamped to 1 hour.
        if (requireArguments().getInt("type", 1) == 2) {
            (binding!!.timePicker as CyberixTimePicker).columns =
                listOf(
                    HoursItem(0..1, false),
                    MinutesRange(),
                    SecondsRange(),
                )
            (binding!!.timePicker as CyberixTimePicker).time =
                LocalTime.of(
                    (initialValue / 3600).coerceIn(0, 1),
                    (initialValue % 3600 / 60).coerceIn(0, 59),
                    (initialValue % 60).coerceIn(0, 59),
                )
        } else {
            // Any other type uses the default columns with hours and minutes only. For example,
            // 90000 gives 25 hours, which is clamped to 23, and leftover seconds are dropped.
            CyberixTimePicker.setDefaultColumns(binding!!.timePicker as CyberixTimePicker)
            (binding!!.timePicker as CyberixTimePicker).time =
                LocalTime.of(
                    (initialValue / 3600).coerceIn(0, 23),
                    (initialValue % 3600 / 60).coerceIn(0, 59),
                )
        }
        (binding!!.saveButton as CyberixButton).setOnClickListener {
            setSaveLoading(true)
            // toSecondOfDay turns the picked time back into seconds, so 1:02:05 becomes 3725; this
            // is the number requestGuardStatus later posts.
            value = (binding!!.timePicker as CyberixTimePicker).time.toSecondOfDay()
            sendIntervalValue(
                requireArguments().getString("controllerId") ?: "",
                false,
            )
        }
    }

    /**
     * Sends isTimeSet as the text "true" or "false" through the view model; nodeId and security
     * come from the arguments, or are empty strings when absent.
     */
    fun sendIntervalValue(controllerId: String, isTimeSet: Boolean) {
        HomeDevicesViewModel.sendDevicePropertyValue(
            controllerId,
            requireArguments().getString("nodeId") ?: "",
            requireArguments().getString("security") ?: "",
            DevicePropertyValue().also { it.value = isTimeSet.toString() },
            null,
        )
    }

    /**
     * Must be called only while the view exists, because it dereferences binding!!.
     */
    fun setSaveLoading(isLoading: Boolean) {
        if (isLoading) {
            (binding!!.saveButton as CyberixButton).showLoading()
        } else {
            (binding!!.saveButton as CyberixButton).hideLoading()
        }
    }

    fun requestGuardStatus(controllerId: String) {
        val viewModel = devicesViewModel
        val nodeId = requireArguments().getString("nodeId") ?: ""
        val propertyId = requireArguments().getString("propertyId") ?: ""
        val intervalValue = value.toString()
        // The post runs on the IO scheduler and reports back on the main thread. Only a saved
        // interval reaches the view model; a failed post stops the spinner and tells the user.
        val disposable =
            ApiServiceClient(0)
                .postPropertyValue(controllerId, nodeId, propertyId, intervalValue)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    viewModel.updateDeviceProperty(controllerId, nodeId, propertyId, intervalValue)
                    setSaveLoading(false)
                }, {
                    setSaveLoading(false)
                    Toast.makeText(requireContext(), R.string.error_apply_settings, Toast.LENGTH_SHORT).show()
                })
        disposables.add(disposable)
    }

    /**
     * The text is value_range followed by lowercased "from" and "to" words around the two
     * arguments, such as "… from 1 to 60". The words are lowercased with Locale.ROOT, so the
     * result does not depend on the device locale.
     */
    fun showSummary(
        value: String,
        outputValue: String,
    ) {
        AppUtils.makeSnackbar(
            binding!!.root,
            getString(R.string.value_range) + " " +
                    getString(R.string.from).lowercase(Locale.ROOT) + " " +
                    value + " " +
                    getString(R.string.to).lowercase(Locale.ROOT) + " " +
                    outputValue,
            -1,
            null,
            Orientation.HORIZONTAL,
            null,
            SnackbarMargins(0, 0, 0, bottomMargin),
            Edge.BOTTOM,
            null,
            true,
        ).show()
    }

    /**
     * A parent RefreshableScreen closes itself; otherwise a DeviceSettingsActivity host pops this
     * fragment, and any other host activity is finished.
     */
    fun closeScreen() {
        when (val parent = parentFragment) {
            is RefreshableScreen -> parent.closeScreen()
            else -> when (val currentHost = activity) {
                is DeviceSettingsActivity -> currentHost.popFragment(false)
                else -> requireActivity().finish()
            }
        }
    }
}
