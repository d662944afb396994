/*
 * Presents a bottom sheet that lists cameras grouped by house group so the user can choose which
 * ones fill a tariff's camera slots. The connect button then either starts a paid subscription
 * through PaymentViewModel or opens the tariff details screen. The tariff, the subscription and
 * two boolean flags come from the fragment arguments. In tariff-change mode the camera list is
 * built locally from the subscription's slots; otherwise it is requested from the repository and
 * comes back through the view model's paymentLoads live data. showCameras builds the adapter,
 * whose selection callbacks then set whether the connect button is enabled, and
 * availableCamerasResponse must be assigned before freeSlotCount or getSelectedCameras is read.
 */
package app.dispatch6

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import logging.Logger3 as Logger
import app.payment.PaymentViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.cyberix.android.app.smart_home_services.databinding.FragmentCamerasConnectionBottomSheetBinding as AlarmHintBinding
import app.common.snackbar.applyNavigationBarContrast
import app.common.snackbar.expandSheetMatchParent
import extensions.hide
import app.ui.widgets.TwoButtonDialog
import com.google.android.material.button.MaterialButton
import com.google.firebase.messaging.ThreeViewBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixProgressButton
import org.cyberix.android.iotapi.entity.tariff.AvailableCamera
import org.cyberix.android.iotapi.entity.tariff.AvailableCamerasInfo
import org.cyberix.android.iotapi.entity.tariff.AvailableCamerasResponse
import org.cyberix.android.iotapi.entity.tariff.OptionType
import org.cyberix.android.iotapi.entity.tariff.Slot
import org.cyberix.android.iotapi.entity.tariff.Subscription
import org.cyberix.android.iotapi.entity.tariff.SubscriptionPaidResponse
import org.cyberix.android.iotapi.entity.tariff.Tariff
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionBase
import org.cyberix.android.iotapi.entity.tariff.TariffSubscriptionPaid

/**
 * Hosts the camera-selection flow as a BottomSheetFragment. Its binding, adapter and response are
 * lateinit and become usable only after onCreateView, showCameras and the first data delivery
 * respectively.
 */
