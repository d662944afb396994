/*
 * Acts as a single-argument Kotlin function reference with a bound receiver, and runs one of many
 * unrelated handlers depending on caseIndex. Most cases observe a Resource or UI state object and
 * update the fragment held as receiver: social sign-in code and password screens, device-wizard
 * steps, market links and camera archive screens. A few cases map API responses to result objects,
 * build an Rx retry pipeline, or forward to an API or error handler. invoke casts both p0 and
 * receiver to the types its branch expects, so caseIndex and receiver must be chosen together or a
 * ClassCastException follows.
 */
package app.lambda

import app.util3.logEvent
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.BaseBundle
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import retrofit2.Response as ApiResponse
import auth.AlreadyRegistered
import auth.InvalidCode
import autherrors.ServerError
import bindings.ComponentHolder
import app.ui.widgets.BottomSheetFragment
import cameracontrol.CameraController
import app.camera2.LinkRejected
import app.camera2.LinkMissing
import app.camera2.LoadedCamera
import app.camera2.Accepted
import app.camera2.Ready
import app.camera2.Rejected
import cameradata.StreamStatus
import app.camera2.StreamUrlBuilder
import config.AppConfig
import errorhandling.ErrorHandler
import app.common.snackbar.AppUtils
import app.camera3.ActionDispatcher
import app.camera3.ArchiveAction
import app.camera3.ArchiveEventsCallback
import app.camera3.CacheStreamCallback
import app.camera3.CameraDetailsNotifier
import app.camera3.CameraFragmentSupport
import app.camera3.CameraHostActivity
import app.camera3.EmptyMarker
import app.camera3.FragmentCallback
import app.camera3.StreamSessionHolder
import app.camera3.StreamSessionState
import kotlin.jvm.internal.FunctionReferenceImpl
import player.PlaybackHub
import browser.BrowserUtils
import actions.ClickDispatcher
import logging.Logger3 as AppLog
import markets.MarketLinksFragment
import markets.MarketsHelper
import app.session.AppNavigator
import app.session.ServiceDefinitions
import network.AuthApi
import app.auth2.FunctionAdapter
import app.auth2.LanDetector
import onboarding.OnboardingBottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.showColorPickerDialog
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ChooseHouseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.EndSetupFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ScanQRFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.ChooseZwaveHubFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.ColorUtils
import org.cyberix.android.app.smart_home.ui.activity.scripts.LightColorOption
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ListStepFragmentFinal
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.ui.CyberixEditTextInputWithBanner
import org.cyberix.android.core.ui.CyberixTextInputWithChipsLayout
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.designapi.CyberixIconButton
import org.cyberix.android.designapi.CyberixSpinner
import org.cyberix.android.feature.auth.ui.OtpPinInputView
import org.cyberix.android.feature.auth.ui.social.AuthSocialCodeFragment
import org.cyberix.android.feature.auth.ui.social.AuthSocialPasswordFragment
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.camera.SdpResponse
import org.cyberix.android.iotapi.entity.camera.archive.ArchiveDownloadResponse
import org.cyberix.android.iotapi.entity.device.CheckDeviceResult
import org.cyberix.android.iotapi.entity.device.Device
import org.cyberix.android.iotapi.entity.device.ValidationWarning
import org.cyberix.android.iotapi.entity.house.Controller
import org.cyberix.android.iotapi.entity.house.House
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.onboarding.Onboarding
import permissions.PermissionType
import app.resource.Resource
import app.resource.ResourceStatus
import results.ResultUtils
import io.reactivex.Observable
import app.session2.SessionCallbacks
import socialauth.AuthState
import app.auth.state.Confirmed
import socialauth.Empty
import socialauth.Failed
import socialauth.Idle
import socialauth.Loading
import socialauth.PasswordIdle
import socialauth.PasswordState
import app.auth.state.ResendFailedState
import app.auth.state.Resent
import app.auth.state.SignInFailedState
import socialauth.Submitting
import socialauth.Success
import streaming.ArchiveEnrichment
import app.archive.LazyProvider
import app.text.StringUtils
import app.helpers.AppHelper
import wizard.DeviceDetailsAction
import wizardui.ListenerDispatcher

// One bound function reference; caseIndex selects which target function it stands for.
class ReferenceDispatcher : FunctionReferenceImpl, (Any?) -> Any? {
    /**
     * Fixed at construction and read on every invoke. Values 0–28 have their own branches. Any
     * other value falls into the camera archive branch, so an unlisted index is not rejected.
     */
    val caseIndex: Int

