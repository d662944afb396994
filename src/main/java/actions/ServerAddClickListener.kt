/*
 * Handles clicks on the server-entry screen. Action 0 only runs one chained call on the fragment.
 * Any other action reads the typed URL, saves it through SmartHomeHandler, clears the logged-in
 * flag, swaps the service on the last view model, subscribes to a new gate controller info request
 * and then navigates. An exception anywhere in that sequence is logged and shown as an error on
 * the input field.
 */
package actions

import android.view.View
import androidx.navigation.fragment.NavHostFragment
import app.account.callbacks.AccountInfoConsumer
import app.controllers.wizard.MultiCallback
import app.session.AppDependencies
import app.smarthome.subtitles.SmartHomeHandler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.LambdaObserver
import io.reactivex.schedulers.Schedulers
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.server.ServerAddAuthFragment
import org.cyberix.android.iotapi.net.ApiServiceClient

class ServerAddClickListener(val fragment: ServerAddAuthFragment, val action: Int) : View.OnClickListener {
    // Action 0 goes back; any other value applies the entered server URL.
    override fun onClick(view: View) {
        when (action) {
            0 -> NavHostFragment.findNavController(fragment).popBackStack()
            else -> {
                try {
                    fragment.screensHost

                    SmartHomeHandler(29).apply {
                        // The text is trimmed, so surrounding spaces never reach serverUrl or the
                        // custom URL list.
                        val enteredServerUrl = fragment.vb.serverUrlInput.getText().trim()
                        setServerUrl(enteredServerUrl)
                        addCustomServerUrl(enteredServerUrl)
                    }
                    SmartHomeHandler.preferences.setLoggedIn(false)

                    fragment.screensHost

                    AppDependencies.PROVIDER_5.initViewModels(fragment)

                    fragment.screensHost
                    // When lastViewModel is null, this block is skipped silently and navigation
                    // still happens.
                    AppDependencies.lastViewModel?.run {
                        loadGateInfo(ApiServiceClient(7).gateControllerInfo2)
                        cancelPendingLoad()
                        val request = ApiServiceClient(7).gateControllerInfo2
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                        val observer = LambdaObserver(AccountInfoConsumer(this, 0), MultiCallback(14), Functions.EMPTY_ACTION, Functions.emptyConsumer())
                        request.subscribe(observer)
                        infoSubscription = observer
                    }

                    NavHostFragment.findNavController(fragment).popBackStack()
                } catch (e: Exception) {
                    // Nothing done before the failure is rolled back, so a URL that was already
                    // saved stays saved.
                    timber.log.Timber.e(e)
                    fragment.vb.serverUrlInput.apply {
                        setError(fragment.requireContext().getString(R.string.wrong_server_url))
                    }
                }
            }
        }
    }
}
