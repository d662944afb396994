/*
 * One Function0 that dispatches on caseIndex to many small, unrelated actions and casts target to
 * the type each branch expects. Some branches return a value (navigation args, a view model, a
 * parcelable list); the others only cause side effects and return Unit. A target whose type does
 * not match its index fails with a ClassCastException when invoked. Every index above 21 falls to
 * the last branch, which reads a Room.
 */
package app.ir.manual

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import app.actions.ActionInvoker
import app.auth.AuthCallback
import app.auth.LocalLoginAction
import app.devicegroups.DeviceGroupsFragment
import app.dialogs.DialogHostFragment
import app.home.HomeAction
import app.house.HouseFragment
import app.house.HouseGroupsFragment
import feature.settings.group.HouseInfoFragment
import app.hub.models.HouseActivity as HouseInfoHost
import app.main.MainScreenAction
import onboarding.OnboardingBottomSheetFragment
import onboarding.OnboardingPageFragment
import app.permissions.OneShotTask
import app.permissions.PermissionHelper
import rooms.RoomDevicesFragment
import app.scenarios.ScenarioFragment
import app.selection.SelectionController
import stories.StoriesViewModel
import app.stories.host.StoriesHostFragment
import app.switches.SwitchState
import app.toggle.ToggleController
import app.camera3.ValueHolder
import app.common.screen.BaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.ControllerHelper
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualGivingCommandFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.manual.IRManualSetCommand2Fragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRDeviceTypeFragment
import org.cyberix.android.app.smart_home.ui.activity.groups.GroupCreateActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.app.smart_home.ui.activity.home.ImageViewActivity
import org.cyberix.android.app.smart_home.ui.activity.main.fragments.home.mainBottomSheet.MainBottomSheet
import org.cyberix.android.feature.auth.ui.localcenter.LocalLoginAuthFragment
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.entity.onboarding.OnboardingPage
import org.cyberix.android.iotapi.net.ClientMode
import java.util.Objects

class AlertIconListener(val caseIndex: Int, val target: Any?) : Function0<Any?> {
    @Suppress("DEPRECATION")
    override fun invoke(): Any? = when (caseIndex) {
        // Reads irCommandsMode from the navigation arguments; requireArguments throws if the
        // fragment has none.
        0 -> IrManualGivingCommandFragmentArgs.fromBundle(
            (target as IRManualGivingCommandFragment).requireArguments(),
        ).irCommandsMode
        1 -> {
            // The boolean result of popBackStack is discarded, and the branch always returns Unit.
            NavHostFragment.findNavController(target as IRManualSetCommand2Fragment).popBackStack()
            Unit
        }
        2 -> {
            // Throws if the view model is null before returning a new ActionInvoker.
            Objects.requireNonNull((target as LocalLoginAuthFragment).viewModel)
            ActionInvoker(2, LocalLoginAction)
        }
        // Yields false when there are no arguments or the key is absent.
        3 -> (target as IRDeviceTypeFragment).arguments?.getBoolean("irNeedPromote", false) ?: false
        4 -> {
            val activity = (target as StoriesHostFragment).requireActivity()
            // Uses the activity's default factory and store, so StoriesViewModel is shared across
            // the activity.
            ViewModelProvider(
                activity.viewModelStore,
                activity.defaultViewModelProviderFactory,
                activity.defaultViewModelCreationExtras,
            )[StoriesViewModel::class]
        }
        5 -> {
            (target as HouseFragment).reload()
            Unit
        }
        6 -> {
            // Starts group creation with the host's house id (empty string if missing) and the
            // device id to preselect.
            val host: DeviceGroupsFragment = (target as HouseGroupsFragment).host
            host.groupCreateLauncher.launch(
                Intent(host.requireContext(), GroupCreateActivity::class.java)
                    .putExtra("house_id", host.arguments?.getString("house_id") ?: "")
                    .putExtra("preselect_device_id", host.getDeviceId()),
            )
            Unit
        }
        7 -> {
            ((target as SelectionController).callback as AlertIconListener?)?.invoke()
            Unit
        }
        8 -> {
            val fragment = target as HouseInfoFragment
            val listener = fragment.getHouseListener()
            // Without a house listener the branch does nothing; otherwise the host activity must
            // implement HouseInfoHost.
            if (listener != null) {
                val houseId = (fragment.requireActivity() as HouseInfoHost).getHouseId()
                listener.onHouseChanged(houseId)
            }
            Unit
        }
        9 -> {
            (target as AuthCallback).invoke()
            Unit
        }
        10 -> {
            ((target as ValueHolder).value as ScenarioFragment).select(null)
            Unit
        }
        11 -> {
            ((target as ControllerHelper).activity as ControllersActivity).refreshControllers()
            Unit
        }
        12 -> {
            ((target as ValueHolder).value as HomeAction).invoke()
            Unit
        }
        13 -> {
            val sheet = target as MainBottomSheet
            // Throws if the sheet has no HomeViewModel.
            val homeViewModel = sheet.homeViewModel!!
            val room = sheet.room
            val activity = sheet.activity as BaseActivity
            homeViewModel.changeRoomMode(room, ClientMode.ACTIVE, activity)
            Unit
        }
        14 -> {
            (target as DialogHostFragment).dialog = null
            Unit
        }
        15 -> {
            (target as PermissionHelper).activity?.let { activity ->
                val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
            }
            Unit
        }
        16 -> {
            val activity = target as Activity
            activity.startActivity(Intent(activity, ImageViewActivity::class.java))
            Unit
        }
        17 -> {
            (target as MainScreenAction).invoke()
            Unit
        }
        18 -> {
            val task = target as OneShotTask
            val started = task.started
            // Действие выполняется только один раз и только если задача не отменена
            if (!task.cancelled.get() && !started.get() && started.compareAndSet(false, true)) {
                task.action.invoke()
            }
            Unit
        }
        19 -> {
            val controller = target as ToggleController
            // Inverts the current state: a checked switch becomes unchecked, and the reverse.
            controller.setChecked(!(controller.state as SwitchState).isChecked())
            Unit
        }
        20 -> {
            val args = (target as OnboardingBottomSheetFragment).arguments
            // API 33 and later use the typed getter; older versions use the untyped one, covered
            // by the suppression above. Missing arguments or key give an empty list.
            if (Build.VERSION.SDK_INT >= 33) {
                args?.getParcelableArrayList("onboardingPagesList", OnboardingPage::class.java)
                    ?: emptyList<OnboardingPage>()
            } else {
                args?.getParcelableArrayList<OnboardingPage>("onboardingPagesList")
                    ?: emptyList<OnboardingPage>()
            }
        }
        21 -> {
            val args = (target as OnboardingPageFragment).arguments
            if (Build.VERSION.SDK_INT >= 33) {
                // Yields null when the arguments or the key are missing.
                args?.getParcelable("ONBOARDING_KEY", OnboardingPage::class.java)
            } else {
                args?.getParcelable<OnboardingPage>("ONBOARDING_KEY")
            }
        }
        else -> {
            val args = (target as RoomDevicesFragment).arguments
            // Null arguments give null. Before API 33, a stored value that is not a Room also
            // gives null through the safe cast.
            if (args == null) {
                null
            } else if (Build.VERSION.SDK_INT >= 33) {
                args.getParcelable("houseGroup", Room::class.java)
            } else {
                args.getParcelable<Parcelable>("houseGroup") as? Room
            }
        }
    }
}
