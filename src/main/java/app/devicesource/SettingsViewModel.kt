/*
 * Loads the user's additional settings (time zone, quiet hours, house variables, muted emergency
 * pushes) for the guard and climate settings screens. The screen creates the state live data it
 * observes (settingsData, also read as settingsLiveData) and the API client (api, defaulting to
 * the settings client) before the first load. saveHomeSettings patches the edited settings.
 */
package app.devicesource

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.core.model.StateData
import org.cyberix.android.iotapi.entity.house.AdditionalSettings
import org.cyberix.android.iotapi.entity.house.AdditionalSettingsBody
import timber.log.Timber
import org.cyberix.android.iotapi.entity.house.NotificationSettingsResponseNew
import org.cyberix.android.iotapi.net.CloudApiClient

class SettingsViewModel : ViewModel() {

    var api: CloudApiClient? = null

    var settingsData: MutableLiveData<StateData<AdditionalSettings>>? = null

    var settingsLiveData: MutableLiveData<StateData<AdditionalSettings>>?
        get() = settingsData
        set(value) {
            settingsData = value
        }

    private var loading: Disposable? = null
    private var saving: Disposable? = null

    /** Reloads the settings into settingsData: Loading, then Success or Error. */
    fun loadSettings() {
        val state = settingsData ?: return
        val client = api ?: CloudApiClient(4).also { api = it }
        loading?.dispose()
        state.value = StateData.Loading
        @Suppress("UNCHECKED_CAST")
        val request = client.getNotificationSettings2() as io.reactivex.Observable<NotificationSettingsResponseNew>
        loading = request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { response -> state.value = StateData.Success(response.additionalSettings) },
                { error -> state.value = StateData.Error(error) },
            )
    }

    fun load2() = loadSettings()

    /** Sends the edited settings (muted pushes and the rest) back; a failure is only logged. */
    fun saveHomeSettings(settings: AdditionalSettings) {
        val client = api ?: CloudApiClient(4).also { api = it }
        saving?.dispose()
        saving = client.patchNotificationSettings2(AdditionalSettingsBody(settings))!!
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ Timber.i("saveHomeSettings") }, { error -> Timber.w(error, "saveHomeSettings") })
    }

    override fun onCleared() {
        loading?.dispose()
        saving?.dispose()
    }
}
