/*
 * One image of a chat message as the bubble lays it out: its address and size in pixels (null
 * while unknown), whether a placeholder or the error look is shown, and the observer told whether
 * the image loaded. Downloadable media show a download button; onClick runs the media's action.
 */
package app.chat.message

data class MediaMessageState(
    val url: String,
    val width: Int?,
    val height: Int?,
    val showPlaceholder: Boolean = false,
    val showError: Boolean = false,
    val forceReload: Boolean? = null,
    val observer: ((Boolean) -> Unit)? = null,
    val isDownloadable: Boolean = false,
    val isDownloading: Boolean = false,
    val clickAction: (() -> Unit)? = null,
) {
    fun onClick() {
        clickAction?.invoke()
    }

    /** Tells the observer whether the image loaded into its tile. */
    fun onImageLoaded(loaded: Boolean) {
        observer?.invoke(loaded)
    }
}
