/*
 * Routes each Resource emitted to this observer by the integer kind it was built with: kind 0
 * handles the script's save, error, delete and patch results, kind 1 refreshes lists when devices
 * load, kind 2 refreshes lists when cameras load, and any other kind finishes template loading.
 * All branches act on the shared ScriptFragment: its binding, adapters, view models and hosting
 * activity. A save or delete sets the activity result and leaves the editor. A PATCH redraws the
 * actions, the save button and the icon from the patched script.
 */
package app.scripts.ui

import com.bumptech.glide.reportScriptType
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import io.appmetrica.analytics.AppMetrica
import java.util.Locale
import org.cyberix.android.app.smart_home.ui.activity.scripts.ConditionGroup
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.iotapi.entity.account.UserInfo
import org.cyberix.android.iotapi.entity.script.Condition
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.ScriptAction
import org.cyberix.android.iotapi.entity.script.ScriptErrorResponse
import org.cyberix.android.iotapi.entity.script.ScriptSyncStatus
import app.util3.logEvent
import app.bindings.TemplateHeaderBinding
import app.common.screen.BaseActivity
import app.common.screen.ValueSelectorRunnable
import app.common.screen.ViewSnapshotter
import io.reactivex.exceptions.CompositeException
import app.home2.HomeViewModel
import logging.Logger
import app.model.ActionType2
import app.model.ConditionType
import androidx.navigation.fragment.NavHostFragment
import app.resource.Resource
import app.resource.ResourceStatus
import app.ui.widgets.TwoButtonDialog

