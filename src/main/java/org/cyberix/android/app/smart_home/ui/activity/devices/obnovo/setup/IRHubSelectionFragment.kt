/*
 * Shows every controller of the current house in a single-choice list and keeps one of them
 * selected for the setup wizard. onCreateView inflates the shared toolbar-and-list layout.
 * onViewCreated then copies homeViewModel.house.controllers into the adapter and preselects either
 * the wizard's obnoVo or the first connected controller. Every selection, whether from a tap
 * or from preselection, goes through selectController, which updates the stored id, the adapter
 * highlight and the host activity's intent together. argsOrEmpty later turns the stored id back
 * into a controller object for the next step.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import app.adapter.ChooseHouseAdapter
import org.cyberix.android.app.smart_home_services.databinding.FragmentIrHubSelectionBinding
import app.ir.wizard.IRWizardBaseFragment

import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.iotapi.entity.house.Controller

/**
 * Фрагмент для выбора ИК-контроллера.
 */
class IRHubSelectionFragment : IRWizardBaseFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that window
     * throws.
     */
    var _binding: FragmentIrHubSelectionBinding? = null
    private val binding get() = _binding!!

    /**
     * Tapping a row calls selectController with that row's id; the add row is hidden, so its
     * callback does nothing.
     */
    val controllerAdapter = app.adapter.ChooseHouseAdapter({ selectController(it as String) }, { })
            .apply { showAddItem = false }

    /**
     * Resolved on every read, so it reflects the latest selection. The controller is written into
     * the existing arguments bundle under "obnoVo", or into a new bundle when there are no
     * arguments.
     */
    override fun getArgsOrEmpty(): Bundle {
            val args = arguments ?: Bundle()
            args.putSerializable("obnoVo", homeViewModel.getControllerById(selectedControllerId))
            return args
        }

    val controllers = mutableListOf<Controller>()

    var selectedControllerId: String = ""


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentIrHubSelectionBinding.inflate(inflater)
        return binding.root
    }


    override fun onDestroyView() {
        binding.list.adapter = null
        super.onDestroyView()
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(binding) {
            hint.isVisible = false
            title.setText(R.string.choose_irc_bound)
            with(list) {
                (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
                adapter = controllerAdapter
                layoutManager = LinearLayoutManager(requireContext())
            }
            hint.setText(R.string.choose_a_controller)

            button.setOnClickListener { navigateToNextAction() }
        }

        controllers.clear()
        controllers.addAll(homeViewModel.house.controllers)
        // The adapter gets its own copy, so later changes to controllers do not reach it.
        controllerAdapter.setItems(ArrayList(controllers))
        binding.spinner.isVisible = false

        // If reading obnoVo throws, the catch falls back to the first connected controller.
        try {
            if (getObnoVo().id == "") {
                selectFirstBoundController()
            } else {
                selectController(getObnoVo().id)
            }
        } catch (e: Exception) {
            selectFirstBoundController()
        }
    }


    /**
     * Выбираем первый контроллер из спика подключенных
     */
    fun selectFirstBoundController() {
        // Iterates in house order. If no controller is connected, nothing is selected and
        // selectedControllerId keeps its previous value.
        for (controller in controllers) {
            if (controller.isConnected) {
                selectController(controller.id)
                break
            }
        }
    }


    override fun getScreenTitle(): String = resources.getString(R.string.choose_a_irc)


    override fun getNextAction(): Int = R.id.toDeviceType


    fun selectController(id: String) {
        selectedControllerId = id
        controllerAdapter.setSelectedId(id)
        // requireActivity throws when the fragment is detached, so the intent extra is written
        // only while the fragment is added.
        if (isAdded) {
            requireActivity().intent.putExtra("obnoVoId", id)
        }
    }

}
