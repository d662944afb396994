/*
 * Gathers the current house id, user id and account key into one HouseContext. fromSession takes
 * the user id and account key from SslSocketFactoryProvider.deviceSettings and the house id from
 * loadHouseId.
 */
package org.cyberix.android.app.smart_home.ui.activity.scripts

import android.text.TextUtils
import app.network2.SslSocketFactoryProvider
import org.cyberix.android.app.smart_home.ApplicationSmartHome
import app.util2.SharedHelpers

/**
 * Контекст дома
 */
class HouseContext(
    /**
     * Идентификатор дома
     */
    val houseId: String,

    val userId: String,

    val accountKey: String
) {
    companion object {
        /**
         * Загружает идентификатор дома
         *
         * @return идентификатор дома или пустая строка
         */
        /** The bus event that makes the home screen reload its data (code 3, as after a context switch). */
        fun reloadEvent(): app.smarthome.data.BusEvent = app.smarthome.data.BusEvent(3)

        fun loadHouseId(): String {
            // In local mode the house id is the device settings' user id, so fromSession then
            // yields equal houseId and userId.
            if (SslSocketFactoryProvider.deviceSettings.isSlApi()) {
                return SslSocketFactoryProvider.deviceSettings.userId
            }
            val context = ApplicationSmartHome.instance
            val sharedPreferences = context.getSharedPreferences("auth", 0)
            context.getSharedPreferences("firebase", 0)
            context.getSharedPreferences("huawei", 0)
            context.getSharedPreferences("showcase", 0)
            context.applicationContext.getSharedPreferences("core_auth_session_secret", 0)
            // Read from the auth preferences under house_id; a missing key yields the default "".
            val id = sharedPreferences.getString("house_id", "")
            // Null and empty stored values both come back as "", so the result is never null.
            if (TextUtils.isEmpty(id)) {
                return ""
            }
            return id.orEmpty()
        }

        /**
         * Создает контекст дома из текущей сессии
         */
        fun fromSession(): HouseContext {
            return HouseContext(
                houseId = loadHouseId(),
                userId = SslSocketFactoryProvider.deviceSettings.userId,
                accountKey = SslSocketFactoryProvider.deviceSettings.accountKey
            )
        }
    }
}
