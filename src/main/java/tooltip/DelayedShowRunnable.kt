/*
 * The delayed show of the image-loading notice under the name the IR activities use:
 * app.network.ConnectivityRetryRunnable built with (presenter, message, host view, bottom offset),
 * which clears the presenter's pending fields and shows the message if still enabled.
 */
package tooltip

typealias DelayedShowRunnable = app.network.ConnectivityRetryRunnable
