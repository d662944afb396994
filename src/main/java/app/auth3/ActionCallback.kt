/*
 * Packs many unrelated UI and network actions into one no-argument callback, picked by kind and
 * reading target and argument with casts per branch. Branches 0 and 1 return the result of an auth
 * service call, 17 returns a Bitmap or null, 4 returns null and the rest return Unit. Several
 * branches chain dialogs, fragments and view models: a confirm dialog is dismissed before its
 * screen reacts, a progress spinner is shown before a reset request starts, and navigation state
 * is cleared before the fragment manager is flushed. The secondary constructors fix kinds 18, 1
 * and 17 and rearrange their arguments into target and argument.
 */
package app.auth3

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import authbinding.GreetingsBinding
import controllermodel.ControllerEvent
import controllermodel.ControllerItem
import controllermodel.ResetOption
import controllermodel.ResetType
import controllerui.ControllerEventListener
import controllerui.ControllerInfoFragment
import controllerui.ControllerListFragment
import controllerui.ControllerSettingsFragment
import dialogs.ConfirmDialog
import favorites.DefaultFavoriteState
import favorites.FavoriteItem
import favorites.FavoritesController
import home.HomeAction
import home.ResetObserver
import home.ResetResultObserver
import houses.HouseItem
import houses.HouseViewHolder
import app.camera3.ActivityHolder
import irsetup.IRSetupState
import irtypes.IRDeviceType
import java.util.Locale
import kotlin.jvm.internal.Ref
import app.ui.message.MessageBar
import app.common.screen.BaseActivity
import org.cyberix.android.app.smart_home.ui.activity.devices.AccountRepository
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceSettingsFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.ResetCallback
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.devices.IRDeviceBaseFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.obnovo.setup.IRVendorFragment
import org.cyberix.android.app.smart_home.ui.activity.home.HousesListActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixContentSpinner
import org.cyberix.android.feature.auth.ui.password.GreetingsAuthFragment
import org.cyberix.android.iotapi.entity.account.CaptchaGenerateBody
import org.cyberix.android.iotapi.entity.device.Brand
import org.cyberix.android.iotapi.entity.house.Room
import org.cyberix.android.iotapi.net.ApiClient
import org.cyberix.android.iotapi.net.IAuthUser
import org.cyberix.android.iotapi.net.RoomState
import picker.PickerAdapter
import pickermodel.PickerListener
import pickermodel.PickerOption
import resetbinding.ResetDialogBinding
import resetdialog.ResetDialog
import rooms.RoomsFragment
import screens.NavigationHost
import screens.ScreenshotProvider
import state.events.CameraPairingListener
import state.events.CameraPairingSession

