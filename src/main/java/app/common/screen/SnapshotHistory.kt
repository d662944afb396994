/*
 * The swipe-back snapshotter's record of the screens behind the current one: the back-stack entry
 * ids in order, and the snapshots kept for them. Snapshots that leave the record go to onRecycle.
 * One of the roles that app.session.DiscoveryCallback held.
 */
package app.common.screen

import android.graphics.Bitmap
import app.devicegroup2.ResultMapper

class SnapshotHistory(val onRecycle: ResultMapper) {
    val backStack = ArrayDeque<String>()
    val recycled = ArrayDeque<Bitmap>()
}
