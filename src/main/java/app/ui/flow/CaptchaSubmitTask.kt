/*
 * The submission job that DeviceLoadViewModel.load launches in its scope: it runs the screen's
 * request and posts its outcome to groupsState, SuccessState when the server accepted it and
 * FailedState with the reason when it answered AuthFailure.
 */
package app.ui.flow

import auth.AuthFailure
import kotlinx.coroutines.CoroutineScope

class CaptchaSubmitTask(
    private val viewModel: DeviceLoadViewModel,
    private val request: suspend () -> Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val result = request()
        viewModel.groupsState.value = if (result is AuthFailure) FailedState(result.reason) else SuccessState
    }
}
