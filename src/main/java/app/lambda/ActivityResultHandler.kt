/*
 * Implements one ActivityResultCallback that serves many screens. The constructor's kind picks a
 * branch, and target is cast to the screen type that branch expects, so each registration must
 * pass a matching pair. The result arrives as the contract's output O and each branch casts it to
 * the shape its contract delivers: an ActivityResult, a permission-name-to-grant map, a single
 * Boolean grant or a picked Uri. Each branch then works through the target's own view models,
 * bindings, adapters and navigation to show messages, update lists or move between screens. The
 * handler keeps no state between calls; everything it touches lives in the target.
 */
package app.lambda

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import app.adapter.MultiTypeAdapter
import app.adapter.ResultAction
import app.auth.state.LoadingState
import app.camera3.CameraStreamFragment
import app.camera3.CloseAction
import app.camera3.ScreenshotSaveCallback
import app.chat.ChatActionRunnable
import app.chat.ReportIssueAction
import app.dispatch6.BasePaymentFragment
import app.dispatch6.MultiItemAdapter
import app.dispatch6.ScreenCallback
import app.dispatch6.TariffDetailsCallback
import app.home.DeviceFragment
import app.syrabex.SyraBexFragment
import org.cyberix.android.wizard.core.permission.PermissionScope as AppPermission
import app.session.SuspendTaskRunner
import app.ui.binding.MultiLayoutBinding2
import app.ui.binding.TitleBinding
import app.ui.listeners.HouseRoomsFragment
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.Edge
import app.ui.widgets.Orientation
import app.ui.widgets.SnackbarMargins
import messages.SnackbarFactory
import feature.camera.ui.AppUtils as MessageUtils
import feature.camera.wifi.WifiListView2
import feature.settings.group.HouseInfoFragment
import files.FileUtils
import app.hub.models.HouseRoom
import app.helpers.MiscHelpers
import kotlinx.coroutines.launch
import logging.Logger3
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.SmartHomeBaseActivity
import org.cyberix.android.app.smart_home.ui.activity.climate.ClimateActivity
import org.cyberix.android.app.smart_home.ui.activity.devicegroups.DeviceGroupCardActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.ScanQRFragment
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalServerServicesActivity
import org.cyberix.android.app.smart_home.ui.activity.home.houseInfo.HouseInfoActivity
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.ReportIssueFragment
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.SupportChatFragment
import org.cyberix.android.app.smart_home.ui.activity.lighting.LightingActivity
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.CameraStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.NotificationStepFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.PaymentDetailsFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffConnectionFragment
import org.cyberix.android.app.smart_home.ui.activity.tariff.fragments.TariffDetailsFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixVoiceRecorderView
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment
import org.cyberix.android.feature.auth.ui.password.LoginAuthFragment
import org.cyberix.android.feature.auth.ui.social.AuthSocialNetworksFragment
import org.cyberix.android.feature.camera.ui.CameraDetailsFragment
import org.cyberix.android.iotapi.entity.house.Room
import parcel.RoomParcels

/** Routes activity results and permission callbacks to the screen selected by [kind]. */
class ActivityResultHandler<O>(val kind: Int, val target: Any) : ActivityResultCallback<O> {

