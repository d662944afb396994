/*
 * The API clients that the stories screens share for the server in use: apiProvider tells
 * whether the app runs against a local server and keeps the stories and non-auth service
 * clients once they are made.
 */
package data

import config.AppSettings
import org.cyberix.android.iotapi.net.ApiServiceClient

class ApiRepository private constructor() {

    val apiProvider = ApiProvider()

    class ApiProvider {
        /** The cloud stories client, made on first use. */
        var storiesService: ApiServiceClient? = null

        /** The local server's non-auth client (stories without sign-in), made on first use. */
        var nonAuthService: ApiServiceClient? = null

        fun isLocalServer(): Boolean = AppSettings.isLocalCenter()
    }

    companion object {
        @JvmStatic
        val instance: ApiRepository by lazy { ApiRepository() }
    }
}
