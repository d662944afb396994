/*
 * Runs one of many small, unrelated actions chosen by an integer case index against a single
 * captured target, and acts as a no-argument function. Each instance is fixed to one case when it
 * is built. The target is cast to whatever type that case expects, so pairing an index with the
 * wrong kind of object fails with a ClassCastException only when invoke runs. Some cases return a
 * built value, such as an authenticator, a view model, a repository, a fragment list or an anchor.
 * The rest perform a side effect and return Unit.
 */
package app.lambda

import account.auth.AccountAuthenticator
import account.auth.CallerAuthorizer
import account.auth.LegacyAuthenticator
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import app.camera2.ViewAnchor
import app.camera3.ActionDispatcher
import app.camera3.CameraActionInvoker
import app.camera3.PlayerHolder
import app.camera3.StreamControl
import app.resource.Resource
import app.dispatch2.ConnectionController
import app.dispatch4.DisconnectNotifier
import app.scripts.templates.DeviceMarketsFragment
import app.scripts.templates.HubMarketsFragment
import app.scripts.templates.TemplatesFragment
import app.scripts.ui.ScriptNameFragment
import app.session.DeviceRepository
import app.session.DeviceState as DiscoveryCallback
import app.session.LazyProvider
import app.session2.ImportRepository
import app.ui.TooltipController
import app.ui.binding.StepCameraAbilityBinding as DaysStepBinding
import app.helpers.AppHelper
import logging.Logger3
import org.cyberix.android.app.smart_home.ui.activity.DeferredAction
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.DaysStepFragment
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.VoiceControlStepFragment
import org.cyberix.android.app.smart_home.ui.activity.showcase.tutorial.TutorialActivity
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.core.auth.accountowner.AuthenticatorService
import org.cyberix.android.core.auth.accountowner.LegacyAccountAdoptionService
import org.cyberix.android.core.auth.session.db.SessionDatabase_Impl
import org.cyberix.android.core.ui.CyberixDayPicker
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.feature.stories.ui.OpportunitiesMainFragment
import stories.ContentState
import tutorial.TutorialFragment
import tutorial.TutorialItem

/**
 * Any caseIndex outside 0 to 28, including negative values, falls through to the last branch and
 * does nothing: its role (kind 29, releasing a camera stream that ended, from ViewEventForwarder) is
 * left out, as nothing creates it.
 */
public class SwitchLambda(public val caseIndex: Int, public val target: Any?) : () -> Any? {

