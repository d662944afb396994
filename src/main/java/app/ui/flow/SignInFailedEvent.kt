/*
 * OperationsViewModel status after a registration code is sent: the code was not accepted.
 */
package app.ui.flow

object SignInFailedEvent
