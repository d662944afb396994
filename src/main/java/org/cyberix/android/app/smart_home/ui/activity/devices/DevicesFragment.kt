/*
 * Shows the device types that can be added to a house, with a search field that filters them, and
 * sends the picked type as the device's class (setDeviceClass). onViewCreated
 * obtains HomeDevicesViewModel, wires the adapter and the view listeners, and observes the
 * device-class and router-info live data. It then starts loading the classes for the house and
 * device given in the arguments. handleAvailableClasses fills the adapter from the results, and
 * handleUpdatedDevice reports failures in a dialog. At most one ConfirmDialog is kept in
 * activeDialog, and it is closed together with the view.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices

import org.cyberix.android.core.model.toStateData
import app.resource.Resource
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.widgets.TwoButtonDialog as ConfirmDialog
import app.home2.ViewModelFactory
import org.cyberix.android.app.smart_home_services.databinding.FragmentDevicesBinding
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.Constants
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.model.StateData
import org.cyberix.android.iotapi.entity.device.AvailableDeviceClasses

class DevicesFragment : Fragment() {

    var activeDialog: ConfirmDialog? = null
    lateinit var adapter: DeviceTypeAdapter
    lateinit var devicesViewModel: HomeDevicesViewModel

    var _binding: FragmentDevicesBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; outside that window the !! throws
     * NullPointerException.
     */
    val binding get() = _binding!!
    /**
     * A missing argument falls back to an empty string, but requireArguments throws if the
     * fragment has no arguments at all.
     */
    val houseId: String by lazy { requireArguments().getString(Constants.HOUSE_ID).orEmpty() }
    val deviceId: String by lazy { requireArguments().getString(Constants.DEVICE_ID).orEmpty() }

    /**
     * Stays false until the first SUCCESS for the device classes, so no empty state is shown for a
     * list that was never loaded.
     */
    var viewModelsBound = false

    private var savedSoftInputMode: Int? = null

    private fun restoreSoftInputMode() {
        savedSoftInputMode?.let { activity?.window?.setSoftInputMode(it) }
        savedSoftInputMode = null
    }

    fun updateEmptyState() {
        // Example: once loaded, a query that matches no type empties filteredTypes, so
        // noResults shows and typesRecycler is removed from the layout. Clearing the query
        // reverses both.
        val isEmpty = viewModelsBound && adapter.filteredTypes.isEmpty()
        binding.noResults.isVisible = isEmpty
        binding.typesRecycler.isGone = isEmpty
    }

    fun showDialog(title: Int, message: Int) {
        // A dialog still on screen is dismissed first, so a quick second action replaces the
        // dialog instead of stacking another one.
        activeDialog?.takeIf { it.isShowing() }?.dismiss()
        activeDialog = null

        activeDialog = ConfirmDialog(
            requireContext(),
            getString(title),
            getString(message),
            getString(R.string.ok_string_2),
        )

        activeDialog?.showSingleButton()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        devicesViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeDevicesViewModel.getInstance()),
            defaultViewModelCreationExtras,
        )[HomeDevicesViewModel::class.java]

        // Both live data get setIdleLoaded and viewModelsBound is reset before the observers are
        // attached and loading starts.
        devicesViewModel.deviceClassesLiveData.setIdleLoaded()
        devicesViewModel.routerInfoLiveData.setIdleLoaded()
        viewModelsBound = false

        binding.selectButton.isEnabled = false
        // The adapter reports the picked type, or null once a filter clears the pick; the select
        // button sends the picked type (DeviceClassClickListener 0).
        adapter = DeviceTypeAdapter(requireContext()) { type ->
            binding.selectButton.isEnabled = type != null
        }
        binding.typesRecycler.layoutManager = LinearLayoutManager(requireContext())
        binding.typesRecycler.adapter = adapter

        // Filtering can empty or refill the list, so the empty state is recomputed after every
        // text change.
        binding.searchBar.setTextWatcher { text ->
            adapter.filter(text)
            updateEmptyState()
        }
        binding.searchBar.setBackButtonVisibility(false)
        binding.searchBar.setOnSearchFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // While the search field has focus, the soft keyboard is kept visible and
                // the spinner is made invisible but keeps its space in the layout.
                if (savedSoftInputMode == null) savedSoftInputMode = activity?.window?.attributes?.softInputMode
                activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
            } else {
                restoreSoftInputMode()
            }
            binding.spinner.isInvisible = hasFocus
        }
        binding.searchBar.setOnBackButtonClickListener {
            // The query is reset first; focus is cleared only when the search view is visible.
            binding.searchBar.setText("")
            binding.searchBar.takeIf { it.isVisible }?.clearFocus()
        }

        binding.selectButton.setOnClickListener(DeviceClassClickListener(this, 0))

        // Retry: the empty state goes, the spinner shows and the classes load again.
        binding.emptyState.setOnLeftButtonClick(DeviceListStateAction(this, 2))

        devicesViewModel.deviceClassesLiveData.observe(viewLifecycleOwner) { handleAvailableClasses((it as Resource<*>?).toStateData<Any?>()) }

        devicesViewModel.routerInfoLiveData.observe(viewLifecycleOwner) { handleUpdatedDevice((it as Resource<*>?).toStateData<Any?>()) }

        devicesViewModel.loadAvailableDeviceClasses(
            houseId,
            deviceId,
        )
    }

    private fun handleAvailableClasses(state: StateData<*>) {
        when (state.status) {
            StateData.DataStatus.LOADING -> {
                // While loading, both the empty-state button and the list are hidden.
                binding.noResults.isGone = true
                binding.typesRecycler.isVisible = false
            }

            StateData.DataStatus.SUCCESS -> {
                viewModelsBound = true
                // Data that is not a List is treated as an empty list; statuses other than LOADING
                // and SUCCESS leave the views unchanged.
                adapter.setItems((state.data as? AvailableDeviceClasses)?.availableClasses.orEmpty())
                updateEmptyState()
            }

            else -> Unit
        }
    }

    private fun handleUpdatedDevice(state: StateData<*>) {
        when (state.status) {
            // Loading and success need no UI; any other status shows the access-denied dialog with
            // a retry message.
            StateData.DataStatus.LOADING, StateData.DataStatus.SUCCESS -> Unit

            else -> showDialog(R.string.access_denied, R.string.access_denied_to_camera_retry)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentDevicesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // The dialog is dismissed here so it does not outlive the view that showed it, and the
        // binding is dropped only after super.onDestroyView.
        activeDialog?.takeIf { it.isShowing() }?.dismiss()
        activeDialog = null
        restoreSoftInputMode()
        super.onDestroyView()
        _binding = null
    }
}
