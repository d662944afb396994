/*
 * Activity-scoped state the camera details tabs share: events fire when the screen's top buttons
 * must be laid out again (patrol setup started or ended).
 */
package app.camera3

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CameraTabsViewModel : ViewModel() {

    val events = MutableLiveData<Unit>()

    /** Asks the details screen to lay out its top buttons again. */
    fun notifyTopButtonsChanged() {
        events.value = Unit
    }
}
