/*
 * Shows the details of one subscription: camera slot usage, the connected cameras list, a payment
 * error banner or a payment management button, and a gradient theme taken from the subscription
 * style. createBinding inflates the layout and fills the binding by hand. setupViews sets the
 * title, shows the progress bar, wires the management button and attaches the cameras adapter.
 * initObservers hands viewModel.state a callback that drives the screen. onResume requests the
 * subscription by its "subscriptionId" argument and recolors the host toolbar and window; onPause
 * reverts those colors, so the two must stay paired.
 */
package org.cyberix.android.app.smart_home.ui.activity.tariff.fragments

import androidx.activity.result.contract.ActivityResultContracts
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import app.ui.stage.FunctionObserverAdapter as h1_2
import androidx.recyclerview.widget.RecyclerView
import app.dispatch6.BasePaymentFragment
import app.dispatch6.MultiItemAdapter
import app.dispatch6.TariffDetailsCallback
import app.dispatch6.TariffDetailsClickListener
import app.dispatch6.TariffDetailsClickListener2
import logging.Logger3 as Logger
import org.cyberix.android.app.smart_home_services.databinding.FragmentTariffDetailsBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutPaymentErrorBannerBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutPaymentManagementBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffCamerasBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffNoCamerasBinding
import org.cyberix.android.app.smart_home_services.databinding.LayoutTariffRecommendationBinding
import app.settings.AppSettings.dpToPx
import app.common.snackbar.AppUtils.getTintedDrawable
import app.ui.message.MessageBar
import androidx.navigation.fragment.findNavController
import app.ui.util.setVisible
import app.ui.util.show
import androidx.viewbinding.ViewBindings.findChildViewById
import app.ui.window.setWindowColors
import androidx.core.os.bundleOf as toBundle
import app.camera3.CacheStreamCallback as SimpleCallback
import org.cyberix.android.app.smart_home.ui.activity.tariff.TariffsActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixSettingsButton
import org.cyberix.android.core.ui.CyberixTariffButton
import org.cyberix.android.core.ui.ShadowLayout
import org.cyberix.android.iotapi.entity.tariff.CameraSlots
import org.cyberix.android.iotapi.entity.tariff.PaymentStatus
import org.cyberix.android.iotapi.entity.tariff.Subscription
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

class TariffDetailsFragment : BasePaymentFragment<FragmentTariffDetailsBinding>() {

    /**
     * Assigned in setupViews; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: MultiItemAdapter

    /**
     * Null until assigned from outside this class. onResume applies the gradient only when it is
     * set and has a style, and openConnectionScreen passes it on, null or not.
     */
    @JvmField
    var subscription: Subscription? = null

    companion object {

        /**
         * Dereferences binding with !!, so it may only be called while the fragment's view exists.
         * It shows a success message with a check icon tinted green40.
         */
        fun TariffDetailsFragment.showCamerasConnectedSnackbar() {
            val root = binding!!.root
            val drawable = getTintedDrawable(
                requireContext(),
                R.drawable.ic_symbol_check,
                R.color.green40,
            )
            MessageBar(R.string.cameras_successfully_connected, null, root, drawable).show()
        }

        /**
         * Compares calendar days in the device time zone, ignoring time of day. For example, an
         * end later today gives 0 days and returns true, an end tomorrow gives 1 and returns
         * false, and a past end gives a negative count and returns true.
         */
        fun Subscription.isDemoPeriodExpired(): Boolean {
            val today = LocalDate.now()
            val endDate = Instant.ofEpochMilli(endTimeMillis)
                .atZone(ZoneId.systemDefault())
                .toLocalDate()

            // Если разница >= 1 дня → еще есть время
            return ChronoUnit.DAYS.between(today, endDate) < 1
        }
    }

    /**
     * Built in a field initializer, so it exists from construction onward; getPaymentLauncher
     * hands this same instance to the base class.
     */
    val connectionLauncher =
        registerResultLauncher(
            TariffDetailsPaymentResult(this),
            ActivityResultContracts.StartActivityForResult()
        )

    override fun getPaymentLauncher() = connectionLauncher

