/*
 * Builds the bubble state of one chat image from the support chat's names: the intrinsic size
 * (null while unknown), the placeholder and error flags, and the observer told the load outcome.
 */
package app.media2

import app.chat.message.MediaMessageState

typealias MessageMediaUi = MediaMessageState

fun MessageMediaUi(
    url: String,
    intrinsicWidth: Int?,
    intrinsicHeight: Int?,
    showPlaceholder: Boolean,
    showError: Boolean,
    forceReload: Boolean?,
    observer: (Boolean) -> Unit,
): MediaMessageState = MediaMessageState(
    url = url,
    width = intrinsicWidth,
    height = intrinsicHeight,
    showPlaceholder = showPlaceholder,
    showError = showError,
    forceReload = forceReload,
    observer = observer,
)
