/*
 * Runs one email confirmation step and hands the outcome to its owner view model. For kind 0 it
 * confirms an email binding and passes a state to EmailMergeViewModel.result.l. For kind 1 it
 * confirms a registration and passes an event to OperationsViewModel.status.l.
 */
package app.auth.state

import androidx.lifecycle.ViewModel
import app.ui.flow.ConfirmedButFailedEvent
import app.ui.flow.OperationsViewModel
import app.ui.flow.SignInFailedEvent
import app.ui.flow.SignInPendingEvent
import app.ui.flow.SignInSucceededEvent
import auth.ConfirmedButSignInFailed
import auth.PendingSession
import auth.RegisterFailure
import auth.SignInFailed
import auth.SignInPending
import auth.SignInSucceeded
import auth.Succeeded

/**
 * The private primary constructor means kind is only ever 0 or 1 and always matches the owner and
 * credentials types that invokeSuspend casts back to.
 */
class AuthCoroutine private constructor(
    private val kind: Int,
    private val owner: ViewModel,
    private val email: String,
    private val credentials: Any,
    private val resend: Boolean,
) {
    /**
     * The argument order differs from the other constructor: resend comes first here and last
     * there.
     */
    constructor(
        resend: Boolean,
        owner: EmailMergeViewModel,
        credentials: PendingSession,
        email: String,
    ) : this(0, owner, email, credentials, resend)

    constructor(
        owner: OperationsViewModel,
        email: String,
        credentials: String,
        resend: Boolean,
    ) : this(1, owner, email, credentials, resend)

    suspend fun invokeSuspend() {
        when (kind) {
            0 -> {
                val vm = owner as EmailMergeViewModel
                val cred = credentials as PendingSession
                // resend false takes the silent confirmation and true the regular one; e.g.
                // resend=true followed by Succeeded yields Confirmed(true).
                val r = if (!resend) {
                    vm.repository.confirmEmailBindingSilently(cred, email)
                } else {
                    vm.repository.confirmEmailBinding(cred, email)
                }
                vm.result.setValue(
                    when (r) {
                        is Succeeded -> Confirmed(resend)
                        is RegisterFailure -> SignInFailedState(r.reason)
                    }
                )
            }
            else -> {
                val vm = owner as OperationsViewModel
                // The dispatcher's value is fetched before confirmRegistration, which takes it as
                // its last argument.
                val value = vm.dispatcher.invoke()
                val r = vm.operations.confirmRegistration(email, credentials as String, resend, value)
                // fallbackDispatcher runs only when registration was confirmed (SignInSucceeded or
                // ConfirmedButSignInFailed), and before the event goes to status.
                if (r is SignInSucceeded || r is ConfirmedButSignInFailed) {
                    vm.fallbackDispatcher.invoke()
                }
                val event = when (r) {
                    is SignInSucceeded -> SignInSucceededEvent
                    is SignInPending -> SignInPendingEvent
                    is ConfirmedButSignInFailed -> ConfirmedButFailedEvent
                    is SignInFailed -> SignInFailedEvent
                }
                vm.status.setValue(event)
            }
        }
    }
}
