/*
 * A dialog button's action that closes the dialog, under the name the tariff sheets use: the
 * CallbackInvoker role (every kind dismisses the dialog once).
 */
package actions

typealias DialogAction = CallbackInvoker
