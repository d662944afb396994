/*
 * Routes clicks on the server-picking auth screen to one of five actions chosen by focus: going
 * back, opening the add-server screen, choosing a custom server, choosing the default server, or
 * confirming. The two choice branches only set the fragment's isDefaultServerPicked and serverUrl
 * and redraw the list. The confirm branch reads those fields to configure the server store and
 * navigate onward.
 */
package actions

import android.view.View
import app.logging.Logger3
import app.smarthome.subtitles.SmartHomeHandler
import app.support.ImageOptions
import app.util3.AppUtils
import com.google.gson.Gson
import java.net.MalformedURLException
import org.cyberix.android.app.smart_home_services.R
import org.cyberix.android.feature.auth.ui.server.ServerPickAuthFragment

class ServerPickClickListener(
    private val fragment: ServerPickAuthFragment,
    private val focus: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (focus) {
            0 -> {
                AppUtils.toGlideFragment(fragment).popBackStack()
                return
            }

            1 -> {
                AppUtils.toGlideFragment(fragment).navigate(R.id.serverAddAuthFragment, null, null)
                return
            }

            2 -> {
                val serverPick = fragment
                serverPick.serverStore
                serverPick.isDefaultServerPicked = false
                serverPick.serverUrl = "https://smarthome.example"
                serverPick.updateServerList()
                return
            }

            3 -> {
                val serverPick = fragment
                serverPick.isDefaultServerPicked = true
                serverPick.updateServerList()
                return
            }

            else -> {
                val serverPick = fragment
                // Confirming marks a pending restore before either path is taken.
                serverPick.hasPendingRestore = true
                // Confirming the default server sets server type 0, resubscribes to devices and
                // opens local login.
                if (serverPick.isDefaultServerPicked) {
                    serverPick.serverStore
                    SmartHomeHandler.getPreferences().setServerType(0)
                    serverPick.subscribeToDevices()
                    val navController = ImageOptions.findNavController(serverPick)
                    navController.navigate(R.id.localLoginAuthFragment, null, null)
                } else {
                    val serverStore = serverPick.serverStore
                    var url = serverPick.serverUrl
                    // A stored url that setServerUrl rejects as malformed is deleted from the
                    // saved custom list and replaced by the default address, which is then
                    // applied.
                    try {
                        serverStore.setServerUrl(url)
                    } catch (e: MalformedURLException) {
                        // Drop the broken stored address and fall back to the default server.
                        Logger3.Logger2.e(e, "Failed to select stored server URL")
                        val prefs = SmartHomeHandler.getPreferences()
                        val urls = prefs.getCustomServerUrls()
                        if (urls.remove(url)) {
                            prefs.authPrefs.edit().putString(
                                "custom_server_urls",
                                Gson().toJson(urls)
                            ).apply()
                        }
                        url = "https://smarthome.example"
                        serverStore.setServerUrl(url)
                    }
                    // The active backend flag is cleared and the url, which may have been
                    // replaced, is written back to the fragment. The flow then resubscribes and
                    // moves to the greetings screen.
                    SmartHomeHandler.getPreferences().setActiveBackend(false)
                    serverPick.serverUrl = url
                    serverPick.subscribeToDevices()
                    val navController = ImageOptions.findNavController(serverPick)
                    navController.navigate(R.id.greetingsAuthFragment)
                }
                return
            }
        }
    }
}
