/*
 * OperationsViewModel status after a registration code is sent: registration was confirmed and the sign-in waits on the server.
 */
package app.ui.flow

object SignInPendingEvent
