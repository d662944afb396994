/*
 * Adapts one FlowCollector to five behaviours that read the three untyped fields under different
 * casts, so each constructor call must pass objects matching its kind or emit throws
 * ClassCastException.
 */
package app.session3

import api.connection.ApiEnvironment
import api.connection.Route
import app.cache.CacheFetcher
import app.cache.CacheLoader
import app.cache.CachedSnapshot
import app.cache.RowStyle
import app.snapshot.cache.SnapshotLookup
import archive.ArchiveSelector
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import org.cyberix.android.iotapi.net.ClientMode

// Shared collector for several flows; kind selects which behaviour runs.
class FlowStep(
    private val target: Any?,
    private val source: Any?,
    private val sink: Any?,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                // Sync only when the connection goes from false to true on the active route.
                val previous = (target as Ref.ObjectRef<Any?>).element == false
                (target as Ref.ObjectRef<Any?>).element = value
                if (previous && value == true) {
                    val syncer = sink as HouseSyncer
                    val expected = syncer.contextRepository.view.value.active
                    if (source == expected) syncer.syncHouse(source as Route)
                }
                return
            }
            1 -> {
                val fetcher = (source as CacheLoader).fetcher as CacheFetcher
                var route = (value as ApiEnvironment).active
                // A CLOUD or LOCAL answer for the key in sink overrides the environment's active
                // route; any other answer keeps it.
                route = when (fetcher.resolver.resolveSource(sink as String)) {
                    ClientMode.CLOUD -> Route.CLOUD
                    ClientMode.LOCAL -> Route.LOCAL
                    else -> route
                }
                val selector = (source as CacheLoader).store as ArchiveSelector
                val result = selector.select(route, sink as String, value.local?.contextId)
                (target as FlowCollector<Any?>).emit(result)
                return
            }
            2 -> {
                // A null snapshot and a null bucket are both dropped without emitting anything.
                val snapshot = value as CachedSnapshot? ?: return
                val bucket = (source as CacheLoader).readBucket(sink as RowStyle, snapshot)
                if (bucket != null) (target as FlowCollector<Any?>).emit(bucket)
                return
            }
            4 -> {
                val bypass = (target as Ref.BooleanRef).element
                // Once the predicate returns anything but true, the flag stays set and every later
                // value passes without calling the predicate again.
                if (bypass) {
                    (source as FlowCollector<Any?>).emit(value)
                } else if ((sink as suspend (Any?) -> Boolean).invoke(value) != true) {
                    (target as Ref.BooleanRef).element = true
                    (source as FlowCollector<Any?>).emit(value)
                }
                return
            }
            else -> {
                // A value that is not a Set throws ClassCastException before anything is emitted.
                value as Set<*>
                val outer = (sink as SnapshotLookup).let {
                    ab.b_2.R(source as o4.w_2, it, true, false)
                }
                (target as FlowCollector<Any?>).emit(outer)
                return
            }
        }
    }
}
