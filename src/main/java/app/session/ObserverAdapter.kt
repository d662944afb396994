/*
 * Wraps a plain function as a lifecycle Observer and exposes that function as its delegate, so
 * adapters around the same function compare equal and hash alike.
 */
package app.session

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class ObserverAdapter(
    val handler: (Any?) -> Any?,
    val kind: Int,
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(o: Any?) {
        handler.invoke(o)
    }

    override fun getFunctionDelegate(): Function<*> = handler

    /**
     * Equality looks only at the wrapped function, so two adapters that differ only in kind are
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*>) return false
        val otherH = other as? FunctionAdapter ?: return false
        return getFunctionDelegate() == otherH.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
