/*
 * Packs many unrelated orderings into one Comparator over Any?, picking the rule from the integer
 * id fixed at construction. Each compare call switches on that id, casts both arguments to the
 * type the chosen rule expects, and compares one field or derived key. The caller must pair an id
 * with a collection of the matching element type. The id is a val, so one instance applies the
 * same rule for its whole life.
 */
package push.commands

import android.view.View
import app.alarm.DeviceTypeHandler
import app.alarm.ResolvedSection
import app.camera2.PerimeterZone
import app.camera2.PerimeterZoneUpdate
import app.camera2.StreamQuality
import app.camera3.TimeRange
import app.colorpicker.LineCrossItem
import app.colorpicker.PolygonItem
import app.form.state.StreamQualities
import app.hub.models.Labeled
import app.hub.models.TimezoneOption
import app.support.model.SupportChatMessage
import app.winter.Snowflake
import org.cyberix.android.iotapi.entity.device.Action
import org.cyberix.android.iotapi.entity.device.irdevices.ScriptFeatures
import app.settings.AppSettings
import app.entries.Entry
import app.ranges.Range
import app.geometry.Point
import app.geometry.Segment
import app.grid.Cell
import app.affinity.Affinity

// The id selects which ordering this comparator applies.
class SortComparator(val id: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int {
            // No case checks types first, so an argument of the wrong type for the chosen id
            // throws ClassCastException.
            return when (id) {
                0 -> compareValues((a as Map.Entry<*, *>).key as String, (b as Map.Entry<*, *>).key as String)
                // The sign of the difference is the order: orders 3 and 5 give -2, so a sorts
                // before b.
                1 -> (a as Entry<*>).order - (b as Entry<*>).order
                2 -> compareValues((a as SupportChatMessage).creationTimeMillis, (b as SupportChatMessage).creationTimeMillis)
                3 -> (a as Range<*>).position - (b as Range<*>).position
                4 -> compareValues((a as TimeRange).startTime, (b as TimeRange).startTime)
                5 -> {
                    val startTime = (a as TimeRange).startTime
                    compareValues(startTime, (b as TimeRange).startTime)
                }
                // Ranks quality names by their position in StreamQualities rather than
                // alphabetically.
                6 -> {
                    val quality: String = a as String
                    compareValues(StreamQualities.indexOf(quality), StreamQualities.indexOf(b as String))
                }
                // Only element 0 is compared; an empty array throws
                // ArrayIndexOutOfBoundsException.
                7 -> (a as IntArray)[0] - (b as IntArray).get(0)
                // A null id becomes Integer.MAX_VALUE, so it is never smaller than any present id,
                // and two null ids compare as equal keys.
                8 -> compareValues((a as PerimeterZoneUpdate).id ?: Integer.MAX_VALUE, (b as PerimeterZoneUpdate).id ?: Integer.MAX_VALUE)
                9 -> {
                    val id = (a as PerimeterZoneUpdate).id ?: Integer.MAX_VALUE
                    compareValues(id, (b as PerimeterZoneUpdate).id ?: Integer.MAX_VALUE)
                }
                // Each name is parsed to a StreamQuality and the enum ordinals are compared, so
                // the enum's declaration order decides.
                10 -> compareValues(StreamQuality.Companion.parse(a as String).ordinal, StreamQuality.Companion.parse(b as String).ordinal)
                11 -> (a as Cell).index - (b as Cell).index
                12 -> compareValues((a as LineCrossItem).id, (b as LineCrossItem).id)
                // Same null-id rule as case 8, here for PerimeterZone.
                13 -> compareValues((a as PerimeterZone).id ?: Integer.MAX_VALUE, (b as PerimeterZone).id ?: Integer.MAX_VALUE)
                14 -> {
                    val zoneId = (a as PolygonItem).zoneId
                    compareValues(zoneId, (b as PolygonItem).zoneId)
                }
                15 -> compareValues((a as ScriptFeatures.ActionGroup).order, (b as ScriptFeatures.ActionGroup).order)
                16 -> compareValues((a as Action).order, (b as Action).order)
                17 -> compareValues((a as DeviceTypeHandler).getLayoutRes(), (b as DeviceTypeHandler).getLayoutRes())
                18 -> compareValues((a as ResolvedSection).order, (b as ResolvedSection).order)
                // The arguments are swapped, with b's score passed first, so this ordering runs
                // opposite to comparing a's score with b's.
                19 -> {
                    val affinity = (b as Affinity).score
                    compareValues(affinity, (a as Affinity).score)
                }
                // Swapped like case 19, so the offset hours order is reversed.
                20 -> {
                    val offset = (b as TimezoneOption).getOffsetHours()
                    compareValues(offset, (a as TimezoneOption).getOffsetHours())
                }
                // Like case 0, but the map keys are cast to Int instead of String.
                21 -> compareValues((a as Map.Entry<*, *>).key as Int, (b as Map.Entry<*, *>).key as Int)
                22 -> compareValues((a as Map.Entry<*, *>).key as Int, (b as Map.Entry<*, *>).key as Int)
                23 -> compareValues((a as Point).x, (b as Point).x)
                24 -> compareValues((a as Segment).start, (b as Segment).start)
                25 -> compareValues((a as Labeled).getLabel(), (b as Labeled).getLabel())
                26 -> compareValues((a as Snowflake).depth, (b as Snowflake).depth)
                27 -> {
                    // View.top is the top edge relative to the parent, so views with a smaller
                    // top, higher on screen, sort first.
                    val top: Int = (a as View).top
                    val top2: Int = (b as View).top
                    top - top2
                }
                else -> {
                    // Every id not listed above lands here, so both values must be Long, compared
                    // with Long.compareTo.
                    val a2: Long = a as Long
                    val b2: Long = b as Long
                    a2.compareTo(b2)
                }
            }
        }
}
