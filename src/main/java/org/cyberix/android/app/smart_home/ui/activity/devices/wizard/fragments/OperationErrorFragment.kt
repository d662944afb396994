/*
 * Error step shown when adding a device fails. It shows the cannot-add-device message with the
 * progress frame visible and the content frame hidden. It offers retry, support and cancel
 * actions, each handled by OperationErrorClickListener with its own index: 0, 1 or 2. Creating the
 * view also reloads the current house and initializes the device manager.
 */
package org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import org.cyberix.android.app.smart_home_services.databinding.FragmentOperationErrorBinding
import app.ui.stage.OperationErrorClickListener
import app.ui.stage.WizardStepFragment
import app.util2.highlightText
import org.cyberix.android.app.smart_home_services.R

class OperationErrorFragment :
    WizardStepFragment() {

    override fun getNavigationId(): Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentOperationErrorBinding.inflate(inflater, container)
        return binding().root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun getBackgroundColorRes(): Int = R.color.bg

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding().retryButton.setOnClickListener(OperationErrorClickListener(this, 0))
        binding().supportLink.highlightText(getString(R.string.try_again_or_contact_support), getString(
                R.string.contact_support_simple), requireContext().getColor(R.color.colorAccent))
        binding().supportLink.setOnClickListener(OperationErrorClickListener(this, 1))
        binding().cancelButton.setOnClickListener(OperationErrorClickListener(this, 2))
        house.loadCurrentHouse(false)
        deviceManager.initialize()
        binding().messageText.setText(R.string.cannot_add_device)
        binding().contentFrame.visibility = View.GONE
        binding().progressFrame.visibility = View.VISIBLE
        binding().let {
            it.retryButton.visibility = View.VISIBLE
            it.supportLink.visibility = View.VISIBLE
            it.cancelButton.visibility = View.VISIBLE
        }
        resetProgress()
    }

    override fun isProcessAdding(): Boolean = true

    /** Cancel on the error step leaves the adding flow: the wizard screen closes. */
    fun dismissSheet() = finishActivity()

    private var binding: FragmentOperationErrorBinding? = null

    /**
     * Throws when called outside the view's lifetime, because binding is null before onCreateView
     * and after onDestroyView.
     */
    fun binding(): FragmentOperationErrorBinding = requireNotNull(binding)

}
