/*
 * The popup a screen keeps open and dismisses when its view goes (CameraDetailsFragment.activePopup):
 * the app's popup snackbar.
 */
package popup

typealias PopupHandle = messages.PopupSnackbar
