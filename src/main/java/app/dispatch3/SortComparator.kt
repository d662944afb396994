/*
 * Provides one Comparator<Any?> whose op selects an ordering for unrelated element types, casting
 * both arguments to the type that op expects. Callers must pair op with the element type being
 * sorted, because a mismatch throws ClassCastException. Some orderings reuse others: op 8 builds
 * SortComparator(11) and SortComparator(12) instances to pick each list's maximum.
 */
package app.dispatch3

import cloud.CloudInfoViewModel
import java.io.File
import java.util.Collections
import ranking.Bucket
import ranking.Group
import ranking.Mode
import ranking.Range
import ranking.Segment
import layers.Layer
import entries.Entry
import ranked.RankedItem
import naming.Naming
import ua.u_2
import ua.w_2
import samples.Holder
import samples.Sample
import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.iotapi.entity.house.GuardModel
import org.cyberix.android.iotapi.entity.script.RuleCondition
import scriptentries.ScriptEntry

/** Comparator whose ordering is chosen by [op]. */
class SortComparator(val op: Int) : Comparator<Any?> {

    constructor(viewModel: ScriptViewModel) : this(15)

    @Suppress("UNCHECKED_CAST")
    override fun compare(a: Any?, b: Any?): Int = when (op) {
        0 -> { a as StoryFragment; b as StoryFragment
            // Higher score comes first, and ties fall back to title and then subtitle, both
            // ascending.
            var result = b.score.compareTo(a.score)
            if (result == 0) {
                result = a.title.compareTo(b.title)
                if (result == 0) {
                    result = a.subtitle.compareTo(b.subtitle)
                }
            }
            result }
        1 -> { a as StoryFragment; b as StoryFragment
            // Unlike op 0, every key here is descending, including the title and subtitle
            // tie-breaks.
            var result = b.rank.compareTo(a.rank)
            if (result == 0) {
                result = b.title.compareTo(a.title)
                if (result == 0) {
                    result = b.subtitle.compareTo(a.subtitle)
                }
            }
            result }
        2 -> { a as ScriptEntry; b as ScriptEntry; a.name.compareTo(b.name) }
        3 -> { a as CloudInfoViewModel; b as CloudInfoViewModel; a.name.compareTo(b.name) }
        4 -> { a as GuardModel; b as GuardModel
            when {
                // Type 1 is placed after other types; otherwise device titles compare
                // ignoring case.
                a.type == 1 && b.type != 1                             -> 1
                b.type == 1 && a.type != 1                             -> -1
                a.deviceTitle.equals(b.deviceTitle, ignoreCase = true) -> 0
                else -> a.deviceTitle.compareTo(b.deviceTitle, ignoreCase = true)
            } }
        // Rank is descending by subtraction: a.rank 3 and b.rank 5 give 2, so a goes after b.
        5 -> { a as RankedItem; b as RankedItem; b.rank - a.rank }
        6 -> { a as Int; b as Int
            // -1 sorts before every other value
            when {
                // For example, [3, -1, 1] sorts to [-1, 1, 3].
                a == -1 -> if (b == -1) 0 else -1
                b == -1 -> 1
                else    -> a - b
            } }
        7 -> { a as List<Segment>; b as List<Segment>
            // Only each list's first element is compared, so an empty list throws
            // IndexOutOfBoundsException.
            a[0].order.compareTo(b[0].order) }
        8 -> { a as List<Group>; b as List<Group>
            val maxA = Collections.max(a, SortComparator(11))
            val maxB = Collections.max(b, SortComparator(11))
            u_2.f(Group.compare(maxA, maxB))
                .a(a.size, b.size)
                .b(
                    Collections.max(a, SortComparator(12)),
                    Collections.max(b, SortComparator(12)),
                    SortComparator(12),
                )
                .e() }
        9 -> { a as List<Bucket>; b as List<Bucket>
            // Each list is represented by its natural-order maximum, and an empty list makes
            // Collections.max throw NoSuchElementException.
            Collections.max(a).compareWith(Collections.max(b)) }
        10 -> { a as List<Range>; b as List<Range>
            a[0].compareWith(b[0]) }
        11 -> Group.compare(a as Group, b as Group)
        12 -> { a as Group; b as Group
            // Only a's hasMarker and isActive flags choose the Mode, which is then applied to both
            // the label and the rank comparisons.
            val order = if (a.hasMarker && a.isActive) {
                Mode.DEFAULT
            } else {
                Mode.DEFAULT.a()
            }
            w_2.a
                .b(a.label, b.label, order)
                .b(a.rank, b.rank, order)
                .e() }
        13 -> { a as Layer; b as Layer; a.index - b.index }
        14 -> { a as Layer; b as Layer; a.weight.compareTo(b.weight) }
        // Negating the check makes false sort first, so conditions holding only phrases come
        // before the rest.
        15 -> { a as RuleCondition; b as RuleCondition
            (!ScriptViewModel.hasOnlyPhraseConditions(a))
                .compareTo(!ScriptViewModel.hasOnlyPhraseConditions(b)) }
        16 -> { a as Entry; b as Entry; b.priority.compareTo(a.priority) }
        17 -> { a as File; b as File
            // Only the first prefixLength characters of each name count: with a length of 3, abcX
            // and abcY compare equal, and a shorter name throws StringIndexOutOfBoundsException.
            val len = Naming.prefixLength
            a.name.substring(0, len).compareTo(b.name.substring(0, len)) }
        18 -> { a as Holder; b as Holder
            a.entry.index.compareTo(b.entry.index) }
        else -> {
            a as Sample; b as Sample; a.timestamp.compareTo(b.timestamp) }
    }
}