    // Looks up a child view and fails with the same message as generated view bindings
    private inline fun <reified T : View> View.requireChildView(id: Int): T =
        findChildViewById(this, id) as T?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    /**
     * Each lookup throws NullPointerException naming the missing resource. Nested views are
     * searched inside their own container, so ids that repeat across included layouts, such as
     * container or icon, resolve within the right block. The casts to LinearLayout, ShadowLayout,
     * ConstraintLayout and NestedScrollView throw ClassCastException if the layout changes those
     * root types.
     */
    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentTariffDetailsBinding {
        val view = inflater.inflate(R.layout.fragment_tariff_details, container, false)

        val camerasView = view.requireChildView<View>(R.id.camerasContainer)
        val tariffCameraCount = camerasView.requireChildView<TextView>(R.id.tariffCameraCount)
        val connectAnotherButton = camerasView.requireChildView<Button>(R.id.tariffCamerasConnectAnother)
        val camerasRecycler = camerasView.requireChildView<RecyclerView>(R.id.tariffCamerasRecycler)
        val camerasContainer = LayoutTariffCamerasBinding(
            camerasView as LinearLayout,
            tariffCameraCount,
            connectAnotherButton,
            camerasRecycler,
        )

        val changeTariff = view.requireChildView<Button>(R.id.change_tariff)
        val connectedCamerasView = view.requireChildView<ShadowLayout>(R.id.connectedCamerasView)
        val gradientLayout = view.requireChildView<View>(R.id.gradientLayout)

        val noCamerasView = view.requireChildView<View>(R.id.noCamerasContainer)
        val cameraCountNoCameras = noCamerasView.requireChildView<TextView>(R.id.tariffCameraCountNoCameras)
        val noConnectedText = noCamerasView.requireChildView<TextView>(R.id.tariffCameraNoConnected)
        val connectFirstButton = noCamerasView.requireChildView<Button>(R.id.tariffCamerasConnectFirst)
        val noCamerasContainer = LayoutTariffNoCamerasBinding(
            noCamerasView as LinearLayout,
            cameraCountNoCameras,
            noConnectedText,
            connectFirstButton,
        )

        val paymentContainer = view.requireChildView<FrameLayout>(R.id.paymentContainer)
        val progressBar = view.requireChildView<ProgressBar>(R.id.paymentDetailsProgressBar)

        val errorBannerView = view.requireChildView<View>(R.id.paymentErrorBanner)
        val disconnectionDate = errorBannerView.requireChildView<TextView>(R.id.disconnectionDate)
        val errorDescription = errorBannerView.requireChildView<TextView>(R.id.errorDescription)
        val errorIcon = errorBannerView.requireChildView<ImageView>(R.id.errorIcon)
        val errorTitle = errorBannerView.requireChildView<TextView>(R.id.errorTitle)
        val payButton = errorBannerView.requireChildView<Button>(R.id.pay)
        val subscribeToPremium = errorBannerView.requireChildView<Button>(R.id.subscribeToPremium)
        val paymentErrorBanner = LayoutPaymentErrorBannerBinding(
            errorBannerView as ShadowLayout,
            disconnectionDate,
            errorDescription,
            errorIcon,
            errorTitle,
            payButton,
            subscribeToPremium,
        )

        val paymentManagementView = view.requireChildView<View>(R.id.paymentManagementButton)
        val arrow = paymentManagementView.requireChildView<ImageView>(R.id.arrow)
        val managementContainer = paymentManagementView.requireChildView<ConstraintLayout>(R.id.container)
        val icon = paymentManagementView.requireChildView<ImageView>(R.id.icon)
        val paymentControl = paymentManagementView.requireChildView<TextView>(R.id.paymentControl)
        val status = paymentManagementView.requireChildView<TextView>(R.id.status)
        val paymentManagementButton = LayoutPaymentManagementBinding(
            paymentManagementView as ShadowLayout,
            arrow,
            managementContainer,
            icon,
            paymentControl,
            status,
        )

        val recommendationView = view.requireChildView<View>(R.id.recommendation)
        val badge = recommendationView.requireChildView<CyberixTariffButton>(R.id.badge)
        val changeTariffButton = recommendationView.requireChildView<Button>(R.id.changeTariffButton)
        val description = recommendationView.requireChildView<TextView>(R.id.description)
        val duration = recommendationView.requireChildView<TextView>(R.id.duration)
        val price = recommendationView.requireChildView<TextView>(R.id.price)
        val recommendationLayout = recommendationView as ConstraintLayout
        val recommendation = LayoutTariffRecommendationBinding(
            recommendationLayout,
            badge,
            changeTariffButton,
            description,
            duration,
            price,
        )

        val recommendationTitle = view.requireChildView<TextView>(R.id.recommendationTitle)
        // Looked up only so that a layout without this Space fails here, like the other required
        // views; the result is not kept.
        view.requireChildView<Space>(R.id.space)
        val tariffConditionsButton = view.requireChildView<CyberixSettingsButton>(R.id.tariffConditionsButton)

        return FragmentTariffDetailsBinding(
            view as NestedScrollView,
            camerasContainer,
            changeTariff,
            connectedCamerasView,
            gradientLayout,
            noCamerasContainer,
            paymentContainer,
            progressBar,
            paymentErrorBanner,
            paymentManagementButton,
            recommendation,
            recommendationTitle,
            tariffConditionsButton
        )
    }

