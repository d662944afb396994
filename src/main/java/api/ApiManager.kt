/*
 * The address the app's API clients reach the local center at. The clients take it from the auth
 * settings each time one is built, so setting it is storing it there.
 */
package api

import app.network2.SslSocketFactoryProvider

class ApiManager private constructor() {

    /** An empty address is left alone: the settings keep a local center address only when there is one. */
    fun setBaseUrl(url: String?) {
        if (!url.isNullOrEmpty()) SslSocketFactoryProvider.deviceSettings.setLocalServerUrl(url)
    }

    companion object {
        private val instance = ApiManager()

        @JvmStatic
        fun getInstance(): ApiManager = instance
    }
}
