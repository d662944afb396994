/*
 * Orders a script's rules before they are saved (ScriptActionObserver, after a script is created):
 * rules holding only phrase activations come first, the others keep their order after them. This
 * is the rule ordering of the merged app.dispatch3.SortComparator (its op 15, the one built on a
 * ScriptViewModel), which is left out of the build.
 */
package comparators

import org.cyberix.android.app.smart_home.ui.activity.scripts.ScriptViewModel
import org.cyberix.android.iotapi.entity.script.RuleCondition

/** [owner] is the script screen the rules belong to; the order needs nothing more of it. */
class RuleComparator(@Suppress("UNUSED_PARAMETER") owner: ScriptViewModel) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int =
        (!ScriptViewModel.hasOnlyPhraseConditions(a as RuleCondition))
            .compareTo(!ScriptViewModel.hasOnlyPhraseConditions(b as RuleCondition))
}
