/*
 * The shared social sign-in AuthViewModel's state while the code a social network returned is
 * exchanged: a binding flow under way, so the networks screen keeps its progress shown.
 */
package app.auth.state

import emailbinding.BindingState

object LoadingState : BindingState.BindingFlowState
