/*
 * Runs one of several unrelated actions on a single untyped target, chosen by the integer `kind`
 * passed at construction, so one function object can stand in for many different callbacks.
 * `invoke` casts `target` to the type that its branch expects, so the caller must pair each kind
 * with a matching target, or the cast throws `ClassCastException`. Branches that only cause side
 * effects return `Unit`. The others return a newly built object, a looked-up instance or a
 * computed value.
 */
package app.camera3

import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import app.common.ViewModelLookup
import app.dispatch6.TariffChangeProvider
import app.device.ui.EventsHubPresenter
import app.download.DownloadManager3
import app.download.SessionStore
import player.PlaybackHub
import app.guard.GuardDevicesFragment
import app.handler.adapter.DeviceSetupHelper
import app.home.DeviceFragment
import app.home2.HomeViewModel
import app.home2.HousePresenter
import app.home2.LogoutManager
import app.home2.SuccessCallback
import app.home2.ViewModelFactory
import app.audio.WifiPrefs
import app.camera.ui.CameraViewHolder
import app.camera.ui.CamerasListFragment
import app.camera.settings.AdvancedSettingsResetAction
import app.camera.settings.CameraIdProvider
import app.camera.settings.CameraStorageAction
import app.camera.settings.DvrOptionAdapter
import app.camera.settings.DvrOptionsAction
import app.camera.settings.ParsedPercentValue
import app.camera.ui.CameraOpenCallback
/* Left out with kind 18 below:
import org.cyberix.android.app.smart_home.ui.activity.devices.ActionSuccessCallback as DeviceSuccessCallback
*/
import org.cyberix.android.app.smart_home.ui.activity.devices.HomeDevicesViewModel
import org.cyberix.android.app.smart_home.ui.activity.home.ControllersActivity
import org.cyberix.android.app.smart_home.ui.activity.home.CreateHouseActivity
import org.cyberix.android.app.smart_home.ui.activity.home.EventsHubActivity
import org.cyberix.android.app.smart_home.ui.activity.home.HouseEditingActivity
import org.cyberix.android.app.smart_home.ui.activity.home.LocalCenterSettingsActivity
import org.cyberix.android.feature.camera.ui.CameraArchiveFragment
import org.cyberix.android.feature.camera.ui.list.CameraPanelView
import org.cyberix.android.feature.camera.ui.onboarding.CameraQrGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraSoundGenFragment
import org.cyberix.android.feature.camera.ui.onboarding.CameraWifiCredentialsFragment
import org.cyberix.android.feature.camera.ui.settings.CameraRoomFragment

/**
 * ActionDispatcher — при вызове invoke() выполняет над [target] действие,
 * выбранное по [kind].
 */
