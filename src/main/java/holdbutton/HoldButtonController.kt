/*
 * The hold-to-repeat step button, under the name the long-press branch uses:
 * controls.HoldButtonController.
 */
package holdbutton

typealias HoldButtonController = controls.HoldButtonController
