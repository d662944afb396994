/*
 * The hold-to-repeat step button, under the name the touch branch uses:
 * controls.HoldButtonController.
 */
package app.controls

typealias HoldButtonController = controls.HoldButtonController
