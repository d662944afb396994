/*
 * The image-loading notice of the IR activities under the name they use: app.network.SnackbarPresenter
 * (one dismissible snackbar; show, dismiss, the pending delayed show and its host).
 */
package tooltip

typealias CameraImageOverlayPresenter = app.network.SnackbarPresenter
