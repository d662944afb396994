/*
 * The captcha form's groupsState values besides SuccessState and FailedState: ActionHandler is the
 * idle state (nothing sent yet, or a result already acted on) and LoadingState a submission in
 * flight, which DeviceLoadViewModel.load checks so that no second one starts.
 */
package app.ui.flow

object ActionHandler : LoadState

object LoadingState : LoadState
