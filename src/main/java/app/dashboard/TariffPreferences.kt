/*
 * The "tariffs" preferences of the main screen: the launch counter that StartAppActivity raises on
 * every start and the flag that the initial-screen banner was shown once.
 */
package app.dashboard

import android.content.Context
import android.content.SharedPreferences
import org.cyberix.android.app.smart_home.ApplicationSmartHome

class TariffPreferences {
    val prefs: SharedPreferences =
        ApplicationSmartHome.instance.getSharedPreferences("tariffs", Context.MODE_PRIVATE)
}
