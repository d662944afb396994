/*
 * Supplies the current playback request facts (camera id, source, SD-card flag); the archive
 * repository reads it on every load, so the facts follow the camera shown.
 */
package app.playback

import app.camera2.PlaybackRequestFacts

typealias PlaybackFactsProvider = () -> PlaybackRequestFacts
