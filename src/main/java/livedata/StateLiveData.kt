/*
 * Live data of a screen's load state: Empty until the first load, then Loading, Success with the
 * data or Error.
 */
package livedata

import androidx.lifecycle.MutableLiveData
import org.cyberix.android.core.model.StateData

class StateLiveData<T> : MutableLiveData<StateData<T>>(StateData.Empty)
