/*
 * Submission state observer of CaptchaFragment. While the request runs the apply button shows its
 * progress and is disabled. A success or failure first puts the form back to idle, so that it is
 * acted on only once, and re-enables the button; a success then opens the completion screen with
 * the fragment's arguments, and a failure is shown through applyState.
 */
package app.ui.flow

import android.view.View
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.designapi.CyberixButton

class CaptchaSubmitObserver(val fragment: CaptchaFragment) : (Any?) -> Any? {

    override fun invoke(value: Any?): Any? {
        when (val state = value as LoadState?) {
            is LoadingState -> {
                // A plain button relies on the separate progress view.
                when (val button = fragment.applyButton) {
                    is CyberixButton -> button.showLoading()
                    else -> fragment.requireView().findViewById<View>(R.id.applyCaptchaProgress).visibility = View.VISIBLE
                }
                fragment.applyButton?.isEnabled = false
            }
            is SuccessState -> {
                fragment.captchaFormViewModel.groupsState.value = ActionHandler
                fragment.hideLoading()
                fragment.requireNavController().navigate(R.id.completeAuthFragment, fragment.provideArguments())
            }
            is FailedState -> {
                fragment.captchaFormViewModel.groupsState.value = ActionHandler
                fragment.hideLoading()
                fragment.applyState(state.reason)
            }
            else -> {
            }
        }
        return Unit
    }
}
