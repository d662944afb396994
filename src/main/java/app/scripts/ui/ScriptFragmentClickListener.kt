/*
 * Routes clicks on the script editor to one of five handlers by an integer code fixed at
 * construction. Code 0 saves the script. It requires a title and at least one action, then picks a
 * local or cloud endpoint, and create or edit depending on whether the script already has an id.
 * For cloud edits it skips the request when the stored header and action signatures still match.
 * The other codes go back, open the icon picker, show a template through a helper, or show a
 * remove confirmation whose buttons run ScriptFragmentCallback codes 6 and 7.
 */
package app.scripts.ui

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.ui.widgets.BottomSheetFragment
import app.ui.widgets.TwoButtonDialog
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptActionObserver
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixEditTextInput
import org.cyberix.android.iotapi.entity.script.Script
import org.cyberix.android.iotapi.entity.script.RuleCondition
import org.cyberix.android.iotapi.entity.script.ScriptAction
import state.events.hasFragmentOfType
import org.cyberix.android.iotapi.entity.script.ScriptActionRequest

/**
 * Codes 0 to 3 have their own branches; every other value opens the remove confirmation.
 */
class ScriptFragmentClickListener(
    private val fragment: ScriptFragment,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                Timber.d("saveScript", *arrayOfNulls(0))
                val scriptName = (fragment.binding.titleInput as CyberixEditTextInput)
                    .getText()

                (fragment.binding.titleInput as CyberixEditTextInput).setError(null)
                // The title is handed to the view model before validation, so the typed name is
                // stored even when the save is then refused.
                fragment.viewModel.saveScript(scriptName, null)

                val scriptNameEmpty = TextUtils.isEmpty(scriptName)
                val actions = fragment.viewModel.script.actions
                // noActions stays true for a null or empty action list; only a non-empty list
                // clears it.
                var noActions = true
                if (actions != null && !actions.isEmpty()) {
                    noActions = false
                }

                // An empty title shows the fill-in error and focuses the title field. An empty
                // action list shows no message here; it only blocks the save below.
                if (scriptNameEmpty) {
                    (fragment.binding.titleInput as CyberixEditTextInput)
                        .setError(fragment.getString(R.string.fill_text_field))
                    fragment.titleEditText.requestFocus()
                }

                if (!scriptNameEmpty && !noActions) {
                    // The button is disabled and shows its loading state, so the save cannot be
                    // sent twice while the request is pending.
                    fragment.binding.saveButton.setEnabled(false)
                    (fragment.binding.saveButton as CyberixButton).showLoading()

                    if (fragment.isLocalScript) {
                        val scriptViewModel: ScriptViewModel = fragment.viewModel
                        scriptViewModel.scriptChanges
                            .setLoading()

                        // An empty id means the script has never been saved, so it is created;
                        // otherwise the existing script is edited under its id.
                        if (scriptViewModel.script.getId().isEmpty()) {
                            Timber.d("create LocalScript")
                            val api = scriptViewModel.apiClient()
                            val applicationSmartHomeInstance: Context =
                                ApplicationSmartHome.instance
                            val sp =
                                applicationSmartHomeInstance.getSharedPreferences("auth", 0)
                            // The other preference files are opened as well, only "auth" is read here
                            applicationSmartHomeInstance.getSharedPreferences(
                                "firebase",
                                0
                            )
                            applicationSmartHomeInstance.getSharedPreferences("huawei", 0)
                            applicationSmartHomeInstance.getSharedPreferences(
                                "showcase",
                                0
                            )
                            applicationSmartHomeInstance.applicationContext
                                .getSharedPreferences("core_auth_session_secret", 0)

                            // The house id comes from the auth preferences, not from the script. A
                            // missing, null or empty value becomes the empty string before it is
                            // sent.
                            var hid = sp.getString("house_id", "")
                            if (TextUtils.isEmpty(hid)) {
                                hid = ""
                            }
                            val houseId = hid
                            // Local endpoints receive the clone with its actions replaced by
                            // ScriptAction.flattenActions, built from the view model script's
                            // actions; the flattened list is set on the clone, not on the view
                            // model's script.
                            val scriptClone: Script = scriptViewModel
                                .script
                                .clone()
                            scriptClone.actions = ScriptAction.flattenActions(
                                scriptViewModel.script.actions
                            ) as MutableList<ScriptAction>

                            // Observer code 4 marks a local create; the local edit, cloud create
                            // and cloud edit paths use 5, 2 and 3, so each result can be told
                            // apart.
                            api.createLocalScript2(houseId, scriptClone)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ScriptActionObserver(scriptViewModel, 4))
                        } else {
                            Timber.d("edit LocalScript")
                            val api = scriptViewModel.apiClient()
                            val applicationSmartHomeInstance: Context =
                                ApplicationSmartHome.instance
                            val sp =
                                applicationSmartHomeInstance.getSharedPreferences("auth", 0)
                            // The other preference files are opened as well, only "auth" is read here
                            applicationSmartHomeInstance.getSharedPreferences(
                                "firebase",
                                0
                            )
                            applicationSmartHomeInstance.getSharedPreferences("huawei", 0)
                            applicationSmartHomeInstance.getSharedPreferences(
                                "showcase",
                                0
                            )
                            applicationSmartHomeInstance.applicationContext
                                .getSharedPreferences("core_auth_session_secret", 0)

                            var hid = sp.getString("house_id", "")
                            if (TextUtils.isEmpty(hid)) {
                                hid = ""
                            }
                            val houseId = hid
                            // The edit call passes the existing id together with the house id from
                            // preferences and the flattened clone.
                            val scriptId = scriptViewModel.script.getId()
                            val scriptClone: Script = scriptViewModel.script.clone()
                            scriptClone.actions = ScriptAction.flattenActions(
                                scriptViewModel.script.actions
                            ) as MutableList<ScriptAction>

                            api.editLocalScript2(houseId, scriptId, scriptClone)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ScriptActionObserver(scriptViewModel, 5))
                        }
                    } else {
                        val scriptViewModel: ScriptViewModel = fragment.viewModel
                        scriptViewModel.scriptChanges
                            .setLoading()

                        // Cloud requests send only the title, actions, enabled flag, icon name and
                        // voice activation; the house id and script id are passed as separate call
                        // arguments.
                        val scriptAction = ScriptActionRequest(
                            scriptViewModel.script.title,
                            scriptViewModel.script.actions,
                            scriptViewModel.script.enabled,
                            scriptViewModel.script.iconName,
                            scriptViewModel.script.voiceActivation
                        )

                        if (scriptViewModel.script.getId().isEmpty()) {
                            Timber.d(
                                "create script: " + scriptViewModel.script.id + " " +
                                        scriptViewModel.script.houseId
                            )
                            val api = scriptViewModel.apiClient()
                            // Cloud calls take houseId from the script itself, while the local
                            // path reads it from the auth preferences.
                            api.createScript2(scriptViewModel.script.houseId, scriptAction)
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ScriptActionObserver(scriptViewModel, 2))
                        } else {
                            Timber.d(
                                "edit script: " + scriptViewModel.script.id + " " +
                                        scriptViewModel.script.houseId
                            )
                            // The first check passes only when the script has an id and its
                            // serialized header equals the scriptSignature kept in the view model;
                            // any difference sends the edit request.
                            var actionsNotChanged = scriptViewModel.script != null &&
                                    !scriptViewModel.script.getId().isEmpty() &&
                                    scriptViewModel.scriptSignature ==
                                    ScriptViewModel.serializeScriptHeader(scriptViewModel.script)

                            // Actions are only compared when the header is unchanged
                            if (actionsNotChanged) {
                                // For example, a renamed title fails the header check, so the
                                // actions are never serialized and the edit request goes out
                                // directly.
                                val currentActionsSignature =
                                    ScriptViewModel.serializeActions(scriptViewModel.script.actions)

                                Timber.d("originalActionsSignature=<%s>", scriptViewModel.actionsSignature)
                                Timber.d("currentActionsSignature=<%s>", currentActionsSignature)

                                actionsNotChanged =
                                    scriptViewModel.actionsSignature == currentActionsSignature
                            }

                            if (actionsNotChanged) {
                                Timber.d("skip editScript: header and actions unchanged")
                                // When nothing has changed, no edit request is sent and only the
                                // active rules are passed to saveConditions, so the conditions are
                                // still saved.
                                scriptViewModel.callEditConditions(
                                    scriptViewModel.script.activeRules as MutableList<RuleCondition?>
                                )
                            } else {
                                val api = scriptViewModel.apiClient()
                                api.editScript2(
                                    scriptViewModel.script.houseId,
                                    scriptViewModel.script.id,
                                    scriptAction
                                )
                                    .subscribeOn(Schedulers.newThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(ScriptActionObserver(scriptViewModel, 3))
                            }
                        }
                    }
                }
            }

            1 -> fragment.backCallback.handleOnBackPressed()
            2 -> {
                Timber.d("showIconStep", *arrayOfNulls(0))

                val fragment = fragment
                // This is the same double-tap guard as for the other sheets: nothing opens while
                // any BottomSheetFragment is attached.
                if (hasFragmentOfType(
                        fragment.parentFragmentManager,
                        BottomSheetFragment::class.java
                    )
                ) {
                    Timber.i("CyberixBottomSheet is shown already, skip double tap")
                } else {
                    val iconSelect = ScriptIconFragment()
                    val bottomSheetFragment = BottomSheetFragment()
                    // The icon sheet has a grabber, normal height and no close button, and is
                    // tagged script_icon_sheet.
                    val b = Bundle().apply {
                        putString("title", fragment.getString(R.string.choose_script_icon))
                        putBoolean("with_grabber", true)
                        putBoolean("is_full_height", false)
                        putBoolean("with_close_button", false)
                    }
                    bottomSheetFragment.arguments = b
                    bottomSheetFragment.contentFragment = iconSelect
                    bottomSheetFragment.backgroundColor = null
                    bottomSheetFragment.onViewDestroyedCallback = {
                    }
                    bottomSheetFragment.show(
                        fragment.parentFragmentManager, "script_icon_sheet"
                    )
                }
            }

            3 -> app.helpers.MiscHelpers.showTemplateSheet(
                fragment.requireContext(),
                fragment.viewModel.template,
                fragment.childFragmentManager
            )

            else -> {
                Timber.i("remove script", *arrayOfNulls(0))
                val fragment = fragment
                val confirmDialog = TwoButtonDialog(
                    fragment.requireContext(),
                    fragment.getString(R.string.remove_script_title),
                    fragment.getString(R.string.data_not_save),
                    fragment.getString(R.string.cancel),
                    fragment.getString(R.string.remove),
                    true
                )
                // The dialog is stored in deferredTask before its actions are set, because
                // callbacks 6 and 7 dismiss it through that field with !! and would throw if it
                // were null.
                fragment.deferredTask = confirmDialog

                // Code 6 only dismisses the dialog; code 7 starts the delete, disables the save
                // button and then dismisses.
                confirmDialog.leftClickAction = ScriptFragmentCallback(fragment, 6)
                confirmDialog.rightClickAction = ScriptFragmentCallback(fragment, 7)
                confirmDialog.showCriticalButtons()
            }
        }
    }
}