    /**
     * Runs once per delivered result. The unchecked-cast suppression covers the permission maps
     * and the adapter item lists. The deprecation suppression covers the pre-33 getParcelableExtra
     * call. Every cast uses as, so a kind paired with the wrong target type, or a result of the
     * wrong shape, throws ClassCastException instead of being skipped.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onActivityResult(result: O) {
        // Kinds 0 to 23 have their own branches. Any other value, negative or larger, falls to the
        // last branch, which assumes a LoginAuthFragment target.
        when (kind) {
            0 -> {
                // Kind 0 acts only on RESULT_OK. It sets the request key
                // help_bottom_sheet_request, with an empty bundle, on the parent fragment's
                // parentFragmentManager. Any other result code does nothing.
                val fragment = target as HelpBottomSheet
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    // requireParentFragment throws IllegalStateException when the sheet has no
                    // parent fragment, so this branch assumes the sheet is hosted inside another
                    // fragment.
                    fragment.requireParentFragment().parentFragmentManager
                        .setFragmentResult("help_bottom_sheet_request", Bundle())
                    // The close step runs only when the direct parent is a BottomSheetFragment.
                    // Otherwise the fragment result is still sent, but nothing is dismissed.
                    val parent = fragment.parentFragment
                    if (parent is BottomSheetFragment) {
                        parent.dismiss()
                    }
                }
            }

            1 -> {
                // Kind 1 starts the code exchange only for an OK result that carries data. A
                // cancelled result, or OK without data, leaves the screen unchanged.
                val fragment = target as AuthSocialNetworksFragment
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (activityResult.resultCode == Activity.RESULT_OK && data != null) {
                    // The binding can be null here. In that case the progress bar is skipped, but
                    // the exchange below still runs.
                    val binding = fragment.binding
                    if (binding != null) {
                        (binding.progressBar as ProgressBar).visibility = View.VISIBLE
                    }
                    val vm = fragment.emailBindingFlow
                    // A missing auth_code extra becomes an empty string, which is still passed to
                    // the task runner.
                    val code = data.getStringExtra("auth_code")
                        ?: ""
                    val state = vm.state
                    // The task launches only when the state does not currently read as
                    // LoadingState. LoadingState is handed to the state before the coroutine
                    // starts, so a second result that arrives while it reads as LoadingState
                    // launches nothing.
                    if (state.value !is LoadingState) {
                        state.value = LoadingState
                        // The coroutine runs in viewModelScope, so its lifetime is bound to the
                        // view model. SuspendTaskRunner receives the view model, the code, null
                        // and 1.
                        vm.viewModelScope.launch(block = SuspendTaskRunner(vm, code, null, 1))
                    }
                }
            }

            2 -> {
                // Kind 2 ignores the result value. The callback only triggers a camera reload for
                // the stored house, followed by a rebuild of the step's condition items.
                val fragment = target as CameraStepFragment
                val camerasViewModel = fragment.mCamerasViewModel
                val context = ApplicationSmartHome.instance
                val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
                context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
                context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
                context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
                context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
                // house_id is read from the auth preferences. A missing or empty value becomes an
                // empty string, so loadCameras always receives a non-null id.
                val stored = preferences.getString("house_id", "")
                val houseId = if (!TextUtils.isEmpty(stored)) stored!! else ""
                camerasViewModel.loadCameras(houseId)
                fragment.buildConditionItems()
            }

            3 -> {
                // Kind 3 repeats the camera reload of kind 2 for the notification step but
                // rebuilds no items. The result value is likewise ignored.
                val fragment = target as NotificationStepFragment
                val camerasViewModel = fragment.camerasViewModel
                val context = ApplicationSmartHome.instance
                val preferences = context.getSharedPreferences("auth", Context.MODE_PRIVATE)
                context.getSharedPreferences("firebase", Context.MODE_PRIVATE)
                context.getSharedPreferences("huawei", Context.MODE_PRIVATE)
                context.getSharedPreferences("showcase", Context.MODE_PRIVATE)
                context.applicationContext.getSharedPreferences("core_auth_session_secret", Context.MODE_PRIVATE)
                val stored = preferences.getString("house_id", "")
                // For example, a stored "h1" loads cameras for "h1", while a stored empty string
                // or a missing key loads with "".
                camerasViewModel.loadCameras(if (!TextUtils.isEmpty(stored)) stored!! else "")
            }

            4 -> {
                // Kind 4 receives a permission-name-to-grant map from a multiple-permission
                // request and logs it before deciding.
                val fragment = target as ScanQRFragment
                val statuses = result as Map<String, Boolean>
                Logger3.tree.verbose("permissionRequest $statuses")
                // PermissionHelper.isGrantedIn judges the map against the QR_SCAN permission set.
                // When it returns true, the scanner starts immediately.
                if (PermissionHelper.isGrantedIn(AppPermission.QR_SCAN, statuses)) {
                    fragment.startScanner()
                } else if (!fragment.cameraPermissionChecker.isDialogShowing()) {
                    fragment.cameraPermissionChecker.showSettingsDialog()
                }
            }

            5 -> {
                // Kind 5 receives a single Boolean grant. On true, a screenshot file is created
                // and saved with ScreenshotSaveCallback(fragment) as the follow-up. On false, an
                // error dialog with the no-files-permission texts is shown.
                val fragment = target as CameraStreamFragment
                val granted = result as Boolean
                if (granted) {
                    Logger3.tree.info("Screenshot taken")
                    fragment.createScreenshotFile()
                    fragment.saveScreenshot(fragment.createScreenshotFile(), ScreenshotSaveCallback(fragment))
                } else {
                    fragment.showErrorDialog(R.string.no_files_permission, R.string.no_permission_text)
                }
            }

            6 -> {
                // Kind 6 also receives a single Boolean grant. The recorder view is given the
                // grant in both outcomes, before the branch below.
                val fragment = target as CameraDetailsFragment
                val granted = result as Boolean
                (fragment.binding.voicePanel.recorderView as CyberixVoiceRecorderView).setIsPermissionGranted(granted)
                if (!granted) {
                    // On denial, only the microphone error dialog is shown and no recording
                    // starts.
                    fragment.showErrorDialog(R.string.microphone_error_permission_title, R.string.microphone_error_permission_description)
                } else {
                    // On a grant, the order is fixed: the recorder is stopped first, then the
                    // recording UI is shown, then recording starts into the file returned by
                    // getRecordingFile.
                    fragment.getVoiceRecorder().stop()
                    fragment.showRecordingUi()
                    fragment.getVoiceRecorder().start(fragment.getRecordingFile())
                }
            }

            7 -> {
                // Kind 7 handles the selection screen's result. RESULT_OK confirms, refreshes and
                // leaves. Other codes may also leave, depending on the overlay check below.
                val fragment = target as DeviceFragment
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val anchor = fragment.requireBinding().root as LinearLayout
                    val message = fragment.getString(R.string.feature_settings_group_selection_created)
                    val icon = ResourcesCompat.getDrawable(fragment.resources, R.drawable.ic_symbol_xmark, null)
                    // The confirmation snackbar is built on the binding root with the
                    // created-selection text, an xmark icon, horizontal orientation, a bottom
                    // margin of 12 and the bottom edge. CloseAction(snackbar, 5) is attached
                    // before show.
                    val snackbar = SnackbarFactory.make(
                        anchor,
                        message,
                        0,
                        icon,
                        Orientation.HORIZONTAL,
                        null,
                        SnackbarMargins(0, 0, 0, 12),
                        Edge.BOTTOM,
                        null,
                        true,
                    )
                    snackbar.closeAction = CloseAction(snackbar, 5)
                    snackbar.show()
                    val vm = fragment.devicesViewModel
                    // Missing controller_id or node_id arguments become empty strings, so
                    // updateNode is always called.
                    val controllerId = fragment.arguments?.getString("controller_id")
                        ?: ""
                    val nodeId = fragment.arguments?.getString("node_id")
                        ?: ""
                    vm.updateNode(controllerId, nodeId)
                    // Back is dispatched after the refresh request. The return keeps the non-OK
                    // path below from dispatching a second back press.
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                    return
                }
                // For non-OK results, the screen closes unless stateHolder exists and its overlay
                // is VISIBLE. For example, a null stateHolder closes, an overlay that is GONE
                // closes, and a VISIBLE overlay keeps the screen open.
                val stateHolder = fragment.stateHolder
                if (stateHolder == null || (stateHolder.overlay as ConstraintLayout).visibility != View.VISIBLE) {
                    fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
                }
            }

            8 -> {
                // Kind 8 switches on three specific result codes. Any other code, including
                // RESULT_OK (-1) and RESULT_CANCELED (0), does nothing.
                val fragment = target as BasePaymentFragment
                val activityResult = result as ActivityResult
                // These options pop every entry above viewPagerFragment but keep the pager itself.
                // With launchSingleTop, navigating to the pager reuses its existing entry instead
                // of pushing a copy.
                val navOptions = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setPopUpTo(R.id.viewPagerFragment, false)
                    .build()
                val data = activityResult.data
                when (activityResult.resultCode) {
                    53840823 -> {
                        // Code 53840823 opens tariff details with the subscriptionId and tariffId
                        // extras. Each is null when the data or the extra is absent.
                        // isTariffChange is read from this fragment's own arguments, and
                        // isPaidSubscription is always true.
                        fragment.findNavController().navigate(
                            R.id.tariffDetailsFragment,
                            bundleOf(
                                "subscriptionId" to data?.getStringExtra("subscriptionId"),
                                "tariffId" to data?.getStringExtra("tariffId"),
                                "isTariffChange" to fragment.arguments?.getBoolean("isTariffChange", false),
                                "isPaidSubscription" to true,
                            ),
                            navOptions,
                        )
                        return
                    }

                    43849846 -> {
                        // Code 43849846 only shows the payment error and leaves navigation
                        // untouched.
                        fragment.showPaymentError()
                    }

                    73849834 -> {
                        // Code 73849834 returns to the pager with no arguments, using the options
                        // above.
                        fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
                    }
                }
            }

            9 -> {
                // Kind 9 handles the same three codes as kind 8. Code 53840823 reloads the
                // subscription in place instead of navigating.
                val fragment = target as PaymentDetailsFragment
                val activityResult = result as ActivityResult
                when (activityResult.resultCode) {
                    53840823 -> {
                        fragment.hideProgress()
                        // Progress is hidden before loadSubscription is called. ResultAction
                        // receives the fragment, 29 and the same ActivityResult object.
                        fragment.requirePaymentViewModel().loadSubscription(fragment.subscriptionId, ResultAction(fragment, 29, activityResult))
                        return
                    }

                    43849846 -> {
                        fragment.showPaymentError()
                    }

                    73849834 -> {
                        // Here the options are built only inside the branch that navigates. They
                        // match those of kinds 8 and 10.
                        val navOptions = NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.viewPagerFragment, false)
                            .build()
                        fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
                    }
                }
            }

            10 -> {
                // Kind 10 behaves like kind 8 for codes 53840823 and 73849834 but differs on
                // 43849846.
                val fragment = target as TariffConnectionFragment
                val activityResult = result as ActivityResult
                val navOptions = NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setPopUpTo(R.id.viewPagerFragment, false)
                    .build()
                val data = activityResult.data
                when (activityResult.resultCode) {
                    53840823 -> {
                        fragment.findNavController().navigate(
                            R.id.tariffDetailsFragment,
                            bundleOf(
                                "subscriptionId" to data?.getStringExtra("subscriptionId"),
                                "tariffId" to data?.getStringExtra("tariffId"),
                                "isTariffChange" to fragment.arguments?.getBoolean("isTariffChange", false),
                                "isPaidSubscription" to true,
                            ),
                            navOptions,
                        )
                        return
                    }

                    43849846 -> {
                        // When isTariffChange() returns true, progress is hidden and the
                        // failed-to-change-tariff dialog is shown. When it returns false,
                        // showPaymentError runs as in kind 8.
                        if (fragment.isTariffChange()) {
                            fragment.hideProgress()
                            fragment.showFailureDialog(R.string.failed_to_change_tariff, R.string.failed_to_change_tariff_desc)
                        } else {
                            fragment.showPaymentError()
                        }
                    }

                    73849834 -> {
                        fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
                    }
                }
            }

            11 -> {
                // Kind 11 mirrors kind 9. Code 53840823 hides progress and reloads the
                // subscription named by the subscriptionId argument, with
                // TariffDetailsCallback(fragment, 1) as the callback.
                val fragment = target as TariffDetailsFragment
                val activityResult = result as ActivityResult
                when (activityResult.resultCode) {
                    53840823 -> {
                        fragment.hideProgress()
                        fragment.requirePaymentViewModel().loadSubscription(fragment.getStringArgument("subscriptionId"), TariffDetailsCallback(fragment, 1))
                        return
                    }

                    43849846 -> {
                        // Code 43849846 only shows the payment error. Code 73849834 below returns
                        // to the pager with the same pop-up-to options as the other payment kinds.
                        fragment.showPaymentError()
                    }

                    73849834 -> {
                        val navOptions = NavOptions.Builder()
                            .setLaunchSingleTop(true)
                            .setPopUpTo(R.id.viewPagerFragment, false)
                            .build()
                        fragment.findNavController().navigate(R.id.viewPagerFragment, null, navOptions)
                    }
                }
            }

            12 -> {
                // Kind 12 passes the permission map to the presenter, which returns a boolean.
                // Only on true does the view start a Wi-Fi scan and then ask the presenter to load
                // networks, in that order.
                val view = target as WifiListView2
                val statuses = result as Map<String, Boolean>
                val presenter = view.getPresenter()
                if (presenter.onPermissionsResult(statuses)) {
                    view.startWifiScan()
                    view.getPresenter().loadNetworks()
                }
            }

            13 -> {
                // Kind 13 reacts only to result codes 2 and 3. Other codes, including RESULT_OK
                // and RESULT_CANCELED, show nothing.
                val activity = target as ControllersActivity
                val activityResult = result as ActivityResult
                when (activityResult.resultCode) {
                    2 -> {
                        val data = activityResult.data
                        // Code 2 picks the message from the extra_is_ir_remote flag: true gives
                        // irc_removed, while false, an absent extra or null data gives
                        // controller_removed.
                        val messageRes = if (data != null && data.getBooleanExtra("extra_is_ir_remote", false)) {
                            R.string.irc_removed
                        } else {
                            R.string.controller_removed
                        }
                        activity.showMessage(R.drawable.ic_symbol_circle_check, activity.getString(messageRes))
                    }

                    3 -> {
                        // Code 3 shows the controller-reset message with the same check icon as
                        // code 2.
                        activity.showMessage(R.drawable.ic_symbol_circle_check, activity.getString(R.string.controller_reset))
                    }
                }
            }

            14 -> {
                // Kind 14 handles codes 2 and 3 as kind 13 does, but with no IR-remote check. Its
                // success snackbars are attached to the root layout of the screen's title header.
                val activity = target as LocalServerServicesActivity
                val activityResult = result as ActivityResult
                when (activityResult.resultCode) {
                    2 -> {
                        MessageUtils.showSuccessSnackbar(
                            (activity.screen.header as TitleBinding).root as LinearLayout,
                            R.string.controller_removed,
                        )
                    }

                    3 -> {
                        MessageUtils.showSuccessSnackbar(
                            (activity.screen.header as TitleBinding).root as LinearLayout,
                            R.string.controller_reset,
                        )
                    }
                }
            }

            15 -> {
                // Kind 15 forwards code 13 to onDeviceRemoved and code 14 to onDeviceChanged.
                // Every other code is ignored.
                val activity = target as ClimateActivity
                val activityResult = result as ActivityResult
                when (activityResult.resultCode) {
                    13 -> {
                        activity.onDeviceRemoved()
                    }

                    14 -> {
                        activity.onDeviceChanged()
                    }
                }
            }

            16 -> {
                // Kind 16 applies a renamed house name. It leaves at the first missing piece: a
                // code other than 451, no data, no name_updated extra, an empty name, or no
                // HouseInfoFragment in the container.
                val activity = target as HouseInfoActivity
                val activityResult = result as ActivityResult

                if (activityResult.resultCode != 451) return

                val data = activityResult.data ?: return

                val name = data.getStringExtra("name_updated") ?: return

                if (name.isEmpty()) return

                // as? gives null when the container holds a different fragment type or none at
                // all, which also ends the branch.
                val fragment = activity.supportFragmentManager.findFragmentById(R.id.houseInfoFragmentContainer) as? HouseInfoFragment
                if (fragment == null) return

                // currentHouse is replaced by a copy carrying the new name. A null currentHouse
                // stays null, while the header title below still receives the name.
                fragment.currentHouse = fragment.currentHouse?.copy(name = name)

                val binding = fragment.binding
                if (binding != null) {
                    // The header title text is set directly from the accepted name. With a null
                    // binding, only currentHouse changes.
                    val nameText = (binding.header as TitleBinding).title as TextView
                    nameText.text = name
                }
            }

            17 -> {
                // Kind 17 keeps two lists in step after a room edit: the fragment's rooms list of
                // Room, and the adapter's list of HouseRoom values derived from each room by
                // MiscHelpers.toHouseRoom.
                val fragment = target as HouseRoomsFragment
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val rooms = fragment.rooms
                    // From API 33 the room is read through RoomParcels.getHouseGroup. Earlier
                    // releases use the untyped getParcelableExtra with the houseGroup key,
                    // deprecated since API 33. Null data gives a null room.
                    val room = if (Build.VERSION.SDK_INT >= 33) {
                        data?.let { RoomParcels.getHouseGroup(it) as Room? }
                    } else {
                        data?.getParcelableExtra<Room>("houseGroup")
                    }
                    // A room from another house is ignored, because its houseId must equal the
                    // house_id argument. requireArguments throws IllegalStateException if the
                    // fragment has no arguments.
                    if (room != null && room.houseId == fragment.requireArguments().getString("house_id")) {
                        // With room_deleted set, rooms matching the ScreenCallback(22, room)
                        // predicate are removed from rooms. Then the first adapter item with the
                        // same id is removed, and only that position is notified.
                        if (data != null && data.getBooleanExtra("room_deleted", false)) {
                            rooms.removeAll(ScreenCallback(22, room))
                            // screen is asserted non-null, so a result that arrives while screen
                            // is null throws NullPointerException.
                            val screen = fragment.screen!!
                            val roomInfo = MiscHelpers.toHouseRoom(room)
                            val adapter = screen.adapter as MultiItemAdapter
                            val items = adapter.items as ArrayList<HouseRoom>
                            // For example, items with ids a, b and c and a deleted room b give
                            // index 1, so item 1 is removed and notifyItemRemoved(1) is called. An
                            // id not in the list changes nothing.
                            val index = items.indexOfFirst { it.id == roomInfo.id }
                            if (index != -1) {
                                items.removeAt(index)
                                adapter.notifyItemRemoved(index)
                            }
                            screen.updateEmptyState()
                            return
                        }
                        // Otherwise the room is upserted by id in rooms: an unknown id is
                        // appended, and a known id is replaced at its position.
                        val existingIndex = rooms.indexOfFirst { it.id == room.id }
                        if (existingIndex == -1) {
                            rooms.add(room)
                        } else {
                            rooms[existingIndex] = room
                        }
                        val screen = fragment.screen!!
                        val roomInfo = MiscHelpers.toHouseRoom(room)
                        val adapter = screen.adapter as MultiItemAdapter
                        val items = adapter.items as ArrayList<HouseRoom>
                        val index = items.indexOfFirst { it.id == roomInfo.id }
                        // The adapter list follows the same rule. A new item is appended and
                        // notifyItemInserted uses the new last index; for example, three items
                        // become four and position 3 is inserted. An existing item is replaced and
                        // notifyItemChanged(index) is called.
                        if (index == -1) {
                            items.add(roomInfo)
                            adapter.notifyItemInserted(items.lastIndex)
                        } else {
                            items[index] = roomInfo
                            adapter.notifyItemChanged(index)
                        }
                        // The empty state is recalculated on both the delete path and the upsert
                        // path.
                        screen.updateEmptyState()
                        return
                    }
                }
            }

            18 -> {
                // Kind 18 receives the picked Uri, or null when nothing was selected.
                val fragment = target as ReportIssueFragment
                val uri = result as Uri?
                if (uri == null) {
                    Logger3.tree.debug("No media selected")
                } else {
                    Logger3.tree.debug("Selected URI: %s", uri)
                    // The size limit is inclusive: a getFileSize result of 5120 passes, and 5121
                    // fails.
                    val isSmall = FileUtils.getFileSize(fragment.requireContext(), uri) <= 5120L
                    val mimeType = fragment.requireContext().contentResolver.getType(uri)
                    val jpeg = fragment.getString(R.string.image_jpeg)
                    val png = fragment.getString(R.string.image_png)
                    // A null MIME type counts as invalid here. Only exact matches with the
                    // image_jpeg or image_png strings pass.
                    val isValidType = mimeType != null && (
                        mimeType == jpeg ||
                            mimeType == png
                        )

                    // The checks are ordered, so an oversize file always gets the too-big dialog
                    // even when its type is also wrong. For example, size 6000 with a GIF type
                    // shows file_too_big, while size 100 with a GIF type shows wrong_file_type.
                    if (isSmall && isValidType) {
                        val host = fragment.renderer
                        val uriString = uri.toString()
                        val adapter = host.adapter as MultiTypeAdapter
                        val items = adapter.items as ArrayList<String>
                        // The URI string is appended to the adapter list, and only the new last
                        // position is notified.
                        items.add(uriString)
                        adapter.notifyItemInserted(items.size - 1)

                        val itemCount = (adapter.items as ArrayList<String>).size
                        if (itemCount != 0) {
                            // Once the list holds an item, the button in the renderer's root
                            // binding is made unclickable and disabled.
                            val btn = (host.root as MultiLayoutBinding2).button as CyberixButton
                            btn.isClickable = false
                            btn.isEnabled = false
                        }
                        // selectedUri is set only on acceptance, so rejected files leave the
                        // previous value in place.
                        fragment.selectedUri = uri
                    } else if (!isSmall) {
                        val host = fragment.renderer
                        val container = (host.root as MultiLayoutBinding2).root as ConstraintLayout
                        val accept = ReportIssueAction(host, 1)
                        // ReportIssueAction index 1 pairs with the too-big dialog and index 0 with
                        // the wrong-type dialog. The value from MiscHelpers.showChooseAnotherDialog is stored in host.dialog.
                        host.dialog = MiscHelpers.showChooseAnotherDialog(container.context, R.string.file_too_big, R.string.max_file_size, accept)
                    } else {
                        val host = fragment.renderer
                        val container = (host.root as MultiLayoutBinding2).root as ConstraintLayout
                        val accept = ReportIssueAction(host, 0)
                        host.dialog = MiscHelpers.showChooseAnotherDialog(container.context, R.string.wrong_file_type, R.string.wrong_file_type_description, accept)
                    }
                }
                // isPickerOpen is reset on every outcome, including a null URI and rejected files.
                fragment.isPickerOpen = false
            }

            19 -> {
                // Kind 19 applies the same size limit as kind 18, rejecting only sizes above 5120.
                // It then checks the type, and on success opens an inspection screen instead of
                // adding to a list.
                val fragment = target as SupportChatFragment
                val uri = result as Uri?
                if (uri == null) {
                    Logger3.tree.debug("No media selected")
                } else {
                    val mimeType = fragment.requireContext().contentResolver.getType(uri)

                    // The size check comes first and returns early, so an oversize file never
                    // reaches the type check.
                    if (FileUtils.getFileSize(fragment.requireContext(), uri) > 5120L) {
                        val renderer = fragment.renderer
                        val container = (renderer.binding.root as ConstraintLayout).context
                        val positive = ChatActionRunnable(renderer, 0)
                        renderer.dialog = MiscHelpers.showChooseAnotherDialog(container, R.string.file_too_big, R.string.max_file_size, positive)
                        return
                    }
                    // Only a non-null type that differs from both image strings is rejected. A
                    // null type continues to the inspection screen.
                    if (mimeType != null && mimeType != fragment.getString(R.string.image_jpeg) &&
                        mimeType != fragment.getString(R.string.image_png)
                    ) {
                        val renderer = fragment.renderer
                        val container = (renderer.binding.root as ConstraintLayout).context
                        // ChatActionRunnable index 0 pairs with the too-big dialog and 1 with the
                        // wrong-type dialog, the reverse of kind 18's numbering.
                        val positive = ChatActionRunnable(renderer, 1)
                        renderer.dialog = MiscHelpers.showChooseAnotherDialog(container, R.string.wrong_file_type, R.string.wrong_file_type_description, positive)
                        return
                    }

                    // The inspection screen receives the ticket key and the URI as a string.
                    // isImageOpened is set to true before navigating.
                    val args = Bundle()
                    val ticketKey = fragment.ticketId
                    args.putString("TICKET_KEY", ticketKey)
                    args.putString("PHOTO_URI", uri.toString())
                    fragment.isImageOpened = true
                    fragment.navController.navigate(R.id.supportChatImageInspectionFragment, args, null)
                }
            }

            20 -> {
                // Kind 20 handles codes 11 and 12. Each first notifies the activity, then reloads
                // the lighting fragment's section items, but only if that fragment is found and
                // its serverAvailable is true. Other codes are ignored.
                val activity = target as LightingActivity
                val activityResult = result as ActivityResult
                when (activityResult.resultCode) {
                    11 -> {
                        activity.onLightRemoved()
                        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentLighting) as SyraBexFragment?
                        if (fragment != null && fragment.serverAvailable) {
                            fragment.loadSectionItems()
                        }
                    }

                    12 -> {
                        activity.onLightChanged()
                        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragmentLighting) as SyraBexFragment?
                        if (fragment != null && fragment.serverAvailable) {
                            fragment.loadSectionItems()
                        }
                    }
                }
            }

            21 -> {
                // Kind 21 acts only on RESULT_OK with group_settings_result equal to deleted. The
                // same data is passed up as this activity's own OK result and the activity
                // finishes, so its caller receives the deletion too.
                val activity = target as DeviceGroupCardActivity
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (activityResult.resultCode == Activity.RESULT_OK && data?.getStringExtra("group_settings_result") == "deleted") {
                    activity.setResult(Activity.RESULT_OK, data)
                    activity.finish()
                }
            }

            22 -> {
                // Kind 22 acts on RESULT_OK. The group-created snackbar is built on the content
                // view with zero margins and the bottom edge, and it is anchored to
                // bottomNavigationView. CloseAction(snackbar, 6) is attached before show.
                val activity = target as SmartHomeBaseActivity
                val activityResult = result as ActivityResult
                if (activityResult.resultCode == Activity.RESULT_OK) {
                    val contentView = activity.findViewById<View>(android.R.id.content)
                    val message = activity.getString(R.string.group_created)
                    val icon = ResourcesCompat.getDrawable(activity.resources, R.drawable.ic_symbol_xmark, null)
                    val anchor = activity.findViewById<View>(R.id.bottomNavigationView)
                    val snackbar = SnackbarFactory.make(
                        contentView,
                        message,
                        0,
                        icon,
                        Orientation.HORIZONTAL,
                        null,
                        SnackbarMargins(0, 0, 0, 0),
                        Edge.BOTTOM,
                        anchor,
                        true,
                    )
                    snackbar.closeAction = CloseAction(snackbar, 6)
                    snackbar.show()
                }
            }

            23 -> {
                // Kind 23 signs in with the auth_code extra when the result is OK with data; the
                // code is empty when the extra is absent. Unlike kind 1, this branch has no
                // loading-state guard.
                val fragment = target as GreetingsAuthFragment
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (activityResult.resultCode == Activity.RESULT_OK && data != null) {
                    val vm = fragment.externalSignInViewModel
                    val code = data.getStringExtra("auth_code")
                        ?: ""
                    vm.signIn(code, "https://auth.example/authorization")
                }
            }

            else -> {
                // Fallback for every kind not listed above, including negative values. It performs
                // the same sign-in as kind 23, but the button in the binding shows its loading
                // state first.
                val fragment = target as LoginAuthFragment
                val activityResult = result as ActivityResult
                val data = activityResult.data
                if (activityResult.resultCode == Activity.RESULT_OK && data != null) {
                    val binding = fragment.binding
                    (binding.inputView as CyberixButton).showLoading()
                    val loginViewModel = fragment.externalSignInViewModel
                    val code = data.getStringExtra("auth_code")
                        ?: ""
                    loginViewModel.signIn(code, "https://auth.example/authorization")
                }
            }
        }
    }
}
