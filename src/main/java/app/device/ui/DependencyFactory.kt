/*
 * One Function0 whose integer mode decides what invoke builds or fetches, so a single class serves
 * as many small suppliers. Each call creates its object anew, so the main-thread Handler modes (1,
 * 5 and 13) return a fresh Handler every time. Modes 15 and 16 only pass a fixed message to
 * hr.d_2.a.k and yield Unit. Any mode outside 0 to 16 falls through to a new OnboardingApi.
 */
package app.device.ui

import org.koin.core.context.GlobalContext
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import app.network2.SslSocketFactoryProvider
import app.session.state.LegacyAccountNames
import devices.HouseDeviceFactory
import java.lang.reflect.Method
import java.time.LocalDate
import java.util.Locale
import org.cyberix.android.designapi.CyberixListItem
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.EventsApi
import org.cyberix.android.iotapi.net.OnboardingApi
import state.events.DeviceRegistry

class DependencyFactory(private val mode: Int) : Function0<Any?> {
    override operator fun invoke(): Any? {
        return when (mode) {
            0 -> {
                val koinApplication = GlobalContext.getOrNull()
                // Mode 0 needs Koin to be started first; when it is null the call throws
                // IllegalStateException instead of returning.
                if (koinApplication == null) {
                    throw IllegalStateException("KoinApplication has not been started")
                }
                koinApplication.get<HouseDeviceFactory>(HouseDeviceFactory::class, null)
            }
            1 -> {
                Handler(Looper.getMainLooper())
            }
            2 -> {
                val settings = SslSocketFactoryProvider.deviceSettings
                // Yields null when deviceSettings is absent, so callers of mode 2 must handle a
                // null LegacyAccountNames.
                if (settings == null) null else LegacyAccountNames(settings.getAccountName(), settings.getSlAccountName())
            }
            3 -> {
                Unit
            }
            4 -> {
                // Full red, green and blue components give an opaque white color int, boxed as an
                // Integer.
                Integer.valueOf(Color.rgb(255, 255, 255))
            }
            5 -> {
                Handler(Looper.getMainLooper())
            }
            6 -> {
                EventsApi()
            }
            7 -> {
                SslSocketFactoryProvider.isOffline()
            }
            9 -> {
                // Looks up the no-arg getter whose JVM name starts with "getTrailingView$"
                var method: Method? = null
                for (method2 in CyberixListItem::class.java.getMethods()) {
                    val name = method2.getName()
                    if (name.startsWith("getTrailingView$", false) && method2.getParameterCount() == 0) {
                        method = method2
                        break
                    }
                }
                // Stays null when no public method matches. With several matches the first in
                // getMethods order wins, and the JVM does not fix that order.
                method
            }
            10 -> {
                Locale.getDefault().getLanguage()
            }
            11 -> {
                ApiServiceClient(5)
            }
            12 -> {
                DeviceRegistry()
            }
            13 -> {
                Handler(Looper.getMainLooper())
            }
            14 -> {
                LocalDate.now()
            }
            15 -> {
                timber.log.Timber.w("handleGateControllerInfo load error")
                Unit
            }
            16 -> {
                timber.log.Timber.w("handleGateControllerInfo load error")
                Unit
            }
            else -> {
                OnboardingApi()
            }
        }
    }
}
