/*
 * Collects a support ticket with a title of up to 30 signs, a mandatory summary of up to 250
 * signs, a device type, a brand and an optional photo, then reports how sending ended. onCreate
 * gets the view models and registers the back handler and activity-result launchers. onCreateView
 * finds the views, wraps them in a binding renderer and an outer renderer, wires the listeners and
 * restores the input. initViews attaches the text watchers, the device-type result listener and
 * any restored photo. The outcome depends on the "key_create_issue_for_result" intent extra: with
 * it, the activity finishes or shows a snackbar; without it, the fragment navigates and posts a
 * result under "requestKey".
 */
package org.cyberix.android.app.smart_home.ui.activity.home.support_center

import android.content.Intent
import androidx.viewbinding.ViewBindings
import adapters.PhotoAdapter
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import callbacks.ActionResult
import app.lambda.BackPressCallback
import activity.contract.ActivityContract
import androidx.activity.result.contract.ActivityResultContracts
import org.cyberix.android.app.smart_home_services.databinding.ToolbarBinding
import app.support.model.DeviceType
import app.ui.widgets.TwoButtonDialog
import app.helpers.AppHelper
import app.home2.HomeViewModel
import home.ViewModelFactory
import io.appmetrica.analytics.AppMetrica
import androidx.activity.result.ActivityResultLauncher
import app.chat.ReportIssueAction
import listeners.ReportTextWatcher
import app.chat.SubmitTicketClickListener
import logging.Logger
import androidx.activity.result.PickVisualMediaRequest
import androidx.navigation.NavOptions
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditText
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.entity.account.UserInfo
import rendering.ReportIssueRenderer
import app.camera.settings.TaggedCallback
import org.cyberix.android.core.ui.ShadowSnackbar
import app.support.BaseBackFragment
import app.support.BaseViewModel
import app.support.FileUploader
import app.support.IrVendorResultCallback
import app.ui.window.WindowBars

class ReportIssueFragment : BaseBackFragment() {
    private lateinit var reportViewModel: FileUploader
    private var captureLauncher: ActivityResultLauncher<Intent>? = null
    internal var isNewPlatform: Boolean = true

    internal lateinit var renderer: ReportIssueRenderer
    private var chosenPhoto: Uri? = null
    internal lateinit var mHomeViewModel: HomeViewModel
    private lateinit var issueViewModel: BaseViewModel
    /** The view model the ticket request runs on (its disposables and support API). */
    internal val reportIssueViewModel: BaseViewModel get() = issueViewModel
    /** The photo attached to the ticket, if any. */
    internal val attachmentUri: Uri? get() = chosenPhoto
    /** Starts the IR vendor picker; its result comes back through IrVendorResultCallback. */
    internal val irVendorLauncher: ActivityResultLauncher<Intent> get() = captureLauncher!!
    private lateinit var pickMedia: ActivityResultLauncher<Any?>
    private var pickMediaRequested: Boolean = false


    /**
     * With the "key_create_issue_for_result" extra, this screen is the whole activity, so the
     * activity finishes. Otherwise only this destination is popped from the nav graph.
     */
    fun closeScreen() {
        if (requireActivity().intent.hasExtra("key_create_issue_for_result")) {
            requireActivity().finish()
        } else {
            navController.navigateUp()
        }
    }


    // The brand item is only shown for AC and TV devices when the home has devices
    fun updateDeviceTypeVisibility() {
        // The device type kept by the renderer is read here, so it must be set before this runs,
        // as onCreateView does. For example, a non-empty house list with TV shows the brand item,
        // while an empty house list with AC hides it.
        val type = renderer.titleInputOrDeviceType as DeviceType
        val isVisible = !mHomeViewModel.houseInfos.isNullOrEmpty() &&
            (type == DeviceType.AC || type == DeviceType.TV)

        ((renderer.rootOrBinding as ReportIssueRenderer).brandItem as CyberixListItem).visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }


