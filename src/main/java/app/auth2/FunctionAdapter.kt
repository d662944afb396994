/*
 * Wraps a single delegate so it can be passed wherever any of several callback interfaces is
 * expected. Each override casts the delegate to the shape that interface needs, so the delegate's
 * shape must fit the interface it is used through. A mismatch fails only when that method runs.
 */
package app.auth2

import events.ActivityEventCallback
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import holders.FragmentHolder
import input.GuardCancelListener
import org.cyberix.android.app.smart_home.ui.activity.devices.wizard.fragments.zway.FragmentZwaveProcessAdding
import org.cyberix.android.app.smart_home.ui.activity.home.support_center.CreatedIssuesFragment

@Suppress("UNCHECKED_CAST")
class FunctionAdapter(
    val kind: Int,
    val delegate: Any,
) : Consumer<Any?>, Function<Any?, Any?>, BiFunction<Any?, Any?, Any?>, Predicate<Any?>, GuardCancelListener<Any?>, ActivityEventCallback {

    // Outside the two listener callbacks the delegate is always a function taking the value.
    override fun accept(p1: Any?) {
        (delegate as (Any?) -> Any?).invoke(p1)
    }

    override fun apply(p1: Any?): Any? = (delegate as (Any?) -> Any?).invoke(p1)

    override fun test(p1: Any?): Boolean {
        return (delegate as (Any?) -> Boolean).invoke(p1)
    }

    /**
     * The text typed by the user is submitted to the fragment's view model for its current target
     * id.
     */
    override fun onInput(t: Any?) {
        val fragment = delegate as FragmentZwaveProcessAdding
        val text = t as String
        val viewModel = fragment.getViewModel()
        val targetId = fragment.getTargetId()
        viewModel.submitValue(targetId, text)
    }

    /**
     * The delegate is a FragmentHolder whose fragment must be a CreatedIssuesFragment, and it
     * reloads its issues with true.
     */
    override fun onEvent() {
        ((delegate as FragmentHolder).fragment as CreatedIssuesFragment).viewModel.reload(true)
    }

    /**
     * The two-argument form forwards both values to a two-parameter delegate.
     */
    override fun apply(p1: Any?, p2: Any?): Any? {
        return (delegate as (Any?, Any?) -> Any?).invoke(p1, p2)
    }
}