    /**
     * Passes viewLifecycleOwner rather than the fragment itself, so the observation is tied to the
     * view's lifetime, not the fragment's.
     */
    override fun initObservers() {
        Logger.debug("initObservers")

        viewModel.state.observe(viewLifecycleOwner, TariffDetailsCallback(this, 0)::invoke)
    }

    override fun setupViews() {
        // The subscription title comes from the fragment arguments and is inserted into the
        // tariff_name format before being pushed to the shared title.
        val title = resources.getString(R.string.tariff_name, getStringArgument("subscriptionTitle"))
        viewModel.title.setIdleWithValue(title)
        binding!!.paymentDetailsProgressBar.show()

        (binding!!.paymentManagementButton.root as ShadowLayout).setOnClickListener(
            TariffDetailsClickListener2(this, 2)
        )

        // The item animator is cleared right after attaching, so list updates redraw without
        // change animations.
        adapter = MultiItemAdapter(SimpleCallback(18))

        binding!!.camerasContainer.tariffCamerasRecycler.adapter = adapter
        binding!!.camerasContainer.tariffCamerasRecycler.itemAnimator = null
    }

    /**
     * requireArguments throws IllegalStateException if the fragment was created without an
     * arguments bundle.
     */
    /** Hides the progress bar setupViews shows, before a payment result reloads the subscription. */
    fun hideProgress() = binding!!.paymentDetailsProgressBar.setVisible(false)

    fun getStringArgument(key: String): String = requireArguments().getString(key, "")

    /** The camera connection sheet's action: reloads the subscription and confirms the connection. */
    fun onCamerasConnected() {
        viewModel.getSubscriptionWithPaymentStatus(getStringArgument("subscriptionId"), SimpleCallback(7))
        showCamerasConnectedSnackbar()
    }

    fun openConnectionScreen(tariffId: String, fromRecommendation: Boolean?) {
        // The bundle marks the navigation as a tariff change and carries the current subscription,
        // which may be null, plus the nullable fromRecommendation flag.
        val sections = toBundle("isTariffChange" to true, "subscription" to subscription, "tariffId" to tariffId, "fromRecommendation" to fromRecommendation)
        findNavController().navigate(R.id.tariffConnectionFragment, sections, null)
    }

    fun setCameraCountText(textView: TextView, cameraSlots: CameraSlots) {
        // Both counts are converted to strings and substituted in order; with usedCount 3 and
        // totalCount 5, the tariff_camera_count format receives "3" then "5".
        textView.text = String.format(
            getString(R.string.tariff_camera_count),
            cameraSlots.usedCount.toString(),
            cameraSlots.totalCount.toString()
        )
    }

