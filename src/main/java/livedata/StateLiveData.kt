/*
 * Live data of a screen's load state: Empty until the first load, then Loading, Success with the
 * data or Error.
 */
package livedata

import androidx.lifecycle.MutableLiveData
import org.cyberix.android.core.model.StateData

class StateLiveData<T> : MutableLiveData<StateData<T>>(StateData.Empty) {

    fun setLoading() {
        value = StateData.Loading
    }

    fun setSuccess(data: T) {
        value = StateData.Success(data)
    }

    fun setError(error: Throwable?) {
        value = StateData.Error(error)
    }

    /** Publishes data that is already at hand (a patched list) as a finished load. */
    fun setLoadedValue(data: T) = setSuccess(data)

    /** Loading handed to postValue, so it may be sent from any thread. */
    fun postLoading() {
        postValue(StateData.Loading)
    }

    /** A finished load handed to postValue, so it may be sent from any thread. */
    fun postSuccess(data: T) {
        postValue(StateData.Success(data))
    }

    /** Back to Empty at once, so an observer attached next gets no state left from earlier. */
    fun reset() {
        value = StateData.Empty
    }

    /** The latest state, or null before anything was published. */
    fun current(): StateData<T>? = value

    /** Replaces the loaded data, as setLoadedValue. */
    fun update(data: T) = setSuccess(data)
}
