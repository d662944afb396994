/*
 * Returns a value chosen by kind on each invoke call. Kind 5 looks up an object in the Koin
 * global container, and other kinds build clients and catalogs, return constants, or read the
 * session and route state. Kinds 12 and up use reflection to find SQLite methods, and they return
 * null instead of throwing when the lookup fails.
 */
package app.smarthome.data

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import api.connection.Route
import api.connection.ServerLocation
import app.archive.CameraCatalog
import app.network2.SslSocketFactoryProvider
import app.holder2.RepositoryHolder
import app.holder2.SettingsRepositoryHolder
import app.house.HouseRepository
import app.network.ConnectionChecker
import app.session.AccountManagerHolder
import org.cyberix.android.app.smart_home.service.SmartService
import org.cyberix.android.iotapi.net.ApiServiceClient
import org.cyberix.android.iotapi.net.CameraCacheClient
import org.koin.core.context.GlobalContext
import java.lang.reflect.Method

/** Supplies a value selected by [kind] each time it is invoked. */
class DependencyFactory(val kind: Int) : () -> Any? {

    /**
     * The checker is ignored; this instance always has kind 8, so invoke returns Unit.
     */
    constructor(checker: ConnectionChecker) : this(8)

    override fun invoke(): Any? {
        // Shared by the reflective branches and left null when the lookup throws.
        var method: Method? = null
        return when (kind) {
            1 -> {
                // The shared account keeper, as DeviceRepository's kind 1 reads it; SmartService
                // hands this provider to its local context controller's repository.
                AccountManagerHolder.manager
            }
            2 -> CameraCacheClient()
            // Kind 5 needs Koin to be started, because GlobalContext.get() throws otherwise.
            5 -> GlobalContext.get().get<HouseRepository>()
            8 -> Unit
            9 -> true
            // Evaluates to true exactly when isLocalMode() is true.
            10 -> (if (SslSocketFactoryProvider.deviceSettings.isSlApi()) ServerLocation.LOCAL else ServerLocation.CLOUD) == ServerLocation.LOCAL
            12 -> {
                try {
                    // Looks up the hidden getThreadSession method and makes it accessible; any
                    // Throwable is swallowed, so the branch returns null.
                    val declaredMethod = SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession")
                    declaredMethod.isAccessible = true
                    method = declaredMethod
                } catch (e: Throwable) {
                }
                method
            }
            else -> {
                try {
                    // Every kind above 12, and every negative kind, ends up here:
                    // beginTransaction(int, SQLiteTransactionListener, int, CancellationSignal) is
                    // looked up on the return type of kind 12's getThreadSession Method, giving null
                    // when that value is absent or the lookup fails.
                    val value = DependencyFactory(12).invoke() as Method?
                    if (value != null) {
                        val returnType = value.returnType
                        method = returnType.getDeclaredMethod(
                            "beginTransaction",
                            Int::class.javaPrimitiveType,
                            SQLiteTransactionListener::class.java,
                            Int::class.javaPrimitiveType,
                            CancellationSignal::class.java
                        )
                    }
                } catch (e: Throwable) {
                }
                method
            }
        }
    }
}
