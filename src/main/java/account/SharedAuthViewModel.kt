/*
 * The view model that the auth screens of one activity share: the gate controller info and the
 * platform version, which the greetings screen creates in the activity's store.
 */
package account

typealias SharedAuthViewModel = app.account.callbacks.GateInfoViewModel
