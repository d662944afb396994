/*
 * Runs account creation or password recovery through the view model's activity, pairing vm.query
 * with the given password in a CaptchaAnswer.
 */
package app.ui.flow

import app.auth3.AuthFlow
import app.auth3.PasswordRecoveryAction
import auth.CaptchaAnswer

suspend fun runAccountRequest(vm: DeviceLoadViewModel, email: String, password: String, kind: Int): Any {
    val a = vm.activity
    val answer = CaptchaAnswer(vm.query, password)
    // Kind 0 creates an account; any other value runs password recovery.
    return when (kind) {
        0 -> a.runSuspendedAction(AuthFlow.ACCOUNT_CREATE, PasswordRecoveryAction(a, email, answer, 1))
        else -> a.runSuspendedAction(AuthFlow.PASSWORD_RECOVERY, PasswordRecoveryAction(a, email, answer, 0))
    }
}