    /**
     * Forwards the reflective metadata unchanged to FunctionReferenceImpl, which exposes receiver
     * as the bound object that every branch below casts to its own fragment or helper type.
     */
    constructor(
        arity: Int,
        receiver: Any?,
        owner: Class<*>,
        name: String,
        signature: String,
        flags: Int,
        caseIndex: Int
    ) : super(arity, receiver, owner, name, signature, flags) {
        this.caseIndex = caseIndex
    }

    /**
     * Returns Unit for the UI handlers and a computed value for the mapping cases (0, 15–23). Both
     * casts in a branch throw ClassCastException when the argument or receiver has another type.
     */
    override fun invoke(p0: Any?): Any? {
        when (caseIndex) {
            // Returns whatever PermissionHelper.androidName2 gives for the permission, with no
            // extra handling.
            0 -> { val permission = p0 as PermissionType
                return PermissionHelper.androidName2(permission) }
            // Drives the code-confirmation screen. Submitting locks the OTP field and shows
            // progress, and every other state is routed below. Each terminal branch resets the
            // binding view model to Idle, so the same state is not handled twice when the observer
            // fires again.
            1 -> { val state = p0 as AuthState
                val fragment = receiver as AuthSocialCodeFragment
                if (state is Submitting) {
                    // binding!! throws NullPointerException once the view is destroyed, so this
                    // branch relies on being observed only while the view exists.
                    val binding = fragment.binding!!
                    (binding.codeInput as OtpPinInputView).setInputEnabled(false)
                    val progressBinding = fragment.binding!!
                    (progressBinding.progressBar as ProgressBar).visibility = 0
                } else {
                    val isMerge = state is Confirmed
                    val idle = Idle
                    if (isMerge) {
                        // The state is reset before navigating away, so a re-created screen that
                        // observes the same view model does not repeat the navigation.
                        fragment.getBindingViewModel().state.setValue(idle)
                        val context: Context = fragment.requireContext()
                        val email = fragment.getCodeViewModel().email
                        val withMerge = (state as Confirmed).withMerge
                        // The flags are left in "auth_prefs" for a later screen to read. withMerge
                        // true stores only the merge flag, while false stores the email-changed
                        // flag together with the email captured above. The email has to be read
                        // before the view model is cleared a few lines later.
                        val sharedPreferences: SharedPreferences = context.getSharedPreferences("auth_prefs", 0)
                        val editor = sharedPreferences.edit()
                        if (withMerge) {
                            editor.putBoolean("show_merge_email_snackbar", true)
                        } else {
                            editor.putBoolean("show_email_changed_snackbar", true)
                            editor.putString("changed_email", email)
                        }
                        // apply() commits asynchronously. It is called before returnToStart, so
                        // the flags are queued before the start screen is shown.
                        editor.apply()
                        // Wipes code, email, pending value and the merge flag and sets the flow
                        // back to Empty, so the next confirmation attempt starts from a clean view
                        // model.
                        val codeViewModel = fragment.getCodeViewModel()
                        codeViewModel.code = null
                        codeViewModel.email = ""
                        codeViewModel.pendingValue = ""
                        codeViewModel.withMerge = false
                        codeViewModel.stateFlow.setValue(Empty)
                        val appNavigator = fragment.navigator().appNavigator as AppNavigator
                        val activity = fragment.requireActivity()
                        appNavigator.returnToStart(activity)
                    } else if (state is Resent) {
                        fragment.enableCodeInput()
                        fragment.getCodeViewModel().withMerge = state.withMerge
                        fragment.getBindingViewModel().state.setValue(idle)
                        val binding = fragment.binding!!
                        (binding.codeInput as OtpPinInputView).reset()
                    } else if (state is SignInFailedState) {
                        fragment.enableCodeInput()
                        fragment.getBindingViewModel().state.setValue(idle)
                        val reason = state.reason
                        if (reason is InvalidCode) {
                            val binding = fragment.binding!!
                            (binding.codeInput as OtpPinInputView).setError(fragment.getString(R.string.incorrect_code))
                        }
                        val context = fragment.requireContext()
                        // Server-supplied text is used for ServerError and AlreadyRegistered, and
                        // any other reason gets the generic confirm-email string. For example,
                        // InvalidCode gives a field error plus the generic toast.
                        val message: String = when (reason) {
                            is ServerError -> reason.message
                            is AlreadyRegistered -> reason.message
                            else -> fragment.getString(R.string.social_network_confirm_new_email_error)
                        }
                        Toast.makeText(context, message, 0).show()
                    } else if (state is ResendFailedState) {
                        fragment.enableCodeInput()
                        fragment.getBindingViewModel().state.setValue(idle)
                        val context = fragment.requireContext()
                        val reason = state.reason
                        val message: String = when (reason) {
                            is ServerError -> reason.message
                            is AlreadyRegistered -> reason.message
                            else -> fragment.getString(R.string.social_network_post_new_email_error)
                        }
                        Toast.makeText(context, message, 0).show()
                    } else {
                        // Idle needs no action. Any other AuthState subtype throws
                        // NoWhenBranchMatchedException, so a new state class needs its own branch
                        // here.
                        if (state !is Idle) {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
                return Unit }
            // Drives the password screen. Loading shows the progress indicator, and the outcome
            // branches hide it again.
            2 -> { val state = p0 as PasswordState
                val fragment = receiver as AuthSocialPasswordFragment
                if (state is Loading) {
                    val binding = fragment.binding!!
                    binding.completePasswordButton.showLoading()
                } else {
                    val idle = PasswordIdle
                    // withMerge is copied to the email view model before navigating, so the code
                    // screen handled by case 1 starts with the right value. The state is reset to
                    // idle first, so returning to this screen does not navigate again.
                    if (state is Success) {
                        val binding = fragment.binding!!
                        binding.completePasswordButton.hideLoading()
                        fragment.getEmailViewModel().withMerge = state.withMerge
                        fragment.passwordViewModelLazy.value.stateFlow.setValue(idle)
                        fragment.navController().navigate(R.id.authSocialCodeFragment, null, null)
                    } else if (state is Failed) {
                        val binding = fragment.binding!!
                        binding.completePasswordButton.hideLoading()
                        fragment.passwordViewModelLazy.value.stateFlow.setValue(idle)
                        val context = fragment.requireContext()
                        val reason = state.reason
                        val message: String = when (reason) {
                            is ServerError -> reason.message
                            is AlreadyRegistered -> reason.message
                            else -> fragment.getString(R.string.social_network_post_new_email_error)
                        }
                        Toast.makeText(context, message, 0).show()
                    } else {
                        // PasswordIdle is ignored, and any unexpected subtype throws.
                        if (state !is PasswordIdle) {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
                return Unit }
            // Handles a tap on a light colour option. A custom option opens a colour picker, and a
            // preset option is selected directly.
            3 -> { val option = p0 as LightColorOption
                val fragment = receiver as ListStepFragmentFinal
                if (option.isCustom()) {
                    val fm = fragment.childFragmentManager
                    // If a bottom sheet is already in the child fragment manager, the tap is only
                    // logged, which stops a double tap from stacking two pickers.
                    if (AppUtils.hasFragmentOfType(fm, BottomSheetFragment::class.java)) {
                        AppLog.tree.debug("CyberixBottomSheet is shown already, skip double tap")
                    } else {
                        // The picker starts from the current selection's colour only when that
                        // selection is itself custom and has a hex value, otherwise -1. For
                        // example, a preset selected gives -1, and a custom option with a hex
                        // value gives ColorUtils.parseHexColor of it.
                        val selected = fragment.selectedLightOption
                        val color: Int
                        if (selected != null) {
                            var opt: LightColorOption? = selected
                            if (!opt!!.isCustom()) {
                                opt = null
                            }
                            if (opt != null) {
                                val hex = opt.hexColor
                                color = if (hex != null) ColorUtils.parseHexColor(hex) else -1
                            } else {
                                color = -1
                            }
                        } else {
                            color = -1
                        }
                        val pickerFm = fragment.childFragmentManager
                        showColorPickerDialog(color, pickerFm, "")
                    }
                } else {
                    // Non-custom options bypass the picker and become the selection immediately.
                    fragment.setSelectedOption(option)
                }
                return Unit }
            // Rebuilds the house list after a successful houses resource. The spinner at the end
            // is hidden for every emission, including null and non-success ones.
            4 -> { val resource = p0 as Resource<*>?
                val fragment = receiver as ChooseHouseFragment
                if (resource != null) {
                    if (resource.isSuccess()) {
                        val houses = fragment.devicesViewModel().houses
                        // A null houses list is treated as empty, so the adapter is cleared and
                        // the button disabled.
                        val iterable: Iterable<*> = houses ?: ArrayList<Any?>()
                        val list = ArrayList<House>()
                        for (item in iterable) {
                            val house = item as House
                            // Houses on the local platform are dropped, so only the remaining ones
                            // can be chosen.
                            if (!house.isLocalPlatform()) {
                                list.add(house)
                            }
                        }
                        val adapter = fragment.wizardAdapter
                        adapter.setItems(ArrayList(list))
                        // The continue button is enabled only when at least one house is left
                        // after filtering.
                        val empty = list.isEmpty()
                        val binding = fragment.binding!!
                        (binding.button as CyberixButton).isEnabled = !empty
                        if (!empty) {
                            // The view model's current house id is kept only if it is in the
                            // filtered list, otherwise the first house is used. For example, with
                            // list [A, B] and stored id C, A is selected.
                            val houseId = fragment.devicesViewModel().getHouseId()
                            fragment.houseId = houseId
                            var found = false
                            for (house in list) {
                                if ((house.getId() == fragment.houseId)) {
                                    found = true
                                    break
                                }
                            }
                            if (!found) {
                                val id = list.first().getId()
                                fragment.houseId = id
                            }
                            fragment.selectHouse(fragment.houseId)
                        }
                        // load() runs after every successful houses emission, even when the
                        // filtered list is empty.
                        fragment.devicesViewModel().load()
                    }
                }
                val binding = fragment.binding!!
                (binding.spinner as CyberixSpinner).visibility = 8
                return Unit }
            // After a successful resource, hub ids are resolved: the MQTT hub when a hub is
            // selected, and the virtual hub when stepType is 20. Both can run on the same
            // emission.
            5 -> { val resource = p0 as Resource<*>?
                val fragment = receiver as ChooseHouseFragment
                if (resource != null && resource.isSuccess()) {
                    if (fragment.isHubSelected()) {
                        fragment.resolveMqttHubId()
                    }
                    if (fragment.stepType == 20) {
                        fragment.resolveVirtualHubId()
                    }
                }
                return Unit }
            // Mirrors the loading state on the button only when the feature flag is on and
            // stepType is 3. A null or non-loading resource hides the loader.
            6 -> { val resource = p0 as Resource<*>?
                val fragment = receiver as ChooseHouseFragment
                if (AppConfig.isFeatureEnabled() && (fragment.stepType == 3)) {
                    if (resource != null && resource.isLoading()) {
                        val binding = fragment.binding!!
                        (binding.button as CyberixButton).showLoading()
                    } else {
                        val binding = fragment.binding!!
                        (binding.button as CyberixButton).hideLoading()
                    }
                }
                return Unit }
            // Sets up the final wizard screen once houses arrive. SUCCESS binds the matching
            // house, ERROR shows a toast and other statuses are ignored.
            7 -> { val resource = p0 as Resource<*>
                val fragment = receiver as EndSetupFragment
                when (resource.status) {
                    ResourceStatus.SUCCESS -> {
                        // Null data, or no house whose id equals currentHouseId(), shows the error
                        // toast and leaves fragment.house unchanged.
                        val houses = resource.data as List<*>?
                        var house: House? = null
                        if (houses != null) {
                            for (item in houses) {
                                if ((item as House).getId() == fragment.currentHouseId()) {
                                    house = item
                                    break
                                }
                            }
                        }
                        if (house == null) {
                            Toast.makeText(fragment.requireContext(), R.string.error, 0).show()
                        } else {
                            fragment.house = house
                            fragment.updateSaveButton()
                            val vb = fragment.vb
                            (vb.c as CyberixButton).setOnClickListener(ClickDispatcher(fragment, 15, house))
                            val chipsVb = fragment.vb
                            val chips = chipsVb.e as CyberixTextInputWithChipsLayout
                            chips.setInputTitleText(R.string.create_new_group)
                            val rooms = house.getRooms()
                            // Room chips can be used only when the house has at least one room.
                            chips.setChipsEnabled(!rooms.isEmpty())
                            chips.setOnCheckedChange(ListenerDispatcher(fragment, 7, chips))
                            val roomList = house.getRooms()
                            val iterable: Iterable<Room> = roomList
                            // The list is presized to the collection's size, falling back to 10
                            // when the rooms are not a Collection.
                            val capacity = if (iterable is Collection<*>) iterable.size else 10
                            val chipItems = ArrayList<Pair<String, String>>(capacity)
                            for (room in iterable) {
                                val roomId = room.getRoomId()
                                val title = room.getTitle()
                                // Each chip is a pair of room id and room title, in the order the
                                // house returns its rooms.
                                chipItems.add(Pair(roomId, title))
                            }
                            chips.setChips(chipItems)
                        }
                    }
                    ResourceStatus.ERROR -> Toast.makeText(fragment.requireContext(), R.string.error, 0).show()
                    else -> {}
                }
                return Unit }
            // Handles the room-creation result. On success the returned room's id, or an empty
            // string when the room is null, becomes roomId before setup continues.
            8 -> { val resource = p0 as Resource<*>
                val fragment = receiver as EndSetupFragment
                if (resource.isSuccess()) {
                    val room = resource.data as Room?
                    val roomId: String? = room?.getRoomId()
                    fragment.roomId = roomId ?: ""
                    fragment.continueSetup()
                } else if (resource.isError()) {
                    // On error the save button is refreshed first. The toast is skipped when the
                    // fragment is detached, because context is then null.
                    fragment.updateSaveButton()
                    val context = fragment.context
                    if (context != null) {
                        Toast.makeText(context, R.string.error, 0).show()
                    }
                }
                return Unit }
            // Shows onboarding after setup. Non-empty pages open the sheet, while empty or missing
            // onboarding, or an error, finishes the activity.
            9 -> { val resource = p0 as Resource<*>
                val fragment = receiver as EndSetupFragment
                if (resource.isSuccess()) {
                    val onboarding = resource.data as Onboarding?
                    if (onboarding != null && onboarding.getPages().isNotEmpty()) {
                        val fm = fragment.childFragmentManager
                        // Skipped when an onboarding sheet is already shown, so repeated emissions
                        // do not stack sheets.
                        if (!AppUtils.hasFragmentOfType(fm, OnboardingBottomSheetFragment::class.java)) {
                            val list = onboarding.getPages()
                            val bundle = Bundle()
                            // Pages are copied into an ArrayList because putParcelableArrayList
                            // takes that type.
                            bundle.putParcelableArrayList("onboardingPagesList", ArrayList(list))
                            val sheet = OnboardingBottomSheetFragment()
                            sheet.setArguments(bundle)
                            sheet.show(fragment.childFragmentManager, "")
                        }
                    } else {
                        fragment.requireActivity().finish()
                    }
                } else if (resource.isError()) {
                    fragment.requireActivity().finish()
                }
                return Unit }
            // Picks the device for the end-setup screen unless setup is already completed. Missing
            // "deviceId" or "nodeId" arguments become empty strings.
            10 -> { val resource = p0 as Resource<*>
                val fragment = receiver as EndSetupFragment
                if (!fragment.isCompleted) {
                    val args = fragment.arguments as BaseBundle?
                    var deviceId: String? = args?.getString("deviceId")
                    val fallbackTitle = ""
                    if (deviceId == null) {
                        deviceId = ""
                    }
                    val nodeArgs = fragment.arguments as BaseBundle?
                    var nodeId: String? = nodeArgs?.getString("nodeId")
                    if (nodeId == null) {
                        nodeId = ""
                    }
                    // A lookup is built when deviceId is non-empty, or when stepType is 4 or 9 and
                    // nodeId is non-empty. Otherwise lookup stays null and the device comes from
                    // the resource instead.
                    var lookup: DeviceDetailsAction? = null
                    run {
                        if (deviceId.length == 0) {
                            val stepType = fragment.stepType
                            if ((stepType == 4 || stepType == 9) && nodeId.length > 0) {
                                // fall through to build
                            } else {
                                lookup = null
                                return@run
                            }
                        }
                        val controllerArgs = fragment.arguments as BaseBundle?
                        val controllerIdArg: String? = controllerArgs?.getString("controllerId")
                        val controllerId = controllerIdArg ?: ""
                        // DeviceDetailsAction only carries the three ids here. controllerId also
                        // defaults to an empty string when the argument is missing.
                        lookup = DeviceDetailsAction(0).also {
                            it.deviceId = deviceId
                            it.nodeId = nodeId
                            it.controllerId = controllerId
                        }
                    }
                    var device: Device? = null
                    val currentLookup = lookup
                    // With a lookup, the resource payload is ignored and the wizard view model's
                    // devices are scanned, and the first match wins.
                    if (currentLookup != null) {
                        val wantedId = currentLookup.deviceId
                        val devices = fragment.wizardViewModel().devices
                        val size = devices.size
                        var index = 0
                        while (index < size) {
                            val candidate = devices[index] as Device
                            index++
                            val wantedController = currentLookup.controllerId
                            val wantedNode = currentLookup.nodeId
                            // Matches by device id, or by node id within the requested controller.
                            val matches = run {
                                if (wantedId.length > 0 && (candidate.getDeviceUid() == wantedId)) return@run true
                                if (wantedNode.length <= 0) return@run false
                                // A node match accepts either nodeId or virtualNodeId, and an
                                // empty controller id accepts any controller. For example, ids
                                // ("", "5", "") match the first device whose node or virtual node
                                // is "5".
                                if ((candidate.nodeId != wantedNode) && (candidate.virtualNodeId != wantedNode)) return@run false
                                if (wantedController.length == 0) return@run true
                                if ((candidate.controllerId == wantedController)) return@run true
                                return@run false
                            }
                            if (matches) {
                                device = candidate
                                break
                            }
                        }
                    } else if (resource.isSuccess()) {
                        device = resource.data as Device?
                    } else {
                        device = null
                    }
                    if (device != null) {
                        val current = fragment.device
                        // The first device also fills the title input. Later devices replace it
                        // only when they came from the lookup or share its uid, so an unrelated
                        // device emission does not overwrite the choice.
                        if (current == null) {
                            fragment.device = device
                            val vb = fragment.vb
                            val input: CyberixEditTextInput = (vb.d as CyberixEditTextInputWithBanner).getInput()
                            val title = device.title
                            input.setText(title ?: fallbackTitle)
                        } else if ((currentLookup != null) || (current.getDeviceUid() == device.getDeviceUid())) {
                            fragment.device = device
                        }
                        if (fragment.shouldValidate()) {
                            val validated = fragment.device
                            // Errors take precedence over warnings: no issues hides the banner,
                            // otherwise the first error or, failing that, the first warning is
                            // shown.
                            if (validated != null && fragment.shouldValidate()) {
                                if (validated.getValidationWarnings().isEmpty() && validated.getValidationErrors().isEmpty()) {
                                    val vb = fragment.vb
                                    (vb.d as CyberixEditTextInputWithBanner).hideBanner()
                                } else {
                                    val errors = validated.getValidationErrors()
                                    if (errors.isNotEmpty()) {
                                        val vb = fragment.vb
                                        val banner = vb.d as CyberixEditTextInputWithBanner
                                        val errorList = validated.getValidationErrors()
                                        banner.showError((errorList.first() as ValidationWarning).getMessage())
                                    } else {
                                        val vb = fragment.vb
                                        val banner = vb.d as CyberixEditTextInputWithBanner
                                        val warningList = validated.getValidationWarnings()
                                        banner.showWarning((warningList.first() as ValidationWarning).getMessage())
                                    }
                                }
                            }
                            // Runs after the banner update whenever validation is enabled, even if
                            // the stored device is null.
                            fragment.refreshValidation()
                        }
                        // The save button is refreshed for every non-null device, whether or not
                        // it replaced the stored one.
                        fragment.updateSaveButton()
                    }
                }
                return Unit }
            // After a successful resource, and when the current config is active, stores the house
            // id and a controller id as the fragment's arguments under HOUSE_KEY and HUB_KEY.
            11 -> { val resource = p0 as Resource<*>
                val fragment = receiver as ScanQRFragment
                if (resource.isSuccess()) {
                    if (AppConfig.current.isActive()) {
                        val bundle = Bundle()
                        val houseId = fragment.devicesViewModel().getHouseId()
                        var id: String
                        try {
                            // A selected hub uses the house's first controller. Otherwise stepType
                            // 9 picks the virtual controller, 13 or 16 the gateway controller, and
                            // anything else the main controller.
                            id = if (fragment.isHubSelected()) {
                                (fragment.devicesViewModel().getCurrentHouse().getControllers()[0] as Controller).id
                            } else {
                                val stepType = fragment.stepType
                                if (stepType == 9) {
                                    fragment.devicesViewModel().getCurrentHouse().getVirtualController().id
                                } else if (stepType == 13 || stepType == 16) {
                                    fragment.devicesViewModel().getCurrentHouse().getGatewayController().id
                                } else {
                                    fragment.devicesViewModel().getCurrentHouse().getMainController().id
                                }
                            }
                        } catch (e: Exception) {
                            if (!fragment.isAdded) {
                                return Unit
                            }
                            Toast.makeText(fragment.requireContext(), R.string.zwave_unavailable, 0).show()
                            logEvent(fragment.requireContext(), "SL_ZWAVE_CONTROLLER_NULL", null)
                            val activity: Activity? = fragment.activity
                            activity?.finish()
                            id = ""
                        }
                        bundle.putString("HOUSE_KEY", houseId)
                        bundle.putString("HUB_KEY", id)
                        fragment.setArguments(bundle)
                    }
                }
                return Unit }
            // Acts only on a successful non-null check result while qrCode is not blank.
            // deviceExists is only ever set to true here, never cleared.
            12 -> { val resource = p0 as Resource<*>
                val fragment = receiver as ScanQRFragment
                val result = resource.data as CheckDeviceResult?
                if (resource.isSuccess() && result != null && !StringUtils.isBlank(fragment.qrCode)) {
                    if (result.exists) {
                        fragment.deviceExists = true
                    }
                    fragment.onDeviceChecked()
                }
                return Unit }
            // Opens the clicked market link, then dismisses the parent when the list is hosted
            // inside a bottom sheet.
            13 -> { val link = p0 as String
                val fragment = receiver as MarketLinksFragment
                AppLog.tree.debug("Link clicked %s", link)
                com.bumptech.glide.c_2.u(fragment.requireContext())
                BrowserUtils.openUrlInBrowser(fragment.requireContext(), link)
                val parent = fragment.parentFragment
                if (parent is BottomSheetFragment) {
                    parent.dismiss()
                }
                return Unit }
            // Replaces the market list contents on success. A null extraction becomes an empty
            // list, so the adapter is cleared rather than left stale.
            14 -> { val resource = p0 as Resource<*>
                val fragment = receiver as MarketLinksFragment
                if (resource.isSuccess()) {
                    var list = MarketsHelper.extractLinks(resource)
                    if (list == null) {
                        list = emptyList()
                    }
                    AppLog.tree.debug("hub markets loaded: %d links", list.size)
                    // A null binding throws IllegalArgumentException instead of silently skipping
                    // the update.
                    val binding = fragment.binding ?: throw IllegalArgumentException("Required value was null.")
                    (binding.marketsList as RecyclerView).minimumHeight = 0
                    val adapter = fragment.marketsAdapter
                    val items = adapter.items
                    // The adapter's own list is cleared and refilled in place, then fully redrawn
                    // with notifyDataSetChanged.
                    items.clear()
                    items.addAll(list)
                    adapter.notifyDataSetChanged()
                } else if (resource.isError()) {
                    // Errors are only logged, and the previously shown links stay.
                    AppLog.tree.warn(resource.error, "Loading marketsData onError")
                }
                return Unit }
            // The three indices share one target, passing the SDP response to
            // ArchiveEnrichment.answerOf with the bound enrichment object.
            15, 16, 17 -> { val response = p0 as SdpResponse
                return ArchiveEnrichment.answerOf(receiver as ArchiveEnrichment, response) }
            // A successful HTTP response maps to Accepted, and any other response maps
            // to Rejected carrying the status code. Case 20 maps the same way.
            18 -> { val response = p0 as ApiResponse<*>
                val raw = response.raw()
                var result: Any? = null
                if (raw.isSuccessful) {
                    result = Accepted
                } else {
                    val code = raw.code
                    result = Rejected(code)
                }
                return result }
            // An HTTP failure gives LinkRejected with the status code. On success, a missing
            // body or a null or empty URL gives LinkMissing, and any other URL gives Ready(url).
            19 -> { val response = p0 as ApiResponse<*>
                val raw = response.raw()
                var result: Any? = null
                if (!raw.isSuccessful) {
                    val code = raw.code
                    result = LinkRejected(code)
                } else {
                    val body = response.body() as ArchiveDownloadResponse?
                    var url: String? = body?.getDownloadUrl()
                    if (url == null) {
                        url = ""
                    }
                    result = if (url.isEmpty()) LinkMissing else Ready(url)
                }
                return result }
            20 -> { val response = p0 as ApiResponse<*>
                val raw = response.raw()
                var result: Any? = null
                if (raw.isSuccessful) {
                    result = Accepted
                } else {
                    val code = raw.code
                    result = Rejected(code)
                }
                return result }
            // Each incoming error is zipped with a counter from range(1, 13). The nth error is
            // paired with n, and zip completes once the 13th pair has been emitted. Pairs are
            // combined by ServiceDefinitions(20) and each result is flat-mapped through
            // SessionCallbacks(21). Int.MAX_VALUE as max concurrency leaves inner observables
            // unthrottled.
            21 -> { val errors = p0 as Observable<*>
                val attempts = Observable.range(1, 13)
                val zipper = ServiceDefinitions(20)
                val zipped = Observable.zip(errors, attempts, FunctionAdapter(9, zipper))
                val mapper = SessionCallbacks(21)
                return zipped.flatMap(FunctionAdapter(10, mapper), Int.MAX_VALUE) }
            // Both indices call AuthApi.fetch on the bound api with the string and return its
            // result.
            22, 23 -> { val value = p0 as String
                return (receiver as AuthApi).fetch(value) }
            // Forwards the throwable to the bound ErrorHandler. The second constructor always
            // creates this case.
            24 -> { val error = p0 as Throwable
                (receiver as ErrorHandler).invoke(error)
                return Unit }
            // Notifies the z-wave hub screen only on a successful non-null resource. Case 26 does
            // the same for the house load.
            25 -> { val resource = p0 as Resource<*>?
                val fragment = receiver as ChooseZwaveHubFragment
                if (resource != null && resource.isSuccess()) {
                    fragment.onHubsLoaded()
                }
                return Unit }
            26 -> { val resource = p0 as Resource<*>?
                val fragment = receiver as ChooseZwaveHubFragment
                if (resource != null && resource.isSuccess()) {
                    fragment.onHouseLoaded()
                }
                return Unit }
            // The stream time is converted to microseconds and passed as a string. The second
            // argument is true only when the details screen is not in live mode.
            27 -> { val status = p0 as StreamStatus
                val detailsFragment: CameraDetailsFragment = (receiver as StreamSessionHolder).detailsFragment
                val startTimeMicros = AppHelper.toMicros(status.time).toString()
                detailsFragment.playArchiveFrom(startTimeMicros, !detailsFragment.isLiveMode())
                return Unit }
            // Asks for confirmation before cancelling a recording download. The confirm action is
            // an ArchiveAction bound to this notifier and status, and the remaining arguments go
            // straight to showDialog.
            28 -> { val status = p0 as StreamStatus
                val notifier = receiver as CameraDetailsNotifier
                val host = notifier.host
                val title = host.getString(R.string.record_download_cancel_title)
                val message = host.getString(R.string.record_download_cancel_message)
                val dismiss = host.getString(R.string.record_download_cancel_dismiss)
                CameraDetailsNotifier.showDialog(notifier, title, message, dismiss, host.getString(R.string.record_download_cancel_confirm), ArchiveAction(notifier, status, 1), null, CacheStreamCallback(0), 96)
                return Unit }
            else -> { val resource = p0 as Resource<*>
                // The fallback branch handles a loaded-camera resource for the archive screen.
                // Success with data rebinds the stream session, while an error logs and defers a
                // callback until the view exists.
                val fragment = receiver as CameraArchiveFragment
                val data = resource.data
                if (resource.isSuccess() && data != null) {
                    val loaded = data as LoadedCamera
                    val camera = loaded.camera
                    // firstLoad is computed before loadedCamera is overwritten. After this line
                    // the field is always set.
                    val firstLoad = if (fragment.loadedCamera == null) 1 else 0
                    fragment.loadedCamera = loaded
                    if (firstLoad != 0 && !fragment.initialized && fragment.isResumedState() && fragment.view != null) {
                        val hostActivity = fragment.requireActivity() as CameraHostActivity
                    }
                    // Whether the live stream is online is only logged here, naming whether
                    // playback starts or a websocket is awaited.
                    val online = camera.info.isLiveStreamOnline()
                    AppLog.tree.debug("handleCamera, isLiveStreamOnline %s, %s", online, if (online) "start playing" else "websocket waiting")
                    val binding = fragment.binding
                    fragment.bindLiveButton(binding.statusButton as CyberixIconButton)
                    val controller = fragment.cameraController
                    // The stream session gets the new camera. A fresh marker is built from the
                    // holder's factory and wired to its action and event callbacks, and the URL
                    // builder is rebuilt from the camera.
                    val holder = controller.streamComponent as ComponentHolder
                    val session = holder.session as StreamSessionState
                    session.cameraInfo = camera
                    val marker = (holder.markerFactory as ListenerDispatcher).invoke(camera) as EmptyMarker
                    holder.marker = marker
                    marker.onAction = ActionDispatcher(1, holder)
                    marker.onEvent = ArchiveEventsCallback(holder, 1)
                    session.urlBuilder = (holder.progress as (Any?) -> Any?).invoke(camera) as StreamUrlBuilder
                    // Stream handling is skipped entirely once the session is released.
                    if (!session.isReleased) {
                        if (session.isArchiveMode) {
                            val url = ResultUtils.unwrap(AppHelper.buildPath(0, 0, 0, session.startTime)).value as String
                        } else {
                            ((holder.input as CameraController).helper as PlaybackHub).release()
                        }
                    }
                    val buttonsBinding = fragment.binding
                    // The archive button is rebound on every successful load using the archive and
                    // download flags of the loaded camera.
                    fragment.bindArchiveButton(buttonsBinding.actionButton as CyberixIconButton, loaded.archiveEnabled, loaded.downloadEnabled)
                    fragment.refreshUi()
                } else if (resource.isError()) {
                    AppLog.tree.error(resource.error, "Error loading camera")
                    CameraFragmentSupport.runOnView(fragment, FragmentCallback(fragment, 1))
                }
                return Unit } }
    }

    /**
     * Binds ErrorHandler.invoke(Throwable) as a one-argument reference with flags 0 and fixes
     * caseIndex to 24, so invoke always forwards the throwable to the handler.
     */
    constructor(handler: ErrorHandler) : super(1, handler, ErrorHandler::class.java, "invoke", "invoke(Ljava/lang/Throwable;)V", 0) {
        caseIndex = 24
    }
}
