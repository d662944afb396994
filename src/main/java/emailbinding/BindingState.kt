/*
 * The e-mail binding states of the shared social sign-in AuthViewModel as the networks screen reads
 * them: Idle is the state the view model starts in (AuthIdle), and a state of a binding under way
 * is a BindingFlowState, which the screen keeps when it is shown again.
 */
package emailbinding

import app.auth.state.AuthIdle

object BindingState {
    val Idle = AuthIdle

    interface BindingFlowState
}
