/*
 * The listener a screen hands to the swipe-back gesture (BaseActivity.getSwipeBackListener): its
 * screens return DownloadAuthRefresher pairs of (picture provider, back action), whose interface
 * is CameraStateCallback (onReset when a swipe starts over, onFinished when it completes).
 */
package gestures

typealias SwipeBackListener = app.camera.webrtc.CameraStateCallback
