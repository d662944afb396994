/*
 * The archive player's current PlaybackSnapshot, kept in ScreenBinding.toolbarView and replaced
 * as a whole on each player event.
 */
package app.ui.binding

class SnapshotHolder(@JvmField var target: Any?)