    fun showSendError() {
        // Loading ends and the button is enabled again so the user can resend the same input.
        val sendButton = (renderer.rootOrBinding as ReportIssueRenderer).sendButtonOrDialog as CyberixButton
        sendButton.hideLoading()
        sendButton.setEnabled(true)
        // In result mode the screen stays open and shows a snackbar, so the typed text is kept. In
        // navigation mode the previous screen gets "error" under "requestKey".
        if (requireActivity().intent.hasExtra("key_create_issue_for_result")) {
            ShadowSnackbar(
                title = R.string.ticket_sent_error,
                subtitle = R.string.ticket_sent_summary_error,
                rootView = (renderer.rootOrBinding as ReportIssueRenderer).rootOrBinding as ConstraintLayout
            ).showSnackbar()
        } else {
            val result = Bundle().apply { putString("result", "error") }
            navController.navigateUp()
            parentFragmentManager.setFragmentResult("requestKey", result)
        }
    }


    fun showTicketSent() {
        ((renderer.rootOrBinding as ReportIssueRenderer).sendButtonOrDialog as CyberixButton).hideLoading()
        val role = HomeViewModel.getInstance().userInfo.role
        // The event name gets a prefix for demo roles: a demo user reports "demo_feedback_success"
        // and any other role reports "feedback_success".
        AppMetrica.reportEvent((if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "feedback_success")
        if (requireActivity().intent.hasExtra("key_create_issue_for_result")) {
            requireActivity().setResult(Activity.RESULT_OK)
            requireActivity().finish()
        } else {
            // Platform version 1.25 gets the deprecated result instead of the created issues screen
            val isDeprecatedPlatform = readPlatformVersion() == 1.25f
            if (!isDeprecatedPlatform &&
                navController.currentBackStackEntry?.destination?.id != R.id.createdIssuesFragment
            ) {
                navController.navigate(R.id.createdIssuesFragment, Bundle().apply {
                    putBoolean("show_ticket_sent_snackbar", true)
                }, NavOptions.Builder().setPopUpTo(R.id.supportCenterFragment, false).build())
            } else {
                val result = Bundle().apply {
                    putString("result", if (isDeprecatedPlatform) "success_deprecated" else "success")
                }
                // The screen closes first, and then the result is posted under the same
                // "requestKey" used by showSendError.
                closeScreen()
                parentFragmentManager.setFragmentResult("requestKey", result)
            }
        }
    }


    fun launchPhotoPicker() {
        // The flag is set before launch, so further taps while it is set open no second picker.
        if (pickMediaRequested) return
        pickMediaRequested = true
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    /** A picked photo becomes the ticket's one attachment and is shown; the picker may open again. */
    fun onPhotoPicked(uri: Uri?) {
        pickMediaRequested = false
        if (uri == null) return
        chosenPhoto = uri
        val adapter = renderer.photoAdapter
        adapter.items.clear()
        adapter.items.add(uri.toString())
        adapter.notifyDataSetChanged()
    }

    /** The attachment's close button: the ticket goes without a photo. */
    fun onPhotoRemoved() {
        chosenPhoto = null
    }


    // Reads the cloud platform version stored in the "showcase" preferences
    private fun readPlatformVersion(): Float {
        val context = ApplicationSmartHome.instance
        context.getSharedPreferences("auth", 0)
        context.getSharedPreferences("firebase", 0)
        context.getSharedPreferences("huawei", 0)
        val showcasePrefs = context.getSharedPreferences("showcase", 0)
        context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
        // If the key is absent, 1.26 is returned. That counts as a new platform in onCreate and is
        // not the deprecated case in showTicketSent.
        return showcasePrefs.getFloat("platform_version_cloud", 1.26f)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mHomeViewModel = ViewModelProvider(
            viewModelStore,
            ViewModelFactory(HomeViewModel.getInstance()),
            defaultViewModelCreationExtras
        )[HomeViewModel::class]
        Logger.tree.info("platformVersion %s", readPlatformVersion())

        // This is true for 1.25 and above, including the 1.26 default. Example: a stored 1.2 gives
        // false.
        isNewPlatform = readPlatformVersion() >= 1.25f
        issueViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[BaseViewModel::class]
        // The callback is bound to this fragment's lifecycle, so the dispatcher stops using it
        // once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, BackPressCallback(22, this))


        // Activity-result launchers must be registered before the fragment reaches STARTED, which
        // is why this happens in onCreate rather than in onCreateView.
        captureLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(), IrVendorResultCallback(this)
        )
        pickMedia = registerForActivityResult(ActivityContract(1), ActionResult(18, this))

    }


    /**
     * Each lookup throws a NullPointerException that names the missing resource, so a layout
     * without any of these views fails here. The scroll view is checked but not kept.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val rootView: View = inflater.inflate(R.layout.fragment_support_report_issue, container, false)
        val attachmentButton = ViewBindings.findChildViewById<CyberixButton>(rootView, R.id.attachmentButton)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.attachmentButton))
        val toolbarView = ViewBindings.findChildViewById<View>(rootView, R.id.customToolbar)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.customToolbar))
        val toolbar = ToolbarBinding.bind(toolbarView)
        ViewBindings.findChildViewById<NestedScrollView>(rootView, R.id.nestedScrollView)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.nestedScrollView))
        val photoRecycler = ViewBindings.findChildViewById<RecyclerView>(rootView, R.id.photoRecycler)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.photoRecycler))
        val brandItem = ViewBindings.findChildViewById<CyberixListItem>(rootView, R.id.reportPropertyBrand)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.reportPropertyBrand))
        val summaryText = ViewBindings.findChildViewById<CyberixEditText>(rootView, R.id.reportPropertySummary)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.reportPropertySummary))
        val titleInput = ViewBindings.findChildViewById<CyberixEditTextInput>(rootView, R.id.reportPropertyTitle)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.reportPropertyTitle))
        val typeItem = ViewBindings.findChildViewById<CyberixListItem>(rootView, R.id.reportPropertyType)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.reportPropertyType))
        val sendButton = ViewBindings.findChildViewById<CyberixButton>(rootView, R.id.sendTicketButton)
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.sendTicketButton))

        val rootLayout = rootView as ConstraintLayout
        // This first renderer only holds the views. The second one wraps it together with the
        // fragment, and the rest of the class reaches the views through rootOrBinding.
        val binding = ReportIssueRenderer(
            rootLayout, attachmentButton, toolbar, photoRecycler, brandItem,
            summaryText, titleInput, typeItem, sendButton
        )
        val renderer = ReportIssueRenderer(binding, this)
        val context = rootLayout.context

        (toolbar.title as TextView).setText(R.string.report_issue)
        (toolbar.divider as View).setBackgroundColor(context.getColor(R.color.border_secondary))
        AppHelper.setupListItem(typeItem)
        AppHelper.setupListItem(brandItem)
        typeItem.setOnItemClickListener(ReportIssueAction(renderer, 3))
        brandItem.setOnItemClickListener(ReportIssueAction(renderer, 4))
        attachmentButton.setOnClickListener(SubmitTicketClickListener(renderer, 0))
        titleInput.setHintResource(R.string.ticket_title_hint)
        titleInput.setMaxNumberOfSigns(30)
        summaryText.setIsMandatory(true)
        summaryText.setHintResource(R.string.ticket_summary_hint)
        summaryText.setMaxSignCount(250)
        // Sending starts disabled, and showSendError enables it again after a failed send.
        sendButton.setEnabled(false)
        sendButton.setOnClickListener(SubmitTicketClickListener(renderer, 1))

        // Attached photos scroll horizontally. The adapter comes from the renderer, so initViews
        // and the renderer share one item list.
        photoRecycler.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        photoRecycler.adapter = renderer.photoAdapter as PhotoAdapter
        this.renderer = renderer
        // The view model comes from this fragment's own store, so it survives configuration
        // changes along with the others.
        reportViewModel = ViewModelProvider(
            viewModelStore,
            defaultViewModelProviderFactory,
            defaultViewModelCreationExtras
        )[FileUploader::class]
        // The device type is restored from its enum name. A missing or unknown name falls back to
        // NOT_SELECTED: "TV" gives DeviceType.TV, and "FOO" gives NOT_SELECTED. The photo URI is
        // only stored here and is added to the list in initViews.
        if (savedInstanceState != null) {
            titleInput.setText(savedInstanceState.getString("titleText") ?: "")
            summaryText.setText(savedInstanceState.getString("summaryText") ?: "")
            renderer.setDeviceType(savedInstanceState.getString("deviceTypeText")?.let {
                runCatching { DeviceType.valueOf(it) }.getOrNull()
            } ?: DeviceType.NOT_SELECTED)
            renderer.setDeviceBrand(savedInstanceState.getString("deviceBrandText"))
            updateDeviceTypeVisibility()
            savedInstanceState.getString("photoUri")?.let { chosenPhoto = Uri.parse(it) }
        } else {
            // On a fresh start the fields are prefilled from the arguments, and missing keys give
            // empty text. The device type always starts as NOT_SELECTED.
            arguments?.let { args ->
                titleInput.setText(args.getString("ISSUE_TITLE", "") ?: "")
                summaryText.setText(args.getString("ISSUE_MESSAGE", "") ?: "")
                renderer.setDeviceBrand(args.getString("device_brand", ""))
            }
            renderer.setDeviceType(DeviceType.NOT_SELECTED)
        }
        return (renderer.rootOrBinding as ReportIssueRenderer).rootOrBinding as ConstraintLayout
    }


    override fun initViews() {
        updateDeviceTypeVisibility()
        // The current brand is set again so the effects of setDeviceBrand are applied to the newly
        // created views.
        renderer.setDeviceBrand(renderer.deviceBrand())
        WindowBars.setColors(requireActivity().window, R.color.bg, R.color.bg, true)

        val binding = renderer.rootOrBinding as ReportIssueRenderer
        ((binding.toolbar as ToolbarBinding).backButton as CyberixIconButton)
            .setOnClickListener(SubmitTicketClickListener(renderer, 2))

        (binding.titleInputOrDeviceType as CyberixEditTextInput).setTextWatcher(ReportTextWatcher(renderer, 0))
        (binding.summaryText as CyberixEditText).textChangedListener = ReportTextWatcher(renderer, 1)
        // The listener is bound to the view lifecycle, so it is removed when the view is destroyed
        // and added again with the next view.
        parentFragmentManager.setFragmentResultListener(
            "support_device_type_request",
            viewLifecycleOwner,
            TaggedCallback(18, this)
        )

        // A photo restored from saved state is appended and the adapter is told about the new last
        // index. With an empty list, that index is 0.
        chosenPhoto?.let { uri ->
            Logger.tree.debug("chosenPhoto.toString() %s", uri.toString())
            val adapter = renderer.photoAdapter as PhotoAdapter
            val data = adapter.items as ArrayList<String>
            data.add(uri.toString())
            adapter.onItemAdded(data.size - 1)

        }
    }


    /**
     * Both dialog slots of the renderer are closed if they are open, so no dialog stays shown
     * after its view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (renderer.dialog as TwoButtonDialog?)?.apply {
            if (isShowing()) {
                dismiss()
            }
        }

        (renderer.sendButtonOrDialog as TwoButtonDialog?)?.apply {
            if (isShowing()) {
                dismiss()
            }
        }
    }


    /**
     * Every value is saved as a string: both texts, the device type's enum name, the brand and the
     * photo URI. onCreateView reads them back under the same keys.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val binding = renderer.rootOrBinding as ReportIssueRenderer
        outState.putSerializable("titleText", (binding.titleInputOrDeviceType as CyberixEditTextInput).getText())
        outState.putSerializable("summaryText", (binding.summaryText as CyberixEditText).getText())
        outState.putSerializable("deviceTypeText", (renderer.titleInputOrDeviceType as DeviceType).name)
        outState.putSerializable("deviceBrandText", renderer.deviceBrand())
        chosenPhoto?.let { outState.putSerializable("photoUri", it.toString()) }
    }


    override fun onStart() {
        super.onStart()
        val role = HomeViewModel.getInstance().userInfo.role
        // The screen-view event uses the same demo prefix rule as the success event, for example
        // "demo_scr_sendfeedback".
        AppMetrica.reportEvent((if (role == UserInfo.Role.DEMO_USER || role == UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "scr_sendfeedback")
    }
}
