/*
 * OperationsViewModel status after a registration code is sent: registration was confirmed and the user is signed in.
 */
package app.ui.flow

object SignInSucceededEvent
