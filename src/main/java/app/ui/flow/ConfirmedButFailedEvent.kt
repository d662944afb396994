/*
 * OperationsViewModel status after a registration code is sent: registration was confirmed but signing in failed.
 */
package app.ui.flow

object ConfirmedButFailedEvent
