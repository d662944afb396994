/*
 * Shows the screen for subscribing to a tariff or changing one, driven by fragment arguments that
 * are read lazily. createBinding checks every required view, including two nested include
 * bindings, before building the binding. initObservers watches the view model's connection state,
 * and setupViews picks the title from isTariffChange and shows the progress bar. onStart requests
 * the tariff by id and sets white system-bar colours; onStop passes colorActivity instead of white
 * as the second colour, while the fragment stays registered for payment results through
 * getPaymentLauncher.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.stage.FunctionObserverAdapter as h1_2
import androidx.recyclerview.widget.RecyclerView
import app.dispatch6.BasePaymentFragment
import app.dispatch6.TariffConnectionArgs
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffCardBinding as AlarmHintBinding
import org.cyberix.android.app.smart_home_services.databinding.TariffConnectionBinding
import androidx.activity.result.contract.ActivityResultContracts
import org.cyberix.android.app.smart_home_services.databinding.LayoutRecurrentPaymentBinding
import logging.Logger
import app.ui.util.ViewUtils
import androidx.viewbinding.ViewBindings
import org.cyberix.android.app.smart_home_services.R
import app.ui.window.setWindowColors
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.iotapi.entity.tariff.Subscription

class TariffConnectionFragment : BasePaymentFragment<TariffConnectionBinding>() {

    /**
     * Each argument is resolved on first read and cached, independently of the others; setupViews
     * reads tariffId first.
     */
    val tariffId: String by lazy(TariffConnectionArgs(this, 0) as () -> String)
    /**
     * getCameraSlotCount reads this value; null means no subscription was supplied.
     */
    val subscription: Subscription? by lazy(TariffConnectionArgs(this, 1) as () -> Subscription?)
    val isTariffChange: Boolean by lazy(TariffConnectionArgs(this, 2) as () -> Boolean)
    val cameraSlots by lazy(TariffConnectionArgs(this, 3))
    /**
     * Built once when the fragment is constructed and returned by getPaymentLauncher.
     */
    val resultLauncher = registerResultLauncher(
        TariffConnectionPaymentResult(this), ActivityResultContracts.StartActivityForResult()
    )

    override fun getPaymentLauncher() = resultLauncher

    /**
     * cameraMovingIcon and tariffOptions are only checked for presence and are not passed to the
     * binding, but a missing one still aborts with the exception below.
     */
    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): TariffConnectionBinding {
        val root = inflater.inflate(R.layout.fragment_tariff_connection, container, false)
        // Holds the id of the view currently being looked up, reported if it is missing
        var missingId = R.id.cameraMoving
        val cameraMoving = ViewBindings.findChildViewById(root, R.id.cameraMoving) as ConstraintLayout?
        if (cameraMoving != null) {
            missingId = R.id.cameraMovingDescription
            val cameraMovingDescription = ViewBindings.findChildViewById(root, R.id.cameraMovingDescription) as TextView?
            if (cameraMovingDescription != null) {
                missingId = R.id.cameraMovingIcon
                if ((ViewBindings.findChildViewById(root, R.id.cameraMovingIcon) as ImageView?) != null) {
                    missingId = R.id.cameraMovingTitle
                    val cameraMovingTitle = ViewBindings.findChildViewById(root, R.id.cameraMovingTitle) as TextView?
                    if (cameraMovingTitle != null) {
                        missingId = R.id.progressButton
                        val progressButton = ViewBindings.findChildViewById(root, R.id.progressButton) as CyberixProgressButton?
                        if (progressButton != null) {
                            missingId = R.id.recurrentPayment
                            val recurrentPayment = ViewBindings.findChildViewById<View>(root, R.id.recurrentPayment)
                            if (recurrentPayment != null) {
                                val layoutRecurrenceBinding = LayoutRecurrentPaymentBinding.bind(recurrentPayment)
                                missingId = R.id.tariffAdvantagesRecycler
                                val tariffAdvantagesRecycler = ViewBindings.findChildViewById(root, R.id.tariffAdvantagesRecycler) as RecyclerView?
                                if (tariffAdvantagesRecycler != null) {
                                    missingId = R.id.tariffBannerLayout
                                    val tariffBannerLayout = ViewBindings.findChildViewById(root, R.id.tariffBannerLayout) as LinearLayout?
                                    if (tariffBannerLayout != null) {
                                        missingId = R.id.tariffConnectionBanner
                                        val tariffConnectionBanner = ViewBindings.findChildViewById<View>(root, R.id.tariffConnectionBanner)
                                        if (tariffConnectionBanner != null) {
                                            // The included banner gets its own binding object,
                                            // which is passed to the outer binding.
                                            val alarmHintBinding = AlarmHintBinding.bind(tariffConnectionBanner)
                                            missingId = R.id.tariffConnectionProgressBar
                                            val tariffConnectionProgressBar = ViewBindings.findChildViewById(root,
                                                R.id.tariffConnectionProgressBar) as ProgressBar?
                                            if (tariffConnectionProgressBar != null) {
                                                missingId = R.id.tariffLicenceAgreement
                                                val tariffLicenceAgreement = ViewBindings.findChildViewById(root,
                                                    R.id.tariffLicenceAgreement) as TextView?
                                                if (tariffLicenceAgreement != null) {
                                                    missingId = R.id.tariffOptions
                                                    if ((ViewBindings.findChildViewById(root, R.id.tariffOptions) as LinearLayout?) != null) {
                                                        // The root cast throws ClassCastException if the
                                                        // layout root is not a ConstraintLayout.
                                                        return TariffConnectionBinding(root as ConstraintLayout,
                                                            cameraMoving,
                                                            cameraMovingDescription,
                                                            cameraMovingTitle,
                                                            progressButton,
                                                            layoutRecurrenceBinding,
                                                            tariffAdvantagesRecycler,
                                                            tariffBannerLayout,
                                                            alarmHintBinding,
                                                            tariffConnectionProgressBar,
                                                            tariffLicenceAgreement
                                                        )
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
        // Reached only when a lookup returned null; the message names the id held in missingId at
        // that point.
        throw NullPointerException("Missing required view with ID: "
            .plus(root.getResources().getResourceName(missingId)))
    }

    /**
     * Returns null when no subscription argument exists, 0 when the subscription has no
     * cameraSlots, and usedCount otherwise; for example, a subscription with slots whose usedCount
     * is 3 gives 3.
     */
    fun getCameraSlotCount(): Int? {
        return subscription?.let { it.cameraSlots?.usedCount ?: 0 }
    }

    /** Hides the screen's progress bar, as a payment result the screen handles itself does. */
    fun hideProgress() = ViewUtils.setVisible(binding.tariffConnectionProgressBar, false)

    /**
     * The camera sheet's paid subscription hands back the order to pay; the payment starts with
     * the screen's recurrent-payment choice.
     */
    fun openPaymentActivity(confirmationUrl: String, orderId: String) =
        startPayment(confirmationUrl, orderId, binding.recurrentPayment.checkbox.isChecked)

    override fun initObservers() {
        // Observed through viewLifecycleOwner, so the observer goes away together with the view.
        viewModel.connectionState.observe(viewLifecycleOwner, h1_2(
            TariffConnectionRenderer(this), 14))
    }

    override fun setupViews() {
        Logger.tree.log("TARIFF_ID %s", tariffId)
        Logger.tree.log("IS_TARIFF_CHANGE %s", isTariffChange)
        // A tariff change and a new subscription get different titles from the same screen.
        val titleRes = if (isTariffChange) R.string.tariff_change else R.string.tariff_subscription_title
        val title = getString(titleRes)
        viewModel.title.setIdleWithValue(title)
        // The progress bar stays visible until code elsewhere hides it.
        ViewUtils.setVisible(binding.tariffConnectionProgressBar, true)
    }

    override fun onDestroy() {
        // The base implementation runs first, and then the view model's pendingWork is cleared and
        // connectionState reset.
        super.onDestroy()
        viewModel.pendingWork.clear()
        viewModel.connectionState.reset()
    }

    override fun onStart() {
        super.onStart()
        // The tariff is requested again on every start, so the screen reloads when the user comes
        // back to it.
        viewModel.loadTariff(tariffId)
        // The first colour argument is white both here and in onStop; only the second one differs
        // between start and stop.
        requireActivity().window.setWindowColors(R.color.white, R.color.white, true)
    }

    override fun onStop() {
        super.onStop()
        // Restores colorActivity as the second colour when the screen leaves the foreground,
        // undoing the white set in onStart.
        requireActivity().window.setWindowColors(R.color.white, R.color.colorActivity, true)
    }
}
