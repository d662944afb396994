/*
 * The registration confirmation's status before a confirmation runs, or after its result was reset
 * by a new run: none of the sign-in events yet.
 */
package app.ui.flow

object InitialOperationState