class ActionDispatcher(
    val kind: Int,
    val target: Any?,
) : () -> Any {

    /**
     * Kinds 0 to 28 each have an explicit branch, and any other value falls to the `else` branch,
     * which treats `target` as a `DvrOptionAdapter`. The result type is `Any`, so callers must
     * know which kind produces which value.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                (target as PlaybackHub).startPlay()
                Unit
            }
            // Kinds 1 (an archive screen event posted through a FragmentRef), 9 (the attached
            // check of CameraProcessFragment, a screen the program doesn't have), 20 (clearing the
            // listener of the left-out merged DispatchHandler) and 26 (CameraRoomFragment's
            // applySelection, which this version's room screen doesn't have: it saves through its
            // own button) are created only by left-out classes, and the classes and members they
            // name exist nowhere, so they are left out.
            2 -> {
                val helper = target as DeviceSetupHelper
                // The popup is only configured here and never shown. It is returned so the caller
                // can attach content and display it. It can be dismissed by an outside touch only
                // when `helper.stageChanged` is true.
                PopupWindow().apply {
                    width = WindowManager.LayoutParams.WRAP_CONTENT
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    isFocusable = true
                    elevation = 5f
                    isOutsideTouchable = helper.stageChanged
                    windowLayoutType = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
                }
            }
            3 -> {
                val targetPanel = target as CameraPanelView
                // The holder is built around the panel's preview item, which must be a `FrameLayout`, as the panel itself does.
                // It receives a `LambdaDispatcher` that wraps the same panel.
                CameraViewHolder(
                    targetPanel.binding.cameraPanelPreview as FrameLayout,
                    CameraOpenCallback { CameraPanelView.showCamera(targetPanel, it) }
                )
            }
            4 -> (target as CamerasListFragment).getCamerasListHost().getCamerasSource()
            5 -> SessionStore((target as DownloadManager3).appContext)
            6 -> {
                // Resolves a `HomeDevicesViewModel` through the host activity's store, using a key
                // in the same form as the androidx `ViewModelProvider` default key plus the
                // class's qualified name. A class with no qualified name makes this branch throw
                // `IllegalArgumentException`.
                val host = (target as DeviceFragment).requireActivity()
                val factory = ViewModelFactory(HomeDevicesViewModel.getInstance())
                val lookup = ViewModelLookup(host.viewModelStore, factory, host.defaultViewModelCreationExtras)
                val modelClass = HomeDevicesViewModel::class
                val qualifiedName = modelClass.qualifiedName
                    ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                lookup.getViewModel(
                    modelClass,
                    "androidx.lifecycle.ViewModelProvider.DefaultKey:$qualifiedName"
                ) as HomeDevicesViewModel
            }
            7 -> {
                (target as TariffChangeProvider).invoke()
                Unit
            }
            8 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            10 -> {
                (target as CameraQrGenFragment).goNext()
                Unit
            }
            11 -> {
                (target as CameraSoundGenFragment).goNext()
                Unit
            }
            12 -> WifiPrefs((target as CameraWifiCredentialsFragment).requireContext())
            13 -> {
                (target as GuardDevicesFragment).loadGuardDevices()
                Unit
            }
            14 -> {
                (target as ControllersActivity).guardDialog = null
                Unit
            }
            15 -> LogoutManager(target as CreateHouseActivity, HousePresenter {})
            16 -> {
                val activity = target as EventsHubActivity
                EventsHubPresenter(activity, activity)
            }
            // This is the only branch that accepts a null target. In that case nothing is called
            // and `Unit` is still returned.
            17 -> {
                (target as SuccessCallback?)?.onSuccess()
                Unit
            }
            /* Left out with its only creator, feature/settings/group/DeviceLoadAction (README).
            18 -> {
                (target as DeviceSuccessCallback).onSuccess()
                Unit
            }
            */
            19 -> {
                (target as HouseEditingActivity).showTimezonePicker()
                Unit
            }
            21 -> {
                (target as LocalCenterSettingsActivity).finish()
                Unit
            }
            // Ignores `target` entirely and returns the shared `HomeViewModel` instance.
            22 -> HomeViewModel.getInstance()
            23 -> {
                (target as AdvancedSettingsResetAction).invoke()
                Unit
            }
            24 -> {
                (target as DvrOptionsAction).invoke()
                Unit
            }
            25 -> {
                (target as DvrOptionsAction).invoke()
                Unit
            }
            27 -> {
                (target as CameraIdProvider).invoke()
                Unit
            }
            28 -> {
                (target as CameraStorageAction).invoke()
                Unit
            }
            else -> {
                // Builds one `ParsedPercentValue` per entry of `dataSet`, in the same order, so
                // the result list always matches the adapter's data size.
                val adapter = target as DvrOptionAdapter
                val list = adapter.dataSet
                val destination = ArrayList<Any>()
                // In unrestricted mode every entry is built offered, and
                // `dataSetAvailable` is not consulted.
                if (adapter.settings.isUnrestricted()) {
                    for (item in list) {
                        destination.add(ParsedPercentValue(item))
                    }
                } else {
                    for (item in list) {
                        // Each entry must contain at least one '%'. The part between the first and
                        // second '%' is looked up in `dataSetAvailable`. For example, "x%50"
                        // yields "50", and "x%50%y" also yields "50". An entry with no '%' makes
                        // index 1 missing and throws `IndexOutOfBoundsException`.
                        val raw = item.split("%")[1]
                        destination.add(
                            ParsedPercentValue(
                                item,
                                adapter.dataSetAvailable.contains(raw)
                            )
                        )
                    }
                }
                destination
            }
        }
    }
}