class ActionCallback(
    private val target: Any?,
    private val kind: Int,
    private val argument: Any?,
) : () -> Any? {

    /**
     * host is cast to g.j_2 at construction, so a NavigationHost that is not also a g.j_2 throws
     * here rather than later in invoke.
     */
    constructor(activity: g.j_2, host: NavigationHost) : this(activity, 18, host as g.j_2)

    /**
     * holder is never stored; only the two strings reach kind 1.
     */
    constructor(holder: ActivityHolder, first: String, second: String) : this(first, 1, second)

    constructor(host: NavigationHost, provider: ScreenshotProvider) : this(host as g.j_2, 17, provider)

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val repository = target as AccountRepository
            // The ref receives the client's server URL before generateCaptcha is called, so it is
            // set even if that call throws.
            val serverUrl = argument as Ref.ObjectRef<String>
            val client = repository.apiProvider.invoke(false) as ApiClient
            serverUrl.element = client.serverUrl
            (client.service as IAuthUser).generateCaptcha(CaptchaGenerateBody())
        }
        1 -> {
            val first = target as String
            val second = argument as String
            (ApiClient(5).service as IAuthUser).loginViaSocialMedia("authorization_code", first, second)
        }
        2 -> {
            val adapter = target as PickerAdapter
            val option = argument as PickerOption
            (adapter.listener as PickerListener).onOptionPicked(option)
            Unit
        }
        3 -> {
            val fragment = target as IRDeviceBaseFragment
            val command = argument as String
            fragment.irViewModel.sendCommand(command, fragment.deviceId, fragment.remoteModel)
            Unit
        }
        // The guard dialog is created only when none exists or the stored one is no longer
        // showing, so repeated taps cannot stack dialogs.
        4 -> {
            val holder = target as HouseViewHolder
            val item = argument as HouseItem
            val clickListener = holder.clickListener
            val houseId = item.houseId
            val activity = (clickListener.holder as ActivityHolder).activity as HousesListActivity
            val current = activity.guardDialog
            if (current == null || !current.isShowing()) {
                val dialog = ConfirmDialog(
                    activity,
                    activity.getString(R.string.guard_dialog_title),
                    activity.getString(R.string.guard_hint),
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.disarm),
                    false,
                )
                // Stored on the activity so the next tap's showing check sees this dialog.
                activity.guardDialog = dialog
                dialog.onConfirm = HomeAction(3, houseId, activity)
                dialog.show()
            }
            null
        }
        5 -> {
            (target as androidx.lifecycle.i0_2).j(argument as androidx.lifecycle.Observer<Any?>)
            Unit
        }
        6 -> {
            val session = target as CameraPairingSession
            val listener = argument as CameraPairingListener
            // Unsubscribing removes only this listener from the session's events.
            session.events.unsubscribe(listener)
            timber.log.Timber.i("camera pairing events: unsubscribed")
            Unit
        }
        7 -> {
            val fragment = target as RoomsFragment
            val room = argument as Room
            fragment.homeViewModel.updateRoomState(room, RoomState.ACTIVE, fragment.hostActivity() as BaseActivity)
            Unit
        }
        8 -> {
            val dialog = target as ConfirmDialog
            val screen = argument as ControllerInfoFragment
            dialog.dismiss()
            // The dialog is always dismissed first; finishSetup runs only while the screen is not
            // already dismissed.
            if (!screen.isDismissed) {
                screen.finishSetup()
            }
            Unit
        }
        9 -> {
            val dialog = target as ConfirmDialog
            val screen = argument as ControllerSettingsFragment
            dialog.dismiss()
            screen.reload()
            Unit
        }
        10 -> {
            val screen = target as ControllerListFragment
            val item = argument as ControllerItem
            // Taps arriving while the list is busy are dropped, not queued.
            if (!screen.isBusy) {
                screen.openController(item)
            }
            Unit
        }
        11 -> {
            val dialog = target as ResetDialog
            val option = argument as ResetOption
            ((dialog.binding as ResetDialogBinding).progress as CyberixContentSpinner).visibility = View.VISIBLE
            val fragment = dialog.fragment as DeviceSettingsFragment
            val resetType = option.resetType
            val callback = ResetCallback(fragment)
            // CLOUD always resets through the view model's client by controller id; every other
            // type goes through a local or remote path depending on the connection.
            when (resetType) {
                ResetType.CLOUD -> {
                    val homeViewModel = fragment.homeViewModel
                    val controller = fragment.controller
                    val activity = fragment.baseActivity
                    homeViewModel.apiClient.resetControllerInCloud(controller.id)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .l(ResetObserver(activity, callback, activity, 0))
                }
                else -> {
                    if (fragment.isLocalConnection()) {
                        // prepareLocalAccess runs before the ApiClient(2) instances are created
                        // for the local reset.
                        fragment.prepareLocalAccess()
                        val controller = fragment.controller
                        val activity = fragment.baseActivity
                        (if (controller.type.equals("ZIGBEE_CONTROLLER", ignoreCase = true)) {
                            ApiClient(2).resetZigbeeController()
                        } else if (controller.type.lowercase(Locale.getDefault()).contains("matter")) {
                            ApiClient(2).resetMatterController()
                        } else {
                            ApiClient(2).resetController(controller.id)
                        })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .l(ResetObserver(activity, callback, activity, 1))
                    } else {
                        val homeViewModel = fragment.homeViewModel
                        val controller = fragment.controller
                        val activity = fragment.baseActivity
                        (if (controller.type.equals("ZIGBEE_CONTROLLER", ignoreCase = true)) {
                            homeViewModel.apiClient.resetZigbeeController()
                        } else {
                            homeViewModel.apiClient.resetController(controller.id)
                        })
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .l(ResetResultObserver(homeViewModel, activity, controller, callback, activity, 1))
                    }
                }
            }
            Unit
        }
        12 -> {
            val listeners = target as List<ControllerEventListener>
            val event = argument as ControllerEvent
            // Listeners are called in list order; an empty list does nothing, and an exception
            // from one listener stops the rest.
            for (listener in listeners) {
                listener.onEvent(event)
            }
            Unit
        }
        13 -> {
            val fragment = target as IRVendorFragment
            val brand = argument as Brand
            // The brand is saved in IRSetupState before either path, so it is set whether the
            // screen finishes or moves on to models.
            IRSetupState.selectedBrand = brand
            val returnTarget = fragment.returnTarget
            if (!returnTarget.isNullOrEmpty()) {
                val name = brand.name
                val intent = Intent()
                // Only a category equal to AC gives the AC type; any other value, including null,
                // gives TV.
                if (fragment.deviceCategory == "AC") {
                    intent.putExtra("device_type", IRDeviceType.AC)
                } else {
                    intent.putExtra("device_type", IRDeviceType.TV)
                }
                intent.putExtra("picked_vendor", name)
                // Minus one is Android's RESULT_OK, returned together with the picked vendor name.
                fragment.m0().setResult(-1, intent)
                fragment.m0().finish()
            } else {
                fragment.openBrandModels()
            }
            Unit
        }
        14 -> {
            val items = target as List<*>
            val onDone = argument as () -> Any?
            val item = kg.i.w0(items) as FavoriteItem?
            val card = item?.card
            // The error bar is shown only when the item, its card and an attached view all exist;
            // otherwise it is skipped silently.
            if (card != null && card.view.isAttachedToWindow) {
                MessageBar(R.string.favorite_device_request_error, null, card.view, null).show()
            }
            // onDone runs every time, whether or not the message was shown.
            onDone()
            Unit
        }
        15 -> {
            (target as FavoritesController).applyState((argument as FavoriteItem).deviceId, DefaultFavoriteState)
            Unit
        }
        16 -> {
            val binding = target as GreetingsBinding
            val fragment = argument as GreetingsAuthFragment
            // The loading view is made visible before navigation starts.
            binding.loadingView.visibility = View.VISIBLE
            fragment.openNextScreen()
            timber.log.Timber.d("handleGateControllerInfo SUCCESS")
            Unit
        }
        17 -> {
            val activity = target as g.j_2
            val provider = argument as ScreenshotProvider
            // When screenshots are not allowed, null is returned without touching the provider's
            // history.
            if ((activity as NavigationHost).canTakeScreenshot()) {
                (provider.history.frames as kg.g_2<*>).k() as Bitmap?
            } else {
                null
            }
        }
        else -> {
            // Kind 18, reached only through the first secondary constructor: target is the
            // activity and argument is the host, usually the same object.
            val activity = target as g.j_2
            val host = argument as g.j_2
            val navHost = (host as NavigationHost).navHostFragment
            // Without a nav host fragment nothing is done and Unit is returned.
            if (navHost != null) {
                val childManager = navHost.B()
                val controller = navHost.A0()
                val tag = controller?.m()?.f
                val current = if (tag != null) childManager.G(tag) else null
                val fragments = childManager.c.t()
                // The fragment found by tag is visited first, then every fragment from
                // childManager.c.t(), each getting null for u0, v0, w0 and x0.
                for (fragment in listOfNotNull(current) + fragments) {
                    fragment.u0(null)
                    fragment.v0(null)
                    fragment.w0(null)
                    fragment.x0(null)
                }
                // On the start screen the activity's a().e() is called; otherwise the nav
                // controller's s() is called when the controller exists.
                if ((host as NavigationHost).isOnStartScreen()) {
                    activity.a().e()
                } else {
                    controller?.s()
                }
                childManager.D()
                navHost.I?.requestLayout()
            }
            Unit
        }
    }
}
