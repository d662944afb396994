/*
 * Wraps a function as a LiveData observer, with kind selecting which function type it is cast to.
 * Equality and hash code come from the wrapped function, not from the wrapper.
 */
package app.lifecycle2

import androidx.lifecycle.Observer
import app.session.KoinSetupAction
import kotlin.jvm.internal.FunctionAdapter
import org.cyberix.android.app.smart_home.ui.activity.HouseInfoPinFunction

class LiveDataObserverAdapter(
    @JvmField val function: Function1<Any?, Any?>,
    @JvmField val kind: Int,
) : Observer<Any?>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> {
        return when (this.kind) {
            0 -> this.function as KoinSetupAction
            else -> this.function as HouseInfoPinFunction
        }
    }

    override fun onChanged(value: Any?) {
        when (this.kind) {
            0 -> (this.function as KoinSetupAction).invoke(value)
            else -> (this.function as HouseInfoPinFunction).invoke(value)
        }
    }

    /**
     * Two wrappers around the same function compare equal, so LiveData treats them as one observer
     * when they are added or removed.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
            other is FunctionAdapter &&
            getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
