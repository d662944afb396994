/*
 * Turns an integer action code into a no-argument callback that runs one fixed operation on a
 * ScriptFragment, so one class can back many button and dialog handlers. The code is set at
 * construction, and invoke() dispatches on it each time it runs. Most codes only dismiss the
 * dialog held in fragment.deferredTask, so that field must be set before those callbacks fire.
 * Code 7 also starts the delete request for the script, code 4 closes the whole activity, and
 * every branch reads the fragment's binding, viewModel or deferredTask as shared state.
 */
package app.scripts.ui

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber
import state.events.hasFragmentOfType
import android.os.Bundle
import app.util3.logEvent
import app.camera.quality.ResultObserver
import app.cytador.HubPickBottomSheet
import listitem.isTrailingSwitchChecked
import listitem.setTrailingSwitchChecked
import app.ui.widgets.BottomSheetFragment
import org.cyberix.android.app.smart_home.ui.activity.devices.DeviceRequestLog as DeviceActionHandler
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptKeyRemovalTask
import org.cyberix.android.app.smart_home.ui.activity.scripts.steps.ScriptFragment
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.net.RetryBackoffPolicy

/**
 * action selects the branch in invoke(); any value outside 0 to 9 falls into the else branch,
 * which only dismisses the dialog, just like 3, 6 and 9.
 */
class ScriptFragmentCallback(
    private val fragment: ScriptFragment,
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {

            0 -> {
                // Rules are refreshed only once the conditions adapter exists; before that, the
                // call is skipped.
                if (fragment.conditionsAdapter != null) {
                    fragment.updateRules()
                }
            }

            1 -> {
                (fragment.binding.primarySwitchItem as CyberixListItem).apply {
                    // Flips the switch by reading its current state and writing the opposite, so a
                    // checked switch becomes unchecked and the reverse.
                    setTrailingSwitchChecked(!isTrailingSwitchChecked())
                }
            }

            2 -> {
                (fragment.binding.secondarySwitchItem as CyberixListItem).apply {
                    setTrailingSwitchChecked(!isTrailingSwitchChecked())
                }
            }

            // The !! requires a dialog to be stored in deferredTask before this runs; if it is
            // null, a NullPointerException is thrown.
            3 -> fragment.deferredTask!!.dismiss()
            4 -> {
                val fragment = fragment
                // The dialog is dismissed first, then the cancel is logged through
                // requireContext(), which needs the fragment still attached, and only then is the
                // activity finished.
                fragment.deferredTask!!.dismiss()
                logEvent(fragment.requireContext(), "ScriptEvent", "CANCEL")
                fragment.requireActivity().finish()
            }

            5 -> {
                val fragment = fragment
                // This guards against a double tap: while any BottomSheetFragment is already in
                // the parent fragment manager, no second sheet is shown.
                if (!hasFragmentOfType(
                        fragment.parentFragmentManager,
                        BottomSheetFragment::class.java
                    )
                ) {
                    val hubs = HubPickBottomSheet()
                    val hubPickBottomSheet = BottomSheetFragment()
                    val b = Bundle()
                    // These bundle keys configure the sheet container: a grabber, normal rather
                    // than full height and no close button, with the hub picker as its content.
                    b.putString("title", fragment.getString(R.string.hub_selection))
                    b.putBoolean("with_grabber", true)
                    b.putBoolean("is_full_height", false)
                    b.putBoolean("with_close_button", false)
                    hubPickBottomSheet.arguments = b
                    hubPickBottomSheet.contentFragment = hubs
                    hubPickBottomSheet.backgroundColor = null
                    hubPickBottomSheet.onViewDestroyedCallback = {
                    }
                    hubPickBottomSheet.show(fragment.parentFragmentManager, "hub_pick_sheet")
                }
            }

            6 -> fragment.deferredTask!!.dismiss()
            7 -> {
                Timber.d("deleteScript", *arrayOfNulls(0))
                // The save button is disabled and shows its loading state while the delete runs,
                // so it cannot be pressed again meanwhile.
                fragment.binding.saveButton.setEnabled(false)
                (fragment.binding.saveButton as CyberixButton).showLoading()

                // Local and cloud scripts use different delete endpoints. Both branches pass the
                // house id and script id from the view model. They differ only in the
                // DeviceActionHandler argument (10 or 11) and the last ScriptKeyRemovalTask
                // argument (0 or 1).
                if (fragment.isLocalScript) {
                    val localScriptViewModel = fragment.viewModel
                    // The id is read before the request is built, and the removal task receives
                    // this captured id.
                    val scriptId = localScriptViewModel.script.id
                    val localScriptApi = localScriptViewModel.apiClient()
                    val localScriptFragment = fragment
                    val deleteRequest = localScriptApi.deleteLocalScript2(localScriptFragment.viewModel.script.houseId, localScriptFragment.viewModel.script.id)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(DeviceActionHandler(10))
                    // Applies RetryBackoffPolicy to the delete request before subscribing
                    deleteRequest.retryWhen(RetryBackoffPolicy())
                        .subscribe(ResultObserver(11, localScriptFragment.viewModel, ScriptKeyRemovalTask(localScriptFragment.viewModel, scriptId, 0), false))
                } else {
                    val scriptViewModel = fragment.viewModel
                    val scriptId = scriptViewModel.script.id
                    val scriptApi = scriptViewModel.apiClient()
                    val scriptFragment = fragment
                    val deleteRequest = scriptApi.deleteScript2(scriptFragment.viewModel.script.houseId, scriptFragment.viewModel.script.id)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError(DeviceActionHandler(11))
                    // Applies RetryBackoffPolicy to the delete request before subscribing
                    deleteRequest.retryWhen(RetryBackoffPolicy())
                        .subscribe(ResultObserver(11, scriptFragment.viewModel, ScriptKeyRemovalTask(scriptFragment.viewModel, scriptId, 1), false))
                }

                // The confirm dialog is dismissed right after the request is set up, without
                // waiting for its result.
                fragment.deferredTask!!.dismiss()
            }

            8 -> {
                val fragment = fragment
                // Unlike the other branches, this one dismisses only a dialog that is non-null and
                // showing, so a null or already closed dialog is left alone.
                if (fragment.deferredTask?.isShowing() == true) {
                    fragment.deferredTask!!.dismiss()
                }
            }

            9 -> fragment.deferredTask!!.dismiss()
            else -> fragment.deferredTask!!.dismiss()
        }
    }
}
