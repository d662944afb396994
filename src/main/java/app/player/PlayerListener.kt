/*
 * What a stream player reports to its screen: a playback error, a change of the loading state, and
 * the end of the played stream. ViewEventForwarder implements it to hand each event to the screen
 * controller.
 */
package app.player

interface PlayerListener {
    fun onError(error: PlayerError)

    fun onLoadingChanged(isLoading: Boolean)

    fun onEnded()
}