class CamerasConnectionBottomSheet(
    val openCameraConnection: ((String, String) -> Unit)? = null,
    private val onClose: (() -> Unit)? = null
) : BottomSheetDialogFragment(){
    /**
     * Assigned in onCreateView; every later view access goes through it, so reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var binding: AlarmHintBinding
    /**
     * Recreated each time showCameras runs with a non-empty list, and read only by
     * getSelectedCameras, which must therefore not run before that.
     */
    lateinit var adapter: CameraTariffAdapter

    /**
     * Assigned from either the locally built tariff-change data or each paymentLoads delivery;
     * freeSlotCount reads it.
     */
    internal lateinit var availableCamerasResponse: AvailableCamerasResponse

    /**
     * Read from the arguments in onViewCreated. A paid tariff relabels the connect button, and a
     * non-null tariff is required before a subscription is created.
     */
    internal var tariff: Tariff? = null
    private var errorDialog: TwoButtonDialog? = null

    /**
     * Lazy, so the arguments are read on first access rather than at construction; missing
     * arguments or a missing key give false.
     */
    private val isTariffChange by lazy { arguments?.getBoolean("key_is_tariff_change") ?: false }
    private val isPaidSubscription by lazy { arguments?.getBoolean("key_is_paid_subscription") ?: false }

    /**
     * Supplies the id passed to openTariffDetails and, in tariff-change mode, the camera slots
     * that are listed.
     */
    internal var subscription: Subscription? = null

    private val viewModel by viewModels<PaymentViewModel>()

    /**
     * Total minus used slots. For example, 4 total and 3 used gives 1, which switches
     * getSelectedCameras to single-choice mode and also becomes the adapter's maxCount.
     */
    val freeSlotCount: Int
        get() = availableCamerasResponse.totalCameraSlots - availableCamerasResponse.usedCameraSlots

    /**
     * Keeps only the camera ids, in list order, as the ArrayList that createPaidSubscription
     * takes.
     */
    private fun extractCameraIds(availableCameras: List<AvailableCamera>): ArrayList<String> {
        return ArrayList(availableCameras.map { it.cameraId })
    }

    val maxCameras = 12

    /**
     * Runs on every adapter item click and enables the connect button exactly when at least one
     * camera is selected.
     */
    private val cameraClickListener: (View, Int) -> Unit = { _, _ ->
        binding.connect.isEnabled = !getSelectedCameras().isNullOrEmpty()
    }

    internal fun getSelectedCameras(): List<AvailableCamera>? {
        // With a single free slot the adapter works in single-choice mode.
        return if (freeSlotCount == 1) {
            // In this mode the adapter tracks one selectedPosition; NO_POSITION means nothing is
            // picked, and the result is null.
            val position = adapter.selectedPosition
            val camera =
                if (position != RecyclerView.NO_POSITION) (adapter.items[position] as CameraCheckItem).camera
                else null
            // Wraps the single camera in a list, so callers treat both selection modes the same
            // way.
            camera?.let { listOf(it) }
        } else {
            // For any free-slot count other than 1, including zero, the adapter's multi-selection
            // list is returned.
            adapter.getSelectedCameras()
        }
    }

    /**
     * Builds the payment request from the tariff id, the id of its first price, the
     * isPaidSubscription flag and one CAMERA_SLOT option per camera id. For example, two ids give
     * two options in the same order.
     */
    internal fun createPaidSubscription(
        tariff: Tariff,
        cameraIds: ArrayList<String>
    ): TariffSubscriptionPaid {
        return TariffSubscriptionPaid(
            tariff.id,
            tariff.firstPrice?.id.orEmpty(),
            isPaidSubscription,
            buildList {
                cameraIds.forEach { id ->
                    add(TariffSubscriptionBase.SubscriptionOption(id, OptionType.CAMERA_SLOT))
                }
            }
        )
    }

    /**
     * Leaves the loading state for either the empty-state stub or the camera list. It runs once
     * for tariff-change data and on every paymentLoads emission otherwise.
     */
    internal fun showCameras(response: AvailableCamerasResponse) {
        binding.loadProgressBar.hide()
        // The button is shown first and hidden again only when the response is empty.
        binding.connect.visibility = View.VISIBLE
        // With no groups there is nothing to pick, so the list and the button are hidden and the
        // stub with its OK button is shown.
        if (response.availableCamerasInfo.isEmpty()) {
            binding.cameras.visibility = View.GONE
            binding.connect.visibility = View.GONE
            (binding.layoutServiceStub.b as LinearLayout).visibility = View.VISIBLE
        } else {
            val freeSlots = freeSlotCount
            // Flattens the groups into one list: for each group, an item with the group name and
            // no camera marked 2, then one item per camera marked 1. For example, groups of 3 and
            // 1 cameras give 6 items.
            val pseudoTree = mutableListOf<CameraCheckItem>()
            response.availableCamerasInfo.forEach {
                // Groups with an empty house group id get a localized placeholder name. Otherwise
                // houseGroupName must be non-null, or the !! throws.
                val groupName =
                    if (it.isHouseGroupIdEmpty) getString(R.string.without_group)
                    else it.houseGroupName!!
                pseudoTree += CameraCheckItem(groupName, null)
                it.cameras.forEach { camera ->
                    pseudoTree += CameraCheckItem(null, camera)
                }
            }
            // The free-slot count computed above caps how many cameras the adapter lets the user
            // pick. Its selection callback (ProgressButtonAction kind 2) sets the button state.
            adapter = CameraTariffAdapter(
                freeSlots,
                ArrayList(pseudoTree),
                ProgressButtonAction(this, 2)
            )

            binding.cameras.adapter = adapter
            binding.cameras.visibility = View.VISIBLE

            // Counts available cameras across all groups. With exactly one, the button starts
            // enabled; otherwise it starts disabled until a selection enables it.
            val allCameras = response.availableCamerasInfo.flatMap { it.cameras }.filter { it.available }
            binding.connect.setEnabled(allCameras.size == 1)
            // Only paid tariffs relabel the button; other tariffs keep the layout's text.
            tariff?.let {
                if (it.isPaid) {
                    binding.connect.setText(R.string.proceed_to_payment)
                }
            }
        }
    }

    /**
     * Opens the tariff details destination and pops the back stack up to and including
     * tariffConnectionFragment, so going back skips the connection flow. isPaidSubscription is
     * always sent as true.
     */
    fun openTariffDetails(subscriptionId: String) {
        Logger.log("openTariffDetailsFragment for subscriptionId $subscriptionId")
        val builder = NavOptions.Builder()
        builder.setPopUpTo(R.id.tariffConnectionFragment, true)
        val navOptions = builder.build()
        findNavController().navigate(
            R.id.tariffDetailsFragment,
            bundleOf(
                "subscriptionId" to subscriptionId,
                "isPaidSubscription" to true,
                "isTariffChange" to isTariffChange
            ),
            navOptions
        )
    }

    /**
     * Shows a one-button dialog built from string resources. It is stored in errorDialog so that
     * onDestroyView can dismiss it.
     */
    internal fun showErrorDialog(@StringRes title: Int, @StringRes message: Int) {
        val dialog = TwoButtonDialog(
            context = requireContext(),
            title = getString(title),
            summary = getString(message),
            leftButtonText = getString(R.string.ok_string_2)
        )
        dialog.leftClickAction = { dialog.dismiss() }
        errorDialog = dialog
        dialog.showSingleButton()
    }

    /**
     * Same as showErrorDialog but with ready-made text. Only the most recent dialog is tracked, so
     * each call replaces the stored reference.
     */
    internal fun showMessageDialog(title: String, summary: String) {
        val dialog = TwoButtonDialog(
            context = requireContext(),
            title = title,
            summary = summary,
            leftButtonText = getString(R.string.ok_string_2)
        )
        dialog.leftClickAction = { dialog.dismiss() }
        errorDialog = dialog
        dialog.showSingleButton()
    }

    /**
     * Inflates without a parent and builds AlarmHintBinding by hand, looking up each required
     * child in turn. id always holds the id being looked up, so the exception names the first one
     * that is missing.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_cameras_connection_bottom_sheet, null, false)
        // Binds the required views one by one and reports the first missing id.
        var id = R.id.backButton
        val backButton = ViewBindings.findChildViewById<ImageView>(view, id)
        if (backButton != null) {
            id = R.id.cameras
            val cameras = ViewBindings.findChildViewById<RecyclerView>(view, id)
            if (cameras != null) {
                id = R.id.connect
                val connect = ViewBindings.findChildViewById<CyberixProgressButton>(view, id)
                if (connect != null) {
                    id = R.id.layoutServiceStub
                    val layoutServiceStubView = ViewBindings.findChildViewById<View>(view, id)
                    if (layoutServiceStubView != null) {
                        val layoutServiceStub = ThreeViewBinding.bindServiceStub(layoutServiceStubView)
                        id = R.id.loadProgressBar
                        val loadProgressBar = ViewBindings.findChildViewById<ProgressBar>(view, id)
                        if (loadProgressBar != null) {
                            // The root ConstraintLayout fills two constructor arguments of the
                            // binding.
                            val root = view as ConstraintLayout
                            id = R.id.slide
                            // The slide view is only checked for presence; it is not stored in the
                            // binding.
                            if (ViewBindings.findChildViewById<LinearLayout>(view, id) != null) {
                                id = R.id.toolbarTitle
                                val toolbarTitle = ViewBindings.findChildViewById<TextView>(view, id)
                                if (toolbarTitle != null) {
                                    binding = AlarmHintBinding(
                                        root,
                                        backButton,
                                        cameras,
                                        connect,
                                        layoutServiceStub,
                                        loadProgressBar,
                                        root,
                                        toolbarTitle
                                    )
                                    return binding.root
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * Dismisses any open dialog before the view goes away, and clears the reference so it does not
     * outlive the view.
     */
    override fun onDestroyView() {
        errorDialog?.dismiss()
        errorDialog = null
        super.onDestroyView()
    }

    /**
     * Reads the arguments, sets up the stub and the buttons, then loads cameras either locally or
     * from the repository.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        expandSheetMatchParent()

        arguments?.also {
            // Both values are Serializable arguments; a missing key gives null.
            tariff = it.getSerializable("key_tariff") as Tariff?
            subscription = it.getSerializable("key_subscription") as Subscription?
        }

        // Without a tariff or a subscription there is nothing to show. Allowing state loss lets
        // the dismissal go through even after state has been saved.
        if (tariff == null && subscription == null) {
            dismissAllowingStateLoss()
        }

        (binding.layoutServiceStub.e as TextView)
            .setText(if (isTariffChange) R.string.no_available_cameras else R.string.choose_cameras_empty_title)
        (binding.layoutServiceStub.d as TextView)
            .setText(if (isTariffChange) R.string.no_available_cameras_desc else R.string.choose_cameras_empty_summary)
        (binding.layoutServiceStub.c as MaterialButton).text = getString(R.string.ok_string_2)
        (binding.layoutServiceStub.c as MaterialButton).setOnClickListener {
            dismiss()
        }
        (binding.layoutServiceStub.c as MaterialButton).setIcon(null)
        binding.backButton.setOnClickListener {
            dismiss()
        }

        // A connect click has three outcomes. In tariff-change or paid-subscription mode it only
        // opens the existing subscription's details, and does nothing when the id is null.
        // Otherwise it subscribes the selected cameras to the tariff through the view model.
        binding.connect.setOnClickListener {
            when {
                isTariffChange -> subscription?.id?.let(::openTariffDetails)

                isPaidSubscription -> subscription?.id?.let(::openTariffDetails)

                else -> {
                    val selected = getSelectedCameras()
                    // The local copy allows a smart cast, which the mutable property does not.
                    val tariff = tariff
                    if (tariff != null && selected != null) {
                        viewModel.subscribe(tariff, createPaidSubscription(tariff, extractCameraIds(selected)))
                    }
                }
            }
        }
        // A paid subscription answers with the order to pay, which the host screen pays.
        viewModel.yandexPayment.observe(viewLifecycleOwner) { state ->
            val order = state.data as SubscriptionPaidResponse?
            if (state.isSuccess() && order != null) {
                openCameraConnection?.invoke(order.confirmationUrl, order.orderId)
            } else if (state.isError()) {
                showErrorDialog(R.string.failed_to_connect_tariff, R.string.failed_to_connect_tariff_desc)
            }
        }
        // A free or demo tariff answers with the subscription, which its details screen shows.
        viewModel.subscriptionStatus.observe(viewLifecycleOwner) { state ->
            val subscription = state.data as Subscription?
            if (state.isSuccess() && subscription != null) {
                openTariffDetails(subscription.id)
            } else if (state.isError()) {
                showErrorDialog(R.string.failed_to_connect_tariff, R.string.failed_to_connect_tariff_desc)
            }
        }
        binding.cameras.layoutManager = LinearLayoutManager(context)

        // Tariff-change mode: the cameras come from the subscription's existing slots, so no
        // request is made.
        if (isTariffChange && subscription != null) {
            binding.toolbarTitle.text = getString(R.string.selecting_cameras_to_move)
            // Copied into a non-null local so the lambdas below can use it.
            val subscription = subscription!!

            availableCamerasResponse = AvailableCamerasResponse().also { camerasResponse ->
                camerasResponse.usedCameraSlots = tariff?.cameraSlots?.usedCount ?: 0
                // Slot counts come from the tariff and default to 0 when it or its cameraSlots is
                // absent, which makes freeSlotCount 0.
                camerasResponse.totalCameraSlots = tariff?.cameraSlots?.totalCount ?: 0

                camerasResponse.setAvailableCamerasInfo(ArrayList(buildList {
                    // One AvailableCamerasInfo per house-group slot. A null cameraSlots or slots
                    // list gives an empty list, which leads to the empty-state stub.
                    subscription.cameraSlots?.slots?.forEach { slot ->
                        add(
                            AvailableCamerasInfo().apply {
                                setHouseGroupId(slot.houseGroupId)
                                houseGroupName = slot.houseGroupName
                                // Slots without an entity id are dropped. Each remaining slot
                                // becomes a camera marked available, with the entity's id and
                                // name.
                                setCameras(ArrayList((slot.slots as List<Slot>)
                                    .filter { it.hasNoEntityId().not() }
                                    .map { apiSlot ->
                                        AvailableCamera().apply {
                                            setAvailable()
                                            cameraId = apiSlot.entityId
                                            cameraName = apiSlot.entityName
                                        }
                                    }))
                            }
                        )
                    }
                }))
            }

            showCameras(availableCamerasResponse)
        } else {
            // The observer is tied to the view lifecycle, so deliveries stop once the view is
            // destroyed.
            viewModel.paymentLoads.observe(viewLifecycleOwner) { state ->
                val response = state.data as AvailableCamerasResponse?
                if (state.isSuccess() && response != null) {
                    availableCamerasResponse = response
                    showCameras(response)
                } else if (state.isError()) {
                    showErrorDialog(R.string.title_load_available_cameras_error, R.string.description_load_available_cameras_error)
                }
            }
            val viewModel = viewModel
            viewModel.paymentLoads.setLoading()
            // Runs the request on the io scheduler and passes success or failure to the view model
            // on the main thread.
            val disposable = viewModel.repository
                .getAvailableCameras(subscription?.id, tariff?.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { viewModel.onAvailableCamerasLoaded(it) },
                    { viewModel.onAvailableCamerasFailed(it) }
                )
            // The request is tracked in the view model's disposables, so its lifetime is handled
            // there rather than by the fragment.
            viewModel.disposables.add(disposable)
        }

        applyNavigationBarContrast(R.color.white)
    }
}
