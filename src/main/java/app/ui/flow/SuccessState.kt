/*
 * LoadState of a request that succeeded.
 */
package app.ui.flow

object SuccessState : LoadState