class ScriptStateObserver(val fragment: ScriptFragment, val kind: Int) :
    Observer<Resource<*>> {
    override fun onChanged(status: Resource<*>) {
        status.let {
            when (kind) {
                0 -> {
                    Logger.tree.info("observeScript")
                    // The same error is handled only once
                    if (it.status == ResourceStatus.ERROR) {
                        // Compared by identity, so a second delivery of the very same error
                        // Resource returns here while a new error object passes. LiveData
                        // redelivers its latest value to a reattached observer, so without this
                        // the error dialog or snackbar would be shown again.
                        if (it === fragment.eventSubscription) return
                        fragment.eventSubscription = it
                    }
                    when (it.status) {
                        ResourceStatus.SUCCESS -> {
                            Logger.tree.info("observeScript SUCCESS")
                            if (fragment.isNewScript) {
                                if (fragment.isTemplateScript()) {
                                    // The role only chooses the event name prefix: DEMO_USER or
                                    // ENDLESS_DEMO_USER gives "demo_scenarios_catalog_success",
                                    // any other role gives "scenarios_catalog_success". The same
                                    // name is built twice, once from RoleHelper for the app log
                                    // and once from HomeViewModel's user info for AppMetrica.
                                    val role = HomeViewModel.getInstance().getUserInfo().getRole()
                                    logEvent(fragment.requireContext(), "ScriptsAnalytics",
                                        (if (role === UserInfo.Role.DEMO_USER || role === UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "scenarios_catalog_success"
                                    )
                                    val role2 = HomeViewModel.getInstance().getUserInfo().getRole()
                                    AppMetrica.reportEvent(
                                        (if (role2 === UserInfo.Role.DEMO_USER || role2 === UserInfo.Role.ENDLESS_DEMO_USER
                                        ) "demo_" else "") + "scenarios_catalog_success"
                                    )
                                } else {
                                    reportScriptType(fragment.viewModel.script)
                                    val role = HomeViewModel.getInstance().getUserInfo().getRole()
                                    logEvent(fragment.requireContext(), "ScriptsAnalytics",
                                        (if (role === UserInfo.Role.DEMO_USER || role === UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "add_scenario_success"
                                    )
                                    val role2 = HomeViewModel.getInstance().getUserInfo().getRole()
                                    AppMetrica.reportEvent(
                                        (if (role2 === UserInfo.Role.DEMO_USER || role2 === UserInfo.Role.ENDLESS_DEMO_USER
                                        ) "demo_" else "") + "add_scenario_success"
                                    )
                                }
                                // The CREATED or EDITED event is logged before the local-script
                                // wait below, so a postponed save has already been recorded once.
                                logEvent(fragment.requireContext(), "ScriptEvent", "CREATED")
                            } else {
                                logEvent(fragment.requireContext(), "ScriptEvent", "EDITED")
                            }
                            if (fragment.isLocalScript()) {
                                val script: Script? = fragment.requireActivity().intent
                                    .getSerializableExtra("script") as Script?
                                val editScriptId = if (script != null) script.id else ""

                                // A local script whose status is still pending is not finished
                                // yet: a ScriptDelayedRunnable is posted on the main thread 2000
                                // ms later, and the early return leaves the activity result and
                                // navigation untouched for now.
                                if (ScriptViewModel.localScriptStatus(editScriptId, fragment.localScriptSummaries()) == ScriptSyncStatus.SYNCING) {
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        ScriptFragmentRunnable(fragment, 1),
                                        2000L
                                    )
                                    return
                                }
                            }
                            // Both paths set result code 31 with the view model's script. A local
                            // script then navigates to hubNotConnectedFragment and the activity
                            // stays open. Any other script finishes the activity.
                            if (fragment.isLocalScript()) {
                                fragment.requireActivity().setResult(
                                    31,
                                    Intent().putExtra(
                                        "script",
                                        fragment.viewModel.script
                                    )
                                )
                                NavHostFragment.findNavController(fragment)
                                    .navigate(R.id.hubNotConnectedFragment, null, null)
                            } else {
                                fragment.requireActivity().setResult(
                                    31,
                                    Intent().putExtra(
                                        "script",
                                        fragment.viewModel.script
                                    )
                                )
                                fragment.requireActivity().finish()
                            }
                            // Runs after either path, so the step back stack is popped even when
                            // the activity is already finishing.
                            fragment.popToScriptFragment()
                            return
                        }
                        ResourceStatus.ERROR -> {
                            Logger.tree.error("script ERROR")
                            if (fragment.isNewScript) {
                                if (fragment.isTemplateScript()) {
                                    val role = HomeViewModel.getInstance().getUserInfo().getRole()
                                    logEvent(fragment.requireContext(), "ScriptsAnalytics",
                                        (if (role === UserInfo.Role.DEMO_USER || role === UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "scenarios_catalog_error"
                                    )
                                    val role2 = HomeViewModel.getInstance().getUserInfo().getRole()
                                    AppMetrica.reportEvent(
                                        (if (role2 === UserInfo.Role.DEMO_USER || role2 === UserInfo.Role.ENDLESS_DEMO_USER
                                        ) "demo_" else "") + "scenarios_catalog_error"
                                    )
                                } else {
                                    reportScriptType(fragment.viewModel.script)
                                    val role = HomeViewModel.getInstance().getUserInfo().getRole()
                                    logEvent(fragment.requireContext(), "ScriptsAnalytics",
                                        (if (role === UserInfo.Role.DEMO_USER || role === UserInfo.Role.ENDLESS_DEMO_USER) "demo_" else "") + "add_scenario_error"
                                    )
                                    val role2 = HomeViewModel.getInstance().getUserInfo().getRole()
                                    AppMetrica.reportEvent(
                                        (if (role2 === UserInfo.Role.DEMO_USER || role2 === UserInfo.Role.ENDLESS_DEMO_USER
                                        ) "demo_" else "") + "add_scenario_error"
                                    )
                                }
                            }
                            // Unlike the analytics above, this ERROR event is logged for new and
                            // edited scripts alike.
                            logEvent(fragment.requireContext(), "ScriptEvent", "ERROR")
                            var message = ""
                            val error = it.error
                            var scriptErrorResponse: ScriptErrorResponse? = null
                            // The server message is taken from a ScriptErrorResponse, either the
                            // error itself or the first one wrapped inside a CompositeException.
                            // Any other error, or a null one, falls back to the generic snackbar.
                            if (error is ScriptErrorResponse) {
                                scriptErrorResponse = error
                            } else {
                                if (error is CompositeException) {
                                    scriptErrorResponse =
                                        error.exceptions.filterIsInstance<ScriptErrorResponse>()
                                            .firstOrNull()
                                }
                            }

                            if (scriptErrorResponse != null) {
                                message = scriptErrorResponse.errorMessage

                                val dialog = TwoButtonDialog(
                                    fragment.requireContext(), fragment.getString(R.string.error), message,
                                    fragment.getString(R.string.ok), "", true
                                )
                                // The dialog is stored on the fragment before it is shown, so the
                                // fragment keeps a handle to it. Its show action is a
                                // ScriptFragmentAction built with code 8.
                                fragment.deferredTask = dialog
                                dialog.showAction = ScriptFragmentCallback(
                                    fragment,
                                    8
                                )
                                dialog.showSingleButton()
                            } else {
                                fragment.showSnackbar(R.string.cannot_create_script)
                            }
                            fragment.popToScriptFragment()
                            return
                        }
                        ResourceStatus.LOADING -> {
                            Logger.tree.debug("script LOADING")
                            return
                        }
                        // A delete uses result code 30 instead of 31, so the caller can tell
                        // deletion from a save. It finishes the activity directly, with no
                        // local-script wait.
                        ResourceStatus.DELETE -> {
                            logEvent(fragment.requireContext(), "ScriptEvent", "DELETED")
                            fragment.requireActivity().setResult(
                                30,
                                Intent().putExtra(
                                    "script",
                                    fragment.viewModel.script
                                )
                            )
                            fragment.requireActivity().finish()
                            fragment.popToScriptFragment()
                            return
                        }
                        ResourceStatus.PATCH -> {
                            Logger.tree.debug("script PATCH")
                            // PATCH resources must carry a Script in data: any other value, or
                            // null, makes this cast throw.
                            val script2: Script = it.data as Script
                            fragment.updateTitle()
                            fragment.updateSmartSpeakerBanner(script2)
                            fragment.updateRules()
                            fragment.actionsAdapter.setActions(script2.actions)

                            val requireActivity = fragment.requireActivity()
                            if (requireActivity is BaseActivity) {
                                // The snapshotter is unpaused and its generation is bumped before
                                // it is passed on. The posted ValueSelectorRunnable receives the
                                // new generation value, so a generation of 3 becomes 4 and the
                                // runnable gets 4.
                                val b: ViewSnapshotter? = requireActivity.snapshotter
                                if (b != null) {
                                    b.capturing = false
                                    val i: Int = ++b.generation
                                    b.handler.post(ValueSelectorRunnable(b, i, 0))
                                }
                            }
                            @Suppress("UNCHECKED_CAST")
                            val c: List<ScriptAction> = script2.actions as List<ScriptAction>
                            var n: Boolean
                            var handler = false
                            // Completeness check: any incomplete action, or any incomplete
                            // condition other than PHRASE_ACTIVATION, sends control to the
                            // counting branch. An incomplete phrase-activation condition alone
                            // leaves saving possible.
                            val handlerActionPlaySound = c.any { it.isTemplate() }
                            val handlerActionPhraseSpeech = script2.allConditions.any {
                                (it as Condition).isTemplate() && it.sourceType != ConditionType.PHRASE_ACTIVATION
                            }
                            // With nothing incomplete, save is enabled only when there is at least
                            // one action, so an empty action list keeps it disabled.
                            if (!handlerActionPlaySound && !handlerActionPhraseSpeech) {
                                (fragment.binding.saveButton as CyberixButton).isEnabled = (c.size > 0)
                            } else {
                                // Count the devices the script refers to but which are missing
                                n = false
                                // Missing-device count. Each empty SET_DEVICE_PROPERTY action
                                // counts 1. All sound or speech actions without devices together
                                // count 1. All camera-needing actions without a camera together
                                // count 1. Each empty DEVICE_PROPERTY condition counts 1. For
                                // example, two such property actions, three silent sound actions
                                // and one such condition give 2 + 1 + 1 = 4.
                                var handler2 = 0
                                for (l in c) {
                                    if (l.isTemplate()) {
                                        if (l.type === ActionType2.SET_DEVICE_PROPERTY && l.deviceTemplateList
                                                .isEmpty()
                                        ) {
                                            handler2++
                                        }
                                        if ((l.type === ActionType2.PLAY_SOUND || l.type === ActionType2.PHRASE_SPEECH) && l.deviceTemplateList
                                                .isEmpty()
                                        ) {
                                            handler = true
                                        }
                                        // Since && binds tighter than ||, this matches
                                        // RECORD_VIDEO, or SEND_NOTIFICATION with a camera
                                        // snapshot, in either case with an empty camera id.
                                        if ((l.type == ActionType2.RECORD_VIDEO || l.type == ActionType2.SEND_NOTIFICATION && l.hasCameraLinks()) && l.cameraId
                                                .isEmpty()
                                        ) {
                                            n = true
                                        }
                                    }
                                }
                                if (n) {
                                    handler2++
                                }
                                if (handler) {
                                    handler2++
                                }
                                for (c2 in script2.allConditions) {
                                    if ((c2 as Condition).isTemplate() && c2.sourceType === ConditionType.DEVICE_PROPERTY && c2.deviceTemplateList
                                            .isEmpty()
                                    ) {
                                        handler2++
                                    }
                                }
                                // The button text changes only when something was counted. If the
                                // only gaps are incomplete items without missing devices, the
                                // count stays 0, the old text is kept, and the button is still
                                // disabled below.
                                if (handler2 > 0) {
                                    (fragment.binding.saveButton as CyberixButton).setText(
                                        String.format(
                                            fragment.getString(R.string.device_missing),
                                            handler2.toString()
                                        )
                                    )
                                }
                                (fragment.binding.saveButton as CyberixButton).isEnabled = false
                            }
                            // The drawable name is Script.ICON_NAME_PREFIX plus the lowercased
                            // icon name, looked up in this package's resources. A null icon name
                            // leaves the current image unchanged.
                            val imageName: String? = script2.iconName
                            val iconName =
                                if (imageName != null) (Script.ICON_NAME_PREFIX + imageName.lowercase(Locale.getDefault())) else ""
                            if (iconName.isNotEmpty()) {
                                (fragment.binding.iconView as ImageView).setImageResource(
                                    fragment.resources.getIdentifier(
                                        iconName, "drawable",
                                        fragment.requireActivity().packageName
                                    )
                                )
                            }
                            return
                        }

                        else -> {
                        }
                    }
                }

                // Device loading only redraws the existing rows, because item text depends on
                // device data. The conditions adapter may be null and is then skipped.
                1 -> when (it.status) {
                    ResourceStatus.SUCCESS -> {
                        Logger.tree.debug("Devices SUCCESS")
                        if (it.data != null) {
                            fragment.actionsAdapter.notifyDataSetChanged()
                            fragment.conditionsAdapter?.notifyDataSetChanged()
                        }
                    }

                    ResourceStatus.ERROR -> {
                        // A device load error is only logged, and the editor stays usable.
                        Logger.logError(it.error)
                    }

                    ResourceStatus.LOADING -> {
                        Logger.tree.debug("handleDevicesStateData LOADING")
                    }

                    else -> {
                    }
                }

                2 -> {
                    Logger.tree.debug("handleCameras %s", it.status)
                    when (it.status) {
                        ResourceStatus.SUCCESS -> {
                            // Nothing is redrawn when the camera list is null or empty.
                            val cameraSummaries =
                                fragment.camerasViewModel.cameras
                            if (cameraSummaries != null && cameraSummaries.size > 0) {
                                // Condition rows are redrawn at most once: the scan stops at the
                                // first ConditionGroup that has a condition with a camera id.
                                fragment.conditionsAdapter?.let {
                                    for (c in
                                    it.items) {
                                        if (c is ConditionGroup) {
                                            val allAreEmpty =
                                                c.children.all { cn -> TextUtils.isEmpty((cn as Condition).cameraId) }
                                            if (!allAreEmpty) {
                                                fragment.conditionsAdapter?.notifyDataSetChanged()
                                                break
                                            }
                                        }
                                    }
                                }
                                Logger.tree.info(
                                    "handleCameras %s",
                                    cameraSummaries.size
                                )
                                // Action rows are redrawn only when at least one action has a
                                // camera name. With no such action, the early return skips the
                                // refresh.
                                val allAreEmpty =
                                    fragment.actionsAdapter.actions
                                        .all { action ->
                                            TextUtils.isEmpty(
                                                (action as ScriptAction).cameraId
                                            )
                                        }
                                if (allAreEmpty) return
                                fragment.actionsAdapter.notifyDataSetChanged()
                            }
                            return
                        }

                        else -> {
                        }
                    }
                }

                else -> when (it.status.ordinal) {
                    // This branch matches on the status's enum position rather than its name, so
                    // reordering ResourceStatus changes which branch runs here.
                    5 -> Logger.tree.debug("ScriptTemplate LOADING")
                    ResourceStatus.ERROR.ordinal -> {
                        Logger.logError(it.error)
                        // Whether the template failed or succeeded, the progress view is hidden,
                        // but only the success branch re-enables the template header container.
                        fragment.binding.progressView.visibility = View.GONE
                    }

                    ResourceStatus.SUCCESS.ordinal -> {
                        ((fragment.binding.templateHeader as TemplateHeaderBinding).container as ConstraintLayout).setEnabled(true)
                        fragment.binding.progressView.visibility = View.GONE
                    }

                    else -> {
                    }
                }
            }
        }
    }
}