    /**
     * The return type differs per case, so callers must know which case they built and cast the
     * result themselves.
     */
    public override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                val sheet = target as DskBottomSheet
                // keepHostFixed works as a once-only guard: the first invoke sets it, and every
                // later invoke on the same sheet does nothing.
                if (!sheet.keepHostFixed) {
                    sheet.keepHostFixed = true
                    if (!sheet.wasShown) {
                        // Missing arguments or a missing key default to "dsk", so the code is
                        // submitted unless the type was explicitly set to something else.
                        val dskType = sheet.arguments?.getString("dsk_type") ?: "dsk"
                        if (dskType == "dsk") {
                            // A null helper skips the submission silently, but keepHostFixed has
                            // already been set, so it will not be retried on a later invoke.
                            sheet.helper?.onEvent("00000")
                        }
                    }
                }
                Unit
            }
            3 -> LegacyAuthenticator(target as LegacyAccountAdoptionService)
            4 -> {
                // TextUtils.isEmpty treats both null and "" as empty, so the button is enabled
                // only when at least one day is picked.
                val binding: DaysStepBinding = (target as DaysStepFragment).binding
                (binding.storeProducer as CyberixButton).isEnabled =
                    !TextUtils.isEmpty((binding.extrasProducer as CyberixDayPicker).getPickedDays())
                Unit
            }
            5 -> {
                val fragment = target as ScriptNameFragment
                // Comparing with true treats a null subscription as not showing, so dismiss is
                // reached only for a dialog that is currently visible.
                if (fragment.subscription?.isShowing() == true) {
                    fragment.subscription?.dismiss()
                }
                Unit
            }
            6 -> {
                val fragment = target as VoiceControlStepFragment
                if (fragment.disposable?.isShowing() == true) {
                    fragment.disposable?.dismiss()
                }
                Unit
            }
            // Both market screens share the activity-scoped script view model.
            7 -> ViewModelProvider((target as HubMarketsFragment).requireActivity())[ScriptViewModel::class.java]
            // requireActivity throws if the fragment is not attached, so this must run while the
            // fragment is added to an activity.
            8 -> ViewModelProvider((target as DeviceMarketsFragment).requireActivity())[ScriptViewModel::class.java]
            9 -> {
                val fragment = target as TemplatesFragment
                // Content visibility is switched on before the house info load starts.
                fragment.updateContentVisibility(true)
                fragment.scriptViewModel.loadHouseInfo()
                Unit
            }
            10 -> {
                (target as TooltipController).dismiss()
                Unit
            }
            11 -> {
                val picker = target as CyberixDayPicker
                // Flips the every-day switch by reading its current state and writing the
                // opposite, so two invokes return it to where it began.
                val checked = picker.binding.switchEveryDay.isTrailingSwitchChecked()
                AppHelper.setTrailingSwitchChecked(picker.binding.switchEveryDay, !checked)
                Unit
            }
            // Returns the captured object unchanged, so this case behaves as a constant supplier.
            12 -> target
            13 -> ImportRepository(target as SessionDatabase_Impl)
            15 -> {
                (target as Runnable).run()
                Unit
            }
            16 -> {
                (target as DeferredAction).invoke()
                Unit
            }
            17 -> {
                // Builds the four onboarding pages in a fixed order, and the returned list of
                // fragments keeps that order.
                val resources = (target as TutorialActivity).resources
                listOf(
                    TutorialItem(
                        R.drawable.img_app_tutorial,
                        resources.getString(R.string.onb_title_app),
                        resources.getString(R.string.onb_description_app)
                    ),
                    TutorialItem(
                        R.drawable.img_video_security_tutorial,
                        resources.getString(R.string.onb_title_video_security),
                        resources.getString(R.string.onb_description_video_security)
                    ),
                    TutorialItem(
                        R.drawable.img_sensor_tutorial,
                        resources.getString(R.string.onb_title_sensor),
                        resources.getString(R.string.onb_description_sensor)
                    ),
                    TutorialItem(
                        R.drawable.img_house_tutorial,
                        resources.getString(R.string.onb_title_house),
                        resources.getString(R.string.onb_description_house)
                    )
                ).map { item ->
                    val bundle = Bundle()
                    // Whatever reads the page must look it up under this same key, since it is the
                    // only argument the fragment is given.
                    bundle.putParcelable("TUTORIAL_PAGE_KEY", item)
                    val fragment = TutorialFragment()
                    fragment.arguments = bundle
                    fragment
                }
            }
            19 -> {
                val controller = target as ConnectionController
                // A null session means there is nothing to check, so only a warning with the owner
                // is logged and no notification is sent.
                val notifier = controller.session as DisconnectNotifier?
                if (notifier == null) {
                    Logger3.instance.warn(
                        "<%s> \u0441\u043e\u043a\u0435\u0442 \u0443\u0436\u0435 \u0441\u043d\u044f\u0442",
                        controller.owner as String?
                    )
                } else {
                    Logger3.instance.debug(
                        "<%s> \u043f\u0440\u043e\u0432\u0435\u0440\u043a\u0430: connected %s, connecting %s",
                        controller.owner as String?,
                        notifier.client.isConnected(),
                        notifier.client.connecting
                    )
                    // Notifies only a client stuck mid-connect, for example connecting true and
                    // isConnected false; a connected or idle client is just logged.
                    if (notifier.client.connecting && !notifier.client.isConnected()) {
                        notifier.notifyDisconnected()
                    }
                }
                Unit
            }
            20 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            21 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            22 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            23 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            24 -> {
                (target as SwitchLambda).invoke()
                Unit
            }
            25 -> {
                (target as CameraActionInvoker).invoke()
                Unit
            }
            26 -> {
                (target as () -> Any?).invoke()
                Unit
            }
            27 -> {
                (target as ActionDispatcher).invoke()
                Unit
            }
            // Picks CENTER whenever the callback reports the center as available, and CLOUD
            // otherwise.
            28 -> if ((target as DiscoveryCallback).isCenterAvailable()) ViewAnchor.CENTER else ViewAnchor.CLOUD
            else -> {
                Unit
            }
        }
    }
}