    /**
     * The banner and the management button are mutually exclusive: true shows the banner and
     * removes the button from layout with GONE, false does the reverse.
     */
    fun setPaymentStateVisibility(visible: Boolean) {
        (binding!!.paymentErrorBanner.root as ShadowLayout).setVisibility(if (visible) View.VISIBLE else View.GONE)
        (binding!!.paymentManagementButton.root as ShadowLayout).setVisibility(if (visible) View.GONE else View.VISIBLE)
    }

    /**
     * Builds a left-to-right linear gradient between the two style colors.
     */
    fun applyGradientBackground(startColor: Int, endColor: Int) {
        val backgroundDrawable = GradientDrawable().apply {
            colors = intArrayOf(startColor, endColor)
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            gradientType = GradientDrawable.LINEAR_GRADIENT

            val radius = dpToPx(30f)
            // cornerRadii holds x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so the top stays square and both bottom corners get a 30 dp
            // radius.
            cornerRadii = floatArrayOf(0f, 0f, 0f, 0f, radius, radius, radius, radius)
        }

        // The same drawable instance is shared by the window background and gradientLayout.
        requireActivity().window.setBackgroundDrawable(backgroundDrawable)
        binding!!.gradientLayout.background = backgroundDrawable

        // The toolbar gets its own gradient with no rounded corners. The cast to TariffsActivity
        // throws if the fragment is hosted by another activity.
        val backgroundDrawable2 = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                startColor,
                endColor
            )
        )
        (requireActivity() as TariffsActivity).findViewById<ConstraintLayout>(R.id.customToolbar).background =
            backgroundDrawable2
    }

    fun updateCamerasVisibility(hasCameras: Boolean, showShadow: Boolean) {
        // connectedCamerasView is made visible unconditionally. The cameras block shows when
        // hasCameras is true and the no-cameras block when it is false. The TextView in slot c
        // needs both flags, so hasCameras false hides it whatever showShadow is.
        binding!!.connectedCamerasView.setVisibility(View.VISIBLE)
        binding!!.camerasContainer.root.setVisibility(if (hasCameras) View.VISIBLE else View.GONE)
        binding!!.camerasContainer.tariffCameraCount.setVisibility(if (hasCameras && showShadow) View.VISIBLE else View.GONE)
        binding!!.noCamerasContainer.root.setVisibility(if (hasCameras) View.GONE else View.VISIBLE)
    }

    /**
     * Branch order decides precedence: an inactive subscription takes the inactive texts even if
     * it is an expired demo, and payment statuses are read only when neither earlier case holds.
     * The four known payment statuses set only the title and description, leaving the other banner
     * views as they were. Any other status hides the banner and shows the management button.
     */
    fun bindSubscription(subscription: Subscription) {
        // Определяем состояние подписки
        with(binding!!.paymentErrorBanner) {
            when {
                // Кейс: Подписка не активна
                subscription.isNotActive -> {
                    errorTitle.setText(R.string.tariff_inactive)
                    errorIcon.setVisibility(View.VISIBLE)
                    errorDescription.setText(R.string.tariff_inactive_desc)
                    pay.setVisible(false)
                    subscribeToPremium.setVisible(true)
                    subscribeToPremium.setText(R.string.select_new_tariff)
                    subscribeToPremium.setOnClickListener(
                        TariffDetailsClickListener(
                            this@TariffDetailsFragment,
                            subscription,
                            1
                        )
                    )
                }

                // Кейс: Демо-период завершился
                subscription.isDemo && subscription.isDemoPeriodExpired() -> {
                    errorTitle.setText(R.string.demo_tariff_period_over)
                    errorDescription.text = getString(
                        R.string.demo_tariff_period_over_desc,
                        subscription.targetTariffInfo.tariffName
                    )
                    errorDescription.setVisibility(if (subscription.hasTargetTariff()) View.VISIBLE else View.GONE)
                    pay.setVisible(false)
                    errorIcon.setVisibility(View.GONE)

                    // Если есть целевой тариф - показываем кнопку смены
                    if (subscription.hasTargetTariff()) {
                        subscribeToPremium.setVisible(true)
                        subscribeToPremium.text = getString(
                            R.string.change_tariff_for,
                            subscription.targetTariffInfo.tariffName
                        )
                        subscribeToPremium.setOnClickListener(
                            TariffDetailsClickListener(
                                this@TariffDetailsFragment,
                                subscription,
                                2
                            )
                        )
                    }
                }

                // Кейс: Проблемы с оплатой
                else -> {
                    // Logs the status before branching, so an unmatched value can still be seen in
                    // the log.
                    Logger.info("Subscription payment status is %s", subscription.paymentStatus)
                    when (subscription.paymentStatus) {
                        PaymentStatus.NOT_PAID -> {
                            errorTitle.setText(R.string.tariff_not_paid)
                            errorDescription.setText(R.string.tariff_not_paid_desc)
                        }

                        PaymentStatus.PAYMENT_ERROR -> {
                            errorTitle.setText(R.string.failed_to_pay)
                            errorDescription.setText(R.string.failed_to_pay_desc2)
                        }

                        PaymentStatus.NOT_ENOUGH_MONEY_ERROR -> {
                            errorTitle.setText(R.string.not_enough_money2)
                            errorDescription.setText(R.string.not_enough_money_desc2)
                        }

                        PaymentStatus.BANK_CARD_EXPIRED_ERROR -> {
                            errorTitle.setText(R.string.card_expired)
                            errorDescription.setText(R.string.card_expired_desc2)
                        }
                        else -> setPaymentStateVisibility(false)
                    }
                }
            }

            // Runs after every branch, including the one that hides the banner. The date and time
            // are formatted from deactivationTimeMillis in the default locale and time zone; in an
            // English locale that gives, for example, "5 March" and "14:30" on a 24-hour clock.
            val formattedDate = SimpleDateFormat(
                "d MMMM", Locale.getDefault()
            ).format(Date(subscription.deactivationTimeMillis))
            val formattedTime = SimpleDateFormat(
                "HH:mm", Locale.getDefault()
            ).format(Date(subscription.deactivationTimeMillis))

            disconnectionDate.text = getString(R.string.subscription_disconnected_date, formattedDate, formattedTime)

            pay.setOnClickListener(
                TariffDetailsClickListener(
                    this@TariffDetailsFragment,
                    subscription,
                    3
                )
            )
        }
    }

    /**
     * The state call runs on every start, after the base class has started.
     */
    override fun onStart() {
        super.onStart()
        viewModel.state.reset()
    }

    override fun onResume() {
        super.onResume()
        // Requests the subscription on every resume, so returning to this screen fetches it again
        // instead of reusing the previous result.
        viewModel.getSubscriptionWithPaymentStatus(getStringArgument("subscriptionId"), SimpleCallback(7))
        (requireActivity() as TariffsActivity).findViewById<ImageView>(R.id.onBackToHome).setColorFilter(Color.WHITE)
        (requireActivity() as TariffsActivity).findViewById<TextView>(R.id.toolbarTitle)
            .setTextAppearance(R.style.Title2Style_White)
        // The window colors switch to the transparent variant so the gradient shows behind the
        // system bars; onPause sets them back to white.
        requireActivity().window.setWindowColors(
            R.color.transparent,
            R.color.colorActivity,
            false
        )
        // The gradient is applied here only from a subscription this fragment already holds.
        subscription?.let { subscription ->
            subscription.style?.let { style ->
                applyGradientBackground(
                    style.backgroundColorStartColor,
                    style.backgroundColorEndColor
                )
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Reverts the toolbar to a white background, the back icon to colorAccent and the title to
        // Title2Style, undoing what onResume and applyGradientBackground set on the shared
        // activity views.
        viewModel.subscriptionDisposables.clear()
        (requireActivity() as TariffsActivity).findViewById<ConstraintLayout>(R.id.customToolbar)
            .setBackgroundColor(Color.WHITE)
        (requireActivity() as TariffsActivity).findViewById<ImageView>(R.id.onBackToHome)
            .setColorFilter(requireContext().getColor(R.color.colorAccent))
        (requireActivity() as TariffsActivity).findViewById<TextView>(R.id.toolbarTitle)
            .setTextAppearance(R.style.Title2Style)
        requireActivity().window.setWindowColors(
            R.color.white,
            R.color.colorActivity,
            true
        )
    }
}
