/*
 * The events list screen under the name its camera-row opener (CameraActivityRef) and the older
 * list helpers give it.
 */
package app.device.ui

typealias EventsView = EventsFragment
